package com.caltetix.teemomaker.server;

import static com.caltetix.teemomaker.server.StubServer.fail;
import static com.caltetix.teemomaker.server.StubServer.money;
import static com.caltetix.teemomaker.server.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the server replacement for order lists, details, tracking and the order status changes.
 * Orders (kind "orders") move 待付款 → 待发货 (paid at checkout) → 待收货 (shipped: seeded) → 已收货 (type 5) →
 * 退货中 (type 7) → 已退货 or 拒绝退货 (the shop's decision: seeded); type 4 cancels (已取消), type 3 deletes.
 * The buyer is uid, the reseller whose store sold it seller_uid. A buyer's deleted order stays in the
 * seller's lists. Seeded orders with an empty create_time were placed when the server started.
 */
final class OrderEndpoints {

	/** The statuses of each list tab, by act (0 = all but cancelled). */
	private static final List<List<String>> ACTS = Arrays.asList(null, Arrays.asList("待付款"), Arrays.asList("待发货"),
			Arrays.asList("待收货"), Arrays.asList("已收货"), Arrays.asList("退货中", "已退货", "拒绝退货"));
	private static final List<String> DELETABLE = Arrays.asList("已收货", "已退货", "拒绝退货");

	private OrderEndpoints() {
	}

	static void routes(StubServer s) {
		try {
			for (JSONObject o : s.list("orders")) {
				if (o.optString("create_time").isEmpty()) {
					o.put("create_time", StubServer.now());
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		s.loggedIn("orderlist", r -> orderlist(s, r));
		s.loggedIn("express", r -> express(s, r));
	}

	/** type=1 list, 2 detail (order_title), 3 delete, 4 cancel, 5 confirm receipt, 7 return (reason, other). */
	private static JSONObject orderlist(StubServer s, StubServer.Req r) throws JSONException {
		int type = r.getInt("type", 0);
		if (type == 1) {
			return list(s, r);
		}
		String uid = r.user.optString("uid");
		JSONObject o = s.find("orders", "order_title", r.get("order_title"));
		if (o == null || !(uid.equals(o.optString("uid")) && !o.optBoolean("deleted") || uid.equals(o.optString("seller_uid")))) {
			return type == 7 ? withContent(fail("订单不存在")) : fail("订单不存在");
		}
		boolean buyer = uid.equals(o.optString("uid"));
		String status = o.optString("status");
		switch (type) {
		case 2:
			return ok("").put("content", detail(s, o, r.user, buyer));
		case 3:
			if (!buyer || !DELETABLE.contains(status)) {
				return fail("该订单不能删除");
			}
			o.put("deleted", true);
			return ok("订单已删除");
		case 4:
			if (!status.equals("待付款")) {
				return fail("该订单不能取消");
			}
			double back = o.optDouble("paid_by_balance", 0);
			if (back > 0) {
				JSONObject u = s.find("users", "uid", o.optString("uid"));
				u.put("balance", u.optDouble("balance", 0) + back);
				s.bill(u, "订单取消退款 " + o.optString("order_title"), back, "已到账");
				o.put("paid_by_balance", 0.0);
			}
			o.put("status", "已取消");
			return ok("订单已取消");
		case 5:
			if (!buyer || !status.equals("待收货")) {
				return fail("该订单不能确认收货");
			}
			o.put("status", "已收货");
			return ok("已确认收货");
		case 7:
			if (!buyer || !status.equals("已收货")) {
				return withContent(fail("该订单不能申请退货"));
			}
			if (r.get("reason").isEmpty()) {
				return withContent(fail("请选择退货原因"));
			}
			o.put("status", "退货中").put("back_reason", r.get("reason")).put("back_other", r.get("other"))
					.put("back_create_time", StubServer.now()).put("back_confirm_time", "");
			return withContent(ok("退货申请已提交，请等待商家处理"));
		default:
			return fail("参数错误");
		}
	}

	/** The return screen reads the message as content. */
	private static JSONObject withContent(JSONObject reply) throws JSONException {
		return reply.put("content", reply.getString("info"));
	}

	/**
	 * act (0-5), p (from 1), is_seller (0: my store's customers' orders, else my own), time=1 today only:
	 * {content:{tips, list, helpurl}}, newest first; tips flag with "1" the orders waiting on someone.
	 */
	private static JSONObject list(StubServer s, StubServer.Req r) throws JSONException {
		int act = r.getInt("act", 0);
		if (act < 0 || act >= ACTS.size()) {
			return fail("参数错误");
		}
		boolean seller = r.get("is_seller").equals("0");
		String uid = r.user.optString("uid");
		String today = StubServer.now().substring(0, 10);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		List<String> statuses = new ArrayList<String>();
		for (JSONObject o : s.list("orders")) {
			if (uid.equals(o.optString(seller ? "seller_uid" : "uid")) && (seller || !o.optBoolean("deleted"))
					&& !o.optString("status").equals("已取消")
					&& (!r.get("time").equals("1") || o.optString("create_time").startsWith(today))) {
				statuses.add(o.optString("status"));
				if (act == 0 || ACTS.get(act).contains(o.optString("status"))) {
					mine.add(o);
				}
			}
		}
		mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
		int from = (Math.max(1, r.getInt("p", 1)) - 1) * StubServer.PAGE_SIZE;
		JSONArray rows = new JSONArray();
		for (int i = from; i < mine.size() && i < from + StubServer.PAGE_SIZE; i++) {
			JSONObject o = mine.get(i);
			rows.put(new JSONObject().put("order_title", o.optString("order_title"))
					.put("is_pay_change", o.optString("status"))
					.put("create_time", o.optString("create_time"))
					.put("contact_name", o.optString("contact_name"))
					.put("actual_pay_money", money(o.optDouble("actual_pay_money", 0)))
					.put("num", String.valueOf(o.optInt("total_number")))
					.put("goodsinfo", goods(s, o)));
		}
		JSONObject tips = new JSONObject().put("daifukuan", flag(statuses.contains("待付款")))
				.put("daishouhuo", flag(statuses.contains("待收货"))).put("yiqueren", flag(statuses.contains("已收货")))
				.put("tuihuo", flag(statuses.contains("退货中")));
		return ok("").put("content", new JSONObject().put("tips", tips).put("list", rows)
				.put("helpurl", s.url("article?id=2")));
	}

	private static JSONObject detail(StubServer s, JSONObject o, JSONObject user, boolean buyer) throws JSONException {
		JSONObject c = new JSONObject().put("weixintext", "").put("taobaotext", "")
				.put("contact_name", o.optString("contact_name")).put("phone_num", o.optString("phone_num"))
				.put("address", (o.optString("area_name") + " " + o.optString("address")).trim())
				.put("total_number", String.valueOf(o.optInt("total_number")))
				.put("total_price", money(o.optDouble("total_price", 0)))
				.put("my_account", user.optDouble("balance", 0))
				.put("need_chuan", o.optString("need_chuan")).put("partner_num", o.optString("partner_num"))
				.put("order_freight", o.optDouble("order_freight", 0))
				.put("dijia_value", money(o.optDouble("dijia_value", 0)))
				.put("actual_pay_money", money(o.optDouble("actual_pay_money", 0)))
				.put("order_title", o.optString("order_title")).put("create_time", o.optString("create_time"))
				.put("pay_method", payText(o)).put("order_id", o.optString("order_id"))
				.put("is_kaipiao", flag(o.optString("is_kaipiao").matches("1|true")))
				.put("kaipiaoinfo", o.optString("kaipiaoinfo"))
				.put("back_create_time", o.optString("back_create_time"))
				.put("back_confirm_time", o.optString("back_confirm_time"))
				.put("wuliu_num", o.optString("wuliu_num")).put("is_buyer", flag(buyer)).put("goodsinfo", goods(s, o));
		JSONObject position = o.optJSONObject("position");
		if (position != null) {
			c.put("position", new JSONObject().put("latitude", position.optDouble("latitude"))
					.put("longitude", position.optDouble("longitude")));
		}
		return c;
	}

	private static JSONArray goods(StubServer s, JSONObject o) throws JSONException {
		JSONArray goods = new JSONArray();
		JSONArray items = o.optJSONArray("goods");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject g = items.getJSONObject(i);
			goods.put(new JSONObject().put("aid", g.optString("aid")).put("subject", g.optString("subject"))
					.put("picurl", s.url(g.optString("picurl"))).put("single_price", money(g.optDouble("single_price", 0)))
					.put("goods_attr", g.optString("goods_attr")).put("goods_number", String.valueOf(g.optInt("goods_number")))
					.put("guige", g.optString("guige")));
		}
		return goods;
	}

	/** pay_method 1 Alipay, 3 balance, 5 WeChat; a part paid by balance is named too. */
	private static String payText(JSONObject o) {
		String code = o.optString("pay_method");
		String text = code.equals("1") ? "支付宝" : code.equals("3") ? "余额支付" : code.equals("5") ? "微信支付" : code;
		if (text.isEmpty()) {
			return "未支付";
		}
		return !code.equals("3") && o.optDouble("paid_by_balance", 0) > 0 ? "余额+" + text : text;
	}

	private static String flag(boolean on) {
		return on ? "1" : "0";
	}

	/** order (order_id): {nu, com, picurl, data:[{context, time}]} newest first; not shipped: status 0. */
	private static JSONObject express(StubServer s, StubServer.Req r) throws JSONException {
		String uid = r.user.optString("uid");
		JSONObject o = s.find("orders", "order_id", r.get("order"));
		if (o == null || !uid.equals(o.optString("uid")) && !uid.equals(o.optString("seller_uid"))) {
			return fail("订单不存在");
		}
		JSONArray rows = o.optJSONArray("express");
		if (o.optString("wuliu_num").isEmpty() || rows == null || rows.length() == 0) {
			return fail("商家尚未发货");
		}
		JSONArray data = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			data.put(new JSONObject().put("context", row.optString("context")).put("time", row.optString("time")));
		}
		return ok("").put("nu", o.optString("wuliu_num")).put("com", "顺丰速运").put("picurl", s.url("img/sf_express.png"))
				.put("data", data);
	}
}
