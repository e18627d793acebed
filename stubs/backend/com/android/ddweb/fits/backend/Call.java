/*
 * Part of the backend stand-in (see Backend): one request, with its parameters (query string,
 * form body or multipart fields), its uploaded files, and the answer being built.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
	public final Backend backend;
	public final HttpExchange exchange;
	public final Map<String, String> params = new HashMap<>();
	/** Uploaded files by field name. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** The answer's "infoMap". */
	public final JSONObject info = new JSONObject();
	private final JSONObject answer = new JSONObject();
	private String resultCode = "0000";
	/** A body to answer instead of JSON, and its type. */
	byte[] body;
	String type;

	Call(Backend backend, HttpExchange exchange) throws IOException {
		this.backend = backend;
		this.exchange = exchange;
		decode(exchange.getRequestURI().getRawQuery());
		byte[] requestBody = read(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(requestBody, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		} else if (requestBody.length > 0) {
			decode(new String(requestBody, StandardCharsets.UTF_8));
		}
	}

	/** A parameter, or null. */
	public String p(String name) {
		return params.get(name);
	}

	/** A whole-number parameter, 0 when it is missing or not a number. */
	public int i(String name) {
		try {
			return (int) Double.parseDouble(params.get(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A decimal parameter, 0 when it is missing or not a number. */
	public double d(String name) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The user this request is from (see UserApi.userOf), or null. */
	public UserApi.User user() {
		return backend.users().userOf(this);
	}

	/** The answer's "resultList", made on first use. */
	public JSONArray list() {
		JSONArray list = answer.getJSONArray("resultList");
		if (list == null) {
			list = new JSONArray();
			answer.put("resultList", list);
		}
		return list;
	}

	/** Any other top-level key of the answer. */
	public Call put(String key, Object value) {
		answer.put(key, value);
		return this;
	}

	/** A success with infoMap.reason. */
	public Call reason(String text) {
		info.put("reason", text);
		return this;
	}

	/** A refusal: resultCode other than "0000", with infoMap.errormsg. */
	public Call fail(String errormsg) {
		resultCode = "0001";
		info.put("errormsg", errormsg);
		return this;
	}

	/** Answers the page as text/html instead of the JSON answer. */
	public Call html(String page) {
		return file(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** Answers the bytes as the given type instead of the JSON answer. */
	public Call file(byte[] bytes, String contentType) {
		body = bytes;
		type = contentType;
		return this;
	}

	public boolean failed() {
		return !"0000".equals(resultCode);
	}

	String answer() {
		answer.put("resultCode", resultCode);
		answer.put("infoMap", info);
		return answer.toJSONString();
	}

	private void decode(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				params.put(key, value);
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = field(head, "name");
			if (name == null) {
				continue;
			}
			if (field(head, "filename") != null) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String field(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
