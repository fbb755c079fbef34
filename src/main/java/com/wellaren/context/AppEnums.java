package com.wellaren.context;

public final class AppEnums {
	private AppEnums() {
	}

	/** Which of a member's topics a topic list shows. */
	public enum DisplayMode {
		StartedBy, RepliedBy
	}
}
