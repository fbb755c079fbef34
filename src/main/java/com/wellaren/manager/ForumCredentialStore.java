package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModule;

/**
 * Keeps each module's forum credentials on the device: the user name (primary) and the password
 * (secondary). Setting null removes one.
 */
public final class ForumCredentialStore {
	private final SharedPreferences preferences;

	public ForumCredentialStore(Context context) {
		preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
	}

	public String getPrimaryCredential(ForumModule module) {
		return preferences.getString("primary_" + module.id, null);
	}

	public String getSecondaryCredential(ForumModule module) {
		return preferences.getString("secondary_" + module.id, null);
	}

	public void setPrimaryCredential(ForumModule module, String value) {
		preferences.edit().putString("primary_" + module.id, value).apply();
	}

	public void setSecondaryCredential(ForumModule module, String value) {
		preferences.edit().putString("secondary_" + module.id, value).apply();
	}
}
