/*
 * Static helpers that turn the system clock, epoch milliseconds or date strings into formatted
 * strings, calendar fields, day counts and ages. Each call builds its own SimpleDateFormat or
 * GregorianCalendar, so no state is shared between methods. Most formatters pass the default
 * locale, but a few build their formats without one. isRefreshTime is built on getHour and
 * getWeekDay, and getRankingDay appends getDateStringByPattern to a date thirty days back.
 */
package com.android.kstone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings({ "unused", "deprecation", "static-access" })
public class DateTool {

	/**
	 * 将当前时间转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getDateAndTimeStringByPattern() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String dateTime = sf.format(new Date());
		return dateTime;
	}

	/**
	 * 将当前时间转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getDateAndTimeStringByPattern2() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
				Locale.getDefault());
		String dateTime = sf.format(new Date());
		return dateTime;
	}

	/**
	 * 将当前日期转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getDateStringByPattern() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		String dateString = sf.format(new Date());
		return dateString;
	}

	public static String changeDate(long time) {
		String s = "--";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
					Locale.getDefault());
			// The pattern gives 19 characters, MM/dd/yyyy HH:mm:ss, and keeping the first 16 drops
			// the ":ss" seconds. If anything throws, the placeholder "--" is returned.
			s = sdf.format(new Date(time)).substring(0, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String changeDate2(long time) {
		String s = "--";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
					Locale.getDefault());
			s = sdf.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static ArrayList<String> changeDate3(long time) {
		ArrayList<String> list = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
					Locale.getDefault());
			list = new ArrayList<String>();
			// The formatted string has fixed widths. Indices 0–4 hold the four-digit year plus 年,
			// 5–10 hold MM月dd日, 11 is the space and 12 onward is HH:mm:ss. The list therefore
			// holds year, month-day and time in that order, or null if anything throws.
			String year = sdf.format(new Date(time)).substring(0, 5);
			String day = sdf.format(new Date(time)).substring(5, 11);
			String times = sdf.format(new Date(time)).substring(12);
			list.add(year);
			list.add(day);
			list.add(times);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 将当前日期转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getDateString() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());
		String dateString = sf.format(new Date());
		return dateString;
	}

	/**
	 * 将当前日期转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getDateStringByPattern2() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String dateString = sf.format(new Date());
		return dateString;
	}

	/**
	 * 将当前时间转换成指定格式的字符串输出
	 * 
	 * @return
	 */
	public static String getTimeStringByPattern() {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String timeString = sf.format(new Date());
		return timeString;
	}

