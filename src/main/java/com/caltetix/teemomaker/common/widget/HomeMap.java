/*
 * Hosts an inflated layout holding a vertical pager of advertisement pages, a row of indicator
 * dots and a SwipeRefreshLayout. setAdapter builds the dots and pager adapter from a HomeAdv list
 * and stores the list in mArrayList. The page listener reads that list to blend the frame
 * background between adjacent pages' colours, move the highlighted dot and enable pull-to-refresh
 * only on the first page. Auto-advance posts a Runnable every 4 seconds that calls setNextItem
 * until the flag is cleared. init assigns the pager, dot group and refresh layout that the other
 * methods use.
 */
package com.caltetix.teemomaker.common.widget;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.model.HomeAdv;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeMap extends FrameLayout {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<HomeAdv> mArrayList;
	/**
	 * Receives the selected position with that page's background colour; setAdapter also fires it
	 * for page 0.
	 */
	public interface OnPageChangeListener {
		void onPageSelected(int position, int color);
	}
	OnPageChangeListener mChangeListener;
	/**
	 * Page index setNextItem last moved to or saw; compared with the pager to detect user swipes.
	 */
	int nowpage;
	private Handler mHandler;// 滚动使用到的
	private Runnable mTicker;// 滚动使用到的
	ViewGroup group;
	private ImageView[] imageViews;
	private VerticalViewPager advPager = null;// 首页头部一个广告栏轮询播放（带标题）
	/** 视差因子 */
	final float PARALLAX_COEFFICIENT = 1.5f;
	/** 滑动距离因子 */
	final float DISTANCE_COEFFICIENT = .5f;
	/**
	 * Dot that is currently highlighted; setAdapter resets it to null so the next selection treats
	 * dot 0 as the previous one.
	 */
	ImageView oldimageView;
	SwipeRefreshLayout swipeRefreshLayout;

	public VerticalViewPager getPagerView() {
		return advPager;
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		// Turns the refresh gesture on, which init left disabled.
		swipeRefreshLayout.setEnabled(true);
		swipeRefreshLayout.setOnRefreshListener(listener);
	}

	public void setRefreshing(boolean b) {
		swipeRefreshLayout.setRefreshing(b);
	}

	public HomeMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeMap(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.home_adv, null);
		advPager = (VerticalViewPager) view.findViewById(R.id.adv_pager);
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// 在相邻两页的背景色之间按滑动比例渐变
				if (mArrayList != null && position + 1 < mArrayList.size()) {
					// arg1 is the fraction scrolled toward position + 1, so 0.5 gives the
					// per-channel ARGB midpoint of the two colours; the size check skips the last
					// page, which has no next colour.
					int mLeft = mArrayList.get(position).background;
					int mRight = mArrayList.get(position + 1).background;
					ArgbEvaluator evaluator = new ArgbEvaluator();
					int evaluate = (Integer) evaluator.evaluate(arg1, mLeft,
							mRight);
					setBackgroundColor(evaluate);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Pull-to-refresh is enabled only while the first page is selected.
				if (position == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
				if (mChangeListener != null) {
					mChangeListener.onPageSelected(position,
							mArrayList.get(position).background);
				}

				// Dot 0 was highlighted by setAdapter, so it is the one to clear on the first
				// selection.
				if (oldimageView == null) {
					oldimageView = imageViews[0];
				}
				oldimageView.setBackgroundResource(R.drawable.adv_radius);
				oldimageView = imageViews[position];
				oldimageView.setBackgroundResource(R.drawable.icon_point);
			}
		});
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// Stays disabled until setOnRefreshListener is called or page 0 is selected.
		swipeRefreshLayout.setEnabled(false);
		advPager.setPageTransformer(true, new ParallaxTransformer(
				PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
		addView(view);
	}

	class ParallaxTransformer implements ViewPager.PageTransformer {
		float distanceCoefficient;
		float parallaxCoefficient;

		public ParallaxTransformer(float parallaxCoefficient,
				float distanceCoefficient) {
			this.parallaxCoefficient = parallaxCoefficient;
			this.distanceCoefficient = distanceCoefficient;
		}

		@TargetApi(11)
		@Override
		public void transformPage(View view, float position) {
			// Moves child 1 of each page vertically by position * 1.5 * page width; e.g. a 720 px
			// wide page at position 0.5 moves by 540 px. In HomeAdvAdapter pages, child 1 is the
			// image loaded from img2.
			final float scrollXOffset = parallaxCoefficient * view.getWidth();
			ViewGroup group = (ViewGroup) view;
			View child = group.getChildAt(1);
			if (child != null) {
				float value = scrollXOffset * position;
				child.setTranslationY(value);
			}
		}
	}

	/** 显示下一张广告 */
	public void setNextItem() {
		// Clears the auto flag when there are fewer than two pages. If the user moved the pager
		// since the last tick, it only resynchronises nowpage and skips this advance; otherwise it
		// advances, wrapping from the last page to 0, e.g. 0, 1, 2, 0 for three pages.
		if (null == mArrayList) {
			Automaticsliding = false;
			return;
		} else if (mArrayList.size() <= 1) {
			Automaticsliding = false;
			return;
		} else if (nowpage != advPager.getCurrentItem()) {
			nowpage = advPager.getCurrentItem();

		} else {
			nowpage++;
			if (nowpage > mArrayList.size() - 1) {
				nowpage = 0;
			}
			advPager.setCurrentItem(nowpage, true);
		}
	}

	/** 设置显示哪一张广告 */
	public void setCurrentItem(int item) {
		advPager.setCurrentItem(item);
	}

	/** 获得当前显示广告的位置 */
	public int getCurrentItem() {
		return advPager.getCurrentItem();
	}

	/** 判断偏移量是否接近 0 */
	private boolean isSmall(float positionOffset) {

		return Math.abs(positionOffset) < 0.0001;

	}

	public int getCount() {

		return imageViews.length;
	}

	/** 是否要自动滑动 */
	private boolean Automaticsliding = false;

	/** 设置是否需要自动滑动 */
	public void setAutomaticsliding(boolean isAutomatic) {
		// A new ticker starts only when none is running; enabling again while one is running only
		// sets the flag. Disabling just clears the flag, so the pending tick still calls
		// setNextItem once more before stopping.
		if (isAutomatic) {
			if (!Automaticsliding) {
				Automaticsliding = true;
				if (!isRunning()) {
					OnRun();
					mHandler = new Handler();
					mTicker = new Runnable() {
						public void run() {
							setNextItem();
							if (Automaticsliding) {
								// 循环播放广告
								mHandler.postDelayed(mTicker, 4000);
							} else {
								OnStop();
							}
						}
					};
					mHandler.postDelayed(mTicker, 4000);
				}
			}
		} else {
			Automaticsliding = false;
		}
	}

	/**
	 * A null list is replaced with an empty one, so getCount returns 0.
	 */
	private class HomeAdvAdapter extends PagerAdapter {
		private Context mContext;
		private List<HomeAdv> mArrayList = null;
		private LayoutInflater mInflater;

		public HomeAdvAdapter(Context c, List<HomeAdv> list) {
			mContext = c;
			if (list != null) {
				mArrayList = list;
			} else {
				mArrayList = new ArrayList<HomeAdv>();
			}
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ViewGroup view = (ViewGroup) mInflater.inflate(
					R.layout.home_adv_item, null);
			// Child 0 gets img and child 1 gets img2; ParallaxTransformer shifts child 1.
			ImageView testIV = (ImageView) view.getChildAt(0);
			ImageView testIV1 = (ImageView) view.getChildAt(1);
			ImageLoader.getInstance().displayImage(
					mArrayList.get(position).img, testIV);
			ImageLoader.getInstance().displayImage(
					mArrayList.get(position).img2, testIV1);
			// Tapping a page opens ProductDetail2 with that item's product Pid as the "aid" extra.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProductDetail2.class);
					intent.putExtra(
							"aid",
							mArrayList.get(position).product.Pid);
					mContext.startActivity(intent);
				}
			});
			((VerticalViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((VerticalViewPager) container).removeView((View) object);
		}
	}

	/** 是否正在运行 */
	private boolean running = false;

	private void OnRun() {
		running = true;
	}

	private void OnStop() {
		running = false;
	}

	/** 判断自动滑动是否正在运行 */
	public boolean isRunning() {
		return running;
	}

	public void setOnPageChangeListener(OnPageChangeListener li) {
		mChangeListener = li;
	}

	/**
	 * A null list throws on size(). Dots are created only for more than one item, with the first
	 * highlighted; each is 15 x 15 px with 8 px top and bottom margins.
	 */
	public void setAdapter(List<HomeAdv> testHomeAdvs) {
		oldimageView = null;
		imageViews = new ImageView[testHomeAdvs.size()];
		group.removeAllViews();
		if (testHomeAdvs.size() > 1) {
			for (int i = 0; i < testHomeAdvs.size(); i++) {
				imageViews[i] = new ImageView(mContext);
				imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.icon_point);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.adv_radius);
				}
				LinearLayout.LayoutParams wmParams = new LinearLayout.LayoutParams(
						ViewPager.LayoutParams.WRAP_CONTENT,
						ViewPager.LayoutParams.WRAP_CONTENT);
				wmParams.setMargins(0, 8, 0, 8);
				wmParams.width = 15;
				wmParams.height = 15;
				group.addView(imageViews[i], wmParams);
			}
		}
		HomeAdvAdapter adapter=new HomeAdvAdapter(mContext, testHomeAdvs);
		// Stored before advPager.setAdapter, so page callbacks raised by the new adapter read the
		// new list.
		mArrayList=testHomeAdvs;
		advPager.setAdapter(adapter);
		// Sets page 0's colour and reports it here, so the background and listener start out
		// matching the first page.
		if (mArrayList.size() > 0) {
			setBackgroundColor(mArrayList.get(0).background);
			if (mChangeListener != null) {
				mChangeListener.onPageSelected(0, mArrayList.get(0).background);
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the flag makes the pending ticker stop after its next run instead of reposting
		// itself.
		Automaticsliding = false;
	}
}
