package com.wellaren.context;

import com.wellaren.data.forum.ForumModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The settings file: the theme and the forum modules with their servers' addresses. */
public final class AppSettings {
	public Theme theme = new Theme();
	public List<ForumModule> forumModules = new ArrayList<>();

	/** PrimaryBgColor "DARK" selects the dark layouts; ActionBarBgColor is a colour string. */
	public static final class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	static AppSettings parse(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		AppSettings settings = new AppSettings();
		JSONObject theme = root.getJSONObject("theme");
		settings.theme.PrimaryBgColor = theme.getString("PrimaryBgColor");
		settings.theme.ActionBarBgColor = theme.getString("ActionBarBgColor");
		JSONArray modules = root.getJSONArray("forumModules");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject module = modules.getJSONObject(i);
			settings.forumModules.add(new ForumModule(module.getLong("id"), module.getString("title"),
					module.getString("url")));
		}
		return settings;
	}
}
