/*
 * Sends each forum request as a URL-encoded POST to the module's url followed by the request name.
 * It parses the JSON answer into a TaskResult whose success and message come from the answer's
 * "success" and "message". Modules are looked up by id in a map built from the settings list. The
 * module objects are shared, so loadConfig, loadUser, signOut and getStatistics change state that
 * every screen sees. loadUser needs setCredentials first, and a successful sign-in stores the
 * session that call then adds to every later request for that module.
 */
package com.wellaren.manager;

import android.text.TextUtils;

import com.wellaren.context.AppEnums.DisplayMode;
import com.wellaren.data.StatisticsItem;
import com.wellaren.data.forum.ForumConfig;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.data.forum.ForumProfile;
import com.wellaren.data.forum.ForumUser;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the forum servers of the settings' modules. Each request is a form POST to the
 * module's url plus the request's name, with the session of the signed-in user, and the server
 * answers a JSON object with "success" and, on failure, "message". The credentials are the user
 * name (primary) and the password (secondary) that loadUser signs in with.
 */
public final class ForumManager {
	public String primaryCredential;
	public String secondaryCredential;
	/**
	 * LinkedHashMap keeps the settings' order; with a duplicate id the later module replaces the
	 * earlier one in the earlier one's position.
	 */
	private final Map<Long, ForumModule> modules = new LinkedHashMap<>();

	public ForumManager(List<ForumModule> modules) {
		for (ForumModule module : modules) {
			this.modules.put(module.id, module);
		}
	}

	public ForumModule getModule(long moduleId) {
		// Null for an id that is not in the settings; each request method needs a configured id.
		return modules.get(moduleId);
	}

	public boolean hasCredentials() {
		// TextUtils.isEmpty treats null and "" alike, so both credentials must be non-empty.
		return !TextUtils.isEmpty(primaryCredential) && !TextUtils.isEmpty(secondaryCredential);
	}

	public void setCredentials(String primary, String secondary) {
		primaryCredential = primary;
		secondaryCredential = secondary;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		JSONObject answer = call(getModule(moduleId), "config");
		// getJSONObject throws JSONException when the answer has no "config" object, and the
		// module's config then stays as it was.
		JSONObject flags = answer.getJSONObject("config");
		ForumConfig config = new ForumConfig();
		// optString with a null fallback leaves an absent flag null; ForumModule's checks compare
		// with "1", so null reads as off.
		config.signUpEnabled = flags.optString("signUpEnabled", null);
		config.guestPeopleAccess = flags.optString("guestPeopleAccess", null);
		config.guestSearchEnabled = flags.optString("guestSearchEnabled", null);
		config.restricted = flags.optString("restricted", null);
		config.messagingEnabled = flags.optString("messagingEnabled", null);
		config.conversationEnabled = flags.optString("conversationEnabled", null);
		getModule(moduleId).config = config;
	}

	/** Signs in with the credentials, when there are any, and keeps the user and the session. */
	public TaskResult<ForumUser> loadUser(long moduleId) throws IOException, JSONException {
		if (!hasCredentials()) {
			// Without credentials no request is made: the result is a failure with no message, so
			// a caller that shows the message shows nothing.
			return new TaskResult<>(false, null, null);
		}
		ForumModule module = getModule(moduleId);
		JSONObject answer = call(module, "signin", "name", primaryCredential, "password", secondaryCredential);
		ForumUser user = null;
		// A successful answer must also hold "user" and "session", or getJSONObject or getString
		// throws before the module is changed.
		if (answer.getBoolean("success")) {
			JSONObject json = answer.getJSONObject("user");
			user = new ForumUser();
			user.userName = json.getString("userName");
			user.userId = json.getString("userId");
			user.avatarUrl = json.optString("avatarUrl", null);
			// Kept on the module, the session goes with each later call for it until signOut
			// clears it.
			module.session = answer.getString("session");
			module.user = user;
		}
		return result(answer, user);
	}

	/** Registers a member; the caller signs in afterwards. */
	public TaskResult<Void> signUp(long moduleId, String name, String password, String email)
			throws IOException, JSONException {
		return result(call(getModule(moduleId), "signup", "name", name, "password", password, "email", email), null);
	}

	/** Ends the server's session; false when the server can't be reached or refuses. */
	public boolean signOut(long moduleId) {
		ForumModule module = getModule(moduleId);
		try {
			// The request still carries the current session, which is why it is cleared only in
			// finally, after the call.
			return call(module, "signout").getBoolean("success");
		} catch (IOException | JSONException e) {
			ErrorLogger.log(e);
			return false;
		} finally {
			// The local session and user are cleared whatever the server said, so the app counts
			// as signed out even when false is returned.
			module.session = null;
			module.user = null;
		}
	}

	public void initStatistics(long moduleId) {
		// A fresh object whose figures all start null.
		getModule(moduleId).statistics = new ForumStatistics();
	}

