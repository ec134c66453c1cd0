/*
 * Turns ViewPager's horizontal paging into vertical paging. Touch events are rewritten on the way
 * in, mVertical moves each page, and scroll-direction queries are answered as if the pager were
 * rotated.
 */
package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的 ViewPager：触摸坐标的 X、Y 互换后交给 ViewPager 处理，页面再由竖向变换从横向位置
 * 挪到竖向位置。setPageTransformer 传入的变换在竖向变换之后叠加执行。
 */
public class VerticalViewPager extends ViewPager {

	private PageTransformer mTransformer;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Field initializers run before this constructor body, so mVertical already exists here.
		super.setPageTransformer(false, mVertical);
	}

	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mTransformer = transformer;
		super.setPageTransformer(reverseDrawingOrder, mVertical);
	}

	private final PageTransformer mVertical = new PageTransformer() {
		@Override
		public void transformPage(View page, float position) {
			// 抵消横向位移，改为竖向位移
			page.setTranslationX(getWidth() * -position);
			// Example: the page at position 1 sits one width to the right. A translationX of minus
			// one width brings it back, and a translationY of one height places it directly below.
			page.setTranslationY(getHeight() * position);
			if (mTransformer != null) {
				mTransformer.transformPage(page, position);
			}
		}
	};

	/** ViewPager 只在滚动时执行变换，刚加进来的页在摆好位置后再变换一次 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; width > 0 && i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!((LayoutParams) child.getLayoutParams()).isDecor) {
				// Example: with width 1000, no padding and scrollX 0, a page whose left edge is at
				// 1000 gets position 1.
				mVertical.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
			}
		}
	}

	/** 把事件的 X、Y 按比例互换 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth(), height = getHeight();
		// Example: in a 1000x2000 view, (500, 1500) becomes (750, 1000). Applying the swap twice
		// restores the original point.
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Restores the event so that children receiving it afterwards see the real coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Vertical scroll checks report ViewPager's horizontal ability, because paging now runs
		// along Y.
		return super.canScrollHorizontally(direction);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}
}
