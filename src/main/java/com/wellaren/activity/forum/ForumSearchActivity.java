/*
 * Supplies the forum list screen with the topics the server's search finds for the intent's query.
 * A missing ARG_SEARCH_QUERY gives null, which call leaves out of the form.
 */
package com.wellaren.activity.forum;

import com.wellaren.manager.ForumManager;
import com.wellaren.manager.result.TaskResult;

import java.util.List;

/** Lists the forum's topics that match ARG_SEARCH_QUERY. */
public final class ForumSearchActivity extends ForumListActivity {

	@Override
	protected TaskResult<List<String>> load(ForumManager manager, long moduleId) throws Exception {
		return manager.searchTopics(moduleId, getIntent().getStringExtra("ARG_SEARCH_QUERY"));
	}
}
