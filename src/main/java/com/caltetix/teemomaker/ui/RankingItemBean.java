/*
 * Holds one ranking row and parses a JSON array text into a list of these rows.
 */
package com.caltetix.teemomaker.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜的一行，字段与 paiming act=info 的 content 相同。
 */
public class RankingItemBean {

	public int paiming;
	public String customer_name;
	public String money;
	public String order_num;

	/** 解析 paiming act=list 的 content 数组；空串或格式不对时返回空表 */
	public static List<RankingItemBean> parse(String json) {
		List<RankingItemBean> list = new ArrayList<RankingItemBean>();
		// Null or whitespace-only input returns the empty list without parsing.
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RankingItemBean bean = new RankingItemBean();
				// A missing rank falls back to the element's position, so the third element
				// without paiming gets 3. optString gives "" for missing text fields.
				bean.paiming = o.optInt("paiming", i + 1);
				bean.customer_name = o.optString("customer_name");
				bean.money = o.optString("money");
				bean.order_num = o.optString("order_num");
				list.add(bean);
			}
		} catch (JSONException e) {
			// If a later element fails to parse, the rows parsed before it are kept.
			e.printStackTrace();
		}
		return list;
	}
}
