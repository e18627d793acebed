// Stand-in for the Ping++ payment SDK's PaymentActivity (vendor SDK, no registry serves it; the
// manifest's activity-alias .wxapi.WXPayEntryActivity points here). No payment service is rebuilt:
// it takes the charge in the extra "com.pingplusplus.android.PaymentActivity.CHARGE" and at once
// finishes with RESULT_OK and pay_result "fail" (error_msg and extra_msg empty), i.e. unpaid.
// Only a test's own call to answer(...) changes the answer, for the next payment only. With the
// answer "success" it first sends the backend (stand-in) the service's notice that the charge is
// paid, a form post of the charge JSON to Pay/webhooks.do; the default answer sends nothing.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PaymentActivity extends Activity {

	private static String nextAnswer;

	/** Test hook: the pay_result ("success", "cancel", ...) that the next payment answers. */
	public static void answer(String payResult) {
		nextAnswer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("success".equals(nextAnswer)) {
			notice(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		}
		Intent data = new Intent();
		data.putExtra("pay_result", nextAnswer != null ? nextAnswer : "fail");
		data.putExtra("error_msg", "");
		data.putExtra("extra_msg", "");
		nextAnswer = null;
		setResult(RESULT_OK, data);
		finish();
	}

	/** Tells the backend the charge is paid, before the app hears the answer. */
	private static void notice(String charge) {
		try {
			HttpURLConnection post = (HttpURLConnection) new URL(
					"http://api.service.example:8080/deadmine/Pay/webhooks.do").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(("charge=" + URLEncoder.encode(charge, "UTF-8")).getBytes("UTF-8"));
			post.getInputStream().close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
