/*
 * Hosts six order pages in a ViewPager with a matching strip of tabs, built from three parallel id
 * arrays indexed by page. Tab clicks move the pager, page changes restyle the tabs through
 * selectTab, and the title bar's right button opens the help page stored in the Session. A
 * FragmentPagerAdapter creates the page fragments, and AllFragment reaches back into the public
 * tip ImageViews.
 */
package com.caltetix.teemomaker.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseFragmentChildActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.order.fragment.AllFragment;
import com.caltetix.teemomaker.ui.order.fragment.ConfirmFragment;
import com.caltetix.teemomaker.ui.order.fragment.DeliverFragment;
import com.caltetix.teemomaker.ui.order.fragment.PayFragment;
import com.caltetix.teemomaker.ui.order.fragment.ReceiveFragment;
import com.caltetix.teemomaker.ui.order.fragment.ReturnGoodsFragment;

/**
 * 订单列表：全部、待付款、待发货、待收货、已收货、退货六个标签页，页序与各页请求的 act 值（0-5）一致。
 * extras：is_seller（int，各页自己读取；0 为我店铺的顾客订单）、current（int，打开时显示的页）。
 */
public class OrderActivity extends BaseFragmentChildActivity implements View.OnClickListener {

	/**
	 * TAB_IDS, TEXT_IDS and LINE_IDS must stay the same length and in page order. Index i in each
	 * array refers to page i, and getCount uses TAB_IDS.length.
	 */
	private static final int[] TAB_IDS = { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private static final int[] TEXT_IDS = { R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4,
			R.id.tv_tab5 };
	private static final int[] LINE_IDS = { R.id.line_tab0, R.id.line_tab1, R.id.line_tab2, R.id.line_tab3,
			R.id.line_tab4, R.id.line_tab5 };

	/** 标签上的提示点，由 AllFragment 按订单 tips 显示或隐藏 */
	public ImageView ivPay, ivReceive, ivConfirm, ivReturnGoods;

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
	}

	private void init() {
		// A missing extra defaults to 1, which shows the "my orders" title; only 0 gives the
		// customer-orders title.
		int is_seller = getIntent().getIntExtra("is_seller", 1);
		((TextView) findViewById(R.id.tv_title)).setText(is_seller == 0 ? "顾客订单" : "我的订单");
		findViewById(R.id.tv_right).setOnClickListener(this);
		ivPay = (ImageView) findViewById(R.id.iv_pay);
		ivReceive = (ImageView) findViewById(R.id.iv_receive);
		ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
		ivReturnGoods = (ImageView) findViewById(R.id.iv_return_goods);
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setOnClickListener(this);
		}

		mPager = (ViewPager) findViewById(R.id.vp_order);
		// getItem is called only when the fragment manager holds no fragment for that position
		// yet. Position 0, and any position without its own case, gets AllFragment.
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 1:
					return new PayFragment();
				case 2:
					return new DeliverFragment();
				case 3:
					return new ReceiveFragment();
				case 4:
					return new ConfirmFragment();
				case 5:
					return new ReturnGoodsFragment();
				default:
					return new AllFragment();
				}
			}

			@Override
			public int getCount() {
				return TAB_IDS.length;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// An out-of-range page index is replaced by 0; for example, current 7 or -1 opens the All
		// tab.
		int current = getIntent().getIntExtra("current", 0);
		if (current < 0 || current >= TAB_IDS.length) {
			current = 0;
		}
		mPager.setCurrentItem(current);
		// The tab is styled directly as well, because no page-change callback comes when the pager
		// does not move, as with current 0.
		selectTab(current);
	}

	/**
	 * Highlights the text and shows the underline only for the given index. Every other tab gets
	 * dark grey text and an INVISIBLE underline, which still keeps its space.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TEXT_IDS[i])).setTextColor(Color.parseColor(i == position ? "#F24A6C" : "#333333"));
			findViewById(LINE_IDS[i]).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// An empty or missing help address gives a toast instead of opening WebActivity.
		if (v.getId() == R.id.tv_right) {
			// 帮助页地址由各订单页在加载列表时存入 Session
			String helpUrl = mSession.getHelpUrl();
			if (helpUrl == null || helpUrl.equals("")) {
				showCustomToast("暂无帮助信息");
				return;
			}
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", helpUrl);
			startActivity(intent);
			return;
		}
		// A tab click only moves the pager; the resulting onPageSelected does the restyling.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				mPager.setCurrentItem(i);
				break;
			}
		}
	}
}
