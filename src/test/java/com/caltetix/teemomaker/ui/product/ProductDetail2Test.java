/*
 * Tests the product detail screen and the share dialogs. Detail loading, spec selection, cart and
 * buy-now flows are covered, along with the links handed to WeChat for shops and orders. detail
 * opens a product and waits until either its name or a toast appears, so one helper covers both a
 * product that loads and one that fails. Helpers such as open, click, toast, dialog and shared
 * come from ShopTestCase. Logging in partway through is followed by passing the login screen's
 * result back to the detail screen.
 */
package com.caltetix.teemomaker.ui.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.ShopTestCase;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Product detail, and the share dialogs. */
public class ProductDetail2Test extends ShopTestCase {

	private ProductDetail2 detail(String aid) throws Exception {
		// Clearing toasts first means the wait below only ends on a toast from this load.
		ShadowToast.reset();
		ProductDetail2 a = open(ProductDetail2.class, new Intent().putExtra("aid", aid));
		waitUntil(() -> text(root(a), R.id.tv_name).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void detailSpecCartBuyAndShare() throws Exception {
		ProductDetail2 a = detail("1001");
		assertEquals("纯棉宽松T恤", text(root(a), R.id.tv_name));
		assertEquals("￥39", text(root(a), R.id.tv_price));
		// Three album pictures for product 1001.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_album)).getChildCount());
		// the description picture and the two spec pictures of the parameter HTML
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_imgs)).getChildCount());

		click(root(a), R.id.btn_add_car);
		Intent login = started(LoginActivity.class);
		login("13800000001");
		// Returns from the login screen with request code 1, which resumes the add-to-cart that
		// needed login; the screen then asks for a spec and opens the spec dialog.
		shadowOf(a).receiveResult(login, 1, null);
		toast("请选择规格");
		View spec = dialog();
		((RadioButton) ((RadioGroup) spec.findViewById(R.id.rg_spec)).getChildAt(2)).setChecked(true);
		// Checking spec child 2 picks black M, and the summary line on the page updates at once
		// with count 1.
		assertEquals("已选：黑色 M，1件", text(root(a), R.id.tv_spec));
		click(spec, R.id.tv_plus);
		click(spec, R.id.btn_add_car);
		toast("已加入购物车");
		// One press of plus gives 2, so the cart count shown in the dialog becomes 2 after the
		// add.
		waitUntil(() -> text(spec, R.id.tv_car_count).equals("2"));
		click(root(a), R.id.btn_buy);
		// Buy-now passes aid||count||spec id: 1001, 2 and the black M id 10013.
		assertEquals("1001||2||10013", started(SureOrderActivity.class).getStringExtra("id"));

		click(root(a), R.id.tv_share);
		click(dialog(), R.id.tv_wx);
		// After login the shared shop link carries uid=1.
		waitUntil(() -> shared().equals(server.url() + "shop?aid=1001&uid=1|纯棉宽松T恤|精梳纯棉，四色可选，仅售￥79.00"));
	}

	@Test
	public void buyNowNeedsLoginAndASpecAndGoneProductsSaySo() throws Exception {
		ProductDetail2 a = detail("2003");
		click(root(a), R.id.btn_buy);
		Intent login = started(LoginActivity.class);
		login("13800000002");
		shadowOf(a).receiveResult(login, 1, null);
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		// started is called with null here.
		started(null);

		a = detail("1004");
		click(root(a), R.id.btn_buy);
		// Product 1004 has no spec to choose, so buy-now goes straight through with an empty spec
		// part: 1004||1||.
		assertEquals("1004||1||", started(SureOrderActivity.class).getStringExtra("id"));
		click(root(a), R.id.btn_add_car);
		toast("已加入购物车");
		detail("4003");
		// Product 4003 does not load, so the detail wait ends on the toast instead of the name.
		assertEquals("商品信息加载失败，请稍候再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesHandTheServersPagesToWeChat() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		IWXAPI api = WXAPIFactory.createWXAPI(a, "id");
		ShareDialog d = new ShareDialog(a, api, server.url() + "shop", "好货", server.url() + "img/logo.png");
		d.show();
		click(d.getWindow().getDecorView(), R.id.tv_wx_f);
		// With an empty description the title is used in its place, so both fields read the same.
		waitUntil(() -> shared().equals(server.url() + "shop|好货|好货"));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq()).scene);

		new ProductShareDialog(a, api, Qurl.shareshop, "", null).toWX();
		// Before login the shop share stops at a login toast.
		toast("请先登录");
		login("13800000001");
		// The shop name and uid=1 come from the logged-in user; the description part is left open
		// by the prefix check.
		String shop = server.url() + "shop?uid=1|小糖的微店|";
		new ProductShareDialog(a, api, Qurl.shareshop, "", null).toWX();
		waitUntil(() -> WXAPIFactory.sent().size() == 2 && shared().startsWith(shop));
		// after a recharge there is no order: the shop is shared
		new ProductShareDialog(a, api, Qurl.shareorder, "order_title=null", null).toWXF();
		waitUntil(() -> WXAPIFactory.sent().size() == 3 && shared().startsWith(shop));
		// An unknown order stops at the server's not-found toast, and the sent count stays at 3.
		new ProductShareDialog(a, api, Qurl.shareorder, "order_title=NO-SUCH", null).toWX();
		toast("订单不存在");
		assertEquals(3, WXAPIFactory.sent().size());
	}
}
