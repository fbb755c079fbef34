package com.wellaren.model.forum;

/** The forum's statistics; a figure the server does not give stays null. */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
