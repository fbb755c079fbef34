/*
 * Checks that launching the app shows the guest account screen, with its sign-in and sign-up rows,
 * once the statistics from the server have loaded.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import device.Device;

import org.junit.Test;

import java.util.List;

public class StartTest extends ForumTestCase {

	@Test
	public void launcherShowsTheGuestAccountScreenFromTheServersConfig() throws Exception {
		Activity activity = Device.launch(app);
		awaitText(activity, "Statistics");
		assertEquals(List.of("Account", "Sign in", "Sign up", "Forum", "People", "Statistics", "Forum"),
				texts(activity));
	}
}
