/*
 * Holds what loadUser reads from the server's user object on sign-in; avatarUrl may stay null.
 */
package com.wellaren.data.forum;

/** The signed-in member. */
public final class ForumUser {
	public String userName;
	public String userId;
	public String avatarUrl;
}
