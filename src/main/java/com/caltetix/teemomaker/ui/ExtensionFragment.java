/*
 * A fragment screen with a title, a back icon and two actions. init creates and registers a WeChat
 * API instance and wires the clicks. The back icon asks MainActivity1's shared instance to switch
 * views. One action shows a share dialog for the shop address, and the other hides this fragment
 * and adds a PersonalityFragment to fragmentRoot. Clicks rely on MainActivity1's static fMgr and
 * instance being set first.
 */
package com.caltetix.teemomaker.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseFragment;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ExtensionFragment extends BaseFragment implements View.OnClickListener {

	FragmentTransaction ft;
	FragmentManager fMgr;
	private IWXAPI api;
	private ProductShareDialog shareDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_extension, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("推广微店");
		findViewById(R.id.iv_back).setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		findViewById(R.id.iv_a_key).setOnClickListener(this);
		findViewById(R.id.iv_personality).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ft = MainActivity1.fMgr.beginTransaction();
		switch (v.getId()) {
		case R.id.iv_back:
			MainActivity1.instance.changeToweidian();
			break;
		case R.id.iv_a_key:
			// The dialog is built on the first tap and reused on later taps.
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api,
						Qurl.shareshop, "", null);
			}
			shareDialog.show();
			break;
		case R.id.iv_personality:
			PersonalityFragment personalityFragment = new PersonalityFragment();
			// Hiding rather than replacing keeps this fragment alive, and the back-stack entry
			// lets the back key undo both the hide and the add.
			ft.hide(this);
			ft.add(R.id.fragmentRoot, personalityFragment, "PersonalityFragment");
			ft.addToBackStack("PersonalityFragment");

			ft.commit();
			break;
		}
	}
}
