/*
 * Supplies the forum list screen with the signed-in member's messages, fetched for the module id
 * the screen passes in.
 */
package com.wellaren.activity.forum;

import com.wellaren.manager.ForumManager;
import com.wellaren.manager.result.TaskResult;

import java.util.List;

/** Lists the signed-in member's messages. */
public final class ForumMessageActivity extends ForumListActivity {

	@Override
	protected TaskResult<List<String>> load(ForumManager manager, long moduleId) throws Exception {
		return manager.getMessages(moduleId);
	}
}
