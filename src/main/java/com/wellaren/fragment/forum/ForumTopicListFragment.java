package com.wellaren.fragment.forum;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.wellaren.activity.forum.ForumListActivity;
import com.wellaren.context.AppEnums.DisplayMode;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * Lists the topics that the member of ARG_USER_NAME or ARG_USER_ID started or replied to, by
 * ARG_DISPLAY_MODE, in the module of ARG_MODULE_ID.
 */
public final class ForumTopicListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
		Bundle args = getArguments();
		new BackgroundTask() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground() {
				try {
					return appContext.forumManager.getUserTopics(args.getLong("ARG_MODULE_ID"),
							args.getString("ARG_USER_NAME"), args.getString("ARG_USER_ID"),
							(DisplayMode) args.getSerializable("ARG_DISPLAY_MODE"));
				} catch (Exception e) {
					ErrorLogger.log(e);
					return new TaskResult<List<String>>(false, null, e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (isAdded()) {
					setListAdapter(ForumListActivity.adapter(getActivity(), (TaskResult<?>) result));
				}
			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
	}
}
