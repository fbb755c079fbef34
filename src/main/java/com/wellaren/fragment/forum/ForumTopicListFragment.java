package com.wellaren.fragment.forum;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.wellaren.activity.forum.ForumListActivity;
import com.wellaren.context.AppEnums.DisplayMode;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumManager;

/**
 * Lists the topics that the member of ARG_USER_NAME or ARG_USER_ID started or replied to, by
 * ARG_DISPLAY_MODE, in the module of ARG_MODULE_ID.
 */
public final class ForumTopicListFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ForumManager manager = ((ApplicationContext) getActivity().getApplicationContext()).forumManager;
		Bundle args = getArguments();
		ForumListActivity.load(getActivity(), () -> manager.getUserTopics(args.getLong("ARG_MODULE_ID"),
				args.getString("ARG_USER_NAME"), args.getString("ARG_USER_ID"),
				(DisplayMode) args.getSerializable("ARG_DISPLAY_MODE")), adapter -> {
					if (isAdded()) {
						setListAdapter(adapter);
					}
				});
	}
}
