/*
 * Base for the Robolectric tests that run against a local forum server. Before each test it starts
 * a fresh server on a free port and points the application's first forum module at it. Helpers
 * start activities, read and tap the texts on screen, store alice's credentials and wait for a
 * text to appear. Subclasses use app, module and server, which are set before each test and torn
 * down after it.
 */
package com.wellaren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;

import device.Device;
import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

/** Starts the forum server on a free port for each test and points the settings' module at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {
	protected ApplicationContext app;
	protected ForumModule module;
	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and server.port() then reports it.
		server = ForumServer.start(0, Paths.get("stubs/forum-server/forum-data.txt"));
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		module = app.appSettings.forumModules.get(0);
		// The module is the object held in the application's settings, so this address applies to
		// anything that reads the module from there.
		module.url = "http://localhost:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected Intent intent(Class<?> type) {
		return new Intent(app, type).putExtra("ARG_MODULE_ID", module.id);
	}

	protected static List<String> texts(Activity activity) {
		return Device.texts(activity.getWindow().getDecorView());
	}

	/** Taps the row or button that shows that text. */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs from the matched text to the nearest ancestor with a click listener, such as the
		// container of a row.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Searches depth-first in child order, so the first match in layout order wins; gives null
		// when no view shows the text.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Signs in as alice the way a restart does: from the credential store. */
	protected void storeAlice() {
		app.forumCredentialStore.setPrimaryCredential(module, "alice");
		app.forumCredentialStore.setSecondaryCredential(module, "wonderland");
	}

	/** Waits until the activity shows that text. */
	protected static void awaitText(Activity activity, String text) throws InterruptedException {
		Device.await(() -> texts(activity).contains(text));
	}
}
