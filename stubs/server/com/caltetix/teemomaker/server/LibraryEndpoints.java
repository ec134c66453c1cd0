package com.caltetix.teemomaker.server;

import static com.caltetix.teemomaker.server.StubServer.fail;
import static com.caltetix.teemomaker.server.StubServer.money;
import static com.caltetix.teemomaker.server.StubServer.ok;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltetix.teemomaker.server.StubServer.Req;

/**
 * Endpoints of the server replacement for the reseller's own store, copywriting, income figures and visits.
 * Kinds: myproducts (shared), wenans {id, uid ("0" = the system copy, whose id is "0"), aid ("0" for
 * recruit copy), act ("1" recruit, "" product copy), title, content, pics:[img paths], time}, incomes {id,
 * uid, money, subject, time}, visits {id, uid (the store owner), subject, time}. The seeded incomes and visits
 * are a sample whose last day becomes today when the server starts.
 */
final class LibraryEndpoints {

	static final int PAGE = 5;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Order states of orders never paid. */
	static final List<String> UNPAID = Arrays.asList("待付款", "已取消");

	private LibraryEndpoints() {
	}

	static void routes(StubServer s) {
		redate(s, "incomes", "visits");
		s.loggedIn("myproductlist", r -> myProducts(s, r));
		s.loggedIn("editprice", r -> editPrice(s, r));
		s.loggedIn("myproduct_xiajia", r -> shelf(s, r));
		s.loggedIn("myproduct_wenanlist", r -> copyCentre(s, r));
		s.loggedIn("wenanmanager", r -> wenan(s, r));
		s.loggedIn("shuju", r -> calendar(s, r));
		s.loggedIn("today_shouyi", r -> incomes(s, r));
		s.loggedIn("all_shouyi", r -> totals(s, r));
		s.loggedIn("fangwen", r -> visits(s, r));
	}

	/** Shifts every time of those kinds by whole days so that the latest day is today. */
	static void redate(StubServer s, String... kinds) {
		LocalDate last = null;
		for (String k : kinds) {
			for (JSONObject o : s.list(k)) {
				LocalDate d = LocalDate.parse(o.optString("time").substring(0, 10));
				last = last == null || d.isAfter(last) ? d : last;
			}
		}
		long shift = last == null ? 0 : ChronoUnit.DAYS.between(last, LocalDate.now());
		for (String k : kinds) {
			for (JSONObject o : s.list(k)) {
				try {
					o.put("time", LocalDateTime.parse(o.optString("time"), TIME).plusDays(shift).format(TIME));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The user's records of a kind, newest first by the given time key. */
	static List<JSONObject> mine(StubServer s, String kind, String uid, String timeKey) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list(kind)) {
			if (uid.equals(o.optString("uid"))) {
				l.add(o);
			}
		}
		l.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
		return l;
	}

	static <T> List<T> page(List<T> l, int p) {
		int from = Math.max(0, (p - 1) * PAGE);
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + PAGE));
	}

	static JSONObject own(StubServer s, String kind, Req r) {
		for (JSONObject o : s.list(kind)) {
			if (o.optString("id").equals(r.get("id")) && o.optString("uid").equals(r.user.optString("uid"))) {
				return o;
			}
		}
		return null;
	}

	static void remove(StubServer s, String kind, JSONObject o) throws JSONException {
		JSONArray a = s.all(kind);
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static double sum(List<JSONObject> l) {
		double d = 0;
		for (JSONObject o : l) {
			d += o.optDouble("money", 0);
		}
		return d;
	}

	static int count(List<JSONObject> l, String timePrefix) {
		int n = 0;
		for (JSONObject o : l) {
			n += o.optString("time").startsWith(timePrefix) ? 1 : 0;
		}
		return n;
	}

	/** The orders sold by the user's store. */
	static List<JSONObject> sales(StubServer s, String uid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list("orders")) {
			if (uid.equals(o.optString("seller_uid"))) {
				l.add(o);
			}
		}
		return l;
	}

	static String shopUrl(StubServer s, String uid) {
		return s.url("shop?uid=" + uid);
	}

