package com.caltetix.teemomaker.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.common.Utils;

/**
 * 导航到一个地点：有百度地图就用它导航，否则交给能打开 geo: 地址的地图应用。
 */
public class BaiduUtil {

	public static void startBaiduNavi(Context context, LatLng to) {
		String point = to.latitude + "," + to.longitude;
		// 订单位置是百度坐标（bd09ll）
		Intent baidu = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=" + point
				+ "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName()));
		Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
		for (Intent intent : new Intent[] { baidu, geo }) {
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
		}
		Utils.showCustomToast(context, "未找到可用的地图应用，无法导航");
	}
}
