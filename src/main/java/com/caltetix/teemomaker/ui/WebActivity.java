/*
 * Shows a web page whose address comes from the "http_url" extra. It loads the page with headers
 * from QHttpClient.getMap(mSession) and puts the page title into the title bar. BaseWebViewClient
 * callbacks show and hide the loading dialog, and open links in a new WebActivity. They also
 * reload URLs with the same headers and open ProductDetail2 for a product id; the other callbacks
 * do nothing. The WebView's pause, resume and destroy follow the activity's lifecycle.
 */
package com.caltetix.teemomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.base.BaseWebViewClient;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.ui.product.ProductDetail2;

public class WebActivity extends BaseActivity {
	private TextView title_textView;
	private WebView mWebView;
	private String URL;
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of "type" is tested, not its value.
		if(getIntent().hasExtra("type")){
			instance.changeTochuangfu2();
		}
		// This is null if the extra is absent.
		URL = getIntent().getStringExtra("http_url");
		setContentView(R.layout.activity_hot);
		

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		title_textView = (TextView) findViewById(R.id.tv_title);

		mWebView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public void showProgress() {
				showLoadingDialog("请稍候");
			}

			@Override
			public void onStarted(WebView view, String url) {
			}

			@Override
			public void dismissProgress() {
				dismissLoadingDialog();
			}

			@Override
			public void Registration(String RegUrl) {

			}

			@Override
			public void Recharge(String MoneyString) {

			}

			@Override
			public void OpenNew(String url) {
				// The new activity gets no "type" extra, so nested pages do not repeat the
				// changeTochuangfu2 call.
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("http_url", url);
				startActivity(intent);
			}

			@Override
			public void NewOrder(String OrderString) {

			}

			@Override
			public void LoadUrl(String loadUrl) {
				// Reusing the same header map makes pages loaded from script carry the same
				// session headers as the first load.
				mWebView.loadUrl(loadUrl, QHttpClient.getMap(mSession));
			}

			@Override
			public void GoShop(String GoString) {

			}

			@Override
			public void GoDetails(String ProductIdString) {
				Intent i=new Intent(mContext,ProductDetail2.class);
				i.putExtra("aid", ProductIdString);
				startActivity(i);
			}

			@Override
			public void GoCart() {

			}

			@Override
			public void GetAlert(String AlertString) {

			}

			@Override
			public void Binding(String BindingUrl) {
				
			}

			@Override
			public void AddToCart(String IdString) {

			}

			@Override
			public void AddInteractive(WebView webview) {

			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Updates the title bar each time a page reports its title, including pages
				// reached by in-page navigation.
				title_textView.setText(title);
				super.onReceivedTitle(view, title);
			}
		});

		mWebView.loadUrl(URL, QHttpClient.getMap(mSession));
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before the base teardown so its resources are released while
		// the activity still exists.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

}
