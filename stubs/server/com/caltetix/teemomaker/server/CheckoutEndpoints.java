package com.caltetix.teemomaker.server;

import static com.caltetix.teemomaker.server.StubServer.fail;
import static com.caltetix.teemomaker.server.StubServer.md5;
import static com.caltetix.teemomaker.server.StubServer.money;
import static com.caltetix.teemomaker.server.StubServer.now;
import static com.caltetix.teemomaker.server.StubServer.ok;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the server replacement for the cart, the order preview, addresses, shops, coupons, order creation and payment.
 * Kinds: carts {cartid, uid, aid, goods_attr_id, num}; addresses {contact_id, uid, type (1 post, 2 home delivery),
 * contact_name, phone_num, area_name, area_id, city_id, address, is_default}; user_coupons {quan_id, uid, coupon_id
 * (a coupons record), used}; verify_orders {verify_order, uid, aid, goods_attr_id, num, used} (one per preview, good
 * for one order); orders and payments in the shared shapes. Postage: POSTAGE below FREE_POST of goods, else free.
 */
final class CheckoutEndpoints {

	static final double FREE_POST = 99, POSTAGE = 10;
	static final String RULE = "商品满99元包邮，不满99元收取运费10元；每单限用一张优惠券，余额不足时可与微信或支付宝组合支付。";

	/** A refusal: the endpoint answers status 0 with this info. */
	static final class Refused extends Exception {
		Refused(String info) {
			super(info);
		}
	}

	private CheckoutEndpoints() {
	}

