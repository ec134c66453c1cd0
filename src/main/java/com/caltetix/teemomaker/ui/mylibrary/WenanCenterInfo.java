/*
 * Builds one copy-text entry from a JSON object, copying five string fields and turning each
 * pic_arr string into a Picarr holding that URL.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanCenterInfo{
		public String id;
		public String subject;
		public String content;
		public String href;
		public String posttime;
		public List<Picarr> Picarrs = new ArrayList<Picarr>();
		/**
		 * Every key is required: getString and getJSONArray throw JSONException if one is missing,
		 * and that ends the caller's parsing loop for the whole response.
		 */
		public static WenanCenterInfo get(JSONObject jo) throws JSONException{
			WenanCenterInfo info = new WenanCenterInfo();
			info.id=jo.getString("id");
			info.subject=jo.getString("subject");
			info.content=jo.getString("content");
			info.href=jo.getString("href");
			info.posttime=jo.getString("posttime");
			JSONArray ja = jo.getJSONArray("pic_arr");
			for(int i=0; i<ja.length(); i++){
				Picarr picarr =new Picarr();
				picarr.picurl=ja.getString(i);
				info.Picarrs.add(picarr);
			}
			return info;

		}
		
}
