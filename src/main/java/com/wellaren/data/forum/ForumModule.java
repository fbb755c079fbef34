package com.wellaren.data.forum;

import com.wellaren.model.forum.ForumStatistics;

/**
 * One forum of the settings, at the server's address url, with what has been loaded from it:
 * the forum's config, the signed-in user and the statistics.
 */
public final class ForumModule {
	public final long id;
	public final String title;
	public String url;
	public ForumConfig config;
	public ForumUser user;
	public ForumStatistics statistics;
	/** The server's session of the signed-in user. */
	public String session;

	public ForumModule(long id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public boolean canGuestSearch() {
		return config != null && "1".equals(config.guestSearchEnabled);
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isRestricted() {
		return config != null && "1".equals(config.restricted);
	}

	public boolean isMessagingSupported() {
		return config != null && "1".equals(config.messagingEnabled);
	}

	public boolean isConversationSupported() {
		return config != null && "1".equals(config.conversationEnabled);
	}
}
