/*
 * Runs a banner carousel: a ViewPager of advert images with a row of dots that follows the
 * selected page, plus an optional timer that advances one page every INTERVAL milliseconds.
 * setAdapter rebuilds dots and pages, the pager's page-change callback recolors the dots, and
 * tapping an image starts the activity chosen by open. The timer is a self-reposting Runnable on
 * mHandler. Touch tracking pauses it while a finger is down, and attach and detach restart and
 * stop it. onMeasure supplies the height when the parent does not fix it.
 */
package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.ui.AppPageActivity;
import com.caltetix.teemomaker.ui.ChildClassActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 横向轮播的广告栏，底部一排圆点。点一张广告按 link_type 打开：1 网页（link），2 商品（link_value），
 * 3 分类商品（link_value），4 自定义页面（link_value），0 不跳转。
 * 没有给定高度时按 640:270 的比例取高，没有广告时高度为 0。
 */
public class FocusMap extends FrameLayout {

	private static final int TYPE_WEB = 1;
	private static final int TYPE_PRODUCT = 2;
	private static final int TYPE_CATEGORY = 3;
	private static final int TYPE_APP_PAGE = 4;

	/** 自动翻页的间隔 */
	private static final long INTERVAL = 4000;

	private Context mContext;
	private ViewPager mPager;
	private LinearLayout mDots;
	private ArrayList<Advert> mList = new ArrayList<Advert>();

	/**
	 * Created on the thread that constructs the view, normally the main thread, so mTicker runs
	 * there and may touch the pager.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Remembered so onAttachedToWindow can restart the timer after the view is detached and
	 * attached again.
	 */
	private boolean mAutomatic;
	/** 手指按着时不自动翻页 */
	private boolean mTouching;

	/**
	 * Wraps from the last advert to the first: with 3 adverts on index 2, (2+1)%3 gives 0. It
	 * reposts itself unconditionally, even with 0 or 1 advert, and keeps running until
	 * removeCallbacks stops it.
	 */
	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!mTouching && mList.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mList.size(), true);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public FocusMap(Context context) {
		super(context);
		init(context);
	}

	public FocusMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		// The dots sit bottom-center over the pager, 10 px above its bottom edge.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = 10;
		addView(mDots, params);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/** 换一组广告，从第一张开始显示；null 当作没有广告 */
	public void setAdapter(ArrayList<Advert> list) {
		mList = list == null ? new ArrayList<Advert>() : list;
		mDots.removeAllViews();
		// A single advert gets no dots. Each dot is 15 by 15 px with 8 px on either side.
		if (mList.size() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.setMargins(8, 0, 8, 0);
				mDots.addView(new ImageView(mContext), params);
			}
		}
		mPager.setAdapter(new AdvertAdapter());
		// Highlights dot 0 to match the pager's starting page; with no dots, the loop in selectDot
		// does nothing.
		selectDot(0);
		// Needed because the height from onMeasure depends on whether the list is empty.
		requestLayout();
	}

	/** 是否每 4 秒自动翻到下一张，没有广告时也可以先打开 */
	public void setAutomaticsliding(boolean automatic) {
		mAutomatic = automatic;
		// Removing first keeps at most one pending ticker, so repeated calls do not stack timers.
		mHandler.removeCallbacks(mTicker);
		if (automatic) {
			mHandler.postDelayed(mTicker, INTERVAL);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Only the dot count matters: a position past the last dot leaves every dot
			// unhighlighted.
			mDots.getChildAt(i).setBackgroundResource(
					i == position ? R.drawable.icon_point : R.drawable.adv_radius);
		}
	}

	private void open(Advert ad) {
		Intent intent;
		switch (ad.link_type) {
		case TYPE_WEB:
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", ad.link);
			break;
		case TYPE_PRODUCT:
			intent = new Intent(mContext, ProductDetail2.class);
			intent.putExtra("aid", ad.link_value);
			break;
		case TYPE_CATEGORY:
			intent = new Intent(mContext, ChildClassActivity.class);
			intent.putExtra("cid", ad.link_value);
			intent.putExtra("name", "商品分类");
			break;
		case TYPE_APP_PAGE:
			intent = new Intent(mContext, AppPageActivity.class);
			intent.putExtra("pageid", ad.link_value);
			break;
		// Besides 0, any link_type outside 1-4 also returns without starting anything.
		default:
			return;
		}
		mContext.startActivity(intent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Example: with a height that is not EXACTLY and a width of 1080, the height is
			// 1080*270/640 = 455 after integer division. An empty list gives 0, which hides the
			// banner.
			int height = mList.isEmpty() ? 0 : MeasureSpec.getSize(widthMeasureSpec) * 270 / 640;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Tracked here, before the event reaches the pager, so the flag is set whichever child
		// ends up handling the touch.
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutomaticsliding(mAutomatic);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so that it does not keep running for a detached view.
		mHandler.removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}

	private class AdvertAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Advert ad = mList.get(position);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(ad.picurl, image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(ad);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
