/*
 * Shows a list of image addresses as full-size pages in a ViewPager and loads each page's picture
 * through ImageLoader. The pager's page-selected events and taps on a page are forwarded to
 * optional listeners. setAdapter replaces the whole set and reports the first page itself, so set
 * the page listener before calling setAdapter or that first report is missed.
 */
package com.caltetix.teemomaker.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 整屏横向翻页的图片（启动介绍页、广告页）。翻到某页、点某页时通知监听者。
 */
public class FirstAdvMap extends FrameLayout {

	public interface OnItemClickListener {
		/** obj 是这一页的图片地址 */
		void onItemClick(int position, Object obj);
	}

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private Context mContext;
	private ViewPager mPager;
	/**
	 * Never null, because setAdapter turns null into an empty list; getCount and the adapter can
	 * always call size.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
	private OnItemClickListener mItemClickListener;
	private OnPageChangeListener mPageChangeListener;

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The pager is created in code and fills this whole layout.
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mPageChangeListener != null) {
					mPageChangeListener.onPageSelected(position);
				}
			}
		});
	}

	/** 换一组图片，从第一页开始，并把第一页报给翻页监听者 */
	public void setAdapter(ArrayList<String> urls) {
		// The caller's list is kept as given, not copied.
		mUrls = urls == null ? new ArrayList<String>() : urls;
		// A new adapter each time makes the pager rebuild its pages and start again at index 0.
		mPager.setAdapter(new ImageAdapter());
		// The first page is reported here by hand; an empty list reports nothing.
		if (mPageChangeListener != null && !mUrls.isEmpty()) {
			mPageChangeListener.onPageSelected(0);
		}
	}

	/** 页数 */
	public int getCount() {
		return mUrls.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Pages are created on demand and removed in destroyItem, so only the pages the pager
			// currently keeps hold image views.
			ImageLoader.getInstance().displayImage(mUrls.get(position), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						// Reports the position captured when the page was built, and reads the
						// address from mUrls at the moment of the tap.
						mItemClickListener.onItemClick(position, mUrls.get(position));
					}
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
