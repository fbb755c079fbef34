/*
 * Shows a forum module's statistics as a themed card with one row per count. Once the activity is
 * created, the fragment reads the module id from its arguments, looks up the module and starts a
 * StatisticsLoadTask. The refresh menu item, and an activity result with request code 111, start
 * the load again. The task fetches the statistics in the background, then either turns each
 * non-null count into a labelled row of a StatisticsCard or shows the empty view. The progress bar
 * is shown before each load and faded out after it.
 */
package com.wellaren.fragment.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.data.StatisticsItem;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.udaku.special.app.R;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Set in onCreate; every later callback and the inner classes read theme settings and the
	 * forum manager through it.
	 */
	protected ApplicationContext appContext;

	/**
	 * The most recent load; refresh checks its status so that loads do not pile up.
	 */
	private StatisticsLoadTask loadTask;
	private TextView emptyView;
	private CardViewNative statisticsCard;

	protected long moduleId;

	/**
	 * Looked up once per onActivityCreated; its statistics field decides whether the task must
	 * initialise statistics first.
	 */
	private ForumModule forumData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		this.appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The theme's PrimaryBgColor must be non-null here, or equals throws; any value other than
		// "DARK" gets the light layout.
		if (this.appContext.appSettings.theme.PrimaryBgColor
				.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must be set before the fragment is attached, or getArguments returns null and
		// this throws.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumData = appContext.forumManager.getModule(moduleId);

		statisticsCard = (CardViewNative) getActivity().findViewById(
				R.id.card_statistics_stats);
		// Both the card and the empty view start hidden, so neither shows until the first load
		// decides which one applies.
		statisticsCard.setVisibility(View.GONE);

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			// Color.parseColor throws on an unparsable string; the catch then logs it and the
			// refresh item keeps the icon from the menu resource.
			int actionBarBgColor = Color
					.parseColor(appContext.appSettings.theme.ActionBarBgColor);
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			// The icon follows the contrast colour of the action bar, so a white contrast colour
			// gets the white icon and any other gets the black icon.
			if (ColorUtils.getContrastColor(actionBarBgColor) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A tap while a load is still pending or running is ignored; only a missing or
			// finished task is replaced.
			if (loadTask == null
					|| loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code leaves the shown statistics as they are.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	private final class StatisticsLoadTask extends BackgroundTask {

		/**
		 * Returns null when the manager throws, and onPostExecute treats that as a failure without
		 * a message.
		 */
		private TaskResult<ForumStatistics> loadStatistics() {
			TaskResult<ForumStatistics> result = null;
			try {
				// load statistics if required
				if (forumData.statistics == null) {
					// Statistics are initialised only once per module; later loads, including
					// refreshes, go straight to getStatistics.
					appContext.forumManager.initStatistics(moduleId);
				}

				result = appContext.forumManager.getStatistics(moduleId);

			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {
			TaskResult<ForumStatistics> taskResult = (TaskResult<ForumStatistics>) result;
			// If the fragment was detached while loading, getString and getActivity can no longer
			// be used, so the result is dropped.
			if (!isAdded()) {
				return;
			}

			if (taskResult != null && taskResult.success
					&& taskResult.result != null) {
				// Uses the default locale's pattern, so in US English a count of 1234567 becomes
				// "1,234,567".
				DecimalFormat df = new DecimalFormat();
				List<StatisticsItem> items = new ArrayList<StatisticsItem>();
				// Rows are added in a fixed order of threads, posts, members, active members,
				// online and guests, and any null count is skipped.
				if (taskResult.result.totalThreads != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_threads);
					item.value = df.format(taskResult.result.totalThreads);
					items.add(item);
				}
				if (taskResult.result.totalPosts != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_posts);
					item.value = df.format(taskResult.result.totalPosts);
					items.add(item);
				}
				if (taskResult.result.totalMembers != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_members);
					item.value = df.format(taskResult.result.totalMembers);
					items.add(item);
				}
				if (taskResult.result.activeMembers != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.active_members);
					item.value = df.format(taskResult.result.activeMembers);
					items.add(item);
				}
				if (taskResult.result.totalOnline != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_online);
					item.value = df.format(taskResult.result.totalOnline);
					items.add(item);
				}
				if (taskResult.result.guestOnline != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.guest_online);
					item.value = df.format(taskResult.result.guestOnline);
					items.add(item);
				}

				// A successful result whose counts are all null shows the empty view, like a
				// failure, but without a toast.
				if (items.size() > 0) {
					StatisticsCard card = new StatisticsCard(appContext);
					card.items = items;
					card.w();
					// The first load sets the card on the view; later loads pass the new card
					// through a() on the existing view.
					if (statisticsCard.getCard() == null) {
						statisticsCard.setCard(card);
					} else {
						statisticsCard.a(card);
					}
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				// show error toast
				if (taskResult != null && taskResult.message != null
						&& taskResult.message.length() > 0) {
					String errorString = taskResult.message;
					Toast.makeText(getActivity(), errorString, Toast.LENGTH_LONG)
							.show();
				}
			}

			try {
				// getView is null once the view is destroyed, and the fade is then skipped.
				if (getView() != null) {
					final ProgressBar progressBar = (ProgressBar) getView()
							.findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_out_fast);
					// A view animation does not change visibility, so the listener hides the bar
					// when the fade ends; without it the bar would reappear.
					fadeOut.setAnimationListener(new HideProgressOnAnimationEnd(
							progressBar));
					progressBar.startAnimation(fadeOut);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		}

		@Override
		protected final void onPreExecute() {
			try {
				// getView can be null at this point, and the resulting exception is caught and
				// logged rather than stopping the load.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(
						R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}
	}

	/**
	 * Holds the progress bar given at construction and sets it to GONE when the animation ends.
	 */
	final class HideProgressOnAnimationEnd implements Animation.AnimationListener {
		private ProgressBar progressBar = null;

		public HideProgressOnAnimationEnd(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public final class StatisticsCard extends
			it.gmariotti.cardslib.library.prototypes.a_2 {
		/**
		 * Must be assigned before w() is called, because c() iterates it and throws on null.
		 */
		List<StatisticsItem> items;
		private List<c_2> cardItems;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected i a() {
			StatisticsCardHeader header = new StatisticsCardHeader(v);
			header.A = ForumStatisticsFragment.this.getString(R.string.statistics);
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<c_2> c() {
			// A fresh list is built on each call, one row per item, and every row has the same
			// list icon.
			cardItems = new ArrayList<c_2>();

			for (StatisticsItem item : items) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cardItems.add(row);
			}

			return cardItems;
		}

		@Override
		public View a(c_2 item, View view) {

			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);

			StatisticsRow statRow = (StatisticsRow) item;
			label.setText(statRow.label);

			// Values longer than 20 characters are cut to their first 19 plus "...", so a
			// 25-character value shows as 22 characters. A value of exactly 20 is shown whole.
			if (statRow.value.length() > 20) {
				value.setText(statRow.value.substring(0, 19) + "...");
			} else {
				value.setText(statRow.value);
			}

			imageView.setImageResource(statRow.iconRes);
			// Every row icon gets the same fixed tint, with an alpha of 200 out of 255.
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public int d() {
			// Row layouts follow the same "DARK" check as the fragment layout, so rows match the
			// page theme.
			if (appContext.appSettings.theme.PrimaryBgColor
					.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		public final class StatisticsCardHeader extends i {
			/**
			 * When this is null or empty the header icon view is hidden; otherwise Fresco loads it
			 * from the parsed URI.
			 */
			public String iconUrl;

			public StatisticsCardHeader(Context context) {
				super(context,
						R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void a(View view) {
				// A null view means there is nothing to bind, and later lookups would throw.
				if (view == null) {
					return;
				}

				SimpleDraweeView imageView = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);
				if (imageView != null) {
					if (TextUtils.isEmpty(iconUrl)) {
						imageView.setVisibility(View.GONE);
					} else {
						try {
							imageView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
									.setAutoPlayAnimations(false)
									.setOldController(imageView.getController()).build());

						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}
				}

				TextView headerTitle = (TextView) view
						.findViewById(R.id.card_header_title);
				if (headerTitle != null) {
					// A holds the title string that StatisticsCard.a() sets from the statistics
					// resource.
					headerTitle.setText(A);
					if (appContext.appSettings.theme.PrimaryBgColor
							.equals("DARK")) {
						headerTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_dark_title));
					} else {
						headerTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_light_title));
					}
				}
			}
		}

		public final class StatisticsRow extends
				it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRow(
					it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);

				// Tapping a row shows its full value in a long toast, which also reveals values
				// the row display cut short.
				a(new d_2() {
					@Override
					public void a(c_2 cardItem) {
						StatisticsRow statRow = (StatisticsRow) cardItem;
						Toast.makeText(appContext, statRow.value,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}
	}

}
