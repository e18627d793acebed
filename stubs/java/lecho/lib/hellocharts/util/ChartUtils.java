// Stand-in for the chart library (lecho.lib.hellocharts fork): a fixed colour palette. The callers
// use index 0 for high, 1 for low and 2 for normal readings.
package lecho.lib.hellocharts.util;

import android.graphics.Color;

public class ChartUtils {

	private static final int[] COLORS = { Color.parseColor("#E8503A"), Color.parseColor("#3A8EE8"),
			Color.parseColor("#5CB85C"), Color.parseColor("#F0AD4E"), Color.parseColor("#9B6BCC") };

	public static int pickColor(int index) {
		return COLORS[Math.abs(index) % COLORS.length];
	}
}
