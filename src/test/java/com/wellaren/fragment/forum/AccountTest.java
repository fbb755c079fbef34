/*
 * Robolectric tests of the forum account screen against the local forum server. They cover signing
 * in and up through forms started for a result, refused attempts, signing out with its confirm
 * dialog, the rows that open other screens, the search item that appears once the config allows
 * it, and reloading. Each test launches the app, waits for a text on screen, then drives taps,
 * forms and dialogs.
 */
package com.wellaren.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.udaku.special.app.R;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.fragment.ApplicationFragment;

import device.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.List;

public class AccountTest extends ForumTestCase {

	/**
	 * The tests take the Statistics row as the sign that the card has loaded.
	 */
	private MainActivity launch() throws Exception {
		MainActivity main = (MainActivity) Device.launch(app);
		awaitText(main, "Statistics");
		return main;
	}

	private ForumAccountFragment fragment(MainActivity main) {
		return (ForumAccountFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Fills the sign-in or sign-up form that the row started and submits it. */
	private Activity submit(Class<? extends Activity> type, IntentForResult started, String... fields)
			throws Exception {
		// Checks that the row started the expected form, then builds the form from that same
		// intent so its extras reach the form.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		Activity form = start(type, started.intent);
		// Fields are filled by position: user name, password, then email. Sign-in passes two
		// fields and sign-up passes three.
		int[] ids = { R.id.user_name, R.id.password, R.id.email };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
		form.findViewById(R.id.submit).performClick();
		return form;
	}

	@Test
	public void signInReturnsAndTheCardShowsTheSignedInRows() throws Exception {
		MainActivity main = launch();
		tap(main, "Sign in");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// MainActivity reloads only on request codes 3 and 7 with RESULT_OK, so the code matters.
		assertEquals(3, started.requestCode);
		Activity form = submit(ForumSignInActivity.class, started, "alice", "wonderland");
		Device.await(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("alice", app.forumCredentialStore.getPrimaryCredential(module));

		// Robolectric does not deliver the form's result to main, so the test hands it over, and
		// onActivityResult then calls refresh.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		awaitText(main, "Sign out");
		// Once signed in, the card lists the user name and the member rows in place of the Sign in
		// and Sign up rows.
		assertEquals(List.of("alice", "Messages", "Conversations", "Profile", "Sign out", "Forum", "People",
				"Statistics", "Forum"), texts(main));
	}

	@Test
	public void refusedSignInAndSignUpShowTheServersMessageAndStayOpen() throws Exception {
		MainActivity main = launch();
		tap(main, "Sign in");
		Activity form = submit(ForumSignInActivity.class, shadowOf(main).getNextStartedActivityForResult(),
				"alice", "wrong");
		awaitText(form, "Wrong user name or password.");
		assertFalse(form.isFinishing());

		tap(main, "Sign up");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		form = submit(ForumSignUpActivity.class, started, "bob", "secret99", "bob2@example.org");
		// The server refuses bob as taken, so the sign-up screen returns that failure without
		// signing in, and nothing is stored.
		awaitText(form, "The user name bob is taken.");
		assertFalse(form.isFinishing());
		assertNull(app.forumCredentialStore.getPrimaryCredential(module));
	}

	@Test
	public void signUpRegistersThenSignsIn() throws Exception {
		MainActivity main = launch();
		tap(main, "Sign up");
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity form = submit(ForumSignUpActivity.class, started, "erin", "secret99", "erin@example.org");
		Device.await(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		awaitText(main, "erin");
		assertTrue(texts(main).contains("Sign out"));
	}

	@Test
	public void signOutAsksFirstAndYesEndsTheSession() throws Exception {
		// The stored credentials make the launch sign alice in, as after a restart.
		storeAlice();
		MainActivity main = launch();
		awaitText(main, "Sign out");
		tap(main, "Sign out");
		// The negative button leaves alice signed in and keeps her stored name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(module.isSignedIn());
		assertEquals("alice", app.forumCredentialStore.getPrimaryCredential(module));

		tap(main, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitText(main, "Sign in");
		assertFalse(texts(main).contains("Sign out"));
		// Confirming clears the stored password, and the server then reports alice offline.
		assertNull(app.forumCredentialStore.getSecondaryCredential(module));
		assertFalse(app.forumManager.getUserProfile(module.id, "alice", null).result.isOnline);
	}

	@Test
	public void signOutInAnotherHostReloadsTheCard() throws Exception {
		storeAlice();
		// A plain AppCompatActivity host shows that the reload after sign-out happens without
		// MainActivity's refresh.
		AppCompatActivity host = start(AppCompatActivity.class, new Intent(app, AppCompatActivity.class));
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", module.id);
		ApplicationFragment.show(host, new ForumAccountFragment(), arguments);
		awaitText(host, "Sign out");
		tap(host, "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitText(host, "Sign in");
		assertFalse(texts(host).contains("Sign out"));
	}

	@Test
	public void rowsOpenTheirScreensWhichLoadFromTheServer() throws Exception {
		storeAlice();
		MainActivity main = launch();
		awaitText(main, "Sign out");
		String[][] rows = { { "Messages", "From bob: Ride on Saturday?" },
				{ "Conversations", "Planning the summer meetup (alice, bob, carol)" }, { "People", "dave" } };
		Class<?>[] screens = { ForumMessageActivity.class, ForumConversationActivity.class, ForumPeopleActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(main, rows[i][0]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Robolectric does not start the intent, so the test starts the screen by hand and
			// awaits the text of its own load.
			awaitText(start(screens[i].asSubclass(Activity.class), intent), rows[i][1]);
		}
		tap(main, "Profile");
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// The profile intent carries the signed-in member's name and id.
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
		tap(main, "Statistics");
		Intent statistics = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
		assertEquals(module.id, statistics.getLongExtra("ARG_MODULE_ID", 0));
	}

	@Test
	public void searchShowsOnceTheConfigAllowsItAndOpensTheMatchingTopics() throws Exception {
		MainActivity main;
		synchronized (server) { // the server answers once the menu is built
			main = (MainActivity) Device.launch(app);
			// A second of main-looper time lets the fragment build its menu while search is still
			// hidden.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(fragment(main).searchItem.isVisible());
		}
		ForumAccountFragment fragment = fragment(main);
		// The item shows once the loaded config allows guest search.
		Device.await(() -> fragment.searchItem.isVisible());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(fragment.searchItem.getIcon()).getCreatedFromResId());
		((SearchView) fragment.searchItem.getActionView()).setQuery("bike", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("bike", intent.getStringExtra("ARG_SEARCH_QUERY"));
		Activity results = start(ForumSearchActivity.class, intent);
		awaitText(results, "Best budget bike for commuting");
		assertEquals(List.of("Best budget bike for commuting", "Search topics"), texts(results));
	}

	@Test
	public void refreshAndRequestCode111Reload() throws Exception {
		MainActivity main = launch();
		// The credentials are stored after the launch, so only the reload from the refresh item
		// can sign alice in.
		storeAlice();
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		awaitText(main, "Sign out");

		// Clears the signed-in state in the module, the store and the manager, so the next reload
		// shows the guest rows.
		module.user = null;
		app.forumCredentialStore.setPrimaryCredential(module, null);
		app.forumManager.setCredentials(null, null);
		// Request code 111 with RESULT_OK reloads the card just as the refresh item does.
		fragment(main).onActivityResult(111, Activity.RESULT_OK, null);
		awaitText(main, "Sign in");
	}
}
