package com.caltetix.teemomaker.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the server replacement for the personal centre: dashboard, profile, bank cards, Alipay account,
 * balance, recharge, withdrawals, bills, messages and team. Kinds of its own: mys_config (one record: service
 * phone, pages, texts, withdrawal rules), credits {uid, wenzi}, bankcards {bind_id, uid, bank_id, card, name,
 * phone_num}, alipays {id, uid, card, name}, withdrawals {id, uid, bind_id, money, time, status}, recharges {id,
 * uid, money, charge_type, time, status}, messages {id, uid, huodongsubject, content, time, url, read},
 * distributors {uid, puid (parent uid), name, phone, add_time, income}. Reads incomes, visits, orders, bills.
 */
final class MysEndpoints {

	private MysEndpoints() {
	}

	static void routes(StubServer s) {
		s.loggedIn("mycenter", r -> mycenter(s, r));
		s.loggedIn("edituserinfo_res", r -> editUserInfo(r));
		s.loggedIn("bank", r -> bank(s, r));
		s.loggedIn("user_tixian", r -> tixian(s, r));
		s.loggedIn("user_unbind_bank", r -> {
			JSONObject c = own(s, "bankcards", "bind_id", r);
			if (c == null) {
				return no("银行卡不存在");
			}
			remove(s, "bankcards", c);
			return yes("解除绑定成功");
		});
		s.loggedIn("zhifubao", r -> zhifubao(s, r));
		s.loggedIn("user_balance", r -> {
			double frozen = 0;
			for (JSONObject w : mine(s, "withdrawals", r)) {
				frozen += w.optString("status").equals("处理中") ? w.optDouble("money") : 0;
			}
			return yes("").put("user", new JSONObject().put("totalnum", r.user.optDouble("balance")).put("freeze_money", round(frozen)));
		});
		s.loggedIn("user_recharge", r -> recharge(s, r));
		s.loggedIn("wxpay_cz", r -> {
			JSONObject pay = s.find("payments", "pay_id", r.get("order_id"));
			if (pay == null || !pay.optString("kind").equals("recharge") || pay.optBoolean("paid")
					|| !pay.optString("uid").equals(r.user.optString("uid"))) {
				return StubServer.fail("充值单不存在或已支付");
			}
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String nonce = StubServer.md5(pay.optString("pay_id") + time).substring(0, 16);
			String prepay = "wx" + StubServer.md5(nonce).substring(0, 20);
			// The prepayid, noncestr and sign here are made up locally from MD5 hashes, and the
			// appid and partnerid are fixed strings. In a real WeChat Pay app payment, the prepay
			// id comes back from WeChat's unified order call, and the sign is computed over the
			// sorted parameters with the merchant's API key.
			return StubServer.ok("").put("appid", "wx_teemomaker").put("partnerid", "1230000109").put("prepayid", prepay)
					.put("noncestr", nonce).put("timestamp", time).put("package", "Sign=WXPay")
					.put("sign", StubServer.md5(prepay + nonce + time).toUpperCase(Locale.US));
		});
		s.onPaid("recharge", pay -> {
			JSONObject u = s.find("users", "uid", pay.optString("uid"));
			JSONObject rec = s.find("recharges", "id", pay.optString("ref"));
			rec.put("status", "已支付");
			u.put("balance", round(u.optDouble("balance") + pay.optDouble("money")));
			s.bill(u, rec.optString("charge_type").equals("2") ? "微信充值" : "支付宝充值", pay.optDouble("money"), "已到账");
		});
		s.loggedIn("zhangdan", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject b : page(newest(mine(s, "bills", r)), r)) {
				a.put(new JSONObject().put("subject", b.optString("subject")).put("money", b.optDouble("money"))
						.put("time", b.optString("time")).put("status", b.optString("status")));
			}
			return StubServer.ok("").put("content", a);
		});
		s.loggedIn("message", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject m : page(newest(mine(s, "messages", r)), r)) {
				m.put("read", true);
				a.put(new JSONObject().put("id", m.optString("id")).put("huodongsubject", m.optString("huodongsubject"))
						.put("content", m.optString("content")).put("time", m.optString("time")).put("url", s.url(m.optString("url"))));
			}
			return StubServer.ok("").put("content", a);
		});
		s.loggedIn("user_distributor", r -> distributors(s, r));
	}

	/** The dashboard: figures of today, yesterday and this month from incomes, visits, orders, team and messages. */
	private static JSONObject mycenter(StubServer s, StubServer.Req r) throws JSONException {
		JSONObject u = r.user, cfg = config(s);
		String uid = u.optString("uid"), today = day(0), yesterday = day(-1);
		double month = 0, yest = 0, all = 0, spent = 0;
		for (JSONObject i : mine(s, "incomes", r)) {
			double m = i.optDouble("money", 0);
			String t = i.optString("time");
			all += m;
			month += t.startsWith(today.substring(0, 7)) ? m : 0;
			yest += t.startsWith(yesterday) ? m : 0;
		}
		int visits = 0, orders = 0, unread = 0;
		for (JSONObject v : mine(s, "visits", r)) {
			visits += v.optString("time").startsWith(today) ? 1 : 0;
		}
		for (JSONObject o : s.list("orders")) {
			if (o.optBoolean("deleted")) {
				continue;
			}
			orders += uid.equals(o.optString("seller_uid")) && o.optString("create_time").startsWith(today) ? 1 : 0;
			if (uid.equals(o.optString("uid")) && !o.optString("status").matches("待付款|已取消|已退货")) {
				spent += o.optDouble("actual_pay_money", 0);
			}
		}
		for (JSONObject m : mine(s, "messages", r)) {
			unread += m.optBoolean("read") ? 0 : 1;
		}
		int team = 0;
		for (List<JSONObject> level : team(s, uid)) {
			team += level.size();
		}
		JSONObject credit = s.find("credits", "uid", uid);
		JSONObject c = new JSONObject().put("tshouru", round(month)).put("yshouru", round(yest)).put("zhichu", round(spent))
				.put("charge", u.optDouble("balance")).put("allIncome", round(all))
				.put("tfangwen", String.valueOf(visits)).put("tordernum", String.valueOf(orders))
				.put("url", s.url()).put("xinshou", s.url(cfg.optString("xinshou"))).put("yongjin", s.url(cfg.optString("yongjin")))
				.put("messageNum", String.valueOf(unread)).put("yaoqingma", String.format(Locale.US, "TM%06d", Long.parseLong(uid)))
				.put("tel", u.optString("tel")).put("customer_alias", u.optString("alias")).put("pnum", String.valueOf(team))
				.put("isshouxin", credit == null ? "0" : "1")
				.put("wenzi", credit == null ? cfg.optString("shouxin_wenzi") : credit.optString("wenzi"))
				.put("phone_num", cfg.optString("service_phone")).put("ad", s.ads("mall_ad"))
				.put("share", new JSONObject().put("content", cfg.optString("share_content")).put("picurl", s.url(u.optString("avatar")))
						.put("url", s.url("shop?uid=" + uid)).put("title", u.optString("alias") + "的小店"));
		return StubServer.ok("").put("content", c);
	}

	/** type=alias (real name) or type=tel (other contact), value. */
	private static JSONObject editUserInfo(StubServer.Req r) throws JSONException {
		String type = r.get("type"), value = r.get("value");
		if (!type.equals("alias") && !type.equals("tel")) {
			return StubServer.fail("参数错误");
		}
		if (value.isEmpty() || value.length() > 30) {
			return StubServer.fail(type.equals("alias") ? "请输入真实姓名" : "请输入联系方式");
		}
		r.user.put(type, value);
		return StubServer.ok("修改成功");
	}

	/** type=1: the bank catalogue. type=2 bank_id, card, name, phone_num: binds a card. */
	private static JSONObject bank(StubServer s, StubServer.Req r) throws JSONException {
		if (r.get("type").equals("1")) {
			JSONArray a = new JSONArray();
			for (JSONObject b : s.list("banks")) {
				a.put(new JSONObject().put("id", b.optString("bank_id")).put("name", b.optString("bank_name")).put("picurl", s.url(b.optString("picurl"))));
			}
			return StubServer.ok("").put("content", a);
		}
		if (!r.get("type").equals("2")) {
			return StubServer.fail("参数错误");
		}
		String card = r.get("card").replace(" ", "");
		if (s.find("banks", "bank_id", r.get("bank_id")) == null) {
			return StubServer.fail("请选择开户银行");
		}
		if (r.get("name").isEmpty() || !card.matches("\\d{12,19}") || !StubServer.isPhone(r.get("phone_num"))) {
			return StubServer.fail("请填写正确的持卡人、卡号和预留手机号");
		}
		for (JSONObject c : mine(s, "bankcards", r)) {
			if (c.optString("card").equals(card)) {
				return StubServer.fail("该银行卡已绑定");
			}
		}
		s.all("bankcards").put(new JSONObject().put("bind_id", s.nextId("bankcards", "bind_id")).put("uid", r.user.optString("uid"))
				.put("bank_id", r.get("bank_id")).put("card", card).put("name", r.get("name")).put("phone_num", r.get("phone_num")));
		return StubServer.ok("绑定成功");
	}

	/** act=status: rules, today's count and the bound cards. act=tixian bind_id, money, pay_password: a withdrawal. */
	private static JSONObject tixian(StubServer s, StubServer.Req r) throws JSONException {
		JSONObject u = r.user, cfg = config(s);
		double min = cfg.optDouble("tixian_min_money"), max = cfg.optDouble("tixian_max_money");
		int maxNum = cfg.optInt("tixian_max_num"), todayNum = 0;
		for (JSONObject w : mine(s, "withdrawals", r)) {
			todayNum += w.optString("time").startsWith(day(0)) ? 1 : 0;
		}
		if (r.get("act").equals("status")) {
			JSONArray cards = new JSONArray();
			for (JSONObject c : mine(s, "bankcards", r)) {
				JSONObject b = s.find("banks", "bank_id", c.optString("bank_id"));
				cards.put(new JSONObject().put("bind_id", c.optString("bind_id")).put("bank_name", b.optString("bank_name"))
						.put("picurl", s.url(b.optString("picurl"))).put("card", c.optString("card")).put("bank_username", c.optString("name")));
			}
			return yes("").put("is_already_bind_bank", cards.length() > 0 ? 1 : 0).put("bank_list", cards)
					.put("prompt_info", cfg.optString("prompt_info")).put("tixian_min_money", min).put("tixian_max_money", max)
					.put("tixian_max_num", String.valueOf(maxNum)).put("today_already_tixian_num", String.valueOf(todayNum));
		}
		if (!r.get("act").equals("tixian")) {
			return no("参数错误");
		}
		if (!StubServer.checkPayPassword(u, r.get("pay_password"))) {
			return no(u.optString("pay_password").isEmpty() ? "请先设置支付密码" : "支付密码错误");
		}
		String to;
		JSONObject card = own(s, "bankcards", "bind_id", r), ali = own(s, "alipays", "id", r);
		if (card != null) {
			String n = card.optString("card");
			to = "提现到" + s.find("banks", "bank_id", card.optString("bank_id")).optString("bank_name") + "（尾号" + n.substring(n.length() - 4) + "）";
		} else if (ali != null) {
			to = "提现到支付宝（" + ali.optString("card") + "）";
		} else {
			return no("请选择提现账户");
		}
		double m = amount(r.get("money"));
		if (m <= 0) {
			return no("请输入正确的金额");
		}
		if (m < min) {
			return no("提现金额不能少于" + StubServer.money(min) + "元");
		}
		if (m > max) {
			return no("单笔提现不能超过" + StubServer.money(max) + "元");
		}
		if (todayNum >= maxNum) {
			return no("每天最多提现" + maxNum + "次");
		}
		if (m > u.optDouble("balance")) {
			return no("余额不足");
		}
		u.put("balance", round(u.optDouble("balance") - m));
		s.all("withdrawals").put(new JSONObject().put("id", s.nextId("withdrawals", "id")).put("uid", u.optString("uid"))
				.put("bind_id", r.get("bind_id")).put("money", m).put("time", StubServer.now()).put("status", "处理中"));
		s.bill(u, to, -m, "处理中");
		return yes("提交成功");
	}

	/** type=1: the bound account. type=2 card, name: binds one. type=3 id, card, name: edits it. */
	private static JSONObject zhifubao(StubServer s, StubServer.Req r) throws JSONException {
		String type = r.get("type"), card = r.get("card"), name = r.get("name");
		List<JSONObject> mine = mine(s, "alipays", r);
		if (type.equals("1")) {
			if (mine.isEmpty()) {
				return StubServer.fail("您还没有绑定支付宝账号");
			}
			JSONObject a = mine.get(0);
			return StubServer.ok("").put("content", new JSONObject().put("id", a.optString("id")).put("card", a.optString("card"))
					.put("name", a.optString("name")).put("picurl", s.url("img/alipay.png")));
		}
		if (!StubServer.isPhone(card) && !card.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return StubServer.fail("请输入正确的支付宝账号（手机号或邮箱）");
		}
		if (name.isEmpty()) {
			return StubServer.fail("请输入支付宝用户姓名");
		}
		if (type.equals("2") && mine.isEmpty()) {
			int n = 0;
			for (JSONObject a : s.list("alipays")) {
				n = Math.max(n, Integer.parseInt(a.optString("id").substring(1)));
			}
			s.all("alipays").put(new JSONObject().put("id", "a" + (n + 1)).put("uid", r.user.optString("uid")).put("card", card).put("name", name));
			return StubServer.ok("绑定成功");
		}
		JSONObject a = own(s, "alipays", "id", r);
		if (!type.equals("3") || a == null) {
			return StubServer.fail(type.equals("2") ? "已绑定支付宝账号" : "账号不存在");
		}
		a.put("card", card).put("name", name);
		return StubServer.ok("修改成功");
	}

	/** act=info: balance and user name. act=recharge charge_type (1 Alipay, 2 WeChat), money: a payment due. */
	private static JSONObject recharge(StubServer s, StubServer.Req r) throws JSONException {
		JSONObject u = r.user;
		if (r.get("act").equals("info")) {
			return yes("").put("yue", StubServer.money(u.optDouble("balance"))).put("username", u.optString("phone"));
		}
		String type = r.get("charge_type");
		double m = amount(r.get("money"));
		if (!r.get("act").equals("recharge") || !type.matches("[12]") || m <= 0 || m > 50000) {
			return no("请输入正确的充值金额");
		}
		String id = s.nextId("recharges", "id");
		s.all("recharges").put(new JSONObject().put("id", id).put("uid", u.optString("uid")).put("money", m)
				.put("charge_type", type).put("time", StubServer.now()).put("status", "待支付"));
		JSONObject pay = s.newPayment(u, "recharge", id, m);
		String payId = pay.optString("pay_id");
		if (type.equals("2")) {
			return yes("").put("order_title", payId).put("total_fee", StubServer.money(m)).put("gooods_name", "余额充值");
		}
		// The partner id is a fixed string, and the order string is signed with a plain MD5 of
		// itself even though sign_type is given as "RSA". Alipay expects that string to carry an
		// RSA signature made with the merchant's private key.
		String order = "partner=\"2088000000000000\"&out_trade_no=\"" + payId + "\"&subject=\"余额充值\"&total_fee=\""
				+ StubServer.money(m) + "\"&notify_url=\"" + s.url("alipay_notify") + "\"";
		return yes("").put("content", new JSONObject().put("sign", order + "&sign=\"" + StubServer.md5(order) + "\"&sign_type=\"RSA\""));
	}

	/** p, level (of the rows, 1..3), puid ("" = me, else one of my team), order asc|desc, type=time (else by income). */
	private static JSONObject distributors(StubServer s, StubServer.Req r) throws JSONException {
		String me = r.user.optString("uid"), root = r.get("puid").isEmpty() ? me : r.get("puid");
		boolean inTeam = root.equals(me);
		for (List<JSONObject> level : team(s, me)) {
			for (JSONObject d : level) {
				inTeam |= d.optString("uid").equals(root);
			}
		}
		if (!inTeam) {
			return StubServer.fail("无权查看");
		}
		List<List<JSONObject>> levels = team(s, root);
		JSONArray num = new JSONArray(), income = new JSONArray();
		double all = 0;
		for (List<JSONObject> level : levels) {
			double sum = 0;
			for (JSONObject d : level) {
				sum += d.optDouble("income", 0);
			}
			num.put(level.size());
			income.put(round(sum));
			all += sum;
		}
		final boolean byTime = r.get("type").equals("time");
		List<JSONObject> rows = new ArrayList<JSONObject>(levels.get(0));
		Collections.sort(rows, (a, b) -> {
			int c = byTime ? a.optString("add_time").compareTo(b.optString("add_time"))
					: Double.compare(a.optDouble("income", 0), b.optDouble("income", 0));
			return c != 0 ? c : a.optString("uid").compareTo(b.optString("uid"));
		});
		if (r.get("order").equals("desc")) {
			Collections.reverse(rows);
		}
		JSONArray list = new JSONArray();
		for (JSONObject d : page(rows, r)) {
			list.put(new JSONObject().put("puid", d.optString("uid")).put("distributor_name", d.optString("name"))
					.put("phone", d.optString("phone")).put("add_time", d.optString("add_time"))
					.put("income", StubServer.money(d.optDouble("income", 0))).put("child", team(s, d.optString("uid")).get(0).size())
					.put("level", r.getInt("level", 1)));
		}
		return StubServer.ok("").put("all_income", round(all)).put("phone_num", config(s).optString("service_phone"))
				.put("distributor_num", num).put("distributor_income", income).put("distributor_list", new JSONArray().put(list));
	}

	// ---------------------------------------------------------------- helpers

	/** Three levels of distributors under uid: children, grandchildren, great-grandchildren. */
	private static List<List<JSONObject>> team(StubServer s, String uid) {
		List<List<JSONObject>> levels = new ArrayList<List<JSONObject>>();
		Set<String> parents = Collections.singleton(uid);
		for (int i = 0; i < 3; i++) {
			List<JSONObject> level = new ArrayList<JSONObject>();
			Set<String> next = new HashSet<String>();
			for (JSONObject d : s.list("distributors")) {
				if (parents.contains(d.optString("puid"))) {
					level.add(d);
					next.add(d.optString("uid"));
				}
			}
			levels.add(level);
			parents = next;
		}
		return levels;
	}

	private static JSONObject config(StubServer s) {
		List<JSONObject> c = s.list("mys_config");
		return c.isEmpty() ? new JSONObject() : c.get(0);
	}

	/** The records of one kind that belong to the logged-in user. */
	private static List<JSONObject> mine(StubServer s, String kind, StubServer.Req r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list(kind)) {
			if (o.optString("uid").equals(r.user.optString("uid"))) {
				l.add(o);
			}
		}
		return l;
	}

	/** The user's record of that kind whose key is the request's bind_id / id, null if none. */
	private static JSONObject own(StubServer s, String kind, String key, StubServer.Req r) {
		String id = r.get("bind_id").isEmpty() ? r.get("id") : r.get("bind_id");
		for (JSONObject o : mine(s, kind, r)) {
			if (o.optString(key).equals(id)) {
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

	/** Newest first: by time, then by numeric id. */
	private static List<JSONObject> newest(List<JSONObject> l) {
		Collections.sort(l, (a, b) -> {
			int c = b.optString("time").compareTo(a.optString("time"));
			return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
		});
		return l;
	}

	/** Page p (from 1) of PAGE_SIZE records. */
	private static List<JSONObject> page(List<JSONObject> l, StubServer.Req r) {
		int from = Math.max(0, r.getInt("p", 1) - 1) * StubServer.PAGE_SIZE;
		return from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + StubServer.PAGE_SIZE));
	}

	/** A positive amount with at most two decimals, else 0. */
	private static double amount(String s) {
		return s.matches("\\d{1,7}(\\.\\d{1,2})?") ? Double.parseDouble(s) : 0;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static JSONObject yes(String info) throws JSONException {
		return StubServer.ok(info).put("is_success", 1);
	}

	private static JSONObject no(String info) throws JSONException {
		return StubServer.fail(info).put("is_success", 0);
	}
}
