/*
 * Builds one message entry from a JSON object, copying five string keys into public fields.
 */
package com.caltetix.teemomaker.ui.mys.messagecenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterInfo {
	public String huodongsubject;
	public String content;
	public String id;
	public String time;
	public String url;

	/**
	 * Any missing key throws JSONException, so get never returns a half-filled entry.
	 */
	public static MessageCenterInfo get(JSONObject jo) throws JSONException {
		MessageCenterInfo message = new MessageCenterInfo();
		message.huodongsubject = jo.getString("huodongsubject");
		message.content = jo.getString("content");
		message.id = jo.getString("id");
		message.time = jo.getString("time");
		message.url = jo.getString("url");
		return message;
	}
}