	public static String getRankingDay() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// 获取当前日期
		Date currentTime = new Date();
		// 当前时间的毫秒数
		long now = currentTime.getTime();
		// The two steps subtract 24 days and then 6 more, so the start is 30 days before now.
		// 24*24*60*60*1000 is 2,073,600,000, which still fits in an int. The result reads
		// start-today, both as yyyyMMdd.
		Date currentTime1 = new Date(now - 24 * 24 * 60 * 60 * 1000);
		// 24天前的毫秒数
		long now1 = currentTime1.getTime();
		Date currentTime2 = new Date(now1 - 6 * 24 * 60 * 60 * 1000);
		String current = formatter.format(currentTime2);
		return current + "-" + DateTool.getDateStringByPattern();
	}

	// 是否是刷新时间
	public static boolean isRefreshTime() {
		boolean result = true;
		int hour = DateTool.getHour();// 获取小时（24小时）
		int weekDay = DateTool.getWeekDay();// 获取星期几
		// 周六周日为false，其他日期在9点到15点之间为true
		if (weekDay == 1 || weekDay == 7) {
			result = false;
		} else {
			if (hour >= 9 && hour <= 15) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	// 获取当前一天中的小时数（24小时制） 返回值：0到23的整数
	public static int getHour() {
		int hour = (new GregorianCalendar()).get(GregorianCalendar.HOUR_OF_DAY);
		return hour;
	}

	// 获取当前星期中的第几天。第一天(1)到第七天(7）
	public static int getWeekDay() {
		int weekDay = (new GregorianCalendar()).get(GregorianCalendar.DAY_OF_WEEK);
		return weekDay;
	}

	// 获取当前月份（1-12）
	public static int getMonth() {
		// Calendar.MONTH is zero-based, so adding one gives 1–12; getCurrentMonth returns the raw
		// 0–11 value instead.
		int month = (new GregorianCalendar()).get(GregorianCalendar.MONTH) + 1;
		return month;
	}

	/**
	 * 
	 * 字符串的日期格式的计算
	 */
	public static String formatDateStr(String dateStr) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat dateformat2 = new SimpleDateFormat("MM月dd", Locale.getDefault());
		try {
			// Output keeps only month and day as MM月dd. Null is returned if the input does not
			// parse as yyyy-MM-dd HH:mm:ss.
			Date date = dateformat.parse(dateStr);
			return dateformat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * 字符串的日期格式的计算
	 */
	public static String formatDateStr2(String dateStr) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		try {
			Date date = dateformat.parse(dateStr);
			return dateformat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取当前年份
	public static int getCurrentYear() {
		int year = (new GregorianCalendar()).get(GregorianCalendar.YEAR);
		return year;
	}

	// 获取当前月份（0-11）
	public static int getCurrentMonth() {
		int month = (new GregorianCalendar()).get(GregorianCalendar.MONTH);
		return month;

	}

	// 获取日份
	public static int getCurrentDay() {
		int day = (new GregorianCalendar()).get(GregorianCalendar.DAY_OF_MONTH); // 获取日
		return day;
	}

	/**
	 * 
	 * 字符串的日期格式的计算
	 */
	public static String formatDateStr3(String dateStr) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		try {
			// Only the separators change, from yyyy-MM-dd to yyyy/MM/dd, and null is returned if
			// parsing fails.
			Date date = dateformat.parse(dateStr);
			return dateformat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将秒数转换为“分秒”格式
	 * 
	 * @param second
	 * @return
	 */
	public static String change(long second) {
		int m = 0;
		int s = 0;
		// The cast applies to second before the modulo, so c is the seconds left within the hour.
		// Trace 3725: c = 125 and one hour gives m = 60; then m += 2 and s = 5, returning 62分5秒.
		// Values up to 3600 take the else branch, so 125 gives 2分5秒.
		int c = (int) second % 3600;
		if (second > 3600) {
			int h = (int) second / 3600;
			m = h * 60;
			if (c != 0) {
				if (c > 60) {
					m += c / 60;
					if (c % 60 != 0) {
						s = c % 60;
					}
				} else {
					s = c;
				}
			}
		} else {
			m = (int) second / 60;
			if (second % 60 != 0) {
				s = (int) second % 60;
			}
		}
		return m + "分" + s + "秒";
	}

	/**
	 * 测试耗时=结束时间-开始时间 将耗时 由单位 毫秒 转化为分钟
	 * 
	 * @param ss
	 * @return
	 */
	public static int getTestingTime(long ss) {
		int dateDiff;
		long day1;
		int dd = (24 * 60 * 60 * 1000);// 一天的毫秒
		int hh = (60 * 60 * 1000); // 时
		int mm = (60 * 1000);// 分
		// Days and hours are split off and discarded, leaving only the minutes within the hour,
		// plus one. Trace 3,725,000 ms (1 h 2 min 5 s): day 0, hour 1, day1 2, result 3.
		long day = ss / dd; // 天
		long hour = (ss - day * dd) / hh; // 小时
		day1 = (ss - day * dd - hour * hh) / mm; // 分钟

		dateDiff = (int) day1 + 1;
		return dateDiff;
	}

	/*
	 * 截取日期字符串
	 */
	public static String formatDate(String str) {
		// Strings longer than 18 characters are cut to their first 18. Null, empty and shorter
		// strings come back unchanged.
		if (str != null && !str.equals("") && str.length() > 18)
			return str.substring(0, 18);
		else
			return str;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 获取两个日期相差了多少天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getDays(String date1, String date2) {
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;
		// 转换为标准时间
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(date1);
			mydate = myFormatter.parse(date2);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// Both strings parse to midnight of their day, so dividing by 86,400,000 ms gives whole
		// days. Dropping the sign makes argument order irrelevant. Null, empty or unparseable
		// input returns 0 earlier.
		long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		return Math.abs(day);
	}

	public static void main(String[] str) {
		String start = "1979-04-13";
		String end = DateTool.getStringDate();
		long days = DateTool.getDays(start, end);
		// These are rough figures. Years are days/365, months are the leftover days/30 plus one,
		// and weeks are days/7 plus one.
		long myage = days / 365;
		long mymonth = (days - 365L * myage) / 30L + 1;
		long myweek = days / 7L + 1;
		System.out.println(myage + "岁" + mymonth + "月" + myweek + "周");
	}

	/**
	 * 根据日期算岁数
	 * 
	 * @param birthdayStr
	 * @return
	 */
	public static int getAgeByBirthday(String birthdayStr) {
		// 转换为标准时间
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date birthday = null;
		try {
			birthday = myFormatter.parse(birthdayStr);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		Calendar cal = Calendar.getInstance();

		// A birthday later than now yields 0, as does a string that fails to parse.
		if (birthday != null && cal.getTime().before(birthday)) {
			return 0;
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;// 注意此处，如果不加1的话计算结果是错误的
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthday);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// A year is subtracted when this year's birthday has not come yet, either in an earlier
		// month or in the same month on an earlier day. For example, with birth month 5 day 20 and
		// today month 5 day 19, a year difference of 30 becomes 29.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				// monthNow==monthBirth
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				// monthNow<monthBirth
				age--;
			}
		}
		return age;
	}

}
