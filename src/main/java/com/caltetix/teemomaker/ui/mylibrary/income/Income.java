/*
 * Holds one earnings record read from JSON; getString throws JSONException when posttime, lirun or
 * subject is missing.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import org.json.JSONException;
import org.json.JSONObject;

public class Income {
	public String posttime;
	public String lirun, subject;

	public Income(JSONObject jsonObject) throws JSONException {
		posttime = jsonObject.getString("posttime");
		lirun = jsonObject.getString("lirun");
		subject = jsonObject.getString("subject");
	}
}
