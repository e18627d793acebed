/*
 * Formats the gap between two epoch-millisecond times as days, hours and minutes.
 */
package com.android.kstone.util;

public class TimeTool {
	private static final long ns = 1000;// 一秒钟的毫秒数
	private static final long nd = 24 * 60 * 60 * ns;// 一天的毫秒数
	private static final long nm = 60 * ns;// 一分钟的毫秒数
	private static final long nh = nm * 60;// 一小时的毫秒数

	public static String getDifference(long nowTime, long targetTime) {
		// The division truncates, so 90,061,000 ms gives 1天1小时1分钟 with the second dropped. A
		// target before now gives negative or zero parts.
		long period = targetTime - nowTime;
		// 计算差多少天
		long day = period / nd;
		// 计算小时数
		long hour = period % nd / nh;
		// 计算分钟数
		long min = period % nd % nh / nm;
		return day + "天" + hour + "小时" + min + "分钟";

	}
}
