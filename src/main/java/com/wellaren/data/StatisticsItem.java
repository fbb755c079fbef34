package com.wellaren.data;

/** A label and value row of a statistics or profile card. */
public final class StatisticsItem {
	public String label;
	public String value;
}
