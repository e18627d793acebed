/*
 * Static UI and device helpers. They colour sign characters in TextViews, mask phone numbers and
 * names, and read sex and birth date from an 18-character identity string. They also check
 * connectivity and validate numeric strings. The network checks need a Context that can supply
 * ConnectivityManager.
 */
package com.android.kstone.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

public class Utils {
	public static final String SYS_CODE1 = "WEB_USER_CARD";
	public static final String SYS_CODE2 = "WEB_USER_XUELI";

	// 设置字符串中的某些文字显示颜色
	public static void formatTextViewColor(TextView textView, String tempStr) {
		SpannableStringBuilder style = new SpannableStringBuilder(tempStr);
		// Only the first character, the sign, is coloured green. Other strings are set without
		// colour.
		if (tempStr != null && tempStr.startsWith("+")) {
			style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(style);
	}

	public static void formatTextViewColor2(TextView textView, String tempStr) {
		SpannableStringBuilder style = new SpannableStringBuilder(tempStr);
		// Here a leading + is red and a leading - is green.
		if (tempStr != null && tempStr.startsWith("+")) {
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (tempStr != null && tempStr.startsWith("-")) {
			style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textView.setText(style);
	}

	public static void formatTextViewColor(TextView textView, String tempStr,
			int color, String split) {
		SpannableStringBuilder style = new SpannableStringBuilder(tempStr);
		// The span runs from the start up to, but not including, the first occurrence of split.
		// split must therefore appear in tempStr, otherwise indexOf returns -1 and the span would
		// end before it starts.
		style.setSpan(new ForegroundColorSpan(color), 0, tempStr.indexOf(split),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 格式化手机号
	 * 
	 * @param tempStr
	 * @return
	 */
	public static String formatMobile(String tempStr) {
		// Keeps the first three characters and everything from index 8 on, with five asterisks
		// between, so abcdefghijk becomes abc*****ijk. Null or shorter input is returned
		// unchanged.
		if (tempStr != null && tempStr.length() >= 11) {
			StringBuffer __sb = new StringBuffer();
			__sb.append(tempStr.substring(0, 3));
			__sb.append("*****");
			__sb.append(tempStr.substring(8));
			return __sb.toString();
		} else {
			return tempStr;
		}
	}

	/**
	 * 格式化姓名
	 * 
	 * @param tempStr
	 * @return
	 */
	public static String formatName(String tempStr) {
		// Only the first character is replaced with *. Null and one-character strings are returned
		// unchanged.
		if (tempStr != null && tempStr.length() > 1) {
			StringBuffer __sb = new StringBuffer("*");
			__sb.append(tempStr.substring(1));
			return __sb.toString();
		} else {
			return tempStr;
		}
	}

	/**
	 * 获取性别
	 * 
	 * @param tempStr
	 * @return
	 */
	public static int getSexFromCard(String tempStr) {
		int __sex = 0;
		// Only 18-character strings are examined; anything else gives 0. parseInt throws if the
		// character at index 16 is not a digit.
		if (tempStr != null && tempStr.length() == 18) {
			if (Integer.parseInt(tempStr.substring(16, 17)) % 2 == 1) {
				// 男
				__sex = 1;
			} else {
				// 女
				__sex = 0;
			}
		}
		return __sex;
	}

	/**
	 * 获取生日
	 * 
	 * @param tempStr
	 * @return
	 */
	public static String getBirthFromCard(String tempStr) {
		String __birth = "";
		if (tempStr != null && tempStr.length() == 18) {
			// 1990-07-08
			__birth = tempStr.substring(6, 10) + "-"
					+ tempStr.substring(10, 12) + "-"
					+ tempStr.substring(12, 14);
		}
		return __birth;
	}

	public static String getExamType(int type) {
		// Type 1 maps to single-choice, and every other value, including 0, maps to
		// multiple-choice.
		if (type == 1) {
			return "单选题";
		} else {
			return "多选题";
		}
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Any exception, a missing service or no connected active network yields false.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	public static int getNetWorkType(Context context) {
		int networkType = 0;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			// Matching ignores case, giving 1 for WIFI and 2 for MOBILE. No connection or any
			// other type name leaves 0.
			if (type.equalsIgnoreCase("WIFI")) {
				networkType = 1;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				networkType = 2;
			}
		}
		return networkType;
	}

	public static DisplayMetrics getDisplayMetrics(Context m_context) {
		DisplayMetrics metrics = m_context.getApplicationContext()
				.getResources().getDisplayMetrics();
		return metrics;
	}

	public static boolean isNum(String str) {
		// Accepts an optional sign followed by digits with an optional fraction, or a fraction
		// starting with a dot. Because that second branch is optional, an empty string or a lone
		// sign also matches. str must not be null.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	/**
	 * 验证传入的字符串是否数字
	 * 
	 * @param str
	 * @return true表示是数字
	 */
	public static boolean isNumeric(String str) {
		// Each character must pass Character.isDigit, so signs and decimal points fail and an
		// empty string returns true. Each checked character is printed to standard output.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!(Character.isDigit(str.charAt(i)))) {
				return false;
			}
		}
		return true;
	}
}
