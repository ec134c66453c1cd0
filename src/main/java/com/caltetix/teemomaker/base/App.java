/*
 * Sets up third-party libraries once per process when the Application is created. It starts the
 * image loader, then JPush with debug logging off, then the Baidu map SDK. Last, it registers the
 * push notification style.
 */
package com.caltetix.teemomaker.base;

import android.app.Application;
import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.util.ImageloaderUtil;

public class App extends Application {  
  
	@Override
	public void onCreate() {
		super.onCreate();
		ImageloaderUtil.initImageLoader(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		SDKInitializer.initialize(this);
		setStyleBasic();
	}
	
	private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(App.this);
        builder.statusBarDrawable = R.drawable.logo;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        // Registers the builder under id 1. Pushes that select builder 1 then show the logo icon
        // and play the default sound, and they are removed when tapped.
        JPushInterface.setPushNotificationBuilder(1, builder);
	}

}