	static void routes(final StubServer s) {
		route(s, "cartlist", r -> cartlist(s, r));
		route(s, "orderpreview", r -> preview(s, r));
		route(s, "address", r -> address(s, r));
		route(s, "couponlist", r -> couponlist(s, r));
		route(s, "addorder", r -> addorder(s, r));
		route(s, "getorder", r -> getorder(s, r));
		route(s, "wxpay", r -> wxpay(s, r));
		s.open("shoplist", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject shop : s.list("shops")) {
				a.put(shop);
			}
			return ok("").put("content", a);
		});
		s.onPaid("order", pay -> {
			JSONObject o = s.find("orders", "order_id", pay.optString("ref"));
			if (o != null && o.optString("status").equals("待付款")) {
				o.put("status", "待发货");
			}
		});
	}

	private static void route(StubServer s, String name, StubServer.Endpoint e) {
		s.loggedIn(name, r -> {
			try {
				return e.handle(r);
			} catch (Refused x) {
				return fail(x.getMessage());
			}
		});
	}

	/** act=list: the lines with product, spec and unit price. act=edit cartid, goods_attr_id, num. act=delete cartid. */
	private static JSONObject cartlist(StubServer s, StubServer.Req r) throws Exception {
		String act = r.get("act");
		if (act.equals("list")) {
			JSONArray a = new JSONArray();
			for (JSONObject c : mine(s, "carts", r.user)) {
				JSONObject p = s.find("products", "aid", c.optString("aid"));
				if (p != null) {
					JSONObject item = item(s, p, c.optString("goods_attr_id"), c.optInt("num")).put("cartid", c.optString("cartid"));
					JSONArray guige = new JSONArray();
					JSONArray specs = p.optJSONArray("guige");
					for (int i = 0; specs != null && i < specs.length(); i++) {
						JSONObject g = specs.getJSONObject(i);
						guige.put(new JSONObject().put("goods_attr_id", g.optString("goods_attr_id")).put("name", g.optString("name"))
								.put("price", g.optDouble("price", p.optDouble("price"))));
					}
					a.put(item.put("guige", guige));
				}
			}
			return ok("").put("content", a);
		}
		JSONObject c = mine(s, "carts", "cartid", r.get("cartid"), r.user);
		if (c == null) {
			throw new Refused("购物车中没有这件商品");
		}
		if (act.equals("delete")) {
			remove(s, "carts", c);
			return ok("删除成功");
		}
		if (act.equals("edit")) {
			String attr = r.get("goods_attr_id");
			int num = r.getInt("num", 0);
			line(s, c.optString("aid"), attr, num);
			for (JSONObject o : mine(s, "carts", r.user)) {
				if (o != c && o.optString("aid").equals(c.optString("aid")) && o.optString("goods_attr_id").equals(attr)) {
					remove(s, "carts", c);
					c = o;
					num += o.optInt("num");
				}
			}
			c.put("goods_attr_id", attr).put("num", num);
			return ok("修改成功");
		}
		throw new Refused("参数错误");
	}

	/** id = aid||num||goods_attr_id: the line, its amounts, the balance, the default post address and a verify_order. */
	private static JSONObject preview(StubServer s, StubServer.Req r) throws Exception {
		String[] id = r.get("id").split("\\|\\|", -1);
		if (id.length < 2) {
			throw new Refused("参数错误");
		}
		String attr = id.length > 2 ? id[2] : "";
		int num = parseInt(id[1]);
		JSONObject line = line(s, id[0], attr, num);
		String token = md5(r.user.optString("uid") + "|" + r.get("id") + "|" + System.nanoTime());
		s.all("verify_orders").put(new JSONObject().put("verify_order", token).put("uid", r.user.optString("uid"))
				.put("aid", id[0]).put("goods_attr_id", attr).put("num", num).put("used", false));
		JSONObject content = new JSONObject().put("item", line.remove("item"));
		for (String k : new String[] { "order_price", "post_money", "all_price" }) {
			content.put(k, line.get(k));
		}
		content.put("remain_money", r.user.optDouble("balance", 0)).put("verify_order", token).put("rule", RULE);
		for (JSONObject a : mine(s, "addresses", r.user)) {
			if (a.optInt("type") == 1 && a.optBoolean("is_default")) {
				content.put("default_address", address(a));
			}
		}
		return ok("").put("content", content);
	}

	/** act=list type; act=add type, contact_name, phone_num, area_name, address; act=delete / act=default contact_id. */
	private static JSONObject address(StubServer s, StubServer.Req r) throws Exception {
		String act = r.get("act");
		int type = r.getInt("type", 0);
		if (act.equals("list") || act.equals("add")) {
			if (type != 1 && type != 2) {
				throw new Refused("参数错误");
			}
			JSONArray a = new JSONArray();
			for (JSONObject o : mine(s, "addresses", r.user)) {
				if (o.optInt("type") == type) {
					a.put(address(o).put("is_default", o.optBoolean("is_default") ? 1 : 0));
				}
			}
			if (act.equals("list")) {
				return ok("").put("content", a);
			}
			if (r.get("contact_name").isEmpty()) {
				throw new Refused("请输入收货人姓名");
			}
			if (!StubServer.isPhone(r.get("phone_num"))) {
				throw new Refused("请输入正确格式的手机号码");
			}
			if (r.get("area_name").isEmpty() || r.get("address").isEmpty()) {
				throw new Refused("请输入详细地址");
			}
			JSONObject o = new JSONObject().put("contact_id", s.nextId("addresses", "contact_id")).put("uid", r.user.optString("uid"))
					.put("type", type).put("area_id", "").put("city_id", "").put("is_default", a.length() == 0);
			for (String k : new String[] { "contact_name", "phone_num", "area_name", "address" }) {
				o.put(k, r.get(k));
			}
			s.all("addresses").put(o);
			return ok("添加成功");
		}
		JSONObject o = mine(s, "addresses", "contact_id", r.get("contact_id"), r.user);
		if (o == null) {
			throw new Refused("地址不存在");
		}
		if (act.equals("delete")) {
			remove(s, "addresses", o);
			if (o.optBoolean("is_default")) {
				for (JSONObject next : mine(s, "addresses", r.user)) {
					if (next.optInt("type") == o.optInt("type")) {
						next.put("is_default", true);
						break;
					}
				}
			}
			return ok("删除成功");
		}
		if (act.equals("default")) {
			for (JSONObject other : mine(s, "addresses", r.user)) {
				if (other.optInt("type") == o.optInt("type")) {
					other.put("is_default", other == o);
				}
			}
			return ok("设置成功");
		}
		throw new Refused("参数错误");
	}

	/** type=1: the user's unused, unexpired coupons. type=5 goods_id, goods_price: those usable for that goods at that price. */
	private static JSONObject couponlist(StubServer s, StubServer.Req r) throws Exception {
		String type = r.get("type");
		if (!type.equals("1") && !type.equals("5")) {
			throw new Refused("参数错误");
		}
		boolean forGoods = type.equals("5");
		double price = forGoods ? parseDouble(r.get("goods_price")) : 0;
		JSONArray a = new JSONArray();
		for (JSONObject uc : mine(s, "user_coupons", r.user)) {
			JSONObject c = forGoods ? coupon(s, uc, r.get("goods_id"), price) : coupon(s, uc, null, 0);
			if (c != null) {
				a.put(new JSONObject().put("quan_id", uc.optString("quan_id")).put("value", c.optDouble("value"))
						.put("min", c.optDouble("min")).put("description", c.optString("description")).put("deadline", c.optString("deadline")));
			}
		}
		return ok("").put("content", a);
	}

	/**
	 * SureOrderActivity's form: checks verify_order, the goods, the delivery, the invoice title, the coupon and the pay way
	 * (and with pay_method=3 the pay password), then creates the order (待付款), takes the cart line off and pays.
	 */
	private static JSONObject addorder(StubServer s, StubServer.Req r) throws Exception {
		JSONObject u = r.user;
		String[] id = r.get("id").split("\\|\\|", -1);
		String aid = id.length > 1 ? id[1] : "";
		String attr = r.get("goods_attr_id");
		int num = r.getInt("count", 0);
		JSONObject token = s.find("verify_orders", "verify_order", r.get("verify_order"));
		if (token != null && token.optBoolean("used")) {
			throw new Refused("订单已提交，请勿重复提交");
		}
		if (token == null || !token.optString("uid").equals(u.optString("uid")) || !token.optString("aid").equals(aid)
				|| !token.optString("goods_attr_id").equals(attr) || token.optInt("num") != num) {
			throw new Refused("订单已失效，请重新下单");
		}
		JSONObject line = line(s, aid, attr, num);
		int post = r.getInt("post_method", 0);
		if (post < 1 || post > 3 || r.get("address").isEmpty() || r.get("phone_num").isEmpty()) {
			throw new Refused("请选择寄送地址");
		}
		int kaipiao = r.getInt("is_kaipiao", 0);
		if (kaipiao == 1 && r.get("kaipiaoinfo").isEmpty()) {
			throw new Refused("请输入开具抬头");
		}
		double all = line.getDouble("all_price"), dijia = 0;
		JSONObject uc = null;
		if (!r.get("dijiaquan_id").isEmpty()) {
			uc = mine(s, "user_coupons", "quan_id", r.get("dijiaquan_id"), u);
			JSONObject c = uc == null ? null : coupon(s, uc, aid, all);
			if (c == null) {
				throw new Refused("优惠券不可用");
			}
			dijia = Math.min(c.optDouble("value"), all);
		}
		int method = payMethod(r);
		token.put("used", true);
		if (uc != null) {
			uc.put("used", true);
		}
		for (JSONObject c : mine(s, "carts", u)) {
			if (c.optString("aid").equals(aid) && c.optString("goods_attr_id").equals(attr)) {
				remove(s, "carts", c);
			}
		}
		String orderId = s.nextId("orders", "order_id");
		JSONObject item = line.getJSONObject("item");
		JSONObject goods = new JSONObject().put("aid", aid).put("subject", item.optString("subject"))
				.put("picurl", s.find("products", "aid", aid).optString("picurl")).put("single_price", item.getDouble("price"))
				.put("goods_attr", item.optString("goods_attr")).put("goods_attr_id", attr).put("goods_number", num)
				.put("guige", item.optString("goods_attr"));
		JSONObject o = new JSONObject().put("order_id", orderId)
				.put("order_title", "TM" + now().replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(orderId) % 10000))
				.put("uid", u.optString("uid")).put("seller_uid", "").put("status", "待付款").put("deleted", false).put("create_time", now())
				.put("contact_name", r.get("contact_name")).put("phone_num", r.get("phone_num")).put("address", r.get("address"))
				.put("area_name", r.get("area_name")).put("post_method", post).put("total_number", num)
				.put("total_price", line.getDouble("order_price")).put("order_freight", line.getDouble("post_money"))
				.put("dijia_value", dijia).put("actual_pay_money", round(all - dijia)).put("paid_by_balance", 0.0)
				.put("pay_method", method).put("is_kaipiao", kaipiao).put("kaipiaoinfo", kaipiao == 1 ? r.get("kaipiaoinfo") : "")
				.put("need_chuan", r.getInt("need_chuan", 0)).put("partner_num", r.get("partner_num")).put("wuliu_num", "")
				.put("express", new JSONArray()).put("back_reason", "").put("back_other", "").put("back_create_time", "")
				.put("back_confirm_time", "").put("goods", new JSONArray().put(goods));
		s.all("orders").put(o);
		return pay(s, u, o, method);
	}

	/** order_id, pay_method (1|3|5), pay_password with 3: pays what is still due on the user's unpaid order. */
	private static JSONObject getorder(StubServer s, StubServer.Req r) throws Exception {
		JSONObject o = mine(s, "orders", "order_id", r.get("order_id"), r.user);
		if (o == null || o.optBoolean("deleted") || !o.optString("status").equals("待付款")) {
			throw new Refused("订单不存在或已支付");
		}
		int method = payMethod(r);
		o.put("pay_method", method);
		return pay(s, r.user, o, method);
	}

	/**
	 * order_id (the order number the pay reply gave), money, subject: WeChat prepay parameters for the order's payment
	 * still due; prepayid names that payment.
	 */
	private static JSONObject wxpay(StubServer s, StubServer.Req r) throws Exception {
		JSONObject o = mine(s, "orders", "order_title", r.get("order_id"), r.user);
		JSONObject pay = null;
		for (JSONObject p : s.list("payments")) {
			if (o != null && p.optString("kind").equals("order") && p.optString("ref").equals(o.optString("order_id")) && !p.optBoolean("paid")) {
				pay = p;
			}
		}
		if (pay == null || !o.optString("status").equals("待付款")) {
			throw new Refused("订单不存在或已支付");
		}
		if (Math.abs(parseDouble(r.get("money")) - pay.optDouble("money")) > 0.005) {
			throw new Refused("支付金额有误");
		}
		String prepay = "wx" + pay.optString("pay_id"), nonce = md5(prepay + System.nanoTime()).substring(0, 16);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// The sign here is the uppercase MD5 of prepayid, noncestr and timestamp joined with
		// nothing between them. WeChat Pay instead signs all of appid, noncestr, package,
		// partnerid, prepayid and timestamp, written as key=value pairs sorted by key, with the
		// merchant key appended.
		return ok("").put("appid", "YOUR_WX_APP_ID").put("partnerid", "1900000109").put("prepayid", prepay)
				.put("noncestr", nonce).put("timestamp", time).put("package", "Sign=WXPay")
				.put("sign", md5(prepay + nonce + time).toUpperCase());
	}

	/**
	 * Pays what is due on an unpaid order. Balance (3): takes what the balance covers; paid in full it answers info
	 * 支付成功 and order_title and the order goes to 待发货. What remains is a payment due from outside: content{sign
	 * (the Alipay order string), order{order_id (the order number), need_money, pay_method, product[{subject}]}}.
	 */
	private static JSONObject pay(StubServer s, JSONObject u, JSONObject o, int method) throws JSONException {
		double due = round(o.optDouble("actual_pay_money", 0) - o.optDouble("paid_by_balance", 0));
		String title = o.optString("order_title");
		if (method == 3) {
			double take = Math.min(u.optDouble("balance", 0), due);
			if (take > 0) {
				u.put("balance", round(u.optDouble("balance") - take));
				o.put("paid_by_balance", round(o.optDouble("paid_by_balance", 0) + take));
				s.bill(u, "订单支付 " + title, -take, "交易成功");
				due = round(due - take);
			}
		}
		if (due <= 0) {
			o.put("status", "待发货");
			return ok("支付成功").put("order_title", title);
		}
		JSONObject pay = s.newPayment(u, "order", o.optString("order_id"), due);
		JSONArray goods = o.optJSONArray("goods");
		String subject = goods == null || goods.length() == 0 ? title : goods.getJSONObject(0).optString("subject");
		String sign = "partner=\"2088000000000000\"&out_trade_no=\"" + pay.optString("pay_id") + "\"&subject=\"" + subject
				+ "\"&total_fee=\"" + money(due) + "\"&notify_url=\"" + s.url("alipay_notify") + "\"";
		sign += "&sign=\"" + md5(sign) + "\"&sign_type=\"MD5\"";
		return ok("").put("content", new JSONObject().put("sign", sign).put("order", new JSONObject().put("order_id", title)
				.put("need_money", money(due)).put("pay_method", String.valueOf(method))
				.put("product", new JSONArray().put(new JSONObject().put("subject", subject)))));
	}

	private static int payMethod(StubServer.Req r) throws Refused {
		int method = r.getInt("pay_method", 0);
		if (method != 1 && method != 3 && method != 5) {
			throw new Refused("请选择支付方式");
		}
		if (method == 3) {
			if (r.user.optString("pay_password").isEmpty()) {
				throw new Refused("请先设置支付密码");
			}
			if (!StubServer.checkPayPassword(r.user, r.get("pay_password"))) {
				throw new Refused("支付密码错误");
			}
		}
		return method;
	}

	/** One product line as bought: {item, order_price, post_money, all_price}; refused when it can't be bought so. */
	private static JSONObject line(StubServer s, String aid, String attr, int num) throws Exception {
		JSONObject p = s.find("products", "aid", aid);
		if (p == null || !p.optBoolean("on_sale", true)) {
			throw new Refused("商品不存在或已下架");
		}
		JSONArray specs = p.optJSONArray("guige");
		if (spec(p, attr) == null && (!attr.isEmpty() || specs != null && specs.length() > 0)) {
			throw new Refused("请选择规格");
		}
		if (num < 1) {
			throw new Refused("购买数量有误");
		}
		JSONObject item = item(s, p, attr, num);
		double order = round(item.getDouble("price") * num), post = order >= FREE_POST ? 0 : POSTAGE;
		return new JSONObject().put("item", item).put("order_price", order).put("post_money", post).put("all_price", round(order + post));
	}

	/** {aid, goods_attr_id, goods_attr, subject, picurl, price (of the spec), num} */
	private static JSONObject item(StubServer s, JSONObject p, String attr, int num) throws JSONException {
		JSONObject g = spec(p, attr);
		return new JSONObject().put("aid", p.optString("aid")).put("goods_attr_id", attr).put("goods_attr", g == null ? "" : g.optString("name"))
				.put("subject", p.optString("subject")).put("picurl", s.url(p.optString("picurl")))
				.put("price", g == null ? p.optDouble("price") : g.optDouble("price", p.optDouble("price"))).put("num", num);
	}

	private static JSONObject spec(JSONObject p, String attr) {
		JSONArray specs = p.optJSONArray("guige");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			if (!attr.isEmpty() && attr.equals(specs.optJSONObject(i).optString("goods_attr_id"))) {
				return specs.optJSONObject(i);
			}
		}
		return null;
	}

	/** The coupon behind a user's unused, unexpired one, if usable for aid at price (aid null: any goods and price). */
	private static JSONObject coupon(StubServer s, JSONObject uc, String aid, double price) {
		JSONObject c = s.find("coupons", "quan_id", uc.optString("coupon_id"));
		if (uc.optBoolean("used") || c == null || c.optString("deadline").compareTo(now().substring(0, 10)) < 0) {
			return null;
		}
		if (aid != null && (!c.optString("aid").isEmpty() && !c.optString("aid").equals(aid) || c.optDouble("min") > price)) {
			return null;
		}
		return c;
	}

	private static JSONObject address(JSONObject a) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "contact_id", "contact_name", "phone_num", "area_name", "area_id", "city_id", "address" }) {
			o.put(k, a.optString(k));
		}
		return o;
	}

	private static List<JSONObject> mine(StubServer s, String kind, JSONObject user) {
		List<JSONObject> l = s.list(kind);
		l.removeIf(o -> !o.optString("uid").equals(user.optString("uid")));
		return l;
	}

	private static JSONObject mine(StubServer s, String kind, String key, String value, JSONObject user) {
		for (JSONObject o : mine(s, kind, user)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static void remove(StubServer s, String kind, JSONObject o) throws JSONException {
		JSONArray a = s.all(kind);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	private static int parseInt(String v) throws Refused {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Refused("参数错误");
		}
	}

	private static double parseDouble(String v) throws Refused {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Refused("参数错误");
		}
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}
}
