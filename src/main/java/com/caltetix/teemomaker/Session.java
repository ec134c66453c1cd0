package com.caltetix.teemomaker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 登录用户与本地设置，保存在 SharedPreferences 中，每个进程一个实例。
 */
public class Session {

	private static Session instance;

	private final SharedPreferences mPreferences;

	private Session(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public static synchronized Session get(Context context) {
		if (instance == null) {
			instance = new Session(context);
		}
		return instance;
	}

	/** 写入磁盘并放开实例，下次 get 时重新读取 */
	public void close() {
		synchronized (Session.class) {
			mPreferences.edit().commit();
			instance = null;
		}
	}

	private String getString(String key) {
		return mPreferences.getString(key, "");
	}

	private void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean isLogin() {
		return mPreferences.getBoolean("login", false);
	}

	public void setLogin(boolean login) {
		mPreferences.edit().putBoolean("login", login).apply();
	}

	public boolean isFirst() {
		return mPreferences.getBoolean("first", true);
	}

	public void setFirst(boolean first) {
		mPreferences.edit().putBoolean("first", first).apply();
	}

	public String getToken() {
		return getString("token");
	}

	public void setToken(String token) {
		putString("token", token);
	}

	public String getImgUrl() {
		return getString("img_url");
	}

	public void setImgUrl(String imgUrl) {
		putString("img_url", imgUrl);
	}

	public String getUsername() {
		return getString("username");
	}

	public void setUsername(String username) {
		putString("username", username);
	}

	public String getAlias() {
		return getString("alias");
	}

	public void setAlias(String alias) {
		putString("alias", alias);
	}

	/** 设备标识：第一次取时生成并保存 */
	public String getImei() {
		String imei = getString("imei");
		if (imei.length() == 0) {
			imei = UUID.randomUUID().toString().replace("-", "");
			putString("imei", imei);
		}
		return imei;
	}

	public String getMoney() {
		return getString("money");
	}

	public void setMoney(String money) {
		putString("money", money);
	}

	public String getPaiming() {
		return getString("paiming");
	}

	public void setPaiming(String paiming) {
		putString("paiming", paiming);
	}

	public String getHelpUrl() {
		return getString("help_url");
	}

	public void setHelpUrl(String helpUrl) {
		putString("help_url", helpUrl);
	}

	public String getOther_phone() {
		return getString("other_phone");
	}

	public void setOther_phone(String otherPhone) {
		putString("other_phone", otherPhone);
	}

	public String getRealname() {
		return getString("realname");
	}

	public void setRealname(String realname) {
		putString("realname", realname);
	}

	public String getShareOrderTitle() {
		return getString("share_order_title");
	}

	public void setShareOrderTitle(String shareOrderTitle) {
		putString("share_order_title", shareOrderTitle);
	}
}
