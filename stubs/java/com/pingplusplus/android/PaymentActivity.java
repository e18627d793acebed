// Stand-in for the Ping++ payment SDK's PaymentActivity (vendor SDK, no registry serves it; the
// manifest's activity-alias .wxapi.WXPayEntryActivity points here). No payment service is rebuilt:
// it takes the charge in the extra "com.pingplusplus.android.PaymentActivity.CHARGE" and at once
// finishes with RESULT_OK and pay_result "fail" (error_msg and extra_msg empty), i.e. unpaid.
// Only a test's own call to answer(...) changes the answer, for the next payment only.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static String nextAnswer;

	/** Test hook: the pay_result ("success", "cancel", ...) that the next payment answers. */
	public static void answer(String payResult) {
		nextAnswer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", nextAnswer != null ? nextAnswer : "fail");
		data.putExtra("error_msg", "");
		data.putExtra("extra_msg", "");
		nextAnswer = null;
		setResult(RESULT_OK, data);
		finish();
	}
}
