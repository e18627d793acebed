/*
 * Part of the backend stand-in (see Backend): orders made from the cart, their totals and states,
 * invoices, reviews, the older cash orders of point goods, and the charges handed to the billing
 * service. Order states: 1 unpaid, 2 paid, 3 shipped, 4 received; older cash orders: 0 unpaid,
 * 1 paid. An order is paid only when the billing service reports its charge paid (see paid).
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OrderApi {
	/** One bought line of an order, copied from the cart. */
	public static class Line {
		public int goodid;
		public String name;
		public String smallimg;
		public int num;
		public double price;
		public boolean commented;
	}

	/** An order made from the cart (OrderActivity), or an older cash order of a point good. */
	public static class Order {
		public int id;
		public int userid;
		/** Made from the cart; false for an older cash order of a point good. */
		public boolean fromCart;
		public int state;
		public final List<Line> lines = new ArrayList<>();
		public double rmbCost;
		public double post;
		public int point;
		public Integer couponid;
		public double coupon;
		public double totalCost;
		public String invoiceDetail;
		public String name;
		public String tel;
		public String maillingInfo;
		public long crdate;
		public Long senddate;
		public Integer deliverid;
		/** Older cash orders: the point good and the pay type (1 Alipay, 2 WeChat). */
		public int storegoodid;
		public String imgurl;
		public int selltype;
	}

	/** A charge made for an order and handed to the billing service through the app. */
	public static class Charge {
		public String id;
		public int orderid;
		public String channel;
		public int amount;
		public boolean paid;
	}

	/** A review of a bought good. */
	public static class Comment {
		public int goodid;
		public int orderid;
		public String tel;
		public int stars;
		public String comments;
		public long crdate;
	}

	public final List<Order> orders = new ArrayList<>();
	public final List<Charge> charges = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	private final Backend backend;
	private int nextOrder = 1;
	private int nextDeliver = 100001;

	OrderApi(Backend backend) {
		this.backend = backend;
		backend.on("StoreGood/orderPreview.do", this::orderPreview);
		backend.on("StoreGood/calculatePostage.do", call -> {
			if (addresses().get(call.user(), call.i("maillingInfoId")) == null) {
				call.fail("请选择收货地址");
				return;
			}
			call.info.put("postage", postage(lines(call.user())));
		});
		backend.on("StoreGood/createOrder.do", this::createOrder);
		backend.on("StoreGood/getOrderList.do", this::orderList);
		backend.on("StoreGood/getOrderDetails.do", this::orderDetails);
		backend.on("StoreGood/deleteUnpaidOrder.do", this::deleteUnpaid);
		// The billing service's notice (its webhook) that the charge it posts is paid.
		backend.on("Pay/webhooks.do", call -> {
			if (!paid(JSONObject.parseObject(call.p("charge")).getString("id"))) {
				call.fail("没有这笔支付");
			}
		});
		backend.on("StoreGood/confirmSend.do", call -> {
			Order o = order(call, call.i("orderid"));
			if (o == null || !o.fromCart || o.state != 3) {
				call.fail("订单尚未发货");
				return;
			}
			o.state = 4;
			call.reason("确认收货成功");
		});
		backend.on("Cart/getItemsTobeGivenComments.do", this::toBeCommented);
		backend.on("StoreGood/addComment.do", this::addComment);
		backend.on("StoreGood/getComments.do", call -> {
			List<Comment> list = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).goodid == call.i("goodid")) {
					list.add(comments.get(i));
				}
			}
			call.list();
			for (Comment c : page(list, call.i("pageNow"), call.i("pageSize"))) {
				JSONObject o = new JSONObject();
				o.put("tel", c.tel);
				o.put("crdate", c.crdate);
				o.put("comments", c.comments);
				o.put("stars", c.stars);
				call.list().add(o);
			}
		});
		backend.on("StoreGood/getInvoiceTypeList.do", call -> call.info.put("invoiceTypes",
				backend.data.getJSONObject("orders").getJSONObject("invoiceTypes")));
		backend.on("StoreGood/getInvoiceRules.do", call -> {
			JSONObject types = backend.data.getJSONObject("orders").getJSONObject("invoiceTypes");
			call.html("<html><head><meta charset=\"utf-8\"><title>发票须知</title></head><body>"
					+ "<p>发票类型：" + String.join("、", types.getJSONArray("typeList").toJavaList(String.class)) + "</p>"
					+ "<p>发票内容：" + String.join("、", types.getJSONArray("contentList").toJavaList(String.class)) + "</p>"
					+ "<p>发票抬头：个人或单位名称，不超过20个汉字，不填为“个人”。</p></body></html>");
		});
		backend.on("StoreGood/pay.do", call -> {
			Order o = order(call, call.i("orderid"));
			if (o == null || !o.fromCart || o.state != 1) {
				call.fail("订单不存在或已支付");
				return;
			}
			charge(call, o, call.i("payType"));
		});
		backend.on("StoreGood/doSellByRMB.do", this::sellByRmb);
		backend.on("StoreGood/continueDoSellByRmb.do", call -> {
			Order o = order(call, call.i("orderid"));
			if (o == null || o.fromCart || o.state != 0) {
				call.fail("订单不存在或已支付");
				return;
			}
			o.selltype = call.i("selltype");
			charge(call, o, o.selltype);
		});
		backend.on("StoreGood/finishRmbBuy.do", call -> {
			Order o = order(call, call.i("orderid"));
			if (o == null || o.fromCart) {
				call.fail("订单不存在");
			} else if (o.state != 1) {
				call.fail("订单尚未支付成功");
			} else {
				call.reason("购买成功");
			}
		});
		backend.on("StoreGood/getUserStoreOrderList.do", call -> {
			call.list();
			UserApi.User user = call.user();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (user != null && o.userid == user.id && !o.fromCart && o.state == call.i("state")) {
					JSONObject row = new JSONObject();
					row.put("id", o.id);
					row.put("storegoodid", o.storegoodid);
					row.put("name", o.lines.get(0).name);
					row.put("state", o.state);
					row.put("Rmb", money(o.totalCost));
					row.put("point", "0");
					row.put("crdate", o.crdate);
					row.put("imgurl", o.imgurl);
					call.list().add(row);
				}
			}
		});
		backend.on("StoreGood/getStoreSellOrderDetailByid.do", call -> {
			Order o = order(call, call.i("orderid"));
			if (o == null || o.fromCart) {
				call.fail("订单不存在");
				return;
			}
			JSONObject info = new JSONObject();
			info.put("id", o.id);
			info.put("name", o.name);
			info.put("tel", o.tel);
			info.put("address", o.maillingInfo.replace(",", ""));
			info.put("goodname", o.lines.get(0).name);
			info.put("selltype", o.selltype);
			info.put("point", "0");
			info.put("Rmb", money(o.totalCost));
			call.info.put("orderinfo", info);
		});
	}

	/**
	 * The billing service's report on a charge (its notice to Pay/webhooks.do): a paid charge moves
	 * its order to paid. Returns false for an unknown charge.
	 */
	public boolean paid(String chargeId) {
		for (Charge c : charges) {
			if (c.id.equals(chargeId)) {
				c.paid = true;
				Order o = find(c.orderid);
				if (o.fromCart && o.state == 1) {
					o.state = 2;
				} else if (!o.fromCart && o.state == 0) {
					o.state = 1;
				}
				return true;
			}
		}
		return false;
	}

	/** The shop ships a paid order: state 3, with the send date and a parcel number. */
	public void ship(int orderid) {
		Order o = find(orderid);
		if (o != null && o.fromCart && o.state == 2) {
			o.state = 3;
			o.senddate = System.currentTimeMillis();
			o.deliverid = nextDeliver++;
		}
	}

	public Order find(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	private void orderPreview(Call call) {
		UserApi.User user = call.user();
		if (user == null) {
			call.fail("请先登录");
			return;
		}
		List<Line> lines = lines(user);
		AddressApi.Address address = addresses().defaultOf(user);
		if (address != null) {
			call.info.put("maillinginfo", addressJson(address));
		}
		JSONObject preview = new JSONObject();
		preview.put("totalPointLimit", shop().pointLimit(user));
		preview.put("totalPrice", goods(lines));
		JSONArray cart = new JSONArray();
		for (Line l : lines) {
			cart.add(cartRow(l));
		}
		preview.put("cart", cart);
		call.info.put("cartPreview", preview);
		call.info.put("userPoint", shop().points(user));
		call.info.put("postage", postage(lines));
	}

	private void createOrder(Call call) {
		UserApi.User user = call.user();
		AddressApi.Address address = addresses().get(user, call.i("maillingInfoId"));
		if (address == null) {
			call.fail("请填写收货地址");
			return;
		}
		List<Line> lines = lines(user);
		if (lines.isEmpty()) {
			call.fail("购物车中没有选中的商品");
			return;
		}
		int point = call.i("point");
		if (point < 0 || point > shop().points(user) || point > shop().pointLimit(user)) {
			call.fail("积分不足或超出可用额度");
			return;
		}
		Order o = new Order();
		o.fromCart = true;
		o.lines.addAll(lines);
		o.rmbCost = goods(lines);
		o.post = postage(lines);
		o.point = point;
		if (call.p("couponid") != null) {
			Double value = shop().useCoupon(user, call.i("couponid"), o.rmbCost);
			if (value == null) {
				call.fail("优惠券不可用");
				return;
			}
			o.couponid = call.i("couponid");
			o.coupon = value;
		}
		// goods + postage - points (100 to 1) - coupon, never below nothing.
		o.totalCost = Math.max(0, round(o.rmbCost + o.post - point / 100.0 - o.coupon));
		o.invoiceDetail = invoice(call.p("invoiceType"), call.p("invoiceContent"), call.p("invoiceTitle"));
		o.name = address.name;
		o.tel = address.tel;
		o.maillingInfo = address.province + "," + address.city + "," + address.area + "," + address.address;
		add(o, user, 1);
		shop().spend(user, point);
		shop().removeChosen(user);
		JSONObject orderInfo = new JSONObject();
		orderInfo.put("id", o.id);
		orderInfo.put("totalCost", o.totalCost);
		call.info.put("orderInfo", orderInfo);
		call.reason("生成订单成功");
	}

	private void orderList(Call call) {
		call.list();
		UserApi.User user = call.user();
		List<Order> list = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (user != null && o.userid == user.id && o.fromCart && o.state == call.i("state")) {
				list.add(o);
			}
		}
		for (Order o : page(list, call.i("pageNow"), call.i("pageSize"))) {
			StringBuilder imgurls = new StringBuilder();
			StringBuilder names = new StringBuilder();
			for (Line l : o.lines) {
				imgurls.append(imgurls.length() > 0 ? "," : "").append(l.smallimg);
				names.append(names.length() > 0 ? "," : "").append(l.name);
			}
			JSONObject row = new JSONObject();
			row.put("id", o.id);
			row.put("imgurls", imgurls.toString());
			row.put("names", names.toString());
			row.put("state", o.state);
			row.put("totalCost", o.totalCost);
			call.list().add(row);
		}
	}

	private void orderDetails(Call call) {
		Order o = order(call, call.i("orderid"));
		if (o == null || !o.fromCart) {
			call.fail("订单不存在");
			call.info.put("reason", "订单不存在");
			return;
		}
		JSONObject detail = new JSONObject();
		detail.put("senddate", o.senddate);
		detail.put("crdate", o.crdate);
		detail.put("name", o.name);
		detail.put("tel", o.tel);
		detail.put("maillingInfo", o.maillingInfo);
		detail.put("point", o.point);
		detail.put("invoiceDetail", o.invoiceDetail);
		detail.put("rmbCost", o.rmbCost);
		detail.put("post", o.post);
		detail.put("totalCost", o.totalCost);
		detail.put("deliverid", o.deliverid);
		call.info.put("orderDetail", detail);
		JSONArray cart = new JSONArray();
		for (Line l : o.lines) {
			cart.add(cartRow(l));
		}
		JSONObject orderInfo = new JSONObject();
		orderInfo.put("cart", cart);
		call.info.put("orderInfo", orderInfo);
	}

	/** Cancels an unpaid order: its points go back to the user and its coupon is free again. */
	private void deleteUnpaid(Call call) {
		Order o = order(call, call.i("orderid"));
		if (o == null || o.state != (o.fromCart ? 1 : 0)) {
			call.fail("只能取消未付款的订单");
			// PaymentFragment reads the message under this spelling.
			call.info.put("errorMsg", "只能取消未付款的订单");
			return;
		}
		orders.remove(o);
		if (o.fromCart) {
			shop().spend(call.user(), -o.point);
			if (o.couponid != null) {
				shop().releaseCoupon(call.user(), o.couponid);
			}
		}
		call.reason("订单删除成功");
	}

	private void toBeCommented(Call call) {
		call.list();
		UserApi.User user = call.user();
		List<JSONObject> rows = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (user == null || o.userid != user.id || !o.fromCart || o.state != 4) {
				continue;
			}
			for (Line l : o.lines) {
				if (!l.commented) {
					JSONObject row = new JSONObject();
					row.put("orderid", o.id);
					row.put("goodid", l.goodid);
					JSONObject goodInfo = new JSONObject();
					goodInfo.put("smallimg", l.smallimg);
					goodInfo.put("name", l.name);
					row.put("goodInfo", goodInfo);
					rows.add(row);
				}
			}
		}
		call.list().addAll(page(rows, call.i("pageNow"), call.i("pageSize")));
	}

	private void addComment(Call call) {
		Order o = order(call, call.i("orderid"));
		Line line = null;
		if (o != null && o.fromCart && o.state == 4) {
			for (Line l : o.lines) {
				if (l.goodid == call.i("goodid") && !l.commented) {
					line = l;
				}
			}
		}
		String text = call.p("comments") == null ? "" : call.p("comments").trim();
		if (line == null) {
			call.fail("该商品不可评价");
		} else if (call.i("stars") < 1 || call.i("stars") > 5) {
			call.fail("请选择评分");
		} else if (text.isEmpty() || text.length() > 80) {
			call.fail("评论内容应为1到80个字");
		} else {
			line.commented = true;
			Comment c = new Comment();
			c.goodid = line.goodid;
			c.orderid = o.id;
			c.tel = call.user().tel;
			c.stars = call.i("stars");
			c.comments = text;
			c.crdate = System.currentTimeMillis();
			comments.add(c);
			call.reason("评论成功");
		}
	}

	/** An older cash order of a point good (or membership), priced by the shop, not the app. */
	private void sellByRmb(Call call) {
		UserApi.User user = call.user();
		JSONObject good = shop().storeGood(call.i("goodid"));
		if (user == null || good == null) {
			call.fail("商品不存在");
			return;
		}
		Order o = new Order();
		Line l = new Line();
		l.goodid = call.i("goodid");
		l.name = good.getString("title");
		l.smallimg = good.getString("imgurl");
		l.num = 1;
		l.price = good.getDoubleValue("rmbvalue");
		o.lines.add(l);
		o.storegoodid = l.goodid;
		o.imgurl = l.smallimg;
		o.rmbCost = l.price;
		o.totalCost = l.price;
		o.selltype = call.i("type");
		AddressApi.Address address = addresses().defaultOf(user);
		o.name = address == null ? "" : address.name;
		o.tel = address == null ? user.tel : address.tel;
		o.maillingInfo = address == null ? ""
				: address.province + "," + address.city + "," + address.area + "," + address.address;
		add(o, user, 0);
		charge(call, o, o.selltype);
	}

	private void add(Order o, UserApi.User user, int state) {
		o.id = nextOrder++;
		o.userid = user.id;
		o.state = state;
		o.crdate = System.currentTimeMillis();
		orders.add(o);
	}

	/** A charge in the billing service's form for the order's total, in fen (1 Alipay, 2 WeChat). */
	private void charge(Call call, Order o, int payType) {
		Charge c = new Charge();
		c.id = "ch_" + (charges.size() + 1);
		c.orderid = o.id;
		c.channel = payType == 2 ? "wx" : "alipay";
		c.amount = (int) Math.round(o.totalCost * 100);
		charges.add(c);
		JSONObject charge = new JSONObject();
		charge.put("id", c.id);
		charge.put("object", "charge");
		charge.put("livemode", false);
		charge.put("paid", false);
		charge.put("channel", c.channel);
		charge.put("order_no", String.valueOf(o.id));
		charge.put("amount", c.amount);
		charge.put("currency", "cny");
		charge.put("subject", o.lines.get(0).name);
		call.info.put("charge", charge);
	}

	/** The request's user's order with this id, or null. */
	private Order order(Call call, int id) {
		Order o = find(id);
		UserApi.User user = call.user();
		return o != null && user != null && o.userid == user.id ? o : null;
	}

	/** The user's ticked cart lines as order lines. */
	private List<Line> lines(UserApi.User user) {
		List<Line> lines = new ArrayList<>();
		for (ShopApi.CartLine c : shop().chosen(user)) {
			Line l = new Line();
			l.goodid = c.goodid;
			l.name = c.good.getString("name");
			l.smallimg = c.good.getString("smallimg");
			l.num = c.num;
			l.price = c.total();
			lines.add(l);
		}
		return lines;
	}

	private ShopApi shop() {
		return backend.area(ShopApi.class);
	}

	private AddressApi addresses() {
		return backend.area(AddressApi.class);
	}

	private static JSONObject addressJson(AddressApi.Address a) {
		JSONObject o = new JSONObject();
		o.put("id", a.id);
		o.put("name", a.name);
		o.put("tel", a.tel);
		o.put("province", a.province);
		o.put("city", a.city);
		o.put("area", a.area);
		o.put("address", a.address);
		return o;
	}

	private static JSONObject cartRow(Line l) {
		JSONObject goodInfo = new JSONObject();
		goodInfo.put("id", l.goodid);
		goodInfo.put("smallimg", l.smallimg);
		goodInfo.put("name", l.name);
		JSONObject row = new JSONObject();
		row.put("goodInfo", goodInfo);
		row.put("num", l.num);
		return row;
	}

	/** "title" without an invoice type, else "type,content,title". */
	private static String invoice(String type, String content, String title) {
		if (type == null || type.trim().isEmpty()) {
			return title == null || title.trim().isEmpty() ? "无发票" : title;
		}
		return type + "," + (content == null ? "" : content) + "," + (title == null ? "" : title);
	}

	private static double goods(List<Line> lines) {
		double sum = 0;
		for (Line l : lines) {
			sum += l.price;
		}
		return round(sum);
	}

	/** The highest postage among the chosen goods; 0 when all ship free. */
	private double postage(List<Line> lines) {
		double post = 0;
		for (Line l : lines) {
			post = Math.max(post, shop().post(l.goodid));
		}
		return post;
	}

	private static <T> List<T> page(List<T> list, int pageNow, int pageSize) {
		int from = Math.max(0, (Math.max(pageNow, 1) - 1) * pageSize);
		int to = Math.min(list.size(), from + Math.max(pageSize, 0));
		return from >= to ? new ArrayList<T>() : new ArrayList<>(list.subList(from, to));
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}
}
