package com.caltetix.teemomaker.server;

import static com.caltetix.teemomaker.server.StubServer.fail;
import static com.caltetix.teemomaker.server.StubServer.money;
import static com.caltetix.teemomaker.server.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the server replacement for articles, ranking and the promotion kit. Income figures are
 * summed from the kind incomes {id, uid, money, subject, time}; the makers are the users who bought.
 */
final class TopEndpoints {

	private static final int RANKING_SIZE = 20;
	private static final int MONTHS = 7;
	private static final int KIT_PICS = 9;

	private TopEndpoints() {
	}

	static void routes(StubServer s) {
		s.open("news", r -> news(s, r));
		s.loggedIn("tuiguang", r -> tuiguang(s, r));
		s.loggedIn("paiming", r -> paiming(s, r));
	}

	/** act=list, p (from 1): {content:[{aid, subject, description, picurl, url}]}, newest first; past the end empty. */
	private static JSONObject news(StubServer s, StubServer.Req r) throws JSONException {
		if (!r.get("act").equals("list")) {
			return fail("参数错误");
		}
		List<JSONObject> all = s.list("articles");
		Collections.sort(all, (a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
		int from = (Math.max(1, r.getInt("p", 1)) - 1) * StubServer.PAGE_SIZE;
		JSONArray content = new JSONArray();
		for (int i = from; i < all.size() && i < from + StubServer.PAGE_SIZE; i++) {
			JSONObject a = all.get(i);
			content.put(new JSONObject().put("aid", a.optString("aid")).put("subject", a.optString("subject"))
					.put("description", a.optString("description")).put("picurl", s.url(a.optString("picurl")))
					.put("url", s.url("article?id=" + a.optString("aid"))));
		}
		return ok("").put("content", content);
	}

	/**
	 * type=get: {link (the user's shop), username, list:{subject, picurl, content, pic_arr}}; pic_arr holds
	 * the pictures of the products on the user's shelf, then the kit's own (seed kind promotion), 9 at most.
	 */
	private static JSONObject tuiguang(StubServer s, StubServer.Req r) throws JSONException {
		List<JSONObject> kits = s.list("promotion");
		if (!r.get("type").equals("get") || kits.isEmpty()) {
			return fail("参数错误");
		}
		JSONObject kit = kits.get(0);
		String uid = r.user.optString("uid");
		Set<String> pics = new LinkedHashSet<String>();
		for (JSONObject m : s.list("myproducts")) {
			JSONObject p = s.find("products", "aid", m.optString("aid"));
			if (uid.equals(m.optString("uid")) && m.optBoolean("on_shelf") && p != null) {
				pics.add(s.url(p.optString("picurl")));
			}
		}
		JSONArray own = kit.optJSONArray("pics");
		for (int i = 0; own != null && i < own.length(); i++) {
			pics.add(s.url(own.optString(i)));
		}
		JSONArray arr = new JSONArray();
		for (String p : pics) {
			if (arr.length() < KIT_PICS) {
				arr.put(p);
			}
		}
		return ok("").put("link", s.url("shop?uid=" + uid)).put("username", name(r.user))
				.put("list", new JSONObject().put("subject", kit.optString("subject")).put("content", kit.optString("content"))
						.put("picurl", s.url(kit.optString("picurl"))).put("pic_arr", arr));
	}

	/**
	 * act=info: {content: the user's row}. act=list: {AllUserIncome, phone_num (hotline), alluser:[{year, month,
	 * income, memberNum}] for the last 7 months, oldest first, content:[rows]}. A row: {paiming, customer_name,
	 * money (all income), order_num (buyers of the orders sold through the user's store)}; ties share a rank.
	 */
	private static JSONObject paiming(StubServer s, StubServer.Req r) throws JSONException {
		Map<String, Double> income = new HashMap<String, Double>();
		double total = 0;
		for (JSONObject i : s.list("incomes")) {
			double m = i.optDouble("money", 0);
			Double had = income.get(i.optString("uid"));
			income.put(i.optString("uid"), had == null ? m : had + m);
			total += m;
		}
		List<JSONObject> makers = new ArrayList<JSONObject>();
		for (JSONObject u : s.list("users")) {
			if (u.optBoolean("bought")) {
				makers.add(u);
			}
		}
		Collections.sort(makers, (a, b) -> Double.compare(of(income, b), of(income, a)));
		String act = r.get("act");
		if (act.equals("info")) {
			if (!r.user.optBoolean("bought")) {
				return fail("您还不是创客");
			}
			return ok("").put("content", row(s, r.user, income));
		}
		if (!act.equals("list")) {
			return fail("参数错误");
		}
		JSONArray content = new JSONArray();
		for (int i = 0; i < makers.size() && i < RANKING_SIZE; i++) {
			content.put(row(s, makers.get(i), income));
		}
		JSONArray months = new JSONArray();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1 - MONTHS);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.US);
		for (int k = 0; k < MONTHS; k++, c.add(Calendar.MONTH, 1)) {
			String ym = f.format(c.getTime());
			double sum = 0;
			for (JSONObject i : s.list("incomes")) {
				sum += i.optString("time").startsWith(ym) ? i.optDouble("money", 0) : 0;
			}
			int members = 0;
			for (JSONObject u : makers) {
				members += u.optString("reg_time").compareTo(ym + "~") < 0 ? 1 : 0;
			}
			months.put(new JSONObject().put("year", c.get(Calendar.YEAR)).put("month", c.get(Calendar.MONTH) + 1)
					.put("income", Double.parseDouble(money(sum))).put("memberNum", members));
		}
		List<JSONObject> config = s.list("mys_config");
		return ok("").put("AllUserIncome", Double.parseDouble(money(total)))
				.put("phone_num", config.isEmpty() ? "" : config.get(0).optString("service_phone"))
				.put("alluser", months).put("content", content);
	}

	private static JSONObject row(StubServer s, JSONObject u, Map<String, Double> income) throws JSONException {
		int rank = 1;
		for (JSONObject o : s.list("users")) {
			rank += o.optBoolean("bought") && of(income, o) > of(income, u) ? 1 : 0;
		}
		Set<String> buyers = new HashSet<String>();
		for (JSONObject o : s.list("orders")) {
			String st = o.optString("status");
			if (u.optString("uid").equals(o.optString("seller_uid")) && !st.equals("待付款") && !st.equals("已取消")) {
				buyers.add(o.optString("uid"));
			}
		}
		return new JSONObject().put("paiming", rank).put("customer_name", name(u)).put("money", money(of(income, u)))
				.put("order_num", String.valueOf(buyers.size()));
	}

	private static double of(Map<String, Double> income, JSONObject u) {
		Double d = income.get(u.optString("uid"));
		return d == null ? 0 : d;
	}

	private static String name(JSONObject u) {
		return u.optString("alias").isEmpty() ? u.optString("phone") : u.optString("alias");
	}
}
