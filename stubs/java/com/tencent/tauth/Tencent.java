// Stand-in for the QQ SDK's Tencent (vendor SDK, no registry serves it): accepts a share request
// and answers as a device without the QQ app: nothing is shared and the listener gets onError
// (from the main thread's queue, after shareToQQ has returned).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "未安装QQ", null));
			}
		});
	}

	/** No QQ screen was opened, so there is no result to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
