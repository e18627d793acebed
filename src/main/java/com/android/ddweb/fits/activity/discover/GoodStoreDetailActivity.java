/*
 * Shows the detail screen for one store item and lets the user buy it or exchange points for it.
 * The Common item passed in the intent fills the views first. send then POSTs a detail request,
 * overwrites the views with the server's values and stores the item's points cost and points
 * limit. The exchange button compares the user's point total with that limit and shows either a
 * notice or a confirmation dialog whose OK button calls dosell. A progress dialog is shown before
 * each request and hidden in both callbacks. send1 and dosell1 build the same requests as GET
 * tasks run on the application's thread pool.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.pay.PayActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackagePayinfo;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.ImageUtil;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodStoreDetailActivity extends ThreadBaseActivity{

	/**
	 * Item read from the "goodstore" intent extra; the detail success handler updates its points
	 * and money, and the buy button forwards it to PayActivity.
	 */
	private Common mCom;

	public ImageView imageView;
	public TextView title;
	public TextView integral1;
	public TextView integral2;
	public TextView money;
	public TextView time;

	private TextView buy;
	private TextView duihuan;

	private TextView detail;

	private Button buybtn;
	private Button duihuanbtn;
	/**
	 * Points cost taken from the server's "pointvalue"; null until a detail request succeeds, and
	 * sent with the exchange request.
	 */
	private String integral;
	/**
	 * Points threshold taken from the server's "pointLimit"; stays null until a detail request
	 * succeeds, which onClick uses as its ready check.
	 */
	private String integralLimit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.me_good_detail, true, false, 0);
		setContentView(R.layout.activity_goodstore_detail);

		// initCompValue and send both dereference mCom, so the activity must be started with this
		// extra present.
		mCom = (Common) getIntent().getParcelableExtra("goodstore");
		imageView = (ImageView) findViewById(R.id.left_image);
		title = (TextView) findViewById(R.id.title);
		integral1 = (TextView) findViewById(R.id.integral1);
		integral2 = (TextView) findViewById(R.id.integral2);
		money = (TextView) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);
		buy = (TextView) findViewById(R.id.buy);
		duihuan = (TextView) findViewById(R.id.duihuan);
		// Both labels are hidden here, and no shown code makes them visible again.
		buy.setVisibility(View.GONE);
		duihuan.setVisibility(View.GONE);
		detail = (TextView) findViewById(R.id.detail);

		buybtn = (Button) findViewById(R.id.buybtn);
		duihuanbtn = (Button) findViewById(R.id.duihuanbtn);

		buybtn.setOnClickListener(this);
		duihuanbtn.setOnClickListener(this);
		// The local values are drawn first so the screen has content while the request runs;
		// send's success handler then overwrites the same views.
		initCompValue();
		send();

	}

	/**
	 * Fills the views only from the item that was passed in, with no unit suffixes; the server
	 * reply later replaces these texts with formatted ones.
	 */
	private void initCompValue() {
		ImageUtil.loadImage(mCom.getUrl(), imageView);
		title.setText(mCom.getTitle());
		integral1.setText(mCom.getRealintegral());
		integral2.setText(mCom.getIntegral());
		money.setText(mCom.getMoney());
		time.setText(mCom.getTime());
		detail.setText(mCom.getDetail());

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.buybtn) {
			Intent intent = new Intent(GoodStoreDetailActivity.this,
					PayActivity.class);
			// After a successful detail request mCom carries the server's pointvalue and rmbvalue,
			// so PayActivity sees the refreshed figures.
			intent.putExtra("goodstore", mCom);
			startActivity(intent);
		} else if (v.getId() == R.id.duihuanbtn) {
			// the point limit is only known once the detail request has succeeded
			if (integralLimit == null) {
				return;
			}
			// Both strings are parsed as long, and a non-numeric value makes parseLong throw
			// NumberFormatException. The check uses the limit, not the cost: with a total of 500
			// and a limit of 800 the notice is shown, and with a total of 1000 the confirmation
			// appears.
			if (Long.parseLong(FitsApplication.mUser.integraltotal) < Long
					.parseLong(integralLimit)) {
				showTipDialog2();

			} else {
				// The confirmation text embeds the points cost, and its OK button leads to dosell.
				showTipDialog("使用" + integral + "积分兑换商品，是否确认？");
			}

		}

	}

	private void send() {
		// Shown before the request is queued; both onSuccess and onFailure hide it, so every
		// finished request clears it.
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		// The URL is built from the item id alone, and a PersistentCookieStore bound to this
		// activity is attached to the client before posting.
		String requestUrl = ReqPackageStoreGood.getStoreDetail(mCom.getId());

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,
				0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();

				// Any code other than 0xFFFF counts as success; 0xFFFF shows the server's message
				// instead.
				if (JSONParser.parseJSONCode(content) != 0xFFFF) {
					try {
						JSONObject object = JSONParser.parseJSON(content)
								.getJSONObject("storegood");
						// The server returns a relative image path, which is joined to a fixed
						// server prefix.
						ImageUtil.loadImage("http://app.example:8080/deadmine/"+object.getString("imgurl"),
								imageView);
						// Cost and limit are stored before the views are filled. If a later key
						// such as "description" is missing, the JSONException toast appears, but
						// exchange is already enabled with these values.
						integral = object.getString("pointvalue");
						integralLimit = object.getString("pointLimit");
						title.setText(object.getString("title"));
						// Point values get a unit suffix, and rmbvalue is wrapped as "RMB" plus
						// the value plus a currency suffix.
						integral1.setText(object.getString("realcost") + "分");
						integral2.setText(object.getString("pointvalue") + "分");
						money.setText("RMB" + object.getString("rmbvalue")
								+ " 元");
						// endtime is read as a long and formatted by DateTool.changeDate.
						time.setText(DateTool.changeDate(object.getLong("endtime")));
						detail.setText(Html.fromHtml(object
								.getString("description")));
						// Copies the server's cost and price into the item so a later buy passes
						// them on.
						mCom.setIntegral(object.getString("pointvalue"));
						mCom.setMoney(object.getString("rmbvalue"));
					} catch (JSONException e) {
						Toast.makeText(GoodStoreDetailActivity.this,
								R.string.tips_data_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else
					Toast.makeText(GoodStoreDetailActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The raw body is logged through String.valueOf, so a null content logs "null"
				// rather than throwing.
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(GoodStoreDetailActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * Same parsing and view updates as send, but uses the kstone.http client as a GET task run on
	 * mApp's thread pool instead of posting directly.
	 */
	private void send1() {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		String requestUrl = ReqPackageStoreGood.getStoreDetail(mCom.getId());

		final com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
				new com.android.kstone.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();

						if (JSONParser.parseJSONCode(content) != 0xFFFF) {
							try {
								JSONObject object = JSONParser.parseJSON(content)
										.getJSONObject("storegood");
								ImageUtil.loadImage("http://app.example:8080/deadmine/"+object.getString("imgurl"),
										imageView);
								integral = object.getString("pointvalue");
								integralLimit = object.getString("pointLimit");
								title.setText(object.getString("title"));
								integral1.setText(object.getString("realcost") + "分");
								integral2.setText(object.getString("pointvalue") + "分");
								money.setText("RMB" + object.getString("rmbvalue")
										+ " 元");
								time.setText(DateTool.changeDate(object.getLong("endtime")));
								detail.setText(Html.fromHtml(object
										.getString("description")));
								mCom.setIntegral(object.getString("pointvalue"));
								mCom.setMoney(object.getString("rmbvalue"));
							} catch (JSONException e) {
								Toast.makeText(GoodStoreDetailActivity.this,
										R.string.tips_data_error, Toast.LENGTH_SHORT)
										.show();
							}
						} else
							Toast.makeText(GoodStoreDetailActivity.this,
									JSONParser.parseJSONMessage(content),
									Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(GoodStoreDetailActivity.this,
								R.string.tips_connection_error, Toast.LENGTH_SHORT)
								.show();
						Log.e("TAG", String.valueOf(content));
					}

				}, com.android.kstone.http.AsyncHttpClient.RequestType.GET,null);
		// The request runs when the pool picks it up; the callbacks touch views directly.
		mApp.getThreadPool().execute(asyncHttpClient);
	}

	/**
	 * Shows the confirmation fragment under the "dialog" tag.
	 */
	private void showTipDialog(String tag) {
		DialogFragment newFragment = PropsDialogFragment
				.newInstance(tag);
		newFragment.show(getFragmentManager(), "dialog");
	}

	private void showTipDialog2() {
		TipsDialogFragment newFragment = TipsDialogFragment
				.newInstance("您当前积分不够，无法兑换该商品!");
		newFragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * The message is kept in a static field set by newInstance, so all instances share it and the
	 * last newInstance call decides the text. It is not put in the fragment's arguments.
	 */
	public static class PropsDialogFragment extends DialogFragment {

		private static String message = "";

		public static PropsDialogFragment newInstance(String tag) {
			message = tag;
			PropsDialogFragment fragment = new PropsDialogFragment();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle("系统提示")
					.setMessage(message)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Assumes the host activity is GoodStoreDetailActivity; the
									// nested class can call the private dosell.
									GoodStoreDetailActivity activity = (GoodStoreDetailActivity) getActivity();
									activity.dosell();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
	}

	/**
	 * Same static message pattern as PropsDialogFragment; both buttons only dismiss the dialog.
	 */
	public static class TipsDialogFragment extends DialogFragment {

		private static String message = "";

		public static TipsDialogFragment newInstance(String tag) {
			message = tag;
			TipsDialogFragment fragment = new TipsDialogFragment();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// only informs about insufficient points, so confirming just closes it
			return new AlertDialog.Builder(getActivity())
					.setTitle("系统提示")
					.setMessage(message)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
	}

	/**
	 * Submits the exchange for the item id with the stored points cost. integral is non-null here
	 * because the confirmation is reachable only after integralLimit, which is set right after
	 * integral, has a value.
	 */
	private void dosell() {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		String requestUrl = ReqPackagePayinfo.doSell(mCom.getId(), integral);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,
				0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();

				// On success only a toast with the server's success message is shown; the views
				// and mCom are left unchanged.
				if (JSONParser.parseJSONCode(content) != 0xFFFF) {
					Toast.makeText(GoodStoreDetailActivity.this,
							JSONParser.parseJSONSuccMessage(content),
							Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(GoodStoreDetailActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(GoodStoreDetailActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * GET variant of dosell, run on mApp's thread pool, with the same response handling.
	 */
	private void dosell1() {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		String requestUrl = ReqPackagePayinfo.doSell(mCom.getId(), integral);

		final com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
				new com.android.kstone.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();

						if (JSONParser.parseJSONCode(content) != 0xFFFF) {
							Toast.makeText(GoodStoreDetailActivity.this,
									JSONParser.parseJSONSuccMessage(content),
									Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(GoodStoreDetailActivity.this,
									JSONParser.parseJSONMessage(content),
									Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(GoodStoreDetailActivity.this,
								R.string.tips_connection_error, Toast.LENGTH_SHORT)
								.show();
						Log.e("TAG", String.valueOf(content));
					}

				}, com.android.kstone.http.AsyncHttpClient.RequestType.GET,null);
		mApp.getThreadPool().execute(asyncHttpClient);
	}
}
