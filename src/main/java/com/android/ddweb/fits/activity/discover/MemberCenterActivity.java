/*
 * Shows a list of store goods and the user's points balance, both from one cookie-backed GET in
 * send. Pull-to-refresh clears the shared datas list and refetches; tapping a row opens its detail
 * screen. An exchange goes through duihuan, which compares the user's total points with the item's
 * cost. If there are too few points it shows TipsDialogFragment; otherwise it shows
 * PropsDialogFragment, whose OK button calls dosell to send the exchange request and toast the
 * server's reply. Every int id passed to buy, duihuan, dosell and dosell1 is an index into datas,
 * so it is only valid while datas holds the rows the user saw.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.pay.PayActivity;
import com.android.ddweb.fits.activity.set.H5WebViewActivity;
import com.android.ddweb.fits.adapter.MemberCenterAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackagePayinfo;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.ddweb.fits.ui.listview.XListView;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.TimeTool;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心
 */
public class MemberCenterActivity extends ThreadBaseActivity {

	/**
	 * Filled on each successful list response with the top-level point value followed by 分.
	 */
	private TextView my_integral;

	private MemberCenterAdapter adapter;

	/**
	 * The same list instance is handed to the adapter, so rows appended here show up after
	 * notifyDataSetChanged without rebuilding the adapter.
	 */
	private List<Common> datas = new ArrayList<Common>();

	/**
	 * Page number sent to the list request; it starts at 1 and only onLoadMore increments it.
	 */
	private int start = 1;
	private int pageSize = 20;

	private XListView listView;

