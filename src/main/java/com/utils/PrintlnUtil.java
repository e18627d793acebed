/*
 * Prints debug text to standard output.
 */
package com.utils;

/** Debug output. */
public class PrintlnUtil {
	public static void print(String message) {
		System.out.println(message);
	}
}
