/*
 * Extends SwipeRefreshLayout so that, once a list is registered through get, a gesture judged
 * horizontal is never intercepted and reaches the list.
 */
package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 下拉刷新布局。get() 取得其中的列表后，横向为主的手势交给列表（行的左滑删除），
 * 纵向下拉且列表已在顶部时才刷新。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	private final int mTouchSlop;
	private AbsListView mListView;
	private float mDownX, mDownY;
	/** 本次手势已判定为横向，直到抬起都不拦截 */
	private boolean mHorizontal;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 记下 layout 里的列表，它的横向滑动不再触发下拉 */
	public void get(RefreshLayout layout) {
		// Scans the children of the layout passed in, not necessarily this one. If several
		// children are AbsListView the last one wins; if none is, mListView stays as it was.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof AbsListView) {
				mListView = (AbsListView) child;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mListView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Example: with a touch slop of 8, a move with dx 20 and dy 5 passes both tests, so
			// the gesture counts as horizontal until the next ACTION_DOWN.
			if (!mHorizontal && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mHorizontal = true;
			}
			break;
		default:
			break;
		}
		// Once the gesture is horizontal, the short-circuit skips super entirely, so the refresh
		// logic sees none of the rest of that gesture.
		return !mHorizontal && super.onInterceptTouchEvent(ev);
	}
}
