/*
 * Holds one distributor record read from a JSON object, keeping the text fields as strings and the
 * child count and level as ints.
 */
package com.caltetix.teemomaker.ui.mys.mydistributor;

import org.json.JSONException;
import org.json.JSONObject;

public class Distributor {
	public String add_time;
	public String distributor_name;
	public String income;
	public String phone;
	public String puid;
	public int child;
	public int level;

	/**
	 * A missing key or a non-numeric child or level makes the getter throw JSONException, so no
	 * partly filled object is returned.
	 */
	public Distributor(JSONObject mJSONObject) throws JSONException {
		add_time = mJSONObject.getString("add_time");
		distributor_name = mJSONObject.getString("distributor_name");
		income = mJSONObject.getString("income");
		phone = mJSONObject.getString("phone");
		puid = mJSONObject.getString("puid");
		child = mJSONObject.getInt("child");
		level = mJSONObject.getInt("level");
	}
}
