package com.caltetix.teemomaker.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Utils {

	private static final String TAG = "teemomaker";

	/** 验证码倒计时的秒数 */
	private static final int CODE_SECONDS = 60;

	/** 倒计时结束的时刻，界面重新打开时据此接着倒数 */
	private static long sCodeEndTime;

	public static void showCustomToast(Context context, String msg) {
		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(android.view.Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showCustomToast(Context context, int resId) {
		showCustomToast(context, context.getString(resId));
	}

	public static void E(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** 32 位小写 MD5 */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 价格，最多两位小数：60、59.5 */
	public static String getPrice1(double price) {
		return new DecimalFormat("0.##").format(price);
	}

	/** 金额，两位小数：60.00 */
	public static String getPrice2(double price) {
		return new DecimalFormat("0.00").format(price);
	}

	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isTelNumber(String phone) {
		return phone != null && Pattern.matches("1\\d{10}", phone);
	}

	/** 密码至少 6 位 */
	public static boolean isPassWord(String password) {
		return password != null && password.length() >= 6;
	}

	/** 新建的按钮接着还没走完的验证码倒计时 */
	public static void Detection(Button button) {
		long left = sCodeEndTime - System.currentTimeMillis();
		if (left > 0) {
			start(button, left);
		}
	}

	/** 开始验证码倒计时：按钮不可点，显示剩余秒数，结束后恢复 */
	public static void wait(Button button) {
		sCodeEndTime = System.currentTimeMillis() + CODE_SECONDS * 1000L;
		start(button, CODE_SECONDS * 1000L);
	}

	private static void start(final Button button, long millis) {
		final CharSequence text = "获取验证码";
		button.setEnabled(false);
		new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(text);
			}
		}.start();
	}

	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getMonths() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}
}
