package com.wellaren.fragment.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumSettingsActivity;

import org.junit.Test;

public class SettingsTest extends ForumTestCase {

	private EditTextPreference signature(ForumSettingsActivity activity) {
		ForumSettingsFragment fragment = (ForumSettingsFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		return (EditTextPreference) fragment.getPreferenceScreen().getPreference(0);
	}

	@Test
	public void eachModuleKeepsItsOwnSignature() {
		ForumSettingsActivity first = start(ForumSettingsActivity.class, intent(ForumSettingsActivity.class));
		Bitmap actionBar = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Drawable background = first.findViewById(android.support.v7.appcompat.R.id.action_bar_container).getBackground();
		background.setBounds(0, 0, 1, 1);
		background.draw(new Canvas(actionBar));
		assertEquals(Color.parseColor("#1565C0"), actionBar.getPixel(0, 0));
		signature(first).setText("Cheers, alice");
		assertEquals("Cheers, alice",
				PreferenceManager.getDefaultSharedPreferences(app).getString("FORUM_SETTINGS_SIGNATURE_1", null));

		ForumSettingsActivity again = start(ForumSettingsActivity.class, intent(ForumSettingsActivity.class));
		assertEquals("Cheers, alice", signature(again).getText());
		ForumSettingsActivity other = start(ForumSettingsActivity.class,
				new Intent(app, ForumSettingsActivity.class).putExtra("ARG_MODULE_ID", 2L));
		assertNull(signature(other).getText());
	}

	@Test
	public void withoutAModuleIdTheScreenFinishes() {
		assertTrue(start(ForumSettingsActivity.class, new Intent(app, ForumSettingsActivity.class)).isFinishing());
	}
}