	/**
	 * p, catid ("" all; a top category includes its children): {content:[row], shouyitotal, tfangwen,
	 * tordernum, catids:{cid:{cat_id, cat_name, child:[{cat_id, cat_name}]}}} with the categories present in
	 * the store. isshow: 1 on my shelf, 0 off it, 2 taken off sale by the system.
	 */
	static JSONObject myProducts(StubServer s, Req r) throws JSONException {
		String uid = r.user.optString("uid"), cat = r.get("catid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Set<String> present = new HashSet<String>();
		for (JSONObject m : mine(s, "myproducts", uid, "add_time")) {
			JSONObject p = s.find("products", "aid", m.optString("aid"));
			if (p == null) {
				continue;
			}
			String cid = p.optString("cat_id");
			JSONObject c = s.find("categories", "cid", cid);
			present.add(cid);
			if (cat.isEmpty() || cat.equals(cid) || c != null && cat.equals(c.optString("parent_id"))) {
				rows.add(row(s, uid, m, p));
			}
		}
		JSONObject catids = new JSONObject();
		for (JSONObject c : s.list("categories")) {
			String cid = c.optString("cid");
			JSONArray child = new JSONArray();
			for (JSONObject d : s.list("categories")) {
				if (cid.equals(d.optString("parent_id")) && present.contains(d.optString("cid"))) {
					child.put(new JSONObject().put("cat_id", d.optString("cid")).put("cat_name", d.optString("cat_name")));
				}
			}
			if (c.optString("parent_id").matches("0?") && (child.length() > 0 || present.contains(cid))) {
				catids.put(cid, new JSONObject().put("cat_id", cid).put("cat_name", c.optString("cat_name")).put("child", child));
			}
		}
		int orders = 0;
		for (JSONObject o : sales(s, uid)) {
			orders += o.optString("create_time").startsWith(today()) ? 1 : 0;
		}
		return ok("").put("content", new JSONArray(page(rows, r.getInt("p", 1))))
				.put("shouyitotal", sum(mine(s, "incomes", uid, "time")))
				.put("tfangwen", String.valueOf(count(mine(s, "visits", uid, "time"), today())))
				.put("tordernum", String.valueOf(orders)).put("catids", catids);
	}

	static JSONObject row(StubServer s, String uid, JSONObject m, JSONObject p) throws JSONException {
		double supply = p.optDouble("price", 0), price = m.optDouble("price", 0);
		int sold = 0;
		for (JSONObject o : sales(s, uid)) {
			JSONArray goods = o.optJSONArray("goods");
			boolean kept = !UNPAID.contains(o.optString("status")) && !"已退货".equals(o.optString("status"));
			for (int i = 0; kept && goods != null && i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				sold += g.optString("aid").equals(p.optString("aid")) ? g.optInt("goods_number") : 0;
			}
		}
		return new JSONObject().put("id", m.optString("id")).put("shopid", p.optString("shop_id"))
				.put("aid", p.optString("aid")).put("gonghuoprice", money(supply)).put("subject", p.optString("subject"))
				.put("picurl", s.url(p.optString("picurl"))).put("price", money(price))
				.put("F_Price", money(p.optDouble("shichang_price", supply)))
				.put("lowprice", m.optDouble("min_price")).put("powprice", m.optDouble("max_price"))
				.put("profit", money(price - supply)).put("isbuy", String.valueOf(sold))
				.put("chakan", String.valueOf(m.optInt("views")))
				.put("isshow", !p.optBoolean("on_sale", true) ? 2 : m.optBoolean("on_shelf") ? 1 : 0);
	}

	/** aid, id, price: my selling price, within the product's range (bounds included). */
	static JSONObject editPrice(StubServer s, Req r) throws JSONException {
		JSONObject m = own(s, "myproducts", r);
		if (m == null || !m.optString("aid").equals(r.get("aid"))) {
			return fail("商品不存在");
		}
		double price;
		try {
			price = Double.parseDouble(r.get("price"));
		} catch (NumberFormatException e) {
			return fail("请输入正确的价格");
		}
		if (!(price >= m.optDouble("min_price") && price <= m.optDouble("max_price"))) {
			return fail("价格超出范围");
		}
		m.put("price", price);
		return ok("改价成功");
	}

	/** id, type: 1 off my shelf, 3 back on it (not for a product the system took off sale), 2 out of my store. */
	static JSONObject shelf(StubServer s, Req r) throws JSONException {
		JSONObject m = own(s, "myproducts", r);
		if (m == null) {
			return fail("商品不存在");
		}
		String type = r.get("type");
		if (type.equals("2")) {
			remove(s, "myproducts", m);
			return ok("删除成功");
		}
		JSONObject p = s.find("products", "aid", m.optString("aid"));
		if (type.equals("3") && (p == null || !p.optBoolean("on_sale", true))) {
			return fail("该商品已被系统下架，无法上架");
		}
		if (!type.equals("1") && !type.equals("3")) {
			return fail("参数错误");
		}
		m.put("on_shelf", type.equals("3"));
		return ok(type.equals("3") ? "上架成功" : "下架成功");
	}

	static JSONObject copy(StubServer s, String uid, String id, String title, String content, String time,
			JSONArray pics) throws JSONException {
		JSONArray urls = new JSONArray();
		for (int i = 0; pics != null && i < pics.length(); i++) {
			urls.put(s.url(pics.getString(i)));
		}
		return new JSONObject().put("id", id).put("subject", title).put("content", content)
				.put("href", shopUrl(s, uid)).put("posttime", time).put("pic_arr", urls);
	}

	/** p: a copy for each product on my shelf, newest first: its words, my price, its pictures. */
	static JSONObject copyCentre(StubServer s, Req r) throws JSONException {
		String uid = r.user.optString("uid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : mine(s, "myproducts", uid, "add_time")) {
			JSONObject p = s.find("products", "aid", m.optString("aid"));
			if (p != null && p.optBoolean("on_sale", true) && m.optBoolean("on_shelf")) {
				JSONArray pics = new JSONArray().put(p.optString("picurl"));
				JSONArray album = p.optJSONArray("album");
				for (int i = 0; album != null && i < album.length(); i++) {
					pics.put(album.getString(i));
				}
				rows.add(copy(s, uid, m.optString("id"), p.optString("subject"), p.optString("description")
						+ "，小店价仅￥" + money(m.optDouble("price")), m.optString("add_time"), pics));
			}
		}
		return ok("").put("content", new JSONArray(page(rows, r.getInt("p", 1))));
	}

	/**
	 * type=list[&act=1]&p: {list, introductUrl (act=1)}, the system copy first. type=del&id. type=get[&act=1]:
	 * {content:[{id (aid), subject}]} the products of my store, or the recruit title. type=add (multipart):
	 * aid ("0" recruit copy), title, content, files picurl[].
	 */
	static JSONObject wenan(StubServer s, Req r) throws JSONException {
		String uid = r.user.optString("uid"), type = r.get("type"), act = r.get("act").equals("1") ? "1" : "";
		String intro = s.url("article?id=1");
		if (type.equals("list")) {
			List<JSONObject> all = new ArrayList<JSONObject>(), rows = new ArrayList<JSONObject>();
			all.addAll(mine(s, "wenans", "0", "time"));
			all.addAll(mine(s, "wenans", uid, "time"));
			for (JSONObject w : all) {
				if (act.equals(w.optString("act"))) {
					rows.add(copy(s, uid, w.optString("id"), w.optString("title"), w.optString("content"),
							w.optString("time"), w.optJSONArray("pics")));
				}
			}
			JSONObject reply = ok("").put("list", new JSONArray(page(rows, r.getInt("p", 1))));
			return act.isEmpty() ? reply : reply.put("introductUrl", intro);
		}
		if (type.equals("del")) {
			JSONObject w = own(s, "wenans", r);
			if (w == null) {
				return fail(r.get("id").equals("0") ? "系统文案，无法删除" : "文案不存在");
			}
			remove(s, "wenans", w);
			return ok("删除成功");
		}
		if (type.equals("get")) {
			JSONArray content = new JSONArray();
			if (!act.isEmpty()) {
				return ok("").put("content", content.put(new JSONObject().put("id", "0").put("subject", "招募文案")))
						.put("introductUrl", intro);
			}
			for (JSONObject m : mine(s, "myproducts", uid, "add_time")) {
				JSONObject p = s.find("products", "aid", m.optString("aid"));
				if (p != null) {
					content.put(new JSONObject().put("id", p.optString("aid")).put("subject", p.optString("subject")));
				}
			}
			return ok("").put("content", content);
		}
		if (type.equals("add")) {
			String aid = r.get("aid");
			boolean inStore = false;
			for (JSONObject m : mine(s, "myproducts", uid, "add_time")) {
				inStore |= m.optString("aid").equals(aid);
			}
			if (!aid.equals("0") && !inStore) {
				return fail("请选择文案标题");
			}
			if (r.get("content").isEmpty()) {
				return fail("请填写文案内容");
			}
			String id = s.nextId("wenans", "id");
			JSONArray pics = new JSONArray();
			for (byte[] file : r.files) {
				String name = "wenan_" + id + "_" + pics.length() + ".png";
				s.mImages.put(name, file);
				pics.put("img/" + name);
			}
			s.all("wenans").put(new JSONObject().put("id", id).put("uid", uid).put("aid", aid)
					.put("act", aid.equals("0") ? "1" : "").put("title", r.get("title").isEmpty() ? "招募文案" : r.get("title"))
					.put("content", r.get("content")).put("pics", pics).put("time", StubServer.now()));
			return ok("添加成功");
		}
		return fail("参数错误");
	}

	/** {content:[{year, month (1-12), days:[{days, money}]}]}: my income per day, newest month first. */
	static JSONObject calendar(StubServer s, Req r) throws JSONException {
		TreeMap<String, TreeMap<Integer, Double>> months = new TreeMap<String, TreeMap<Integer, Double>>();
		for (JSONObject o : mine(s, "incomes", r.user.optString("uid"), "time")) {
			String t = o.optString("time");
			TreeMap<Integer, Double> days = months.computeIfAbsent(t.substring(0, 7), k -> new TreeMap<Integer, Double>());
			days.merge(Integer.parseInt(t.substring(8, 10)), o.optDouble("money", 0), Double::sum);
		}
		JSONArray content = new JSONArray();
		for (String ym : months.descendingKeySet()) {
			JSONArray days = new JSONArray();
			for (Integer d : months.get(ym).keySet()) {
				days.put(new JSONObject().put("days", d).put("money", money(months.get(ym).get(d))));
			}
			content.put(new JSONObject().put("year", Integer.parseInt(ym.substring(0, 4)))
					.put("month", Integer.parseInt(ym.substring(5))).put("days", days));
		}
		return ok("").put("content", content);
	}

	/** nowdate (yyyy-MM-dd or yyyy-MM), page: {content:[{posttime, lirun, subject}]}, newest first. */
	static JSONObject incomes(StubServer s, Req r) throws JSONException {
		String date = r.get("nowdate");
		if (!date.matches("\\d{4}-\\d{2}(-\\d{2})?")) {
			return fail("日期格式错误");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(s, "incomes", r.user.optString("uid"), "time")) {
			if (o.optString("time").startsWith(date)) {
				rows.add(new JSONObject().put("posttime", o.optString("time")).put("lirun", money(o.optDouble("money", 0)))
						.put("subject", o.optString("subject")));
			}
		}
		return ok("").put("content", new JSONArray(page(rows, r.getInt("page", 1))));
	}

	/** {content:{alllirun, fangwennum, zhifuzhuanhualv (paid orders per visit), zhifuordernum, ordernum, allgoodsnum}}. */
	static JSONObject totals(StubServer s, Req r) throws JSONException {
		String uid = r.user.optString("uid");
		List<JSONObject> sales = sales(s, uid);
		int visits = mine(s, "visits", uid, "time").size(), paid = 0;
		for (JSONObject o : sales) {
			paid += UNPAID.contains(o.optString("status")) ? 0 : 1;
		}
		return ok("").put("content", new JSONObject().put("alllirun", sum(mine(s, "incomes", uid, "time")))
				.put("fangwennum", visits).put("zhifuzhuanhualv", money(visits == 0 ? 0 : paid * 100.0 / visits) + "%")
				.put("zhifuordernum", paid).put("ordernum", sales.size())
				.put("allgoodsnum", mine(s, "myproducts", uid, "add_time").size()));
	}

	/** type 1 today, 2 before today; p: {content:[{subject, time}]}, newest first. */
	static JSONObject visits(StubServer s, Req r) throws JSONException {
		String type = r.get("type");
		if (!type.equals("1") && !type.equals("2")) {
			return fail("参数错误");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(s, "visits", r.user.optString("uid"), "time")) {
			if (o.optString("time").startsWith(today()) == type.equals("1")) {
				rows.add(new JSONObject().put("subject", o.optString("subject")).put("time", o.optString("time")));
			}
		}
		return ok("").put("content", new JSONArray(page(rows, r.getInt("p", 1))));
	}
}
