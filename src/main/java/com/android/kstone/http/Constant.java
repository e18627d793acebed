/*
 * Holds a version label and a server base address, which is reused as the picture host.
 */
package com.android.kstone.http;

public class Constant {
	public static final String VERSION = "1.6.16";
	public static final String URL = "http://appcon.example:8080/deadmine/";
	public static final String PIC_HOST = URL;
}
