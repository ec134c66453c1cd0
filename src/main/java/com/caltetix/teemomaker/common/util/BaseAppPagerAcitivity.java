package com.caltetix.teemomaker.common.util;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.AppPageActivity;
import com.caltetix.teemomaker.ui.ChildClassActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由服务器定义的页面。content 的每个模块是 {title?, height?, list:[图块]}：有 title 先显示一行标题，
 * list 的图块排成一行平分屏宽，行高为 height（按 640 宽的设计稿折算，缺省时图块为正方形）。
 * 图块 {picurl, aid | cid,name | pageid | http_url}，点击按所带字段打开商品、分类商品、另一个页面或网页。
 */
public abstract class BaseAppPagerAcitivity extends BaseActivity {

	/** 设计稿宽度 */
	private static final int DESIGN_WIDTH = 640;

	/** 向服务器取页面内容 */
	protected abstract void getAppPager();

	/** 把 content 的模块依次放进 container，原有内容先清掉 */
	public void initAppPager(int screenWidth, LinearLayout container, JSONArray content)
			throws JSONException {
		container.removeAllViews();
		for (int i = 0; i < content.length(); i++) {
			JSONObject module = content.getJSONObject(i);
			String title = module.optString("title");
			if (title.length() > 0) {
				TextView tv = new TextView(mContext);
				tv.setText(title);
				tv.setTextColor(0xFF333333);
				tv.setTextSize(15);
				tv.setPadding(20, 16, 20, 16);
				container.addView(tv);
			}
			JSONArray tiles = module.optJSONArray("list");
			if (tiles == null || tiles.length() == 0) {
				continue;
			}
			int height = module.optInt("height") > 0 ? screenWidth * module.optInt("height") / DESIGN_WIDTH
					: screenWidth / tiles.length();
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < tiles.length(); j++) {
				final JSONObject tile = tiles.getJSONObject(j);
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(tile.optString("picurl"), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openTile(tile);
					}
				});
				row.addView(image, new LinearLayout.LayoutParams(0, height, 1));
			}
			container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
	}

	private void openTile(JSONObject tile) {
		Intent intent;
		if (tile.optString("aid").length() > 0) {
			intent = new Intent(mContext, ProductDetail2.class);
			intent.putExtra("aid", tile.optString("aid"));
		} else if (tile.optString("cid").length() > 0) {
			intent = new Intent(mContext, ChildClassActivity.class);
			intent.putExtra("cid", tile.optString("cid"));
			intent.putExtra("name", tile.optString("name"));
		} else if (tile.optString("pageid").length() > 0) {
			intent = new Intent(mContext, AppPageActivity.class);
			intent.putExtra("pageid", tile.optString("pageid"));
		} else if (tile.optString("http_url").length() > 0) {
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", tile.optString("http_url"));
		} else {
			return;
		}
		startActivity(intent);
	}
}
