/*
 * Part of the backend stand-in (see Backend): accounts, sessions, the User/* endpoints and the terms
 * of use page.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserApi {
	/** One account and its profile. */
	public static class User {
		public int id;
		public String tel;
		public String password;
		public String token;
		public String nickname;
		public String address;
		public String birth;
		public String province;
		public String city;
		public int sex;
	}

	public final List<User> users = new ArrayList<>();
	/** The SMS codes issued and not used yet, by phone number; each is also printed to System.out. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, User> sessions = new ConcurrentHashMap<>();
	private final Random random = new Random();

	UserApi(Backend backend) {
		backend.on("User/reqValidationCode.do", call -> {
			String tel = call.p("tel");
			boolean known = byTel(tel) != null;
			if (tel == null || !tel.matches("1\\d{10}")) {
				call.fail("手机号码有误");
			} else if (call.i("tag") == 0 && known) {
				call.fail("该手机号已注册");
			} else if (call.i("tag") == 1 && !known) {
				call.fail("该手机号未注册");
			} else {
				codes.put(tel, String.format("%06d", random.nextInt(1000000)));
				System.out.println("SMS code for " + tel + ": " + codes.get(tel));
				call.reason("验证码已发送");
			}
		});
		backend.on("User/register.do", call -> {
			String tel = call.p("tel");
			if (byTel(tel) != null) {
				call.fail("该手机号已注册");
			} else if (isEmpty(call.p("password"))) {
				call.fail("密码不能为空");
			} else if (checkCode(call, tel)) {
				login(call, add(tel, call.p("password")));
			}
		});
		// The terms of use that the register form links to, opened in a browser.
		backend.on("ragefirechasm/termofuse/TermOfUse.jsp", call -> call.html("<html><head><meta charset=\"utf-8\">"
				+ "<title>用户协议</title></head><body><h1>用户协议</h1><p>注册即表示您同意本协议。</p>"
				+ "<p>您的健康数据仅用于为您和您的家人提供服务，未经您同意不会提供给他人。</p></body></html>"));
		backend.on("User/login.do", call -> {
			User user = byTel(call.p("tel"));
			if (user == null) {
				call.fail("该手机号未注册");
			} else if (!user.password.equals(call.p("password"))) {
				call.fail("密码错误");
			} else {
				login(call, user);
			}
		});
		backend.on("User/forgetPassword.do", call -> {
			User user = byTel(call.p("tel"));
			if (user == null) {
				call.fail("该手机号未注册");
			} else if (isEmpty(call.p("newpassword"))) {
				call.fail("密码不能为空");
			} else if (checkCode(call, user.tel)) {
				user.password = call.p("newpassword");
				call.reason("密码重置成功");
			}
		});
		backend.on("User/updatePassword.do", call -> {
			User user = signedIn(call);
			if (user == null) {
				return;
			}
			if (!user.password.equals(call.p("password"))) {
				call.fail("原密码错误");
			} else if (isEmpty(call.p("newpassword"))) {
				call.fail("密码不能为空");
			} else {
				user.password = call.p("newpassword");
				call.reason("密码修改成功");
			}
		});
		backend.on("User/updateUserInfo.do", call -> {
			User user = signedIn(call);
			if (user == null) {
				return;
			}
			User other = byTel(call.p("tel"));
			if (other != null && other != user) {
				call.fail("该手机号已被使用");
				return;
			}
			if (!isEmpty(call.p("tel"))) {
				user.tel = call.p("tel");
			}
			user.nickname = call.p("nickname");
			user.province = call.p("province");
			user.city = call.p("city");
			user.address = call.p("address");
			user.birth = call.p("birth");
			user.sex = call.i("sex");
			call.reason("个人信息已保存");
		});
		backend.on("User/getUserTel.do", call -> {
			User user = signedIn(call);
			if (user != null) {
				call.info.put("tel", user.tel);
			}
		});
		backend.on("User/updateTel.do", call -> {
			User user = signedIn(call);
			if (user == null) {
				return;
			}
			String tel = call.p("tel");
			if (byTel(tel) != null) {
				call.fail("该手机号已注册");
			} else if (checkCode(call, tel)) {
				user.tel = tel;
				call.reason("手机号已修改");
			}
		});
		backend.on("View/getUserCenterInfo.do", call -> {
			User user = signedIn(call);
			if (user == null) {
				return;
			}
			JSONObject view = new JSONObject();
			view.put("point", String.valueOf(backend.area(ShopApi.class).points(user)));
			view.put("nickname", user.nickname);
			view.put("address", user.address);
			view.put("tel", user.tel);
			view.put("birth", user.birth);
			view.put("province", user.province);
			view.put("city", user.city);
			view.put("sex", user.sex);
			call.info.put("UserCenterView", view);
		});
	}

	/** A new account (register.do, and tests that need one). */
	public synchronized User add(String tel, String password) {
		User user = new User();
		user.id = users.size() + 1;
		user.tel = tel;
		user.password = password;
		users.add(user);
		return user;
	}

	public synchronized User byTel(String tel) {
		for (User user : users) {
			if (user.tel.equals(tel)) {
				return user;
			}
		}
		return null;
	}

	/** The user of a request: by its userid/token parameters, else by its session cookie; null if neither. */
	public synchronized User userOf(Call call) {
		String userid = call.p("userid");
		if (!isEmpty(userid) && !isEmpty(call.p("token")) && !"null".equals(call.p("token"))) {
			for (User user : users) {
				if (userid.equals(String.valueOf(user.id))) {
					return call.p("token").equals(user.token) ? user : null;
				}
			}
			return null;
		}
		String cookies = call.exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";\\s*")) {
				if (cookie.startsWith("JSESSIONID=") && sessions.containsKey(cookie.substring(11))) {
					return sessions.get(cookie.substring(11));
				}
			}
		}
		return null;
	}

	/** The request's user, or null after answering that the user must log in. */
	private User signedIn(Call call) {
		User user = userOf(call);
		if (user == null) {
			call.fail("请先登录");
		}
		return user;
	}

	/** Whether the code sent with the call is the one issued to tel; used up when it is. */
	private boolean checkCode(Call call, String tel) {
		if (tel == null || isEmpty(call.p("code")) || !call.p("code").equals(codes.get(tel))) {
			call.fail("验证码错误");
			return false;
		}
		codes.remove(tel);
		return true;
	}

	/**
	 * A new token and session cookie for the user, answered as infoMap userid/token. The cookie is
	 * for every *.example host the app calls, not only the one it logged in on.
	 */
	private synchronized void login(Call call, User user) {
		user.token = UUID.randomUUID().toString().replace("-", "");
		String session = UUID.randomUUID().toString();
		sessions.put(session, user);
		call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Domain=.example; Path=/");
		call.info.put("userid", String.valueOf(user.id));
		call.info.put("token", user.token);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
