/*
 * Holds one account record read from JSON; account comes from the "card" key, and a missing key
 * among the four throws JSONException.
 */
package com.caltetix.teemomaker.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAccount {
	public String account;//支付宝账号
	public String name;//支付宝姓名
	public String id;//支付宝记录id
	public String picurl;

	public AlipayAccount(JSONObject jsonObject) throws JSONException {
		this.account = jsonObject.getString("card");
		this.name = jsonObject.getString("name");
		this.id = jsonObject.getString("id");
		this.picurl = jsonObject.getString("picurl");
	}
}
