package com.caltetix.teemomaker.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.caltetix.teemomaker.server.StubServer.fail;
import static com.caltetix.teemomaker.server.StubServer.money;
import static com.caltetix.teemomaker.server.StubServer.ok;

/**
 * Endpoints of the server replacement for home feed, product detail, spec pictures, cart adds, my-store adds,
 * share data and app pages. Kinds: carts, myproducts (shared), apppages (seed), myapppages {uid, apppage_id},
 * history {uid, aid, time} (products a user opened).
 */
final class ProductEndpoints {

	private ProductEndpoints() {
	}

	static void routes(final StubServer s) {
		s.open("product_detail", r -> detail(s, r));
		s.open("goods_pic", r -> {
			JSONObject p = onSale(s, r.get("aid"));
			JSONObject g = spec(p, r.get("goods_attr_id"));
			return g == null ? fail("规格不存在") : ok("").put("picurl", s.url(g.optString("picurl", p.optString("picurl"))));
		});
		s.loggedIn("mallcart", r -> mallcart(s, r));
		s.loggedIn("addcart", r -> {
			if (!r.get("type").equals("6")) {
				return fail("参数错误");
			}
			int count = 0;
			for (JSONObject c : mine(s, "carts", r.user)) {
				count += c.optInt("num");
			}
			return ok("").put("content", new JSONObject().put("count", count));
		});
		s.loggedIn("addmyproduct", r -> addMyProduct(s, r));
		s.open("sharegoods", r -> {
			JSONObject p = onSale(s, r.get("id"));
			if (p == null) {
				return fail("商品不存在或已下架");
			}
			String uid = r.user == null ? "" : r.user.optString("uid");
			JSONObject my = find(s, "myproducts", uid, p.optString("aid"));
			double price = my != null ? my.optDouble("price") : p.optDouble("shichang_price");
			return share(s.url("shop?aid=" + p.optString("aid") + (uid.isEmpty() ? "" : "&uid=" + uid)),
					p.optString("subject"), p.optString("description") + "，仅售￥" + money(price), s.url(p.optString("picurl")));
		});
		s.loggedIn("shareshop", r -> shareShop(s, r.user));
		s.loggedIn("shareorder", r -> shareOrder(s, r));
		s.open("productlist_tuijian", r -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : s.list("products")) {
				if (p.optBoolean("on_sale", true)) {
					l.add(p);
				}
			}
			// the most profitable products first
			Collections.sort(l, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(profit(b), profit(a));
				}
			});
			JSONArray page = new JSONArray();
			int from = (Math.max(1, r.getInt("p", 1)) - 1) * StubServer.PAGE_SIZE;
			for (int i = from; i < l.size() && i < from + StubServer.PAGE_SIZE; i++) {
				page.put(s.product(l.get(i)));
			}
			return ok("").put("content", new JSONObject().put("productlist", page).put("mall_ad", s.ads("mall_ad")));
		});
		s.loggedIn("myapppage_caltetix", r -> myAppPage(s, r));
		s.open("getapppage", r -> {
			JSONObject page = s.find("apppages", "id", r.get("id"));
			if (page == null) {
				return fail("页面不存在");
			}
			return ok("").put("title", page.optString("title")).put("background_color", page.optString("background_color"))
					.put("content", modules(s, page.optJSONArray("content")));
		});
		s.loggedIn("getalluserinfo", r -> {
			int orders = 0, received = 0, viewed = 0, coupons = 0, cart = 0, ads = s.ads("mall_ad").length();
			for (JSONObject o : mine(s, "orders", r.user)) {
				if (!o.optBoolean("deleted")) {
					orders++;
					received += o.optString("status").equals("已收货") ? 1 : 0;
				}
			}
			for (JSONObject c : mine(s, "carts", r.user)) {
				cart += c.optInt("num");
			}
			for (JSONObject h : mine(s, "history", r.user)) {
				viewed += onSale(s, h.optString("aid")) == null ? 0 : 1;
			}
			String today = StubServer.now().substring(0, 10);
			for (JSONObject c : s.list("coupons")) {
				coupons += c.optString("deadline").compareTo(today) >= 0 ? 1 : 0;
			}
			return ok("").put("cont", new JSONObject().put("shoucang", String.valueOf(mine(s, "myproducts", r.user).size()))
					.put("dingdan", String.valueOf(orders)).put("gouwuche", String.valueOf(cart))
					.put("lishi", String.valueOf(viewed)).put("youhuiquan", String.valueOf(coupons))
					.put("dianping", String.valueOf(received)).put("huodong", String.valueOf(ads)));
		});
	}

	/**
	 * aid: {status, info, cont: product plus canshu (HTML: a table of the product's facts and one img per
	 * distinct spec picture, src relative to the server)}. A logged-in user's view goes to history.
	 */
	private static JSONObject detail(StubServer s, StubServer.Req r) throws JSONException {
		JSONObject p = onSale(s, r.get("aid"));
		if (p == null) {
			return fail("商品不存在或已下架");
		}
		String aid = p.optString("aid");
		if (r.user != null && find(s, "history", r.user.optString("uid"), aid) == null) {
			s.all("history").put(new JSONObject().put("uid", r.user.optString("uid")).put("aid", aid).put("time", StubServer.now()));
		}
		JSONObject shop = s.find("shops", "shop_id", p.optString("shop_id"));
		StringBuilder h = new StringBuilder("<table><tr><td>商品编号</td><td>").append(aid).append("</td></tr>");
		if (shop != null) {
			h.append("<tr><td>发货仓</td><td>").append(StubServer.esc(shop.optString("name"))).append("</td></tr>");
		}
		JSONArray specs = p.optJSONArray("guige");
		StringBuilder names = new StringBuilder(), imgs = new StringBuilder();
		int stock = 0;
		for (int i = 0; specs != null && i < specs.length(); i++) {
			JSONObject g = specs.getJSONObject(i);
			names.append(i == 0 ? "" : "、").append(g.optString("name"));
			stock += g.optInt("stock");
			String pic = g.optString("picurl");
			if (!pic.isEmpty() && imgs.indexOf("\"" + pic + "\"") < 0) {
				imgs.append("<p><img src=\"").append(StubServer.esc(pic)).append("\"></p>");
			}
		}
		if (names.length() > 0) {
			h.append("<tr><td>规格</td><td>").append(StubServer.esc(names.toString())).append("</td></tr><tr><td>库存</td><td>")
					.append(stock).append("</td></tr>");
		}
		h.append("</table>").append(imgs);
		return ok("").put("cont", s.product(p).put("canshu", h.toString()));
	}

	/** cart = aid||num, goods_attr_id ("" for a product without specs): adds to the user's line of that spec. */
	private static JSONObject mallcart(StubServer s, StubServer.Req r) throws JSONException {
		String[] c = r.get("cart").split("\\|\\|");
		JSONObject p = c.length == 2 ? onSale(s, c[0]) : null;
		if (p == null) {
			return fail("商品不存在或已下架");
		}
		int num;
		try {
			num = Integer.parseInt(c[1].trim());
		} catch (NumberFormatException e) {
			num = 0;
		}
		if (num < 1) {
			return fail("请选择购买数量");
		}
		String attr = r.get("goods_attr_id");
		JSONObject g = spec(p, attr);
		JSONArray specs = p.optJSONArray("guige");
		if (g == null && (!attr.isEmpty() || specs != null && specs.length() > 0)) {
			return fail("请选择规格");
		}
		JSONObject line = null;
		for (JSONObject l : mine(s, "carts", r.user)) {
			if (l.optString("aid").equals(p.optString("aid")) && l.optString("goods_attr_id").equals(attr)) {
				line = l;
			}
		}
		int total = num + (line == null ? 0 : line.optInt("num"));
		if (g != null && total > g.optInt("stock")) {
			return fail("库存不足");
		}
		if (line == null) {
			line = new JSONObject().put("cartid", s.nextId("carts", "cartid")).put("uid", r.user.optString("uid"))
					.put("aid", p.optString("aid")).put("goods_attr_id", attr);
			s.all("carts").put(line);
		}
		line.put("num", total);
		return ok("已加入购物车");
	}

	/** aid, shopid: puts the product in the user's store at its market price (range: supply to market price). */
	private static JSONObject addMyProduct(StubServer s, StubServer.Req r) throws JSONException {
		JSONObject p = onSale(s, r.get("aid"));
		if (p == null) {
			return fail("商品不存在或已下架");
		}
		String uid = r.user.optString("uid");
		JSONObject my = find(s, "myproducts", uid, p.optString("aid"));
		if (my != null) {
			if (my.optBoolean("on_shelf")) {
				return fail("该商品已在您的小店中");
			}
			my.put("on_shelf", true);
			return ok("已重新上架到您的小店");
		}
		s.all("myproducts").put(new JSONObject().put("id", s.nextId("myproducts", "id")).put("uid", uid)
				.put("aid", p.optString("aid")).put("price", p.optDouble("shichang_price"))
				.put("min_price", p.optDouble("price")).put("max_price", p.optDouble("shichang_price"))
				.put("on_shelf", true).put("views", 0).put("add_time", StubServer.now()));
		return ok("已上架到您的小店");
	}

	private static JSONObject shareShop(StubServer s, JSONObject u) throws JSONException {
		int count = 0;
		for (JSONObject m : mine(s, "myproducts", u)) {
			count += m.optBoolean("on_shelf") && onSale(s, m.optString("aid")) != null ? 1 : 0;
		}
		String name = u.optString("alias").isEmpty() ? u.optString("phone") : u.optString("alias");
		return share(s.url("shop?uid=" + u.optString("uid")), name + "的微店",
				(count > 0 ? "店里有" + count + "件精选好货" : "精选好货") + "，一件代发，快来逛逛吧", s.url(u.optString("avatar")));
	}

	/** order_title (or order id) of one of the user's orders; none (after a recharge) shares the user's shop. */
	private static JSONObject shareOrder(StubServer s, StubServer.Req r) throws JSONException {
		String t = r.get("order_title");
		if (t.isEmpty() || t.equals("null")) {
			return shareShop(s, r.user);
		}
		JSONObject o = s.find("orders", "order_title", t);
		o = o == null ? s.find("orders", "order_id", t) : o;
		JSONArray goods = o == null || !o.optString("uid").equals(r.user.optString("uid")) ? null : o.optJSONArray("goods");
		if (goods == null || goods.length() == 0) {
			return fail("订单不存在");
		}
		JSONObject g = goods.getJSONObject(0);
		return share(s.url("shop?aid=" + g.optString("aid") + "&uid=" + r.user.optString("uid")),
				"我在糖猫微商买了" + g.optString("subject") + (goods.length() > 1 ? "等" + goods.length() + "件商品" : ""),
				"好东西要分享，你也来看看吧", s.url(g.optString("picurl")));
	}

	/**
	 * type=myapppage: {background_color, content: one module of the user's pages as tiles}; type=addapppage /
	 * delapppage, apppage_id: adds a page to / removes it from the user's menu.
	 */
	private static JSONObject myAppPage(StubServer s, StubServer.Req r) throws JSONException {
		String uid = r.user.optString("uid"), type = r.get("type"), id = r.get("apppage_id");
		JSONArray mine = s.all("myapppages");
		int at = -1;
		for (int i = 0; i < mine.length(); i++) {
			JSONObject m = mine.getJSONObject(i);
			at = m.optString("uid").equals(uid) && m.optString("apppage_id").equals(id) ? i : at;
		}
		if (type.equals("myapppage")) {
			JSONArray tiles = new JSONArray();
			for (JSONObject m : mine(s, "myapppages", r.user)) {
				JSONObject page = s.find("apppages", "id", m.optString("apppage_id"));
				if (page != null) {
					tiles.put(new JSONObject().put("picurl", page.optString("picurl")).put("pageid", page.optString("id")));
				}
			}
			JSONArray content = new JSONArray();
			if (tiles.length() > 0) {
				content.put(new JSONObject().put("title", "我的页面").put("list", tiles));
			}
			return ok("").put("background_color", "").put("content", modules(s, content));
		}
		if (type.equals("addapppage")) {
			if (s.find("apppages", "id", id) == null) {
				return fail("页面不存在");
			}
			if (at >= 0) {
				return fail("该页面已添加");
			}
			mine.put(new JSONObject().put("uid", uid).put("apppage_id", id));
			return ok("添加成功");
		}
		if (type.equals("delapppage")) {
			if (at < 0) {
				return fail("该页面不在您的菜单中");
			}
			mine.remove(at);
			return ok("删除成功");
		}
		return fail("参数错误");
	}

	/** Page modules with their tiles completed: product tiles get the product's picture, category tiles its name. */
	private static JSONArray modules(StubServer s, JSONArray content) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject m = new JSONObject(content.getJSONObject(i).toString());
			JSONArray list = m.optJSONArray("list"), tiles = new JSONArray();
			for (int j = 0; list != null && j < list.length(); j++) {
				JSONObject t = list.getJSONObject(j);
				if (t.has("aid")) {
					JSONObject p = onSale(s, t.optString("aid"));
					if (p == null) {
						continue;
					}
					t.put("picurl", t.optString("picurl", p.optString("picurl")));
				}
				JSONObject cat = t.has("cid") ? s.find("categories", "cid", t.optString("cid")) : null;
				if (cat != null) {
					t.put("name", cat.optString("cat_name"));
				}
				t.put("picurl", s.url(t.optString("picurl")));
				if (t.has("http_url")) {
					t.put("http_url", s.url(t.optString("http_url")));
				}
				tiles.put(t);
			}
			out.put(m.put("list", tiles));
		}
		return out;
	}

	private static JSONObject share(String url, String title, String content, String picurl) throws JSONException {
		return ok("").put("url", url).put("title", title).put("content", content).put("picurl", picurl);
	}

	private static JSONObject onSale(StubServer s, String aid) {
		JSONObject p = s.find("products", "aid", aid);
		return p != null && p.optBoolean("on_sale", true) ? p : null;
	}

	private static JSONObject spec(JSONObject p, String attr) {
		JSONArray specs = p == null ? null : p.optJSONArray("guige");
		for (int i = 0; specs != null && i < specs.length(); i++) {
			if (specs.optJSONObject(i).optString("goods_attr_id").equals(attr)) {
				return specs.optJSONObject(i);
			}
		}
		return null;
	}

	private static double profit(JSONObject p) {
		return p.optDouble("shichang_price", 0) - p.optDouble("price", 0);
	}

	/** The records of one kind that belong to the user. */
	private static List<JSONObject> mine(StubServer s, String kind, JSONObject u) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list(kind)) {
			if (o.optString("uid").equals(u.optString("uid"))) {
				l.add(o);
			}
		}
		return l;
	}

	private static JSONObject find(StubServer s, String kind, String uid, String aid) {
		for (JSONObject o : s.list(kind)) {
			if (o.optString("uid").equals(uid) && o.optString("aid").equals(aid)) {
				return o;
			}
		}
		return null;
	}
}
