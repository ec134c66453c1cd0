package com.caltetix.teemomaker.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页容器的 WebViewClient：页面开始、结束时显示、关闭进度；普通 http(s) 链接交给 LoadUrl
 * （由页面带上登录头重新加载）；网页用 teemomaker://名称/参数 形式的链接调用应用功能，
 * 例如 teemomaker://GoDetails/123 打开商品 123；其他协议（tel:、mailto: 等）交给系统。
 */
public abstract class BaseWebViewClient extends WebViewClient {

	/** 网页调用应用功能的链接协议 */
	private static final String SCHEME = "teemomaker";

	public abstract void showProgress();

	public abstract void onStarted(WebView view, String url);

	public abstract void dismissProgress();

	/** 注册 */
	public abstract void Registration(String RegUrl);

	/** 充值 */
	public abstract void Recharge(String MoneyString);

	/** 新窗口打开 */
	public abstract void OpenNew(String url);

	/** 下单 */
	public abstract void NewOrder(String OrderString);

	/** 在当前页面加载 */
	public abstract void LoadUrl(String loadUrl);

	/** 进入店铺 */
	public abstract void GoShop(String GoString);

	/** 商品详情 */
	public abstract void GoDetails(String ProductIdString);

	/** 购物车 */
	public abstract void GoCart();

	/** 提示信息 */
	public abstract void GetAlert(String AlertString);

	/** 绑定 */
	public abstract void Binding(String BindingUrl);

	/** 加入购物车 */
	public abstract void AddToCart(String IdString);

	/** 页面开始加载前，给网页挂上与应用交互的接口 */
	public abstract void AddInteractive(WebView webview);

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AddInteractive(view);
		showProgress();
		onStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismissProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		if (scheme.equals("http") || scheme.equals("https")) {
			LoadUrl(url);
		} else if (scheme.equals(SCHEME)) {
			dispatch(uri.getHost(), uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", ""));
		} else {
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// 没有能打开它的应用，留在当前页
			}
		}
		return true;
	}

	private void dispatch(String name, String value) {
		if ("Registration".equalsIgnoreCase(name)) {
			Registration(value);
		} else if ("Recharge".equalsIgnoreCase(name)) {
			Recharge(value);
		} else if ("OpenNew".equalsIgnoreCase(name)) {
			OpenNew(value);
		} else if ("NewOrder".equalsIgnoreCase(name)) {
			NewOrder(value);
		} else if ("GoShop".equalsIgnoreCase(name)) {
			GoShop(value);
		} else if ("GoDetails".equalsIgnoreCase(name)) {
			GoDetails(value);
		} else if ("GoCart".equalsIgnoreCase(name)) {
			GoCart();
		} else if ("GetAlert".equalsIgnoreCase(name)) {
			GetAlert(value);
		} else if ("Binding".equalsIgnoreCase(name)) {
			Binding(value);
		} else if ("AddToCart".equalsIgnoreCase(name)) {
			AddToCart(value);
		}
	}
}
