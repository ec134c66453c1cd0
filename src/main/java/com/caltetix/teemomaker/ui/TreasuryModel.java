/*
 * Holds one article entry. get() requires all five string keys and throws JSONException if any is
 * missing, which aborts parsing of the whole page in TreasuryFragment.
 */
package com.caltetix.teemomaker.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasuryModel {

	public String aid, picurl,url, subject,description;
	public static TreasuryModel get(JSONObject mJsonObject) throws JSONException {
		TreasuryModel m = new TreasuryModel();
		m.aid = mJsonObject.getString("aid");
		m.picurl = mJsonObject.getString("picurl");
		m.url = mJsonObject.getString("url");
		m.subject = mJsonObject.getString("subject");
		m.description = mJsonObject.getString("description");
		return m;
	}
}
