/*
 * Supplies the forum list screen with the members that the server's members request returns for
 * the given module.
 */
package com.wellaren.activity.forum;

import com.wellaren.manager.ForumManager;
import com.wellaren.manager.result.TaskResult;

import java.util.List;

/** Lists the forum's members. */
public final class ForumPeopleActivity extends ForumListActivity {

	@Override
	protected TaskResult<List<String>> load(ForumManager manager, long moduleId) throws Exception {
		return manager.getMembers(moduleId);
	}
}
