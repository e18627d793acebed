/*
 * Shows the user's saved mailing addresses, lets them add one or swipe-delete one, and returns a
 * picked address with its postage to the calling activity. send() posts to the address-list URL,
 * and on a "0000" result initAdinfoshop rebuilds the shared list field that ChooseAdapter
 * displays. The same success path then sizes the list and installs the swipe menu and the item
 * click handler. Tapping an item posts a postage request and, on success, finishes with result
 * code 222, carrying a copy of the address plus postage under "choose". Deleting posts the id,
 * then clears and refetches the list.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.ChooseAdapter;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class Edit_ChooseActivity extends ThreadBaseActivity {
	private ScrollView scrollView;
	/**
	 * Passed unchanged to ChooseAdapter; nothing else in this activity reads or changes it.
	 */
	private int yeid = 2;
	private Button add_choose, btn_add;
	private PullToRefreshListViewAdd lv_choose;
	private ChooseAdapter maillingInfoAdapter;
	private SwipeMenuListView itemsView;// 编辑Listview
	/**
	 * Backing data shared by the adapter, the loaders and every click handler below; changes are
	 * followed by notifyDataSetChanged or by a refetch through send().
	 */
	private List<Invoice> list = new ArrayList<Invoice>();// 选择
	/**
	 * Reused as scratch: initAdinfoshop leaves it on the last parsed entry, and the postage
	 * callback sets it to the tapped entry.
	 */
	private Invoice invoice;
	/**
	 * Copy of the tapped address plus postage, handed back to the caller.
	 */
	private Invoice invoice1;
	/**
	 * Read later inside the asynchronous postage callback, so it holds whichever row was tapped
	 * last when the response arrives.
	 */
	private int position;

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate and after onActivityResult, so the list is
		// refetched on each return. An entry prepended in onActivityResult is replaced once this
		// reload succeeds, because initAdinfoshop clears the list first.
		send();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		initCustomStringSpinnerActionBar("编辑地址", true, "");
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		lv_choose = (PullToRefreshListViewAdd) findViewById(R.id.lv_choose);
		// Pull-to-refresh is off, so rows change only through send(), deletions and activity
		// results.
		lv_choose.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_choose.setRefreshing(false);
		add_choose = (Button) findViewById(R.id.add_choose);
		btn_add = (Button) findViewById(R.id.btn_add);
		// invoice is still null at this point, so the adapter receives null for that argument.
		maillingInfoAdapter = new ChooseAdapter(list, this, add_choose, btn_add,
				yeid, invoice);
		lv_choose.setAdapter(maillingInfoAdapter);

		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Edit_ChooseActivity.this, AddressActivity.class);
				startActivityForResult(intent, 666);
			}
		});
		add_choose.setVisibility(View.GONE);
		System.out.println("this is send");
		send();
	}

	
	/**
	 * Sizes the list to show every row at once inside the ScrollView. Each row is inflated and
	 * measured with unspecified specs (0, 0), and its natural height is added to the total. Then
	 * 3dp of spacing per row is added. Example: 4 rows of 120px at density 2.0 give 480 + 6*4 =
	 * 504px.
	 */
	public void setListViewHeightBasedOnChildren(PullToRefreshListViewAdd listView) {
		// Guards calls made before onCreate has built the adapter.
		if (maillingInfoAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < list.size(); i++) {
			View listItem = maillingInfoAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight	+ (dp2px(3) * (maillingInfoAdapter.getCount()));
		lv_choose.setLayoutParams(params);

	}

	/**
	 * Android calls this before onResume, so the refetch in onResume follows whatever happens
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent is mapped to -1, so it falls to default and no extra is read from
		// null.
		requestCode = data == null ? -1 : requestCode;
		// Resets the outer ScrollView to its top, whatever the result.
		scrollView.scrollTo(0, 0);
		switch (requestCode) {
		// A non-null "orderproview" extra clears the rows and refetches them from the server.
		case 0:
			Invoice order = (Invoice) data.getParcelableExtra("orderproview");
			if (order != null) {
				list.clear();
				send();
			}
			break;
		// Result of the AddressActivity launched by btn_add. The new entry is shown first until
		// the next successful load replaces the list.
		case 666:
			Invoice info = data.getParcelableExtra("newMaillingInfo");
			if (info != null) {
				list.add(0, info);
				maillingInfoAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Each call builds a fresh client with the persistent cookie store, so stored cookies go with
	 * the request. On success, the steps run in order: data, then itemsView, then height, swipe
	 * menu and click handler. setSwipeMenu needs itemsView assigned first.
	 */
	private void send() {

		String requestUrl = ReqPackageStoreGood.getDiZhi();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				String code = result.getString("resultCode");
				// Any other code is handled as an error. Only errorcode "90010" empties the list;
				// other errors leave the current rows in place.
				if (code.equals("0000")) {
					initAdinfoshop(content);
					itemsView = (SwipeMenuListView) lv_choose.getRefreshableView();
					setListViewHeightBasedOnChildren(lv_choose);
					setSwipeMenu();
					// Replaced on each successful load, so only the latest handler is active.
					lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int p, long id) {
							position = p;
							// list positions are offset by one for the pull-to-refresh header
							String requestUrl = ReqPackageStoreGood
									.calculatePostage(0,
											list.get(position - 1).getId());
							// Each tap posts a postage request for the tapped entry's id, using
							// its own client and cookie store.
							FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
							AsyncHttpClient asyncHttpClient = fasyncHttpClient
									.getAsyncHttpClient();
							PersistentCookieStore myCookieStore = new PersistentCookieStore(
									Edit_ChooseActivity.this);
							asyncHttpClient.setCookieStore(myCookieStore);
							AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
									Edit_ChooseActivity.this,0) {
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									JSONObject result = JSONObject
											.parseObject(content);
									String code = result
											.getString("resultCode");
									if (code.equals("0000")) {
										 Double postage=
										 result.getJSONObject("infoMap").getDouble("postage");
										Intent intent = new Intent();
										// The entry is looked up when the response arrives, using
										// the shared position field rather than the value captured
										// at tap time.
										invoice=list.get(position-1);
								        // A new Invoice is built rather than returning the list
								        // entry. It copies id, name, tel, province, city, address
								        // and state, and adds the postage from infoMap.
								        invoice1 = new Invoice();
								        invoice1.setPostage(postage);
								        invoice1.setId(invoice.getId());
								        invoice1.setName(invoice.getName());
								        invoice1.setTel(invoice.getTel());
								        invoice1.setProvince(invoice.getProvince());
								        invoice1.setCity(invoice.getCity());
								        invoice1.setAddress(invoice.getAddress());
								        System.out.println("this is name"+invoice1.getAddress());
								        invoice1.setState(invoice.getState());
								        
										intent.putExtra("choose", invoice1);
										// The caller receives code 222 with the copy under
										// "choose", and finish() closes this screen.
										setResult(222, intent);
										finish();
									} else {
										Toast.makeText(
												Edit_ChooseActivity.this,
												result.getJSONObject("infoMap").getString("errormsg"),
												Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									hideProgressDialog();
									Toast.makeText(Edit_ChooseActivity.this,
											R.string.tips_connection_error,
											Toast.LENGTH_SHORT).show();
									Log.e("TAG", String.valueOf(content));
								}
							};
							asyncHttpClient.post(requestUrl, handler);

						}
					});
				}
				else
				{
				  String errorcode=   result.getJSONObject("infoMap").getString("errorcode");
				  if(errorcode!=null&&errorcode.equals("90010")){
					  list.clear();
					  maillingInfoAdapter.notifyDataSetChanged();
					 
				  }
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(Edit_ChooseActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		// The post is asynchronous, so send() returns before the list changes.
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * Converts dp to pixels with the display density, truncating the result. Example: 70dp at
	 * density 1.5 gives 105px, and 3dp at 1.5 gives 4 (4.5 truncated).
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Must run after itemsView is assigned. Each call installs a new creator that gives every row
	 * one red delete item 70dp wide, plus a click listener that asks for confirmation before
	 * deleting.
	 */
	private void setSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						Edit_ChooseActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
						0x30)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		itemsView.setMenuCreator(creator);

		// listener item click event
		itemsView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				final Invoice itemTobeDeleted = list.get(position);

				switch (index) {

				case 0:
					// 删除地址
					new SweetAlertDialog(Edit_ChooseActivity.this,
							SweetAlertDialog.WARNING_TYPE)
							.setTitleText("您确定要删除吗?")
							.setCancelText("取消")
							.setConfirmText("确定")
							.showCancelButton(true)
							.setCancelClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											sDialog.dismissWithAnimation();
										}
									})
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											sDialog.dismissWithAnimation();
											mProgressDialog = ProgressDialogFragment
													.getInstance(
															"default",
															getResources()
																	.getString(
																			R.string.deleting));
											// The id comes from the entry captured when the menu
											// item was clicked, not re-read after the dialog
											// closes.
											deleteMaillingInfo(itemTobeDeleted
													.getId());
										}
									}).show();
					break;
				default:
					break;
				}
				return false;
			}
		});

		itemsView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	/**
	 * Posts a delete for the given id. id must be non-null, since toString is called on it.
	 */
	private void deleteMaillingInfo(Integer id) {
		String requestUrl = ReqPackageStoreGood.deleteMaillingInfo(id.toString());
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				String code = result.getString("resultCode");
				// On "0000", the rows are dropped and refetched. Otherwise the server's errormsg
				// is shown and the list is kept.
				if (code.equals("0000")) {
					Toast.makeText(Edit_ChooseActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					// Clearing and notifying right away empties the screen until the refetch
					// started by send() fills the list again.
					list.clear();
					send();
					maillingInfoAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(
							Edit_ChooseActivity.this,
							result.getJSONObject("infoMap").getString("errormsg"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(Edit_ChooseActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * Rebuilds list from resultList. If that key is missing, the list and adapter are left
	 * untouched. Each element is reparsed from its string form and copied field by field into a
	 * new Invoice, so the invoice field ends on the last entry.
	 */
	private void initAdinfoshop(String content) {
		JSONObject result = JSONObject.parseObject(content);
		JSONArray resultList = result.getJSONArray("resultList");
		if (resultList != null) {
			list.clear();
			for (Object object : resultList) {
				JSONObject resultObj = JSONObject.parseObject(object.toString());
				invoice = new Invoice();
				invoice.setName(resultObj.getString("name"));
				invoice.setTel(resultObj.getString("tel"));
				invoice.setProvince(resultObj.getString("province"));
				invoice.setCity(resultObj.getString("city"));
				invoice.setAddress(resultObj.getString("address"));
				invoice.setId(resultObj.getInteger("id"));
				invoice.setState(resultObj.getInteger("state"));
				list.add(invoice);
			}
			// A single notify after the loop redraws all rebuilt rows at once.
			maillingInfoAdapter.notifyDataSetChanged();
		}
	}

}
