/*
 * Reads fields from server responses shaped as a JSON object with a resultCode string, an infoMap
 * object and a resultList array. The code and message readers catch parse errors and return
 * fallbacks. parseJSON, parseJSONData and parseJSONArray let JSONException reach the caller.
 * removeBOM can be applied to the raw text before any of them.
 */
package com.android.kstone.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	public static final int PARSE_ERROR = 0xffff;
	private static final String RC = "info";
	public static final String PARSE_SUCCESS = "1";
	public static final String PARSE_REGED = "-2";// 用户已被注册
	public static final String PAGE_INFO = "pageinfo";
	public static final String MSG = "resultList";
	private static final String DATA = "errormsg";
	private static final String DATA_SUC = "reason";

	public static int parseJSONCode(String response) {
		// Returns 0 only when resultCode is exactly "0000". Any other code, a missing key or
		// malformed JSON gives PARSE_ERROR (0xffff).
		int ret = PARSE_ERROR;
		try {
			JSONObject json = new JSONObject(response);
			String rc = json.getString("resultCode");
			if ("0000".equals(rc)) {
				ret = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String parseJSONCodeStr(String response) {
		String ret = "";
		try {
			JSONObject json = new JSONObject(response);
			JSONObject obj = json.getJSONObject("infoMap");
			// Reads infoMap.info, giving "" if the object or key is missing.
			ret = obj.getString(RC);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String parseJSONMessage(String response) {
		String ret = "网络超时，请重试！";
		try {
			JSONObject json = new JSONObject(response);
			JSONObject obj = json.getJSONObject("infoMap");
			// Reads infoMap.errormsg, and any parse failure falls back to the network-timeout
			// prompt. parseJSONSuccMessage does the same for infoMap.reason.
			ret = obj.getString(DATA);
		} catch (JSONException e) {
			ret = "网络超时，请重试！";
		}
		return ret;
	}

	public static String parseJSONSuccMessage(String response) {
		String ret = "网络超时，请重试！";
		try {
			JSONObject json = new JSONObject(response);
			JSONObject obj = json.getJSONObject("infoMap");
			ret = obj.getString(DATA_SUC);
		} catch (JSONException e) {
			ret = "网络超时，请重试！";
		}
		return ret;
	}

	public static JSONObject parseJSON(String response) throws JSONException {
		JSONObject json = new JSONObject(response).getJSONObject("infoMap");
		return json;
	}

	public static JSONArray parseJSONData(String response) throws JSONException {
		JSONArray jarry = new JSONObject(response).getJSONArray("resultList");
		return jarry;
	}

	public static JSONArray parseJSONArray(String response) throws JSONException {
		// Reads the same key as parseJSONData, since MSG is "resultList".
		JSONArray jarry = new JSONObject(response).getJSONArray(MSG);
		return jarry;
	}

	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		// Only one leading U+FEFF byte-order mark is stripped. Null and empty input are returned
		// unchanged.
		if (data.startsWith("\uFEFF")) {
			return data.substring(1);
		} else {
			return data;
		}
	}
}
