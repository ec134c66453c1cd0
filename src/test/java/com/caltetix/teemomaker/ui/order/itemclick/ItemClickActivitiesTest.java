/*
 * Tests the order detail screens, one activity per order status, against the test server, with the
 * first account logged in before each test. The open helpers build a screen from an intent holding
 * order_title and, optionally, is_pay_change, and wait until the order title appears, which marks
 * the detail load. tracking also waits for the shipment rows, and confirmed taps an action,
 * accepts its dialog and waits for the screen to finish. Results are handed to parent screens with
 * receiveResult to check what the parent does next.
 */
package com.caltetix.teemomaker.ui.order.itemclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.returngoods.ReturnGoodsActivity;
import com.caltetix.teemomaker.ui.order.DealSuccessActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ItemClickActivitiesTest extends ServerTestCase {

	@Before
	public void login() {
		login("13800000001");
	}

	private <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
		final T a = Robolectric.buildActivity(c, intent).setup().get();
		// The order title is empty until the detail answer arrives, so its text marks the load as
		// done.
		waitUntil(() -> text(a, R.id.tv_order_title).length() > 0);
		return a;
	}

	private <T extends Activity> T open(Class<T> c, String title, String status) throws Exception {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("order_title", title)
				.putExtra("is_pay_change", status));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The tracking rows, once all arrived. */
	private int tracking(final Activity a) throws Exception {
		waitUntil(() -> text(a, R.id.tv_express_status).length() > 0);
		// The status can arrive before all tracking rows are shown, so the sleep lets the rest
		// come in, and idling the main looper runs the posted updates before counting.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(R.id.lv_express_info)).getAdapter().getCount();
	}

	private static void click(View v, String label) {
		// Every view whose text equals the label is clicked, and the search goes on into children,
		// so more than one match would all be clicked.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			click(((ViewGroup) v).getChildAt(i), label);
		}
	}

	/** Taps a button, then the dialog's confirm button, and waits for the screen to close. */
	private void confirmed(final Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		// btn1 is the confirm button of the dialog the action opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		waitUntil(a::isFinishing);
	}

	@Test
	public void unpaidOrderDetailsAndCancelRefreshTheList() throws Exception {
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("current", 1)).setup().get();
		final Fragment tab = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":1");
		final ListView lv = ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_order)).getRefreshableView();
		waitUntil(() -> lv.getCount() > 2);
		// The first row after the header is the unpaid order, started for result so the list can
		// refresh when it returns.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent started = shadowOf(orders).getNextStartedActivityForResult().intent;
		PayItemClickActivity a = open(PayItemClickActivity.class, started);
		assertEquals("收货人：小糖", text(a, R.id.tv_contact_name));
		assertEquals("84", text(a, R.id.tv_real_pay));
		assertEquals("个人：小糖", text(a, R.id.tv_info));
		assertTrue(shown(a, R.id.liner_pay));
		confirmed(a, R.id.btn_cancel_order1);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(a).getResultCode());
		// With result 1 the unpaid tab reloads and, its order now cancelled, shows the empty view.
		shadowOf(orders).receiveResult(started, 1, null);
		waitUntil(() -> tab.getView().findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theSellerOfAnUnpaidOrderMayOnlyCancelIt() throws Exception {
		// On this unpaid order the account sees no pay panel and cancels with the second cancel
		// button; the other account's balance is then expected to be 50.00.
		PayItemClickActivity a = open(PayItemClickActivity.class, "TM202405210201", null);
		assertEquals(View.GONE, a.findViewById(R.id.liner_pay).getVisibility());
		confirmed(a, R.id.btn_cancel_order2);
		assertEquals(50.0, server.user("13800000002").getDouble("balance"), 0.001);
	}

	@Test
	public void awaitingShipmentDetails() throws Exception {
		DeliverItemClickActivity a = open(DeliverItemClickActivity.class, "TM202405180102", null);
		assertEquals("支付方式：微信支付", text(a, R.id.tv_pay_method));
		assertEquals("174", text(a, R.id.tv_real_pay));
	}

	@Test
	public void awaitingReceiptTrackingNavigationAndConfirm() throws Exception {
		ReceiveItemClickActivity a = open(ReceiveItemClickActivity.class, "TM202405150103", null);
		assertEquals(3, tracking(a));
		assertEquals("等待签收", text(a, R.id.tv_express_status));
		assertEquals("顺丰快递单号：SF1302468013579", text(a, R.id.tv_express_num));

		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=30.2741,120.1551"
				+ "&coord_type=bd09ll&mode=driving&src=" + a.getPackageName()));
		ResolveInfo baidu = new ResolveInfo();
		baidu.activityInfo = new ActivityInfo();
		baidu.activityInfo.packageName = "com.baidu.BaiduMap";
		baidu.activityInfo.name = "Navi";
		// Registering Baidu Map for this exact intent makes it resolvable, so the guide tap starts
		// it; comparing the data checks the destination coordinates, coordinate type, driving mode
		// and src.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(map, baidu);
		a.findViewById(R.id.liner_guide).performClick();
		assertEquals(map.getData(), shadowOf(a).getNextStartedActivity().getData());

		confirmed(a, R.id.btn_confirm);
		// Confirming receipt finishes this screen and starts the deal success screen for the same
		// order.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DealSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("TM202405150103", next.getStringExtra("order_title"));
	}

	@Test
	public void receivedOrderReturnClosesBothScreens() throws Exception {
		ConfirmItemClickActivity a = open(ConfirmItemClickActivity.class, "TM202405100104", null);
		assertEquals(3, tracking(a));
		assertEquals("签收成功", text(a, R.id.tv_express_status));
		a.findViewById(R.id.btn_tui_kuan).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		ReturnGoodsActivity r = Robolectric.buildActivity(ReturnGoodsActivity.class, started).setup().get();
		assertEquals("196", text(r, R.id.tv_price));
		r.findViewById(R.id.btn_modify).performClick();
		assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.lt_reason).performClick();
		// The reason list is a dialog, so its view tree is searched for the label text.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商品破损");
		r.findViewById(R.id.btn_modify).performClick();
		waitUntil(r::isFinishing);
		assertEquals("退货申请已提交，请等待商家处理", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(r).getResultCode());
		// Delivering result 1 from the return screen also finishes this detail screen.
		shadowOf(a).receiveResult(started, 1, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void onlyTheBuyerDeletesAReceivedOrder() throws Exception {
		ConfirmItemClickActivity a = open(ConfirmItemClickActivity.class, "TM202405080203", null);
		// The delete panel is hidden on this order, while on the received order used above the
		// delete action succeeds.
		assertEquals(View.GONE, a.findViewById(R.id.liner_isshow).getVisibility());
		confirmed(open(ConfirmItemClickActivity.class, "TM202405100104", null), R.id.btn_del_order);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returnPanelsAndDeletingAFinishedReturn() throws Exception {
		// The status extra picks the panel: processing, refused or succeeded, each with its own
		// time row; delete stays hidden while the return is in progress.
		ReturnGoodsItemClickActivity a = open(ReturnGoodsItemClickActivity.class, "TM202405050105", "退货中");
		assertTrue(shown(a, R.id.linear_processing));
		assertEquals(View.GONE, a.findViewById(R.id.btn_del_order).getVisibility());
		assertEquals("申请退货时间：2024-05-12 19:20:00", text(a, R.id.tv_shen_qing_tui));
		// A return in progress shows a single tracking row.
		assertEquals(1, tracking(a));
		a = open(ReturnGoodsItemClickActivity.class, "TM202404200107", "拒绝退货");
		assertTrue(shown(a, R.id.linear_refuse));
		assertEquals("退货被拒时间：2024-04-29 14:00:00", text(a, R.id.tv_tui_time_failure));
		a = open(ReturnGoodsItemClickActivity.class, "TM202404280106", "已退货");
		assertTrue(shown(a, R.id.linear_success));
		assertEquals("成功退货时间：2024-05-06 15:00:00", text(a, R.id.tv_tui_time_success));
		confirmed(a, R.id.btn_del_order);
	}
}
