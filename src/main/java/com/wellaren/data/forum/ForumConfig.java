package com.wellaren.data.forum;

/** The forum's config as its server gives it; each flag is "1" when on. */
public final class ForumConfig {
	public String signUpEnabled;
	public String guestPeopleAccess;
	public String guestSearchEnabled;
	public String restricted;
	public String messagingEnabled;
	public String conversationEnabled;
}
