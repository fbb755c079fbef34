/*
 * Hosts the statistics fragment with the intent's extras as its arguments. The fragment is added
 * only on a fresh start, because after re-creation the fragment manager restores the one already
 * shown.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.fragment.forum.ForumStatisticsFragment;
import com.wellaren.manager.ThemeUtils;

/** Shows the forum's statistics, with the intent's extras as the fragment's arguments. */
public final class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.apply(this);
		if (savedInstanceState == null) {
			ApplicationFragment.show(this, new ForumStatisticsFragment(), getIntent().getExtras());
		}
	}
}
