package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/** 选中时取消同一界面里其它 ExclusiveRadioButton 的选中（各自在不同的行里，RadioGroup 管不到） */
public class ExclusiveRadioButton extends RadioButton {

	public ExclusiveRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (checked) {
			uncheckOthers(getRootView());
		}
	}

	private void uncheckOthers(View v) {
		if (v instanceof ExclusiveRadioButton && v != this) {
			((ExclusiveRadioButton) v).setChecked(false);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			uncheckOthers(((ViewGroup) v).getChildAt(i));
		}
	}
}
