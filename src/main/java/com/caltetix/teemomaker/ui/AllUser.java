/*
 * Holds one month's figures read from a JSON object; a missing or non-numeric key makes the
 * constructor throw a JSONException.
 */
package com.caltetix.teemomaker.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class AllUser {
	public int year;
	public int month;
	public int memberNum;
	public double income;

	public AllUser(JSONObject object) throws JSONException {
		year = object.getInt("year");
		month = object.getInt("month");
		memberNum = object.getInt("memberNum");
		income = object.getDouble("income");
	}
}
