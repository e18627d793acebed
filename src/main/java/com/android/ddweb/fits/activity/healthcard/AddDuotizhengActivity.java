/*
 * Lets the user type a 12-character device number, checks it on the device, then asks the server
 * to associate it and, if the server accepts, opens BindDuotizhengActivity. A length filter on the
 * field and the button's checks both guard the number before send() builds the request. Every
 * request method first shows a progress dialog in mProgressDialog, and both of its callbacks hide
 * it again. Two HTTP styles appear: a kstones client posted with a persistent cookie store, and a
 * kstone client run as a task on the app's thread pool with GET. getData and getData1 request
 * undispatched data and open the same bind screen.
 */
package com.android.ddweb.fits.activity.healthcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PreferenceUtils;

public class AddDuotizhengActivity extends ThreadBaseActivity {
	private Button btn;
	private EditText editText;
	/**
	 * Tapping this layout closes the screen.
	 */
	private LinearLayout ll_dtz_add_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_duotizheng);
		editText = (EditText) findViewById(R.id.editText2);
		ll_dtz_add_finish = (LinearLayout) findViewById(R.id.ll_dtz_add_finish);
		ll_dtz_add_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDuotizhengActivity.this.finish();
			}
		});

		// setFilters replaces every filter already on the field, so this array is the field's only
		// input filter.
		InputFilter[] FilterArray = new InputFilter[1];

		// Rejects input that would make the device number longer than 12 characters
		FilterArray[0] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int mMaxLenth = 12;

				int sourceLen = end - start;
				// Counts the existing characters that survive the edit. For example, with 12
				// characters present and 2 selected, typing 1 gives destLen 10 and a total of 11,
				// so the edit is kept.
				int destLen = dest.length() - (dend - dstart);

				// The pasted or typed text plus the current text outside the replaced range is compared with 12.
				// If it is over, the entire insertion is dropped rather than cut short. For
				// example, with 10 characters present, pasting 3 gives 13, so nothing is inserted.
				if (sourceLen + destLen > mMaxLenth) {
					return "";
				}
				// Returning the source unchanged keeps the whole edit as typed.
				return source;
			}

		};

		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hint is cleared on the first tap and is not set back, even if the field is
				// emptied later.
				editText.setHint("");
			}

		});

		editText.setFilters(FilterArray);

		btn = (Button) findViewById(R.id.button4);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces count toward the filter's 12 characters but are trimmed here. For
				// example, "A1234567890 " fills the field, but it trims to 11 characters and gets
				// the length message.
				String str = editText.getText().toString().trim();
				// charArr[0] is read only after the length check passes, so an empty array is
				// never indexed.
				char[] charArr = str.toCharArray();
				if (TextUtils.isEmpty(str)) {
					toast("请输入设备号");
				} else {
					// The checks run in order: empty ("please enter the device number"), then
					// length ("a device number is normally 12 characters"), then first character.
					// Only the first failure is shown.
					if (str.length() != 12) {
						toast("设备号正常长度为12位");
					} else {
						// Only the first character is checked, against 'A' to 'Z'. "a12345678901"
						// is rejected, while any 11 characters after an uppercase letter pass.
						if (charArr[0] > 'Z' || charArr[0] < 'A') {
							toast("首字母必须是大写字母，请重新输入");
						} else {
							send();
						}
					}
				}
			}
		});
	}

	private void send() {
		mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);
		// Reads the field again instead of the checked string. Both hold the same trimmed text
		// because nothing runs between the check and this call.
		String requestUrl = ReqPackageMember.associate(editText.getText().toString().trim());
		FasyncHttpClient fasyncHttpClient=new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient=fasyncHttpClient.getAsyncHttpClient();
		// Attaching the cookie store makes the request carry cookies saved for this app.
		PersistentCookieStore myCookieStore=new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(AddDuotizhengActivity.this, Integer.valueOf(0)) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				// Any code other than PARSE_ERROR counts as success, and the server's success
				// message is shown.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
					// Saves the bound flag before leaving. finish() removes this screen, so Back
					// does not return to it.
					PreferenceUtils.setPrefBoolean(AddDuotizhengActivity.this, "isBindCJY", true);
					Intent intent = new Intent(AddDuotizhengActivity.this,BindDuotizhengActivity.class);
					AddDuotizhengActivity.this.startActivity(intent);
					AddDuotizhengActivity.this.finish();
				} else {
					// On a failure code, the server's own message is shown and the user stays on
					// this screen to try again.
					Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(AddDuotizhengActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				// content may be null on failure, and String.valueOf logs it as "null" instead of
				// throwing.
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl,handler);
	}

	/**
	 * Sends the same association request as send(), but by GET on the thread pool. On success it
	 * opens the bind screen without setting isBindCJY or finishing this screen.
	 */
	private void send1() {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);
		String requestUrl = ReqPackageMember.associate(editText.getText()
				.toString().trim());
		com.android.kstone.http.AsyncHttpClient client = new com.android.kstone.http.AsyncHttpClient(requestUrl,
				new com.android.kstone.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();
						if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
							Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(AddDuotizhengActivity.this,BindDuotizhengActivity.class);
							AddDuotizhengActivity.this.startActivity(intent);
						} else {
							Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(AddDuotizhengActivity.this,
								R.string.tips_connection_error,
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}

				}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		// The client is handed to the app's thread pool to run. The response then reaches the
		// handler callbacks.
		mApp.getThreadPool().execute(client);
	}

	/**
	 * Posts a request for undispatched data and, if the code is not PARSE_ERROR, opens the bind
	 * screen with no toast. The response body is otherwise not read.
	 */
	private void getData() {
		mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);
		String requestUrl = ReqPackageMember.getUndispatchedData();
		FasyncHttpClient fasyncHttpClient=new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient=fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore=new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(AddDuotizhengActivity.this, Integer.valueOf(0)) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					Intent intent = new Intent(AddDuotizhengActivity.this,BindDuotizhengActivity.class);
					AddDuotizhengActivity.this.startActivity(intent);
				} else {
					Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(AddDuotizhengActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl,handler);
	}

	/**
	 * Sends the same undispatched-data request as getData(), but by GET as a thread-pool task, and
	 * handles the response the same way.
	 */
	private void getData1() {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);
		String requestUrl = ReqPackageMember.getUndispatchedData();
		com.android.kstone.http.AsyncHttpClient client = new com.android.kstone.http.AsyncHttpClient(requestUrl,
				new com.android.kstone.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();
						if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
							Intent intent = new Intent(AddDuotizhengActivity.this,BindDuotizhengActivity.class);
							AddDuotizhengActivity.this.startActivity(intent);
						} else {
							Toast.makeText(AddDuotizhengActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(AddDuotizhengActivity.this,
								R.string.tips_connection_error,
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}

				}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mApp.getThreadPool().execute(client);
	}
}
