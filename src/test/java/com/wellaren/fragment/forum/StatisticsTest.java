package com.wellaren.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.udaku.special.app.R;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.manager.ForumManager;

import device.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StatisticsTest extends ForumTestCase {

	@Test
	public void showsTheSixFiguresAndReloads() throws Exception {
		Activity statistics = start(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class));
		awaitText(statistics, "Guests online");
		assertEquals(List.of("Statistics", "Threads", "4", "Posts", "10", "Members", "4", "Active members", "3",
				"Online", "1", "Guests online", "1"), texts(statistics).subList(0, 13));

		ForumManager other = new ForumManager(List.of(new ForumModule(9, "other", module.url)));
		other.setCredentials("dave", "diving99");
		other.loadUser(9);
		shadowOf(statistics).clickMenuItem(R.id.menu_refresh);
		awaitText(statistics, "2");

		other.signUp(9, "frank", "secret99", "frank@example.org");
		ForumStatisticsFragment fragment = (ForumStatisticsFragment) ((ForumStatisticsActivity) statistics)
				.getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.onActivityResult(111, Activity.RESULT_OK, null);
		awaitText(statistics, "5");
	}

	@Test
	public void aFailedAnswerShowsTheEmptyViewAndTheServersMessage() throws Exception {
		module.url += "missing/";
		Activity statistics = start(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class));
		Device.await(() -> statistics.findViewById(R.id.empty).isShown());
		assertFalse(statistics.findViewById(R.id.card_statistics_stats).isShown());
		assertEquals("Unknown request: missing/statistics", ShadowToast.getTextOfLatestToast());
	}
}
