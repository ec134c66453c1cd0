/*
 * Holds one product with non-null defaults and fills it from a server JSON object through get,
 * which returns the same instance so that a call can be chained after new Product(). Some fields
 * accept either of two keys, and when a key is missing the field keeps its earlier value, except
 * Picurl, Picurls and Amount, which get resets on every call.
 */
package com.caltetix.teemomaker.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
	public String shop_id;
	public String desc_img = new String();		// 描述图详情
	public String Picurl = new String();			// 商品图片
	public List<String> Picurls = new ArrayList<String>();//商品相册图片
	public String Pid = new String();				// 商品编号
	public String Name = new String();				// 商品名称
	public Double Price = 0.0;						// 商品价格
	public JSONArray Spec = new JSONArray();		// 商品规格
	public int Amount = 0;							// 商品数量
	public String Description = new String();		// 商品描述
	public String Profits = new String();			// 商品利润
	public double MarketPrice = 0;

	public Product get(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("shop_id")) {
			shop_id = jsonObject.getString("shop_id");
		}
		// "guige" and "aid" are required; if either is missing, JSONException is thrown after
		// shop_id has already been set.
		Spec = jsonObject.getJSONArray("guige");
		Pid = jsonObject.getString("aid");
		if (jsonObject.has("pro_subject")) {
			// pro_subject wins over subject; with neither key, Name keeps its earlier value.
			Name = jsonObject.getString("pro_subject");
		} else if (jsonObject.has("subject")) {
			Name = jsonObject.getString("subject");
		}
		if (jsonObject.has("shichang_price")) {
			MarketPrice = jsonObject.getDouble("shichang_price");
		}
		if (jsonObject.has("lirun")) {
			Profits = jsonObject.getString("lirun");
		}
		if (jsonObject.has("gonghuo_price")) {
			Price = jsonObject.getDouble("gonghuo_price");
		}
		// price overrides gonghuo_price when both are present, e.g. gonghuo_price 8.5 and price 10
		// give Price 10.
		if (jsonObject.has("price")) {
			Price = jsonObject.getDouble("price");
		}
		// Reset on every call, so a repeated get does not add to an earlier album.
		Picurls = new ArrayList<String>();
		// Amount is always 1 after get, whatever the JSON holds.
		Amount = 1;
		if (jsonObject.has("description")) {
			Description = jsonObject.getString("description");
		}
		if (jsonObject.has("picurl")){
			Picurl = jsonObject.getString("picurl");
		}else if(jsonObject.has("pro_picurl")){
			Picurl = jsonObject.getString("pro_picurl");
		}else{
			// With neither picture key, Picurl is cleared instead of keeping an earlier value.
			Picurl = new String();
		}

		if (jsonObject.has("pro_ablum")) {
			JSONArray array = jsonObject.getJSONArray("pro_ablum");
			for (int i = 0; i < array.length(); i++) {
				// Each album entry must be an object with a "filename" key, or JSONException is
				// thrown.
				Picurls.add(array.getJSONObject(i).getString("filename"));
			}
		}
		if (jsonObject.has("desc_img")) {
			desc_img = jsonObject.getString("desc_img");
		}
		return this;
	}
}