	private Button button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomActionBar(R.string.discover_grid_hyzx, true, false, 0);
		setContentView(R.layout.activity_member_center);

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);

		my_integral = (TextView) findViewById(R.id.my_integral);

		listView = (XListView) findViewById(R.id.list1);
		// Pull-to-load is turned off and pull-to-refresh is on, so the list is normally replaced
		// through onRefresh.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// send only appends rows, so the old rows are cleared and the view notified first;
				// without this a refresh would duplicate every item.
				datas.clear();
				adapter.notifyDataSetChanged();
				send();
			}

			@Override
			public void onLoadMore() {
				// Moves to the next page before the request so the appended rows follow the
				// current ones.
				start++;
				send();
			}
		});
		// Built after the listener is registered; the listener reads the adapter field only when a
		// pull happens, by which point it is set.
		adapter = new MemberCenterAdapter(this, datas);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and position n maps to datas index n-1, so the first data
				// row is at list position 1.
				if (position > 0) {
					Intent intent = new Intent(MemberCenterActivity.this,
							GoodStoreDetailActivity.class);

					// The cast requires Common to implement Parcelable; the item is passed under
					// the key goodstore.
					intent.putExtra("goodstore", (Parcelable) datas.get(position-1));
					startActivity(intent);
				}
			}
		});

		// Initial load of page 1 when the screen opens.
		send();
	}

	/**
	 * Stops both the refresh and load-more indicators, since either may be running, then stamps
	 * the label with the current time. Both response callbacks call it.
	 */
	private void onLoad1() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// 刷新更新时间
		listView.setRefreshTime(getResources().getString(
				R.string.p2refresh_refresh_lasttime)
				+ DateTool.getDateAndTimeStringByPattern());
	}

	/**
	 * 请求商品列表
	 */
	public void send() {
		// Builds the request from the current start and pageSize. Example: after one onLoadMore it
		// asks for page 2 of 20 items.
		String requestUrl = ReqPackageStoreGood.getStoreGoodList(start, pageSize);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// A new client is made on each call, with a PersistentCookieStore bound to this context so
		// the stored session cookies go with the request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler hander = new AsyncHttpResponseHandler(this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				// The dialog and pull indicators are cleared before parsing, so they stop even if
				// the body is rejected or parsing throws.
				hideProgressDialog();
				onLoad1();

				// If the code parses as PARSE_ERROR, nothing is shown or added and the list stays
				// as it was.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject json = JSONParser.parseJSON(content);

						// The point label is read before the array; a missing point key throws
						// JSONException and skips the whole list.
						my_integral.setText(json.getString("point") + "分");

						JSONArray result;
						result = JSONParser.parseJSONData(content);

						if (result != null) {
							int len = result.length();

							for (int i = 0; i < len; i++) {
								Common reward = new Common();

								// Maps each element field by field: description becomes the
								// detail, imgurl is appended to a fixed base URL, and rmbvalue is
								// stored both as realintegral and as money.
								reward.setId(result.getJSONObject(i).getInt(
										"id"));
								reward.setTitle(result.getJSONObject(i)
										.getString("title"));
								reward.setDetail(result.getJSONObject(i)
										.getString("description"));
								reward.setUrl("http://appcon.example:8080/deadmine/" + result
												.getJSONObject(i).getString(
														"imgurl"));
								// Remaining time is the difference between now and the element's
								// endtime, prefixed with 还剩.
								reward.setTime("还剩"+TimeTool.getDifference(System.currentTimeMillis(), result
										.getJSONObject(i).getLong("endtime")));
								reward.setRealintegral(result.getJSONObject(i)
										.getString("rmbvalue"));
								reward.setIntegral(result.getJSONObject(i)
										.getString("pointvalue"));
								reward.setMoney(result.getJSONObject(i)
										.getString("rmbvalue"));
								datas.add(reward);
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {

						// Any missing or mistyped key in the point value or an element ends up
						// here with a data-error toast.
						Toast.makeText(MemberCenterActivity.this,
								R.string.tips_data_error, Toast.LENGTH_SHORT)
								.show();
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The same cleanup as on success, so a failed pull does not leave the spinner
				// running.
				hideProgressDialog();
				onLoad1();
				Toast.makeText(MemberCenterActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};

		asyncHttpClient.get(requestUrl, hander);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Opens a page bundled in the app's assets, passed under the extra url, in
		// H5WebViewActivity.
		if (v.getId() == R.id.button) // 如何获取积分
		{
			Intent intent = new Intent(this, H5WebViewActivity.class);
			intent.putExtra("url",
					"file:///android_asset/howtoget.htm");
			startActivity(intent);
		}
	}
	/**
	 * id is a datas index; the chosen item is passed under goodstore to PayActivity.
	 */
	public void buy(int id)
	{
		Intent intent1 = new Intent(MemberCenterActivity.this,
				PayActivity.class);

		intent1.putExtra("goodstore", datas.get(id));
		startActivity(intent1);
	}
	public void duihuan(int id) {
		// Both sides are parsed as long, so they must be plain integer strings or parseLong throws
		// NumberFormatException. Example: a total of "150" against a cost of "200" shows the
		// not-enough tip; "200" against "200" is not less, so the confirm dialog opens.
		if (Long.parseLong(FitsApplication.mUser.integraltotal) < Long
				.parseLong(datas.get(id).getIntegral())) {
			showTipDialog2();
		} else {
			showTipDialog("使用" + datas.get(id).getIntegral()+"积分兑换商品，是否确认？",id);
		}
	}

	private void showTipDialog(String tag,int id) {
		DialogFragment newFragment = PropsDialogFragment.newInstance(tag,id);
		// The fragment manager shows it under the tag dialog, the same tag used by showTipDialog2.
		newFragment.show(getFragmentManager(), "dialog");
	}

	/**
	 * message and id are static copies of the latest newInstance call. Each instance reads its
	 * own values from its arguments.
	 */
	public static class PropsDialogFragment extends DialogFragment {
		private static String message = "";
		private static int id;

		/**
		 * The framework re-creates fragments through this no-argument constructor, for example
		 * after rotation; the arguments bundle is restored with it.
		 */
		public PropsDialogFragment() {
		}

		/**
		 * Puts the message and the datas index into the arguments bundle so they survive
		 * re-creation, not only into the static fields.
		 */
		public static PropsDialogFragment newInstance(String tag,int _id) {
			message = tag;
			id=_id;
			PropsDialogFragment fragment = new PropsDialogFragment();
			Bundle args = new Bundle();
			args.putString("message", tag);
			args.putInt("id", _id);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final String argMessage = getArguments().getString("message");
			final int argId = getArguments().getInt("id");

			return new AlertDialog.Builder(getActivity())
					.setTitle("系统提示")
					.setMessage(argMessage)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								// Casts the host to MemberCenterActivity and calls its private
								// dosell with the index from the arguments; this only works while
								// this activity hosts the fragment.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									((MemberCenterActivity) getActivity()).dosell(argId);
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								// Does nothing; the dialog dismisses itself when either button is
								// pressed.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
	}
	private void dosell(int id2) {
		// Shows a loading dialog that both response callbacks hide.
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		// Sends the item's id and its point cost, both taken from datas at index id2.
		String requestUrl = ReqPackagePayinfo.doSell(datas.get(id2).getId(),datas.get(id2).getIntegral());

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler(
				this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				hideProgressDialog();

				// Either way the server's text is shown: its success message, or its error message
				// when the code is PARSE_ERROR.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					Toast.makeText(MemberCenterActivity.this,
							JSONParser.parseJSONSuccMessage(content),
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(MemberCenterActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(MemberCenterActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};

		asyncHttpClient.get(requestUrl, mAsyncHttpResponseHandler);

	}
	/**
	 * Sends the same exchange request as dosell, but through the kstone.http client running as a
	 * task on mApp's thread pool; no cookie store is attached here.
	 */
	private void dosell1(int id2) {
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.loading));
		mProgressDialog.show(getFragmentManager(), null);

		String requestUrl = ReqPackagePayinfo.doSell(datas.get(id2).getId(),datas.get(id2).getIntegral());

		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(
				requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						hideProgressDialog();

						if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
							Toast.makeText(MemberCenterActivity.this,
									JSONParser.parseJSONSuccMessage(content),
									Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(MemberCenterActivity.this,
									JSONParser.parseJSONMessage(content),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(MemberCenterActivity.this,
								R.string.tips_connection_error,
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}

				}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);

		// The client object is itself the task; the request runs when the pool executes it.
		mApp.getThreadPool().execute(asyncHttpClient);

	}
	private void showTipDialog2() {
		DialogFragment newFragment4 = TipsDialogFragment
				.newInstance("您当前积分不够，无法兑换该商品!");
		newFragment4.show(getFragmentManager(), "dialog");
	}

	/**
	 * Unlike PropsDialogFragment, the message lives only in a static field that onCreateDialog
	 * reads when the dialog is built, so it shows whichever message newInstance set last.
	 */
	public static class TipsDialogFragment extends DialogFragment {
		private static String message = "";
		public TipsDialogFragment() {
		}

		public static TipsDialogFragment newInstance(String tag) {
			message = tag;
			TipsDialogFragment fragment = new TipsDialogFragment();
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new AlertDialog.Builder(getActivity())
					.setTitle("系统提示")
					.setMessage(message)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
		}
	}

}
