package com.wellaren.data.forum;

import com.wellaren.data.StatisticsItem;

import java.util.Date;
import java.util.List;

/** A member's profile; a field the server does not give stays null. */
public final class ForumProfile {
	public String userName;
	public String avatarUrl;
	public Boolean isOnline;
	public Date lastActivity;
	public Date registerDate;
	public Integer postCount;
	public Integer followingCount;
	public Integer followerCount;
	public List<StatisticsItem> customFields;
}
