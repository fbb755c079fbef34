/*
 * Settings screen for one forum module. onCreate reads the module id from the arguments, then
 * after the framework setup renames the FORUM_SETTINGS_SIGNATURE preference's key with that id, so
 * each module keeps its own signature: module 7 uses FORUM_SETTINGS_SIGNATURE_7. The theme is
 * reapplied on resume and on configuration changes.
 */
package com.wellaren.fragment.forum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ThemeUtils;
import com.wellaren.util.ErrorLogger;

public final class ForumSettingsFragment extends PreferenceFragment {

	private ApplicationContext appContext;
	protected long moduleId;
	private EditTextPreference signaturePreference;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ThemeUtils.apply(getActivity());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();

		try {
			Bundle args = getArguments();
			// Without an ARG_MODULE_ID key the host activity is finished. With no arguments at
			// all, moduleId stays 0 and the key gets the suffix _0.
			if (args != null) {
				if (args.containsKey("ARG_MODULE_ID")) {
					// Get info from bundle
					moduleId = args.getLong("ARG_MODULE_ID");
				} else {
					getActivity().finish();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(com.udaku.special.app.R.xml.forum_settings);

		signaturePreference = (EditTextPreference) findPreference("FORUM_SETTINGS_SIGNATURE");
		signaturePreference.setKey("FORUM_SETTINGS_SIGNATURE_" + moduleId);
		signaturePreference.setText(signaturePreference.getSharedPreferences().getString(signaturePreference.getKey(), null));
	}

	@Override
	public void onResume() {
		ThemeUtils.apply(getActivity());
		super.onResume();
	}

}
