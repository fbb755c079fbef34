package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.fragment.forum.ForumSettingsFragment;
import com.wellaren.manager.ThemeUtils;

/** Shows a forum module's settings, with the intent's extras as the fragment's arguments. */
public final class ForumSettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.apply(this);
		if (savedInstanceState == null) {
			ApplicationFragment.show(this, new ForumSettingsFragment(), getIntent().getExtras());
		}
	}
}
