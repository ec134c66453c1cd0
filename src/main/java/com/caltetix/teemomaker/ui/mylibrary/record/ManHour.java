/*
 * Parses one month from JSON into its month, year and a map from day number to money string, read
 * from the "days" array.
 */
package com.caltetix.teemomaker.ui.mylibrary.record;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHour {
	int month,year;
	HashMap<Integer, String> days;
	
	public static ManHour get(JSONObject obj) throws JSONException{
		ManHour manHour=new ManHour();
		manHour.month = obj.getInt("month");
		manHour.year = obj.getInt("year");
		manHour.days=new HashMap<Integer, String>();
		JSONArray days= obj.getJSONArray("days");
		for (int k = 0; k < days.length(); k++) {
			JSONObject days_obj = days.getJSONObject(k);
			int day= days_obj.getInt("days");
			String money= days_obj.getString("money");
			// A repeated day number keeps only its last money string.
			manHour.days.put(day, money);
		}
		return manHour;
	}
}
