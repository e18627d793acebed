/*
 * Part of the backend stand-in (see Backend): the shop. The catalogue (backend-data.json "shop":
 * groups, each a point good with its storeGoodList of goods and their specs; coupons) is read only.
 * The records are the users' cart lines, points with their history, used coupons and point
 * exchanges; the orders area reads and changes them through the public methods below.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopApi {
	/** One line of a user's cart: a good in one spec, its count and whether it is ticked. */
	public static class CartLine {
		public int id;
		public int userid;
		public int goodid;
		public int typeid;
		/** The spec as the cart shows it, e.g. "标准版 含试纸50片". */
		public String type;
		public int num;
		/** 1 ticked (goes to checkout), 0 not. */
		public int state = 1;
		/** The good's price plus the spec's adjustment. */
		public double unitPrice;
		/** The good's catalogue entry. */
		public JSONObject good;

		public double total() {
			return round(unitPrice * num);
		}
	}

	/** One change of a user's points. */
	public static class PointRecord {
		public int id;
		public int userid;
		public int pointvalue;
		public String description;
		public long crdate;
	}

	/** A point good exchanged for points. */
	public static class Exchange {
		public int userid;
		public int goodid;
		public String title;
		public int point;
		public long crdate;
	}

	public final List<CartLine> cart = new ArrayList<>();
	public final List<PointRecord> pointHistory = new ArrayList<>();
	public final List<Exchange> exchanges = new ArrayList<>();
	/** Points by user id; a user gets the catalogue's welcome points when first seen. */
	private final Map<Integer, Integer> points = new HashMap<>();
	/** Used coupon ids by user id. */
	private final Map<Integer, Set<Integer>> usedCoupons = new HashMap<>();
	private final Backend backend;
	private int nextLine = 1;
	private int nextRecord = 1;

	ShopApi(Backend backend) {
		this.backend = backend;
		backend.on("StoreGood/getStoreGoodList.do", this::goodList);
		backend.on("StoreGood/getStoreDetail.do", this::detail);
		backend.on("StoreGood/getRecommendedStoreGood.do", call -> {
			call.list();
			for (JSONObject g : recommended()) {
				JSONObject o = new JSONObject();
				o.put("goodid", g.get("goodid"));
				o.put("smallimg", g.get("smallimg"));
				o.put("name", g.get("name"));
				o.put("realcost", g.get("realcost"));
				call.list().add(o);
			}
		});
		backend.on("StoreGood/getStoreGoodIntroduction.do", call -> page(call, "introduction"));
		backend.on("StoreGood/getStoreGoodSpecification.do", call -> page(call, "specification"));
		backend.on("StoreGood/getAfterSaleDetails.do", call -> page(call, "afterSale"));
		backend.on("StoreGood/doSell.do", this::doSell);
		backend.on("Cart/addItem.do", this::addItem);
		backend.on("Cart/getShoppingCart.do", this::shoppingCart);
		backend.on("Cart/updateItem.do", call -> {
			CartLine line = line(call.user(), call.i("itemid"));
			if (line == null) {
				call.fail("购物车中没有该商品");
			} else if (call.i("num") < 1 || call.i("num") > line.good.getIntValue("stock")) {
				call.fail("购买数量不可大于剩余件数");
			} else {
				line.num = call.i("num");
				line.state = call.i("state") == 0 ? 0 : 1;
			}
		});
		backend.on("Cart/batchUpdateState.do", call -> {
			String ids = call.p("ids") == null ? "" : call.p("ids");
			for (String id : ids.split(",")) {
				CartLine line = id.trim().isEmpty() ? null : line(call.user(), Integer.parseInt(id.trim()));
				if (line != null) {
					line.state = call.i("state") == 0 ? 0 : 1;
				}
			}
		});
		backend.on("Cart/removeItem.do", call -> {
			CartLine line = line(call.user(), call.i("itemid"));
			if (line == null) {
				call.fail("购物车中没有该商品");
				return;
			}
			cart.remove(line);
			call.reason("删除成功");
		});
		backend.on("Coupon/getUseableCouponList.do", call -> {
			call.list();
			UserApi.User user = call.user();
			if (user == null) {
				call.fail("请先登录");
				return;
			}
			for (Object c : shop().getJSONArray("coupons")) {
				JSONObject coupon = (JSONObject) c;
				if (!used(user).contains(coupon.getInteger("id"))) {
					call.list().add(coupon);
				}
			}
		});
		backend.on("View/getUserPointHistoryInfo.do", call -> {
			call.list();
			UserApi.User user = call.user();
			if (user == null) {
				call.fail("请先登录");
				return;
			}
			call.info.put("point", String.valueOf(points(user)));
			for (int i = pointHistory.size() - 1; i >= 0; i--) {
				PointRecord r = pointHistory.get(i);
				if (r.userid == user.id) {
					JSONObject o = new JSONObject();
					o.put("id", r.id);
					o.put("pointvalue", r.pointvalue);
					o.put("description", r.description);
					o.put("crdate", r.crdate);
					call.list().add(o);
				}
			}
		});
	}

	// ---- records for other areas ----

	/** The user's cart lines, oldest first. */
	public List<CartLine> cartOf(UserApi.User user) {
		List<CartLine> lines = new ArrayList<>();
		for (CartLine l : cart) {
			if (user != null && l.userid == user.id) {
				lines.add(l);
			}
		}
		return lines;
	}

	/** The user's ticked cart lines: what checkout buys. */
	public List<CartLine> chosen(UserApi.User user) {
		List<CartLine> lines = new ArrayList<>();
		for (CartLine l : cartOf(user)) {
			if (l.state == 1) {
				lines.add(l);
			}
		}
		return lines;
	}

	/** Takes the ticked lines out of the user's cart (they became an order). */
	public void removeChosen(UserApi.User user) {
		cart.removeAll(chosen(user));
	}

	/** The most points the ticked lines let the user spend: each good's pointLimit times its count. */
	public int pointLimit(UserApi.User user) {
		int limit = 0;
		for (CartLine l : chosen(user)) {
			limit += l.good.getIntValue("pointLimit") * l.num;
		}
		return limit;
	}

	/** The user's points. */
	public int points(UserApi.User user) {
		if (user == null) {
			return 0;
		}
		if (!points.containsKey(user.id)) {
			JSONObject welcome = shop().getJSONObject("welcomePoint");
			points.put(user.id, 0);
			change(user, welcome.getIntValue("pointvalue"), welcome.getString("description"));
		}
		return points.get(user.id);
	}

	/** Spends points on an order (a negative count gives them back), with a history row. */
	public void spend(UserApi.User user, int point) {
		if (point != 0) {
			change(user, -point, point > 0 ? "购物抵扣积分" : "取消订单退还积分");
		}
	}

	/**
	 * Uses a coupon on an order of this goods total: its value, or null when the user has no such
	 * unused coupon or its minimum is not below the total.
	 */
	public Double useCoupon(UserApi.User user, int couponid, double total) {
		JSONObject coupon = coupon(couponid);
		if (user == null || coupon == null || used(user).contains(couponid)
				|| coupon.getDoubleValue("minimumcost") >= total) {
			return null;
		}
		used(user).add(couponid);
		return coupon.getDouble("value");
	}

	/** Gives a used coupon back (its order was cancelled). */
	public void releaseCoupon(UserApi.User user, int couponid) {
		used(user).remove(couponid);
	}

	/** A catalogue entry: a point good (group: title, imgurl, rmbvalue, pointvalue, ...) or a good; null if none. */
	public JSONObject storeGood(int goodid) {
		for (JSONObject group : groups()) {
			if (group.getIntValue("id") == goodid) {
				return group;
			}
		}
		return good(goodid);
	}

	/** A good of the mall (goodid, name, smallimg, realcost, stock, post, pointLimit, types); null if none. */
	public JSONObject good(int goodid) {
		for (JSONObject group : groups()) {
			for (Object g : group.getJSONArray("storeGoodList")) {
				if (((JSONObject) g).getIntValue("goodid") == goodid) {
					return (JSONObject) g;
				}
			}
		}
		return null;
	}

	/** A good's postage (0 ships free). */
	public double post(int goodid) {
		JSONObject good = good(goodid);
		return good == null ? 0 : good.getDoubleValue("post");
	}

	// ---- endpoints ----

	/** Goods by group, a page of groups at a time; the same groups are the point goods. */
	private void goodList(Call call) {
		UserApi.User user = call.user();
		call.info.put("shoppingcartsize", cartOf(user).size());
		call.info.put("point", String.valueOf(points(user)));
		List<JSONObject> groups = groups();
		int pageSize = call.i("pageSize") > 0 ? call.i("pageSize") : 10;
		int from = (Math.max(call.i("pageNow"), 1) - 1) * pageSize;
		call.list();
		for (int i = from; i < groups.size() && i < from + pageSize; i++) {
			JSONObject group = (JSONObject) groups.get(i).clone();
			JSONArray goods = new JSONArray();
			for (Object g : groups.get(i).getJSONArray("storeGoodList")) {
				goods.add(listed((JSONObject) g));
			}
			group.put("storeGoodList", goods);
			call.list().add(group);
		}
	}

	private void detail(Call call) {
		JSONObject good = storeGood(call.i("goodid"));
		if (good == null) {
			call.fail("商品不存在");
			return;
		}
		call.info.put("shoppingcartsize", cartOf(call.user()).size());
		call.list();
		if (good.containsKey("storeGoodList")) {
			JSONObject pointGood = (JSONObject) good.clone();
			pointGood.remove("storeGoodList");
			call.info.put("storegood", pointGood);
		} else {
			call.info.put("storegood", listed(good));
			call.list().addAll(good.getJSONArray("types"));
		}
	}

	/** The good's web pages, by goodid; no sign-in needed. */
	private void page(Call call, String which) {
		JSONObject good = good(call.i("goodid"));
		if (good == null) {
			call.fail("商品不存在");
			return;
		}
		String body;
		if ("introduction".equals(which)) {
			body = good.getString("introduction");
		} else if ("afterSale".equals(which)) {
			body = shop().getString("afterSale");
		} else {
			StringBuilder sb = new StringBuilder("<table>");
			for (Object t : good.getJSONArray("types")) {
				JSONObject type = (JSONObject) t;
				sb.append("<tr><td>").append(type.getString("info")).append("</td><td>").append(type.getString("name"));
				if (type.getJSONArray("nextType") != null) {
					for (Object n : type.getJSONArray("nextType")) {
						sb.append(" / ").append(((JSONObject) n).getString("name"));
					}
				}
				sb.append("</td></tr>");
			}
			body = sb.append("</table>").toString();
		}
		call.html("<html><head><meta charset=\"utf-8\"><title>" + good.getString("name")
				+ "</title></head><body>" + body + "</body></html>");
	}

	/** Exchanges a point good for its pointvalue, charged from the catalogue, not from "cost". */
	private void doSell(Call call) {
		UserApi.User user = call.user();
		JSONObject good = storeGood(call.i("goodid"));
		if (user == null) {
			call.fail("请先登录");
			return;
		}
		if (good == null || !good.containsKey("pointvalue")) {
			call.fail("商品不存在");
			return;
		}
		int cost = good.getIntValue("pointvalue");
		if (points(user) < Math.max(cost, good.getIntValue("pointLimit"))) {
			call.fail("您当前积分不够，无法兑换该商品!");
			return;
		}
		change(user, -cost, "兑换" + good.getString("title"));
		Exchange e = new Exchange();
		e.userid = user.id;
		e.goodid = good.getIntValue("id");
		e.title = good.getString("title");
		e.point = cost;
		e.crdate = System.currentTimeMillis();
		exchanges.add(e);
		call.reason("兑换成功");
	}

	private void addItem(Call call) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
			return;
		}
		JSONObject good = good(call.i("goodid"));
		if (good == null) {
			call.fail("商品不存在");
			return;
		}
		String type = null;
		double adjustment = 0;
		for (Object t : good.getJSONArray("types")) {
			JSONObject top = (JSONObject) t;
			if (top.getIntValue("id") == call.i("typeid")) {
				type = top.getString("name");
				adjustment = top.getDoubleValue("priceAdjustment");
			}
			if (top.getJSONArray("nextType") != null) {
				for (Object n : top.getJSONArray("nextType")) {
					JSONObject sub = (JSONObject) n;
					if (sub.getIntValue("id") == call.i("typeid")) {
						type = top.getString("name") + " " + sub.getString("name");
						adjustment = sub.getDoubleValue("priceAdjustment");
					}
				}
			}
		}
		if (type == null) {
			call.fail("请选择您需要的商品规格");
			return;
		}
		if (call.i("num") < 1) {
			call.fail("请选择购买数量");
			return;
		}
		CartLine line = null;
		for (CartLine l : cartOf(user)) {
			if (l.goodid == call.i("goodid") && l.typeid == call.i("typeid")) {
				line = l;
			}
		}
		int num = call.i("num") + (line == null ? 0 : line.num);
		if (num > good.getIntValue("stock")) {
			call.fail("购买数量不可大于剩余件数");
			return;
		}
		if (line == null) {
			line = new CartLine();
			line.id = nextLine++;
			line.userid = user.id;
			line.goodid = call.i("goodid");
			line.typeid = call.i("typeid");
			line.type = type;
			line.unitPrice = good.getDoubleValue("realcost") + adjustment;
			line.good = good;
			cart.add(line);
		}
		line.num = num;
		line.state = 1;
		call.info.put("storegood", listed(good));
		call.reason("加入成功");
	}

	private void shoppingCart(Call call) {
		List<CartLine> lines = cartOf(call.user());
		if (lines.isEmpty()) {
			call.fail("购物车为空");
			call.info.put("errorcode", "80011");
			return;
		}
		double total = 0;
		JSONArray rows = new JSONArray();
		for (CartLine l : lines) {
			JSONObject goodInfo = new JSONObject();
			goodInfo.put("name", l.good.getString("name"));
			goodInfo.put("smallimg", l.good.getString("smallimg"));
			goodInfo.put("stock", l.good.getIntValue("stock"));
			JSONObject row = new JSONObject();
			row.put("id", l.id);
			row.put("goodid", l.goodid);
			row.put("num", l.num);
			row.put("state", l.state);
			row.put("type", l.type);
			row.put("totalPrice", l.total());
			row.put("goodInfo", goodInfo);
			rows.add(row);
			if (l.state == 1) {
				total += l.total();
			}
		}
		JSONObject shoppingCart = new JSONObject();
		shoppingCart.put("totalPrice", round(total));
		shoppingCart.put("cart", rows);
		call.info.put("shoppingCart", shoppingCart);
		call.list();
		for (JSONObject g : recommended()) {
			JSONObject o = new JSONObject();
			o.put("id", g.get("goodid"));
			o.put("smallimg", g.get("smallimg"));
			call.list().add(o);
		}
	}

	// ---- helpers ----

	private JSONObject shop() {
		return backend.data.getJSONObject("shop");
	}

	private List<JSONObject> groups() {
		List<JSONObject> list = new ArrayList<>();
		for (Object g : shop().getJSONArray("groups")) {
			list.add((JSONObject) g);
		}
		return list;
	}

	private List<JSONObject> recommended() {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject group : groups()) {
			for (Object g : group.getJSONArray("storeGoodList")) {
				if (((JSONObject) g).getBooleanValue("recommend")) {
					list.add((JSONObject) g);
				}
			}
		}
		return list;
	}

	/** A good as lists and details show it: without its specs and pages. */
	private static JSONObject listed(JSONObject good) {
		JSONObject o = (JSONObject) good.clone();
		o.remove("types");
		o.remove("introduction");
		o.remove("recommend");
		return o;
	}

	private JSONObject coupon(int id) {
		for (Object c : shop().getJSONArray("coupons")) {
			if (((JSONObject) c).getIntValue("id") == id) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	private Set<Integer> used(UserApi.User user) {
		Set<Integer> used = usedCoupons.get(user.id);
		if (used == null) {
			used = new HashSet<>();
			usedCoupons.put(user.id, used);
		}
		return used;
	}

	private CartLine line(UserApi.User user, int id) {
		for (CartLine l : cartOf(user)) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	private void change(UserApi.User user, int delta, String description) {
		points.put(user.id, points(user) + delta);
		PointRecord r = new PointRecord();
		r.id = nextRecord++;
		r.userid = user.id;
		r.pointvalue = delta;
		r.description = description;
		r.crdate = System.currentTimeMillis();
		pointHistory.add(r);
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}
}
