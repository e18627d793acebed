package com.android.social.api;

/**
 * The app's WeChat settings.
 */
public class WeixinUtil {
	/** The app id registered for sharing; a placeholder until the app is registered. */
	public static String APP_ID = "YOUR_WX_APP_ID";
}
