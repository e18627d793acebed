/*
 * Part of the backend stand-in (see Backend): the users' delivery addresses and the
 * MaillingInfo/* endpoints. State 0 marks the user's default address, 1 any other.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressApi {
	/** One delivery address of one user. */
	public static class Address {
		public int id;
		public int userid;
		public String name;
		public String tel;
		public String province;
		public String city;
		public String area;
		public String address;
		public int state = 1;

		JSONObject json() {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("name", name);
			o.put("tel", tel);
			o.put("province", province);
			o.put("city", city);
			o.put("area", area);
			o.put("address", address);
			o.put("state", state);
			return o;
		}
	}

	public final List<Address> addresses = new ArrayList<>();
	private int nextId = 1;

	AddressApi(Backend backend) {
		backend.on("MaillingInfo/getMaillingInfoList.do", call -> {
			call.list();
			UserApi.User user = call.user();
			if (user == null) {
				call.fail("请先登录");
				return;
			}
			for (Address a : of(user)) {
				call.list().add(a.json());
			}
		});
		backend.on("MaillingInfo/addMaillingInfo.do", call -> {
			UserApi.User user = call.user();
			if (user == null) {
				call.fail("请先登录");
				return;
			}
			if (blank(call.p("name")) || blank(call.p("tel")) || blank(call.p("address"))) {
				call.fail("请填写完整的收货信息");
				return;
			}
			Address a = new Address();
			a.id = nextId++;
			a.userid = user.id;
			fill(a, call);
			// The user's first address becomes the default.
			a.state = of(user).isEmpty() ? 0 : 1;
			addresses.add(a);
			call.info.put("maillingInfo", a.json());
			call.reason("添加成功");
		});
		backend.on("MaillingInfo/updateMaillingInfo.do", call -> {
			Address a = get(call.user(), call.i("id"));
			if (a == null) {
				call.fail("地址不存在");
				return;
			}
			if (blank(call.p("name")) || blank(call.p("tel")) || blank(call.p("address"))) {
				call.fail("请填写完整的收货信息");
				return;
			}
			fill(a, call);
			call.info.put("maillingInfo", a.json());
			call.reason("修改成功");
		});
		backend.on("MaillingInfo/deleteMaillingInfo.do", call -> {
			UserApi.User user = call.user();
			Address a = get(user, call.i("id"));
			if (a == null) {
				call.fail("地址不存在");
				return;
			}
			addresses.remove(a);
			// Another address takes over as default when the default one goes.
			List<Address> left = of(user);
			if (a.state == 0 && !left.isEmpty()) {
				left.get(0).state = 0;
			}
			call.reason("删除成功");
		});
		backend.on("MaillingInfo/setDefaultMaillingInfo.do", call -> {
			UserApi.User user = call.user();
			Address a = get(user, call.i("id"));
			if (a == null) {
				call.fail("地址不存在");
				// OrderActivity reads the message under this spelling.
				call.info.put("errorMsg", "地址不存在");
				return;
			}
			for (Address other : of(user)) {
				other.state = 1;
			}
			a.state = 0;
			call.reason("设置默认地址成功");
		});
	}

	/** The user's addresses, oldest first. */
	public List<Address> of(UserApi.User user) {
		List<Address> list = new ArrayList<>();
		for (Address a : addresses) {
			if (user != null && a.userid == user.id) {
				list.add(a);
			}
		}
		return list;
	}

	/** The user's address with this id, or null. */
	public Address get(UserApi.User user, int id) {
		for (Address a : of(user)) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/** The user's default address, or null. */
	public Address defaultOf(UserApi.User user) {
		for (Address a : of(user)) {
			if (a.state == 0) {
				return a;
			}
		}
		return null;
	}

	private static void fill(Address a, Call call) {
		a.name = call.p("name");
		a.tel = call.p("tel");
		a.province = value(call.p("province"), a.province);
		a.city = value(call.p("city"), a.city);
		a.area = value(call.p("area"), a.area);
		a.address = call.p("address");
	}

	/** The sent value, else the one held (an update may leave a field out), else "". */
	private static String value(String sent, String held) {
		return sent != null ? sent : held != null ? held : "";
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
