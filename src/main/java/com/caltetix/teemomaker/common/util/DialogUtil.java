package com.caltetix.teemomaker.common.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公用对话框：退出确认、通用确认、列表选择、支付密码、提现方式。
 */
public class DialogUtil {

	public interface OnAlertSelectId {
		void onClick(View v);
	}

	public interface OnChangeItem {
		void onClick(HashMap<String, String> item);
	}

	public interface Pay {
		void surePay(String password, Dialog dialog);

		void toModifyPwdAcitivity();
	}

	public interface OnWithdrawalsSelectId {
		void onBank();

		void onAlipay();
	}

	/** 退出确认，确定后交给 listener */
	public static void showExitToast(Context context, OnAlertSelectId listener) {
		showConfirm(context, "确定要退出吗？", listener);
	}

	public static void showConfirmAlert(Context context, OnAlertSelectId listener) {
		showConfirm(context, "确定吗？", listener);
	}

	private static void showConfirm(Context context, String message, final OnAlertSelectId listener) {
		final Dialog dialog = newDialog(context);
		LinearLayout content = column(context);
		content.addView(text(context, message));
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(context, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.addView(buttons);
		dialog.setContentView(content);
		dialog.show();
	}

	/** 列表选择（按各项的 "name" 显示）；只建不显示，点一项后关闭并回调该项 */
	public static Dialog showChooseAlert(Context context, ArrayList<HashMap<String, String>> items,
			final OnChangeItem listener) {
		final Dialog dialog = newDialog(context);
		LinearLayout content = column(context);
		for (final HashMap<String, String> item : items) {
			TextView row = text(context, item.get("name"));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(item);
				}
			});
			content.addView(row);
		}
		dialog.setContentView(content);
		return dialog;
	}

	/** 输入支付密码；确定把输入交给 surePay，由调用方决定是否关闭 */
	public static void showPayDialog(Context context, final Pay pay) {
		final Dialog dialog = newDialog(context);
		LinearLayout content = column(context);
		content.addView(text(context, "请输入支付密码"));
		final EditText password = new EditText(context);
		password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		content.addView(password);
		TextView forget = text(context, "忘记支付密码？");
		forget.setGravity(Gravity.RIGHT);
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pay.toModifyPwdAcitivity();
			}
		});
		content.addView(forget);
		content.addView(button(context, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay.surePay(password.getText().toString().trim(), dialog);
			}
		}));
		dialog.setContentView(content);
		dialog.show();
	}

	/** 选择提现到银行卡或支付宝；建好即显示，调用方留着以后再 show() */
	public static Dialog getWithdrawalsDialog(Context context, final OnWithdrawalsSelectId listener) {
		final Dialog dialog = newDialog(context);
		LinearLayout content = column(context);
		content.addView(button(context, "提现到银行卡", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onBank();
			}
		}));
		content.addView(button(context, "提现到支付宝", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onAlipay();
			}
		}));
		dialog.setContentView(content);
		dialog.show();
		return dialog;
	}

	private static Dialog newDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	private static LinearLayout column(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.setMinimumWidth(600);
		return layout;
	}

	private static TextView text(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(16);
		view.setPadding(16, 24, 16, 24);
		return view;
	}

	private static Button button(Context context, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
