/*
 * Tab host with three image tabs, each showing one fragment in fragmentRoot. A tab switch, from a
 * click or from one of the changeTo methods, sets that tab's icon to its selected image and the
 * others to normal. If the tab's fragment is not already visible, the switch then pops the whole
 * back stack and adds a new fragment tagged with its class name. An "index" extra in the launching
 * intent picks the starting tab, and a global layout listener hides the tab bar while the keyboard
 * is up. The back key returns to the first tab from the other two and asks before exiting from the
 * first.
 */
package com.caltetix.teemomaker.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseFragmentActivity;
import com.caltetix.teemomaker.common.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity1 extends BaseFragmentActivity implements
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	ImageView imageView0;
	ImageView imageView1;
	ImageView imageView2;

	/**
	 * Each holds the fragment most recently added for its tab; every switch to that tab replaces
	 * it with a new instance.
	 */
	PersonalCenterFragment PersonalCenterFragment;
	TreasuryFragment TreasuryFragment;
	ExtensionFragment ExtensionFragment;
	private Fragment[] fragments = null;
	private List<ImageView> imageViews;
	/**
	 * Icon ids in tab order: indices 0–2 are the normal icons and 3–5 the selected ones.
	 */
	private int[] images;
	public static MainActivity1 instance;

	private static final int TAB0 = 0;
	private static final int TAB1 = 1;
	private static final int TAB2 = 2;
	private static int current_index = 0;

	FragmentTransaction ft;
	/**
	 * Static and set in onCreate; popAllFragments reads it, so that method only works once an
	 * instance has been created.
	 */
	public static FragmentManager fMgr;

	/**
	 * Tab asked for by the launching intent's index extra, or -1 when the extra is absent.
	 */
	int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_1);
		instance = this;
		fMgr = getSupportFragmentManager();
		init();
	}

	private View linear_main;

	private void init() {
		linear_main = findViewById(R.id.linear_main);
		// Registers onGlobalLayout so the tab bar can be hidden whenever the layout shrinks for
		// the keyboard.
		linear_main.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView0 = (ImageView) findViewById(R.id.iv_tab0);
		imageView1 = (ImageView) findViewById(R.id.iv_tab1);
		imageView2 = (ImageView) findViewById(R.id.iv_tab2);

		images = new int[6];
		images[0] = R.drawable.tab0_0;
		images[1] = R.drawable.tab1_0;
		images[2] = R.drawable.tab2_0;

		images[3] = R.drawable.tab0_1;
		images[4] = R.drawable.tab1_1;
		images[5] = R.drawable.tab2_1;

		imageViews = new ArrayList<ImageView>();

		imageViews.add(imageView0);
		imageViews.add(imageView1);
		imageViews.add(imageView2);

		imageView0.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);

		if (getIntent().hasExtra("index")) {
			index = getIntent().getIntExtra("index", 0);
			// An index of 0–2 opens that tab; any other value leaves fragmentRoot empty.
			switch (index) {
			case 0:
				changeToweidian();
				break;

			case 1:
				changeTotuikuang();
				break;
			case 2:
				changeTochuangfu();
				break;
			default:
				break;
			}
		} else {
			// Without the extra the first tab's fragment is added directly, leaving the icons as
			// the layout sets them.
			FragmentTransaction ft = fMgr.beginTransaction();
			PersonalCenterFragment PersonalCenterFragment = new PersonalCenterFragment();
			ft.add(R.id.fragmentRoot, PersonalCenterFragment,
					"PersonalCenterFragment");
			ft.addToBackStack("PersonalCenterFragment");
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but committed only when the tab's fragment is
		// missing or hidden, so tapping the current tab just resets the icons.
		ft = fMgr.beginTransaction();
		switch (v.getId()) {
		case R.id.iv_tab0:
			imageView0.setImageResource(R.drawable.tab0_1);

			imageView1.setImageResource(R.drawable.tab1_0);

			imageView2.setImageResource(R.drawable.tab2_0);
			if (fMgr.findFragmentByTag("PersonalCenterFragment") == null
					|| !fMgr.findFragmentByTag("PersonalCenterFragment")
							.isVisible()) {
				// Pops every back-stack entry, so earlier tabs' fragments are removed and the new
				// one is the only stack entry.
				popAllFragments();
				PersonalCenterFragment = new PersonalCenterFragment();
				ft.add(R.id.fragmentRoot, PersonalCenterFragment,
						"PersonalCenterFragment");
				ft.addToBackStack("PersonalCenterFragment");
				ft.commit();
			}
			break;

		case R.id.iv_tab1:
			imageView1.setImageResource(R.drawable.tab1_1);
			imageView0.setImageResource(R.drawable.tab0_0);
			imageView2.setImageResource(R.drawable.tab2_0);

			if (fMgr.findFragmentByTag("ExtensionFragment") == null
					|| !fMgr.findFragmentByTag("ExtensionFragment").isVisible()) {
				popAllFragments();
				ExtensionFragment = new ExtensionFragment();
				ft.add(R.id.fragmentRoot, ExtensionFragment,
						"ExtensionFragment");
				ft.addToBackStack("ExtensionFragment");
				ft.commit();
			}
			break;
		case R.id.iv_tab2:
			imageView2.setImageResource(R.drawable.tab2_1);
			imageView0.setImageResource(R.drawable.tab0_0);
			imageView1.setImageResource(R.drawable.tab1_0);

			if (fMgr.findFragmentByTag("TreasuryFragment") == null
					|| !fMgr.findFragmentByTag("TreasuryFragment").isVisible()) {
				popAllFragments();
				TreasuryFragment = new TreasuryFragment();
				ft.add(R.id.fragmentRoot, TreasuryFragment, "TreasuryFragment");
				ft.addToBackStack("TreasuryFragment");
				ft.commit();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * @Title: changeToweidian
	 * @Description: 首页
	 */
	public void changeToweidian() {
		// Same steps as the first-tab branch of onClick, also used by the launch index and by the
		// back key when leaving another tab.
		ft = fMgr.beginTransaction();
		imageView0.setImageResource(R.drawable.tab0_1);
		imageView1.setImageResource(R.drawable.tab1_0);
		imageView2.setImageResource(R.drawable.tab2_0);
		if (fMgr.findFragmentByTag("PersonalCenterFragment") == null
				|| !fMgr.findFragmentByTag("PersonalCenterFragment").isVisible()) {
			popAllFragments();
			PersonalCenterFragment = new PersonalCenterFragment();
			ft.add(R.id.fragmentRoot, PersonalCenterFragment,
					"PersonalCenterFragment");
			ft.addToBackStack("PersonalCenterFragment");
			ft.commit();
		}
	}

	/**
	 * @Title: changeTotuikuang
	 * @Description: 推广赚钱
	 */
	public void changeTotuikuang() {
		ft = fMgr.beginTransaction();
		imageView1.setImageResource(R.drawable.tab1_1);
		imageView0.setImageResource(R.drawable.tab0_0);
		imageView2.setImageResource(R.drawable.tab2_0);
		if (fMgr.findFragmentByTag("ExtensionFragment") == null
				|| !fMgr.findFragmentByTag("ExtensionFragment").isVisible()) {
			popAllFragments();
			ExtensionFragment = new ExtensionFragment();
			ft.add(R.id.fragmentRoot, ExtensionFragment, "ExtensionFragment");
			ft.addToBackStack("ExtensionFragment");
			ft.commit();
		}
	}

	/**
	 * @Title: changeTochuangfu
	 * @Description:个人资产
	 */
	public void changeTochuangfu() {
		ft = fMgr.beginTransaction();
		imageView2.setImageResource(R.drawable.tab2_1);
		imageView0.setImageResource(R.drawable.tab0_0);
		imageView1.setImageResource(R.drawable.tab1_0);
		if (fMgr.findFragmentByTag("TreasuryFragment") == null
				|| !fMgr.findFragmentByTag("TreasuryFragment").isVisible()) {
			popAllFragments();
			TreasuryFragment = new TreasuryFragment();
			ft.add(R.id.fragmentRoot, TreasuryFragment, "TreasuryFragment");
			ft.addToBackStack("TreasuryFragment");
			ft.commit();
		}
	}

	public static void popAllFragments() {
		// The count is read once because popBackStack is asynchronous and the count does not fall
		// until the pops run; each pass queues one pop, for example 2 entries queue 2 pops.
		int count = fMgr.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			fMgr.popBackStack();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default handling, one more entry is popped if any remain; otherwise the
		// activity finishes.
		if (fMgr.getBackStackEntryCount() != 0) {
			fMgr.popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void onGlobalLayout() {

		// Hide the tab bar while the soft keyboard takes up the screen
		int heightDiff = linear_main.getRootView().getHeight()
				- linear_main.getHeight();
		// A difference over 100 pixels counts as the keyboard being open: a root height of 1920
		// and a content height of 1100 give 820, hiding the bar, while 1920 and 1850 give 70,
		// showing it.
		if (heightDiff > 100) {
			findViewById(R.id.linear_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linear_group).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// A fragment tagged PersonalityFragment is checked first and only popped; the second
			// or third tab sends the user back to the first; on the first tab the exit prompt
			// appears.
			if (fMgr.findFragmentByTag("PersonalityFragment") != null) {
				fMgr.popBackStack();
			} else if (fMgr.findFragmentByTag("ExtensionFragment") != null
					|| fMgr.findFragmentByTag("TreasuryFragment") != null) {
				changeToweidian();
			} else {
				DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {

					@Override
					public void onClick(View v) {
						// Confirming closes the session, finishes the activity and ends the
						// process.
						mSession.close();
						finish();
						System.exit(0);
					}
				});

			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
