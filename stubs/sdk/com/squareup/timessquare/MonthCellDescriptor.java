package com.squareup.timessquare;

import java.util.Date;

/**
 * Stand-in for the app's fork of times-square's MonthCellDescriptor: one day of a MonthView, its
 * date and the money earned that day ("" when none).
 */
public class MonthCellDescriptor {
	private final Date date;
	private final String manhour;

	public MonthCellDescriptor(Date date, String manhour) {
		this.date = date;
		this.manhour = manhour == null ? "" : manhour;
	}

	/** Midnight (local time) of the day. */
	public Date getDate() {
		return date;
	}

	/** The day's money as the server wrote it, never null. */
	public String getManhour() {
		return manhour;
	}

	@Override
	public String toString() {
		return "MonthCellDescriptor{date=" + date + ", manhour=" + manhour + "}";
	}
}
