/*
 * Cuts a hex string into two-character pieces.
 */
package com.utils;

/** Splits a device answer, written as two hex digits a byte, back into its bytes' hex pairs. */
public class ParseUtil {
	public static String[] parse(String hex) {
		// An odd trailing character is dropped: "0A1" gives ["0A"]. An empty string gives an empty
		// array.
		String[] result = new String[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = hex.substring(2 * i, 2 * i + 2);
		}
		return result;
	}
}
