/*
 * Stand-in under the name that the app's code uses for the preference fragment: it hands on to
 * the served com.github.machinarius preference fragment.
 */
package com.github.a.a;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.github.machinarius.preferencefragment.PreferenceFragment;

public abstract class a_2 extends PreferenceFragment {

	/** Adds the preferences of the XML resource. */
	public void a(int preferencesResId) {
		addPreferencesFromResource(preferencesResId);
	}

	public Preference a(CharSequence key) {
		return findPreference(key);
	}

	/** The click on a preference of the tree. */
	public boolean a(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return a(preferenceScreen, preference);
	}
}
