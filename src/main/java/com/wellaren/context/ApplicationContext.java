package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.ForumCredentialStore;
import com.wellaren.manager.ForumManager;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The application: loads the settings file from the assets and holds what every screen shares,
 * the settings, the forum manager and the store of the forum credentials.
 */
public class ApplicationContext extends Application {
	public AppSettings appSettings;
	public ForumManager forumManager;
	public ForumCredentialStore forumCredentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		try (InputStream in = getAssets().open("settings.json")) {
			appSettings = AppSettings.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("settings.json can't be read", e);
		}
		forumManager = new ForumManager(appSettings.forumModules);
		forumCredentialStore = new ForumCredentialStore(this);
	}

	/**
	 * The fragments start their screens through the application, and Android starts an activity
	 * from outside an activity only in a new task.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		super.startActivity(intent);
	}
}
