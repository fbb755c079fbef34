/*
 * Shows a forum member's profile as a card of label/value rows, loaded off the UI thread.
 * onActivityCreated reads the module id and the optional user name or id from the arguments, finds
 * the stats card and the empty view, and starts LoadProfileTask; the refresh menu item and a
 * matching activity result start it again. The task fetches the profile in the background, then on
 * the UI thread turns its non-null fields into StatisticsItem rows, hands them to a
 * ProfileInfoCard, and fades out the progress bar. The card reads the fragment's profile field for
 * its header, so profile must be stored before the card is built.
 */
package com.wellaren.fragment.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticsItem;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateFormatter;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends
		ApplicationFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	protected ApplicationContext appContext;
	protected long moduleId;
	private TextView emptyView;
	/**
	 * Forum module looked up by moduleId; fetchProfile reads its config and user and loads them
	 * when they are missing.
	 */
	private ForumModule module;
	/**
	 * Most recent load; the refresh handler checks its state so a menu tap never starts a second
	 * load while one is pending or running.
	 */
	private LoadProfileTask loadTask;
	/**
	 * Last successfully loaded profile; ProfileInfoCard's header reads it, so onPostExecute
	 * assigns it before creating the card.
	 */
	private com.wellaren.data.forum.ForumProfile profile;
	private CardViewNative statsCard;
	/**
	 * userName and userId stay null when the arguments lack them or carry null, and fetchProfile
	 * then loads the signed-in user instead.
	 */
	private String userName;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the exact string "DARK" selects the dark layout; any other theme value gets the
		// light one.
		if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(
					com.udaku.special.app.R.layout.forum_profile_dark, null);
		else
			return inflater.inflate(
					com.udaku.special.app.R.layout.forum_profile_light, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		// ARG_MODULE_ID is read unconditionally, and getLong gives 0 if it is absent, while the
		// user keys are optional.
		moduleId = args.getLong("ARG_MODULE_ID");
		if (args.containsKey("ARG_USER_NAME"))
			userName = args.getString("ARG_USER_NAME");
		if (args.containsKey("ARG_USER_ID"))
			userId = args.getString("ARG_USER_ID");

		module = appContext.forumManager.getModule(moduleId);
		// Both views start hidden; onPostExecute shows exactly one of them once a result arrives,
		// so only the progress bar is visible meanwhile.
		statsCard = (CardViewNative) getActivity().findViewById(com.udaku.special.app.R.id.card_profile_stats);
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(com.udaku.special.app.R.id.empty);
		emptyView.setVisibility(View.GONE);

		// The first load starts only after both views are found, because onPostExecute
		// dereferences statsCard and emptyView.
		loadTask = new LoadProfileTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(com.udaku.special.app.R.menu.forum_profile_option_menu, menu);

		try {
			SearchView searchView = (SearchView) menu.findItem(com.udaku.special.app.R.id.menu_search).getActionView();
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(this);
			MenuItem refresh = menu.findItem(com.udaku.special.app.R.id.menu_refresh);
			// The refresh icon follows the contrast colour of the action bar background: white
			// contrast selects the white icon, anything else the black one. If the theme colour
			// string can't be parsed, the exception is logged and the icon from the menu resource
			// stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.appSettings.theme.ActionBarBgColor)) == Color.WHITE)
				refresh.setIcon(com.udaku.special.app.R.drawable.ic_refresh_white_24dp); // Use white
																	// icon
			else
				refresh.setIcon(com.udaku.special.app.R.drawable.ic_refresh_black_24dp); // Use black icon
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case com.udaku.special.app.R.id.menu_refresh:
			// A new load starts only when none exists or the previous one has FINISHED; taps
			// during a pending or running load are ignored. The event still goes to super
			// afterwards.
			if (loadTask == null
					|| loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new LoadProfileTask();
				loadTask.execute();
			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 111 reloads the profile, whatever the resultCode is.
		if (requestCode == 111) {
			loadTask = new LoadProfileTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView carry out its default close behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		// Returning true tells the SearchView that the submit was handled, once the query and
		// module id have been passed to ForumSearchActivity.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	/**
	 * onPreExecute shows the progress bar, doInBackground runs fetchProfile, and onPostExecute
	 * renders the TaskResult or shows the empty view.
	 */
	private final class LoadProfileTask extends BackgroundTask {

		@Override
		protected void onPreExecute() {
			// getView() can be null when the view is gone; the exception is caught and logged so
			// the load still proceeds.
			try {
				((ProgressBar) getView().findViewById(
						com.udaku.special.app.R.id.progress)).setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			return fetchProfile();
		}

		@Override
		protected void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			TaskResult<com.wellaren.data.forum.ForumProfile> data = (TaskResult<com.wellaren.data.forum.ForumProfile>) result;
			// The fragment may have been detached while the request ran, and getString and the
			// view updates need it attached, so nothing is rendered then, not even the progress
			// fade.
			if (isAdded()) {

				// Success needs a non-null result, a true success flag and non-null data; every
				// other case, including the null that fetchProfile returns after an exception,
				// hides the card and shows the empty view.
				if (data != null && data.success && data.result != null) {
					profile = data.result;
					// Rows are added in a fixed order, each only when its field is non-null:
					// online, last activity, registration date, posts, following, followers, then
					// custom fields. For example, a profile with only isOnline=true and
					// postCount=42 yields two rows: the online label with the yes string, and the
					// post count label with "42".
					List<StatisticsItem> rows = new ArrayList<StatisticsItem>();

					if (profile.isOnline != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.online);
						item.value = profile.isOnline 
								? getString(com.udaku.special.app.R.string.yes)
								: getString(com.udaku.special.app.R.string.no);
						rows.add(item);
					}
					if (profile.lastActivity != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.last_activity);
						// Dates are formatted in the device's default time zone.
						item.value = DateFormatter.formatDateTime(appContext, profile.lastActivity,
								TimeZone.getDefault());
						rows.add(item);
					}
					if (profile.registerDate != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.register_on);
						item.value = DateFormatter.formatDateTime(appContext, profile.registerDate,
								TimeZone.getDefault());
						rows.add(item);
					}
					if (profile.postCount != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.post_count);
						item.value = profile.postCount.toString();
						rows.add(item);
					}
					if (profile.followingCount != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.following_count);
						item.value = profile.followingCount.toString();
						rows.add(item);
					}
					if (profile.followerCount != null) {
						StatisticsItem item = new StatisticsItem();
						item.label = getString(com.udaku.special.app.R.string.follower_count);
						item.value = profile.followerCount.toString();
						rows.add(item);
					}
					if (profile.customFields != null) {
						for (StatisticsItem s : profile.customFields) {
							// Custom fields are copied only when both label and value are
							// non-empty, so a field with a blank value is dropped rather than
							// shown as an empty row.
							if (!TextUtils.isEmpty(s.label)
									&& !TextUtils.isEmpty(s.value)) {
								StatisticsItem item = new StatisticsItem();
								item.label = s.label;
								item.value = s.value;
								rows.add(item);
							}
						}
					}

					// An empty row list counts as no data: the card is hidden and the empty view
					// shown even though the request succeeded.
					if (rows.size() > 0) {
						ProfileInfoCard card = new ProfileInfoCard(appContext);
						// rows must be set before the card builds its list, because c() iterates
						// it with no null check.
						card.rows = rows;
						card.w();

						// Set card in the cardView
						if (statsCard.getCard() == null) {
							statsCard.setCard(card);
						} else {
							statsCard.a(card);
						}
						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// A non-empty server message is shown as a long toast; a null result or an
					// empty message leaves only the empty view as feedback.
					if (data != null && data.message != null
							&& data.message.length() > 0) {
						String message = data.message;
						Toast toast = Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG);
						toast.show();
					}
				}

				// Hide loading
				try {
					// The bar is faded out rather than hidden at once, and FadeOutListener sets it
					// to GONE when the animation ends. Failures here are logged and leave the bar
					// visible.
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) getView()
								.findViewById(
										com.udaku.special.app.R.id.progress);
						Animation a = AnimationUtils.loadAnimation(
								getActivity(), com.udaku.special.app.R.anim.fade_out_fast);
						a.setAnimationListener(new FadeOutListener(progressBar));
						progressBar.startAnimation(a);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Returns null when an exception is thrown (it is logged) or when no user can be resolved,
		 * and onPostExecute treats that as a failed load. The forum config is loaded first if the
		 * module lacks it. An explicit user name or id is looked up directly; otherwise the
		 * current user is used, after signing in with the stored credentials if the service
		 * reports no login.
		 */
		private TaskResult<com.wellaren.data.forum.ForumProfile> fetchProfile() {
			TaskResult<com.wellaren.data.forum.ForumProfile> result = null;
			try {
				if (module.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}

				if (userName != null || userId != null) {
					result = appContext.forumManager.getUserProfile(moduleId, userName,
							userId);
				} else {
					// Sign in and load the current user if needed
					if (module.user == null) {
						if (!appContext.forumManager.hasCredentials()) {
							String username = appContext.forumCredentialStore
									.getPrimaryCredential(module);
							String password = appContext.forumCredentialStore
									.getSecondaryCredential(module);
							appContext.forumManager.setCredentials(username, password);
						}
						appContext.forumManager.loadUser(moduleId);
					}

					// Call api
					if (module.isSignedIn()) {
						result = appContext.forumManager.getUserProfile(moduleId,
								module.user.userName, module.user.userId);
					} 
				}
			} catch (Exception exc) {
				ErrorLogger.log(exc);
			}
			return result;
		}
	}

	/**
	 * Card listing the rows collected in onPostExecute, with a header built from the fragment's
	 * current profile; it reads the outer fragment's profile and appContext fields.
	 */
	public final class ProfileInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rowItems;
		List<StatisticsItem> rows;

		public ProfileInfoCard(Context context) {
			super(context);
		}

		/**
		 * The header title falls back to the info string when there is no profile or its user name
		 * is empty. An empty avatar URL is stored as null, so the header binding draws the theme's
		 * default avatar.
		 */
		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ProfileHeaderCard mCardHeader = new ProfileHeaderCard(v);
			if (profile != null && !TextUtils.isEmpty(profile.userName)) {
				mCardHeader.A = profile.userName;
			} else {
				mCardHeader.A = getString(com.udaku.special.app.R.string.info);
			}
			if (profile != null
					&& !TextUtils.isEmpty(profile.avatarUrl)) {
				mCardHeader.avatarUrl = profile.avatarUrl;
			} else {
				mCardHeader.avatarUrl = null;
			}
			return mCardHeader;
		}

		@Override
		protected void b() {
			a(false);
		}

		/**
		 * Each StatisticsItem becomes a ProfileRowItem with the same label and value and a shared
		 * list icon; rowItems is rebuilt on every call rather than appended to.
		 */
		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// Init the list
			rowItems = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			for (StatisticsItem row : rows) {
				ProfileRowItem profileRowItem = new ProfileRowItem(this);
				profileRowItem.label = row.label;
				profileRowItem.value = row.value;
				profileRowItem.iconRes = com.udaku.special.app.R.drawable.ic_view_list_grey600_18dp;
				rowItems.add(profileRowItem);
			}

			return rowItems;
		}

		/**
		 * The row layout follows the same DARK check as the fragment layout.
		 */
		@Override
		public int d() {
			if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK"))
				return com.udaku.special.app.R.layout.forum_profile_cardwithlist_item_dark;
			else
				return com.udaku.special.app.R.layout.forum_profile_cardwithlist_item_light;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject,
				View v) {
			TextView label = (TextView) v
					.findViewById(com.udaku.special.app.R.id.row_label);
			TextView value = (TextView) v.findViewById(com.udaku.special.app.R.id.row_value);
			ImageView icon = (ImageView) v.findViewById(com.udaku.special.app.R.id.icon);

			ProfileRowItem row = (ProfileRowItem) listObject;
			label.setText(row.label);
			// Values longer than 20 characters are cut to their first 19 plus "...": a
			// 25-character value shows 19 characters and the ellipsis, while a 20-character value
			// is shown whole.
			if (row.value.length() > 20) {
				value.setText(row.value.substring(0, 19) + "...");
			} else {
				value.setText(row.value);
			}
			icon.setImageResource(row.iconRes);
			// The icon is tinted with a fixed colour at alpha 200 of 255.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return v;
		}

		/**
		 * Header for ProfileInfoCard, inflated from the header layout; its binding sets the avatar
		 * and the title and skips each part whose view the layout lacks.
		 */
		public final class ProfileHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public ProfileHeaderCard(Context context) {
				super(context, com.udaku.special.app.R.layout.forum_profile_cardwithlist_header_info);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					// Set the logo (null for no logo)
					SimpleDraweeView avatarView = (SimpleDraweeView) view
							.findViewById(com.udaku.special.app.R.id.card_header_ico);
					if (avatarView != null) {
						try {
							// With no avatar URL, the bundled default avatar for the current theme
							// is loaded; otherwise the URL is parsed and loaded. The view's
							// current controller is passed into the builder each time. Any
							// exception is logged, and the title is still set below.
							if (TextUtils.isEmpty(this.avatarUrl)) {
								if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK"))
									avatarView.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(
															com.udaku.special.app.R.drawable.default_avatar_dark)
													.build()).setAutoPlayAnimations(false)
											.setOldController(avatarView.getController()).build());
								else
									avatarView.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(
															com.udaku.special.app.R.drawable.default_avatar_light)
													.build()).setAutoPlayAnimations(false)
											.setOldController(avatarView.getController()).build());
							} else {
								avatarView.setController(Fresco.newDraweeControllerBuilder()
										.setUri(Uri.parse(this.avatarUrl)).setAutoPlayAnimations(false)
										.setOldController(avatarView.getController()).build());
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}

					// Set the title of the Card
					TextView mTitleTextView = (TextView) view
							.findViewById(com.udaku.special.app.R.id.card_header_title);
					if (mTitleTextView != null) {
						// A was set in ProfileInfoCard.a() to the user name or the info fallback;
						// the title colour follows the theme.
						mTitleTextView.setText(A);
						if (appContext.appSettings.theme.PrimaryBgColor.equals("DARK"))
							mTitleTextView.setTextColor(appContext
									.getResources().getColor(
											com.udaku.special.app.R.color.theme_dark_title));
						else
							mTitleTextView.setTextColor(appContext
									.getResources().getColor(
											com.udaku.special.app.R.color.theme_light_title));
					}
				}
			}
		}

		public final class ProfileRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {

			public String label;
			public String value;
			public int iconRes;

			/**
			 * The callback registered here receives the row item and toasts its untruncated value,
			 * so the user can read values the row view cut to 19 characters.
			 */
			public ProfileRowItem(it.gmariotti.cardslib.library.a.b_2 card) {
				super(card);

				// Show the full value in a toast
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 item) {
						ProfileRowItem profileRowItem = (ProfileRowItem) item;
						Toast.makeText(appContext, profileRowItem.value,
								Toast.LENGTH_LONG).show();
					}
				});

			}
		}

	}

	/**
	 * Holds the progress bar being faded and sets it to GONE when the fade ends, so it stops
	 * taking layout space after the animation.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			super();
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
