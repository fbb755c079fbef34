package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.AppSettings;
import com.wellaren.context.ApplicationContext;

public final class ThemeUtils {
	private ThemeUtils() {
	}

	/**
	 * Gives the activity's action bar the settings' colour; the screens' layouts give their own
	 * backgrounds by PrimaryBgColor.
	 */
	public static void apply(Activity activity) {
		AppSettings.Theme theme = ((ApplicationContext) activity.getApplicationContext()).appSettings.theme;
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.ActionBarBgColor)));
		}
	}
}
