package com.wellaren.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.udaku.special.app.R;
import com.wellaren.context.AppSettings;
import com.wellaren.context.ApplicationContext;

public final class ThemeUtils {
	private ThemeUtils() {
	}

	/** Gives the activity the settings' action bar colour and the theme's background. */
	public static void apply(Activity activity) {
		AppSettings.Theme theme = ((ApplicationContext) activity.getApplicationContext()).appSettings.theme;
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.ActionBarBgColor)));
		}
		activity.getWindow().setBackgroundDrawableResource(
				"DARK".equals(theme.PrimaryBgColor) ? R.color.theme_dark_bg : R.color.theme_light_bg);
	}
}
