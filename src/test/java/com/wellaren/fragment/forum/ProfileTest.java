package com.wellaren.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.udaku.special.app.R;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.manager.ForumManager;

import device.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ProfileTest extends ForumTestCase {

	private Activity profile(String userName, String userId) {
		return start(ForumProfileActivity.class,
				intent(ForumProfileActivity.class).putExtra("ARG_USER_NAME", userName).putExtra("ARG_USER_ID", userId));
	}

	private static ForumProfileFragment profileFragment(Activity activity) throws InterruptedException {
		ForumProfileTabFragment tabs = (ForumProfileTabFragment) ((ForumProfileActivity) activity)
				.getSupportFragmentManager().findFragmentById(android.R.id.content);
		Device.await(() -> tabs.getChildFragmentManager().getFragments().size() > 0);
		for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
			if (child instanceof ForumProfileFragment) {
				return (ForumProfileFragment) child;
			}
		}
		throw new AssertionError("no profile tab");
	}

	@Test
	public void accountsProfileRowShowsTheMembersRowsAndATapShowsTheFullValue() throws Exception {
		storeAlice();
		Activity main = Device.launch(app);
		awaitText(main, "Sign out");
		tap(main, "Profile");
		Activity profile = start(ForumProfileActivity.class, shadowOf(app).getNextStartedActivity());
		awaitText(profile, "Mountain biking and...");
		List<String> texts = texts(profile);
		assertTrue(texts.containsAll(List.of("Profile", "Started by", "Replies", "alice", "Online", "Yes",
				"Last activity", "Registered", "Posts", "4", "Following", "1", "Followers", "2", "Location", "Lisbon")));
		tap(profile, "Mountain biking and...");
		assertEquals("Mountain biking and night photography", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsListTheTopicsTheMemberStartedAndRepliedTo() throws Exception {
		Activity profile = profile("alice", null);
		awaitText(profile, "Night photography tips");
		assertTrue(texts(profile).contains("Welcome to the forum"));
		tap(profile, "Replies");
		ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		awaitText(profile, "Choir rehearsal schedule");
		assertTrue(texts(profile).contains("Best budget bike for commuting"));
	}

	@Test
	public void anotherMemberByIdAndAnUnknownMember() throws Exception {
		Activity dave = profile(null, "4");
		awaitText(dave, "dave");
		assertEquals(List.of("dave", "Online", "No"), texts(dave).subList(3, 6));
		assertFalse(texts(dave).contains("Location"));

		Activity unknown = profile("zed", null);
		Device.await(() -> unknown.findViewById(R.id.empty).isShown());
		assertFalse(unknown.findViewById(R.id.card_profile_stats).isShown());
		assertEquals("There is no such member.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoMemberGivenTheSignedInUserIsLoaded() throws Exception {
		storeAlice();
		Activity profile = start(ForumProfileActivity.class, intent(ForumProfileActivity.class));
		awaitText(profile, "Lisbon");
		assertTrue(module.isSignedIn());
		assertTrue(texts(profile).contains("alice"));
	}

	@Test
	public void refreshAndRequestCode111Reload() throws Exception {
		Activity profile = profile("dave", null);
		awaitText(profile, "No");
		ForumManager other = new ForumManager(List.of(new ForumModule(9, "other", module.url)));
		other.setCredentials("dave", "diving99");
		other.loadUser(9);
		shadowOf(profile).clickMenuItem(R.id.menu_refresh);
		awaitText(profile, "Yes");

		other.signOut(9);
		profileFragment(profile).onActivityResult(111, Activity.RESULT_OK, null);
		awaitText(profile, "No");
	}

	@Test
	public void profileMenuSearchOpensTheResults() throws Exception {
		Activity profile = profile("alice", null);
		PopupMenu popup = new PopupMenu(profile, new View(profile));
		profileFragment(profile).onCreateOptionsMenu(popup.getMenu(), popup.getMenuInflater());
		((SearchView) popup.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("night", true);
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals("night", search.getStringExtra("ARG_SEARCH_QUERY"));
		assertEquals(module.id, search.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, search.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
