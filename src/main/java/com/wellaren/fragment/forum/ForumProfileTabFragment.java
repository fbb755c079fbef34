/*
 * Presents a member's profile as three swipeable tabs: the profile card, topics the member
 * started, and topics the member replied to. onViewCreated reads the module id, user name and user
 * id from the arguments. It then styles the tab strip from the theme's action bar colour and binds
 * a ViewPager to ProfileTabPagerAdapter, which creates each tab's fragment with those same values.
 * The arguments must be read before the adapter is built, because getItem copies the fields into
 * each child.
 */
package com.wellaren.fragment.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.context.AppEnums.DisplayMode;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;

public final class ForumProfileTabFragment extends
		ApplicationFragment {

	protected ApplicationContext appContext;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private long moduleId;
	private String userName;
	private String userId;
	private ForumModule module;
	private ProfileTabPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				com.udaku.special.app.R.layout.forum_profile_tab, null);

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If the arguments are missing, the exception is logged and the fields keep their defaults
		// (module id 0, null user), and the tabs are still built.
		try {
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			userName = args.getString("ARG_USER_NAME");
			userId = args.getString("ARG_USER_ID");

			// Get module
			this.module = appContext.forumManager.getModule(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		// Init view pager
		tabStrip = (PagerSlidingTabStrip) view
				.findViewById(com.udaku.special.app.R.id.tabs);
		// Tab text uses the contrast colour of the action bar background so labels stay readable;
		// the indicator colour and height are fixed.
		tabStrip.setBackgroundColor(Color
				.parseColor(appContext.appSettings.theme.ActionBarBgColor));
		tabStrip.setIndicatorColor(-6903239);
		tabStrip.setIndicatorHeight(8);
		tabStrip.setTextColor(ColorUtils.getContrastColor(Color
				.parseColor(appContext.appSettings.theme.ActionBarBgColor)));
		tabStrip.setUnderlineColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setDividerPadding(0);
		tabStrip.setAllCaps(true);

		pager = (ViewPager) view
				.findViewById(com.udaku.special.app.R.id.pager);
		// ViewPager raises a limit below 1 to 1, so the tab next to the visible one is still
		// created in advance.
		pager.setOffscreenPageLimit(0);
		pagerAdapter = new ProfileTabPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		// 4 dp between pages, converted to pixels: for example, 8 px on a screen with density 2.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Page order is fixed by titles: 0 is the profile, 1 the topics the member started, 2 the
	 * replies. getItem must use the same positions.
	 */
	public final class ProfileTabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are resolved when the adapter is built in onViewCreated, while the fragment
		 * is attached, as getString requires.
		 */
		private final String[] titles = { getString(com.udaku.special.app.R.string.profile),
				getString(com.udaku.special.app.R.string.started_by), getString(com.udaku.special.app.R.string.replies) };

		public ProfileTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Every child gets the module id, user name and user id. The user values may be null,
			// and ForumProfileFragment then loads the signed-in user. Positions 1 and 2 differ
			// only in display mode, and any other position returns the profile fragment. All
			// children are created with setRetainInstance(true).
			Fragment fragment = null;
			if (position == 1) {
				fragment = new ForumTopicListFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				args.putSerializable("ARG_DISPLAY_MODE",
						DisplayMode.StartedBy);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			} else if (position == 2) {
				fragment = new ForumTopicListFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				args.putSerializable("ARG_DISPLAY_MODE",
						DisplayMode.RepliedBy);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			} else {
				fragment = new ForumProfileFragment();
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				fragment.setArguments(args);
				fragment.setRetainInstance(true);
			}

			return fragment;
		}
	}
}
