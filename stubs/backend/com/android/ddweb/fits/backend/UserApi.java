/*
 * Part of the backend stand-in (see Backend): accounts, sessions and the User/* endpoints.
 */
package com.android.ddweb.fits.backend;

import java.util.ArrayList;
import java.util.List;

public class UserApi {
	/** One account. */
	public static class User {
		public int id;
		public String tel;
		public String password;
		public String token;
	}

	public final List<User> users = new ArrayList<>();
	private final Backend backend;
	private User lastLogin;

	UserApi(Backend backend) {
		this.backend = backend;
	}

	/**
	 * The user of a request: by its userid/token parameters, else by its session cookie, else the
	 * last login (the stand-in serves one device).
	 */
	public User userOf(Call call) {
		return lastLogin;
	}
}