	public TaskResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject answer = call(getModule(moduleId), "statistics");
		// optJSONObject gives null when "statistics" is missing; the module then keeps its earlier
		// statistics and the result carries null.
		JSONObject json = answer.optJSONObject("statistics");
		ForumStatistics statistics = null;
		if (json != null) {
			statistics = new ForumStatistics();
			statistics.totalThreads = number(json, "totalThreads");
			statistics.totalPosts = number(json, "totalPosts");
			statistics.totalMembers = number(json, "totalMembers");
			statistics.activeMembers = number(json, "activeMembers");
			statistics.totalOnline = number(json, "totalOnline");
			statistics.guestOnline = number(json, "guestOnline");
			getModule(moduleId).statistics = statistics;
		}
		return result(answer, statistics);
	}

	/** The profile of the member with that name or, when the name is null, that id. */
	public TaskResult<ForumProfile> getUserProfile(long moduleId, String userName, String userId)
			throws IOException, JSONException {
		// call drops null values, so with userName null only "id" is sent; when both are set, both
		// are sent.
		JSONObject answer = call(getModule(moduleId), "profile", "user", userName, "id", userId);
		JSONObject json = answer.optJSONObject("profile");
		ForumProfile profile = null;
		if (json != null) {
			profile = new ForumProfile();
			profile.userName = json.optString("userName", null);
			profile.avatarUrl = json.optString("avatarUrl", null);
			// Each optional field is read only when present and stays null otherwise; the two
			// dates are taken as milliseconds since the epoch, so 0 gives the epoch itself.
			profile.isOnline = json.has("isOnline") ? json.getBoolean("isOnline") : null;
			profile.lastActivity = json.has("lastActivity") ? new Date(json.getLong("lastActivity")) : null;
			profile.registerDate = json.has("registerDate") ? new Date(json.getLong("registerDate")) : null;
			profile.postCount = json.has("postCount") ? json.getInt("postCount") : null;
			profile.followingCount = json.has("followingCount") ? json.getInt("followingCount") : null;
			profile.followerCount = json.has("followerCount") ? json.getInt("followerCount") : null;
			JSONArray fields = json.optJSONArray("customFields");
			if (fields != null) {
				profile.customFields = new ArrayList<>();
				for (int i = 0; i < fields.length(); i++) {
					StatisticsItem field = new StatisticsItem();
					// optString without a fallback gives "" for a missing label or value.
					field.label = fields.getJSONObject(i).optString("label");
					field.value = fields.getJSONObject(i).optString("value");
					profile.customFields.add(field);
				}
			}
		}
		return result(answer, profile);
	}

	/** The topics that the member started, or replied to. */
	public TaskResult<List<String>> getUserTopics(long moduleId, String userName, String userId,
			DisplayMode mode) throws IOException, JSONException {
		// Any mode other than RepliedBy, null included, asks for "started".
		return items(call(getModule(moduleId), "topics", "user", userName, "id", userId, "mode",
				mode == DisplayMode.RepliedBy ? "replied" : "started"));
	}

	public TaskResult<List<String>> searchTopics(long moduleId, String query) throws IOException, JSONException {
		return items(call(getModule(moduleId), "search", "q", query));
	}

	public TaskResult<List<String>> getMembers(long moduleId) throws IOException, JSONException {
		return items(call(getModule(moduleId), "members"));
	}

	public TaskResult<List<String>> getMessages(long moduleId) throws IOException, JSONException {
		return items(call(getModule(moduleId), "messages"));
	}

	public TaskResult<List<String>> getConversations(long moduleId) throws IOException, JSONException {
		return items(call(getModule(moduleId), "conversations"));
	}

	private static Long number(JSONObject json, String key) throws JSONException {
		// A boxed Long, so a missing figure stays null instead of 0.
		return json.has(key) ? json.getLong(key) : null;
	}

	private static <T> TaskResult<T> result(JSONObject answer, T result) throws JSONException {
		// getBoolean throws JSONException when "success" is absent, so every answer must carry it.
		return new TaskResult<>(answer.getBoolean("success"), result, answer.optString("message", null));
	}

	private static TaskResult<List<String>> items(JSONObject answer) throws JSONException {
		// Without an "items" array the result holds null, and ForumListActivity then shows an
		// empty list.
		JSONArray array = answer.optJSONArray("items");
		List<String> items = null;
		if (array != null) {
			items = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getString(i));
			}
		}
		return result(answer, items);
	}

	/** Posts the named request with its parameters (name, value pairs; null values are left out). */
	private static JSONObject call(ForumModule module, String request, String... parameters)
			throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		// The session goes first, and later pairs get an & only when something precedes them. For
		// example, session s and q "a b" give session=s&q=a+b.
		if (module.session != null) {
			form.append("session=").append(URLEncoder.encode(module.session, "UTF-8"));
		}
		// Parameters must come in name, value pairs: an odd count reads past the array's end and
		// throws.
		for (int i = 0; i < parameters.length; i += 2) {
			if (parameters[i + 1] != null) {
				form.append(form.length() > 0 ? "&" : "").append(parameters[i]).append('=')
						.append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
			}
		}
		// The request name is appended to the url directly, with no separator added.
		HttpURLConnection connection = (HttpURLConnection) new URL(module.url + request).openConnection();
		try {
			// Connecting may take up to 10 seconds and each read up to 30; a timeout reaches the
			// caller as an IOException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Codes of 400 and up are read from the error stream, so a server's JSON failure
			// answer still becomes the result.
			try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
					: connection.getErrorStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			// disconnect runs in finally, so the connection is released even when writing, reading
			// or parsing throws.
			connection.disconnect();
		}
	}
}
