package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.fragment.forum.ForumAccountFragment;
import com.wellaren.manager.ThemeUtils;

/** The start: the account screen of the settings' forum module. */
public final class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.apply(this);
		if (savedInstanceState == null) {
			refresh();
		}
	}

	/** Shows a new account screen, which loads what is missing and shows the user's state. */
	public void refresh() {
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID",
				((ApplicationContext) getApplicationContext()).appSettings.forumModules.get(0).id);
		ApplicationFragment.show(this, new ForumAccountFragment(), arguments);
	}

	/** A sign-in (request code 3) or a sign-up (7) that succeeded changes the account screen. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
			refresh();
		}
	}
}
