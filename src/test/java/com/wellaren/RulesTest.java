/*
 * Unit tests of rules that need no server: the contrast colour picked for a bar, the serial order
 * and status of background tasks, the module flags read from the config, and the manager's need
 * for both credentials.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.wellaren.data.forum.ForumConfig;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.data.forum.ForumUser;
import com.wellaren.manager.ForumManager;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void contrastColourIsWhiteOnDarkBarsAndBlackOnLightOnes() {
		// #1565C0 has red 21, green 101 and blue 192, so brightness is 6.3 + 59.3 + 21.9 = 87.5,
		// which is not over 150 and gives white. #FFEB3B gives 76.2 + 137.9 + 6.7 = 220.9, which
		// gives black.
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.BLACK));
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
	}

	/**
	 * The task logs each step with its name, and doInBackground first sleeps for millis so that a
	 * slow task could be overtaken if tasks ran in parallel.
	 */
	private static BackgroundTask task(List<String> log, String name, long millis) {
		return new BackgroundTask() {
			@Override
			protected void onPreExecute() {
				log.add("pre " + name);
			}

			@Override
			protected Object doInBackground() {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				log.add("run " + name);
				return name;
			}

			@Override
			protected void onPostExecute(Object result) {
				log.add("post " + result + " " + status);
			}

			@Override
			protected void onCancelled() {
			}
		};
	}

	@Test
	public void tasksRunOneAtATimeInTheOrderTheyStarted() throws Exception {
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		BackgroundTask slow = task(log, "sign-out", 300).execute();
		BackgroundTask reload = task(log, "reload", 0).execute();
		// execute sets RUNNING before it returns, while the work is still queued.
		assertEquals(BackgroundTask.Status.RUNNING, reload.status);
		Device.await(() -> reload.status == BackgroundTask.Status.FINISHED);
		assertEquals(BackgroundTask.Status.FINISHED, slow.status);
		// onPostExecute runs before status becomes FINISHED, so each post entry reads RUNNING. The
		// reload, with no sleep, still runs after the slow sign-out because the single worker
		// thread takes tasks in order.
		assertEquals(List.of("pre sign-out", "pre reload", "run sign-out", "run reload", "post sign-out RUNNING",
				"post reload RUNNING"), new ArrayList<>(log));
	}

	@Test
	public void moduleFlagsComeFromTheConfigAndCredentialsNeedBoth() {
		ForumModule module = new ForumModule(1, "Forum", "http://localhost/");
		assertFalse(module.canGuestSearch() || module.isRestricted() || module.isMessagingSupported()
				|| module.isConversationSupported() || module.isSignedIn());
		module.config = new ForumConfig();
		module.config.guestSearchEnabled = "1";
		module.config.restricted = "0";
		module.config.messagingEnabled = "1";
		module.user = new ForumUser();
		assertTrue(module.canGuestSearch() && module.isMessagingSupported() && module.isSignedIn());
		assertFalse(module.isRestricted() || module.isConversationSupported());

		ForumManager manager = new ForumManager(List.of(module));
		// The manager is given a null password alone, and the test expects hasCredentials to be
		// false.
		manager.setCredentials("alice", null);
		assertFalse(manager.hasCredentials());
		manager.setCredentials("alice", "wonderland");
		assertTrue(manager.hasCredentials());
	}
}
