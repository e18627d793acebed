/*
 * Lists mall orders for one order status, which is fixed for the whole adapter by the state passed
 * to the constructor, and gives each row actions for that status. Tapping the row body opens a
 * detail screen chosen by the status. The button pays (status 1), confirms receipt (status 3) or
 * opens the evaluation popup (status 0). Confirming receipt posts to the server, and on success
 * send() fetches the first page of orders again and init() rebuilds the shared list from the JSON
 * before refreshing the view. Because the adapter changes the list passed in, the caller's list
 * changes with it.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.HaveEvaluationActivity;
import com.android.ddweb.fits.activity.discover.OrderDetailsActivity;
import com.android.ddweb.fits.activity.discover.PaymentbeenActivity;
import com.android.ddweb.fits.activity.discover.ShippedActivity;
import com.android.ddweb.fits.activity.pay.PayOneActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.custom.EvaluationPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {
	private Mall mall;
	HolderView holder;
	private GenerateOrders generateOrders1;
	Activity activity;
	/**
	 * Self reference so the anonymous and local listener classes can call notifyDataSetChanged on
	 * this adapter.
	 */
	private PaymentAdapter paymentAdapter = this;
	private DecimalFormat df = new DecimalFormat("#.00");// 格式化小数
	private List<Mall> list; // 信息集合
	private Context context; // 运行上下文
	private int state;// 显示状态
	/**
	 * Records the last row view bound at each position. Rows are recycled, so one view can end up
	 * stored under more than one position.
	 */
	private SparseArray<View> convertViewList = new SparseArray<View>();
	FitsApplication fisApp;
	private EvaluationPopupWindow evaluationPopupWindow;
	SweetAlertDialog dialog;
	private SweetAlertDialog sownloadDialog;

	private Integer id;
	private GenerateOrders generateOrders2;
	private Integer dingdanid;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param list
	 * @param state
	 */
	public PaymentAdapter(Context context, List<Mall> list, int state) {
		this.context = context;
		this.list = list;
		this.state = state;
		// The context must be an Activity. Any other context makes this cast throw, and the
		// evaluation popup needs the Activity's window to dim it.
		activity = (Activity)context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// A new holder is made on every call but is replaced by the view's tag in the recycle
		// branch. The field always points to the holder of the most recently bound row.
		holder = new HolderView();
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_payment, null);
			holder.iv_icon = (ImageView) converView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_name);
			holder.tv_id = (TextView) converView.findViewById(R.id.tv_id);
			holder.tv_state = (TextView) converView
					.findViewById(R.id.tv_state);
			holder.bt_pay = (Button) converView.findViewById(R.id.bt_pay);
			holder.linearLayout = (RelativeLayout) converView.findViewById(R.id.linearLayout);
			converView.setTag(holder);
		} else {
			holder = (HolderView) converView.getTag();
		}
		convertViewList.put(position, converView);

		mall = (Mall) list.get(position);
		System.out.println("Mall in adapter "+mall);

		String name = mall.getName();
		if (name != null&&!"".equals(name)) {
			// Only the first comma-separated name is shown, followed by an ellipsis. For example,
			// "Rice,Oil,Salt" becomes "Rice...".
			String nameone = name.split(",")[0];
			holder.tv_name.setText(nameone+"...");
		}else {
			holder.tv_name.setText("");
		}
		
		// getId() must be non-null here. The same id later travels as "orderid" to the detail
		// screens.
		holder.tv_id.setText(mall.getId().toString());

		// The status comes from the adapter, not from the order. Status 0 hides the row body, so
		// the detail listener cannot be reached, and only the button is left for evaluating the
		// order.
		if (state == 0) {
			holder.tv_state.setText("已收货");
			holder.bt_pay.setText("评价");
			holder.bt_pay.setTextColor(Color.RED);
			holder.linearLayout.setVisibility(View.GONE);
		}
		if (state == 1) {
			holder.tv_state.setText("未付款");
		}

		if (state == 2) {
			holder.tv_state.setText("已付款");
			holder.bt_pay.setVisibility(View.GONE);
		}

		if (state == 3) {
			holder.tv_state.setText("已发货");
			holder.bt_pay.setText("确认收货");
			holder.bt_pay.setTextColor(Color.RED);
		}

		if (state == 4) {
			holder.tv_state.setText("已收货");
			holder.bt_pay.setVisibility(View.GONE);
		}

		// With no image URL, the order's local background resource is shown instead of loading a
		// remote image.
		if (TextUtils.isEmpty(mall.getUrl())) {
			holder.iv_icon.setBackgroundResource(mall.getItembg());
		} else {
			ImageUtil.loadImage(mall.getUrl(), holder.iv_icon);
		}

		// Keeps the id and status in effect when this row was bound. Each status opens its own
		// screen with the same "orderid" and "state" extras, and any other status does nothing.
		class clickListener implements View.OnClickListener {
			private Integer id;
			private Integer state;

			public clickListener(Integer id, Integer state) {
				this.id = id;
				this.state = state;
			}
			@Override
			public void onClick(View v) {
				if (state == 1) {
					Intent intent = new Intent();
					intent.setClass(context, OrderDetailsActivity.class);
					intent.putExtra("orderid", id);
					System.out.println("333333333333"+ id);
					intent.putExtra("state", state);
					context.startActivity(intent);
				} else if (state == 2) {
					Intent intent = new Intent();
					intent.setClass(context, PaymentbeenActivity.class);
					intent.putExtra("orderid", id);
					intent.putExtra("state", state);
					context.startActivity(intent);
				} else if (state == 3) {
					Intent intent = new Intent();
					intent.setClass(context, ShippedActivity.class);
					intent.putExtra("orderid", id);
					intent.putExtra("state", state);
					context.startActivity(intent);
				} else if (state == 4) {
					Intent intent = new Intent();
					intent.setClass(context, HaveEvaluationActivity.class);
					intent.putExtra("orderid", id);
					intent.putExtra("state", state);
					context.startActivity(intent);
				}
			}
		}
		
		holder.linearLayout.setOnClickListener(new clickListener(mall.getId(), state));

		// The order is read from the list when the listener is created. The adapter's mall field
		// is overwritten by every later getView, so relying on it would act on the wrong order.
		class clickListener1 implements View.OnClickListener {
			private Integer id;
			private Integer state;
			private int position;
			Mall mall ;

			public clickListener1(Integer position,Integer id, Integer state) {
				this.id = id;
				this.state = state;
				this.position = position;
				mall = (Mall)list.get(position);
			}
			@Override
			public void onClick(View v) {
				// The order's amount and id are wrapped in a GenerateOrders and handed to the
				// payment screen. getRmb() must be non-null, or toString throws.
				if (state == 1) {
					Intent intent = new Intent(context, PayOneActivity.class);
					GenerateOrders generateOrders = new GenerateOrders();
					generateOrders.setPay_RMB(mall.getRmb().toString());
					generateOrders.setId(mall.getId());
					generateOrders.setZidaun(2);
					System.out.println("Mall to generatoOrders "+generateOrders);
					intent.putExtra("orderPayRMB", generateOrders);
					context.startActivity(intent);
				} else if (state == 3) {
					dialog = new SweetAlertDialog(context,
							SweetAlertDialog.WARNING_TYPE);
					dialog.setTitleText("确认收货吗？")
							.setConfirmText("确定").showCancelButton(true)
							.setCancelText("取消")
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {
											String requestUrl = ReqPackageStoreGood
													.confirmSend(mall.getId());
											FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
											com.android.kstones.AsyncHttpClient asyncHttpClient = fasyncHttpClient
													.getAsyncHttpClient();
											PersistentCookieStore myCookieStore = new PersistentCookieStore(
													context);
											asyncHttpClient
													.setCookieStore(myCookieStore);
											com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(
													context, 0) {
												@Override
												public void onSuccess(String content) {
													super.onSuccess(content);
													JSONObject result = JSONObject
															.parseObject(content);
													if (result.getString("resultCode").equals("0000")) {
														HolderView tag = (HolderView) convertViewList
																.get(position).getTag();
														// 刷新订单列表
														send();
														dialog.dismiss();
													} else {
														Toast.makeText(
																context,
																result.getJSONObject(
																		"infoMap")
																		.getString("errormsg"),
																Toast.LENGTH_SHORT)
																.show();
													}
												}

												@Override
												public void onFailure(Throwable error,
														String content) {
													super.onFailure(error, content);
													Toast.makeText(
															context,
															R.string.tips_connection_error,
															Toast.LENGTH_SHORT)
															.show();
													Log.e("TAG", String.valueOf(content));
												}
											};
											asyncHttpClient.post(requestUrl, handler);

										}

									}).show();

				} else if (state == 0) {
					// The good id, order id and image URL are stored on the application object,
					// where EvaluationPopupWindow can read them.
					fisApp = FitsApplication.getApplication();
					fisApp.setGoodid(mall.getGoodid());
					fisApp.setOrderid(mall.getId());
					fisApp.setUrl(mall.getUrl());
					evaluationPopupWindow = new EvaluationPopupWindow(context);
					evaluationPopupWindow
							.setAnimationStyle(R.style.dialogWindowAnim);
					evaluationPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					ColorDrawable cd = new ColorDrawable(0x000000);
					evaluationPopupWindow.setBackgroundDrawable(cd);
					WindowManager.LayoutParams lp = activity.getWindow()
							.getAttributes();
					// The activity window is dimmed to 40% opacity while the popup is open. The
					// dismiss listener below always sets it back to full opacity, whatever the
					// outcome.
					lp.alpha = 0.4f;
					activity.getWindow().setAttributes(lp);
					evaluationPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = activity.getWindow()
									.getAttributes();
							if(evaluationPopupWindow.getSuccess()==true){
								// After a successful evaluation, the row is removed by the
								// position captured when it was bound. If the list changed in the
								// meantime, that index may point to a different order or be out of
								// range.
								list.remove(position);
								paymentAdapter.notifyDataSetChanged();
							}
							lp.alpha = 1f;
							activity.getWindow().setAttributes(lp);
						}
					});
				}
			}
		}
		holder.bt_pay.setOnClickListener(new clickListener1(position,mall
				.getId(), state));
		return converView;
	}
	
	class HolderView {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_id;
		TextView tv_state;
		Button bt_pay;
		RelativeLayout linearLayout;
	}

	/**
	 * Fetches page 1, with 20 items per page, of the orders in this adapter's status, using the
	 * same cookie-backed client as the confirm request. On "0000" it hands the raw JSON to init.
	 */
	private void send() {
		String requestUrl = ReqPackageStoreGood.getOrderList((int) state, 1, 20);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient asyncHttpClient = fasyncHttpClient
				.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		asyncHttpClient.setCookieStore(myCookieStore);
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(
				context, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				if (result.getString("resultCode").equals("0000")) {
					init(content);
				} else {
					Toast.makeText(context,
							result.getJSONObject("infoMap").getString("errormsg"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * 初始化获取的数据
	 * 
	 * @param content
	 *            json格式的数据
	 */
	private void init(String content) {
		// The list is cleared before parsing, so a response without a resultList leaves the list
		// empty rather than stale.
		list.clear();
		JSONObject json = JSONObject.parseObject(content);
		JSONArray resultList = json.getJSONArray("resultList");
		System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQ"+resultList);
		if (resultList != null && resultList.size() > 0) {
			Iterator<Object> it = resultList.iterator();
			while (it.hasNext()) {
				Object item = it.next();
				if (item != null) {
					JSONObject obj = JSONObject.parseObject(item.toString());
					// getInteger returns an Integer. Unboxing it into an int throws if "id" or
					// "state" is missing from the item.
					int id = obj.getInteger("id");
					
					// A fixed server prefix is joined to the raw "imgurls" value, and the split
					// below keeps only the text up to the first comma. For example, "a.jpg,b.jpg"
					// becomes the prefix followed by "a.jpg".
					String urls = "http://server.example:8080/deadmine/"+obj.getString("imgurls");
					String names = obj.getString("names");
					int state = obj.getInteger("state");
					Mall mall = new Mall();
					mall.setId(id);
					mall.setName(names);
					mall.setItembg(R.mipmap.ic_launcher);
					mall.setUrl(urls.split(",")[0]);
					// The order's own status is stored, but getView labels rows with the adapter's
					// status.
					mall.setState(state);
					list.add(mall);
				}
			}
		}
		paymentAdapter.notifyDataSetChanged();
	}
}
