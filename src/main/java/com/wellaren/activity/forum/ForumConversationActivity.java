package com.wellaren.activity.forum;

import com.wellaren.manager.ForumManager;
import com.wellaren.manager.result.TaskResult;

import java.util.List;

/** Lists the conversations that the signed-in member takes part in. */
public final class ForumConversationActivity extends ForumListActivity {

	@Override
	protected TaskResult<List<String>> load(ForumManager manager, long moduleId) throws Exception {
		return manager.getConversations(moduleId);
	}
}
