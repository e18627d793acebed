/*
 * Lets the user choose an invoice type, an invoice content and a title for an order, and hands the
 * choice back to the caller. onCreate prefills the title field from the orderinvoice extra and
 * restores an Invoices object from the invoiceDetail extra, or creates an empty one. It then calls
 * send to fetch the type and content lists. initAdinfoshop builds one radio group per list, whose
 * listeners write the selection into the shared invoices object and restyle the buttons. The
 * confirm button checks the title and content, then returns invoices with result code 111 and
 * finishes.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.bean.Invoices;
import com.android.ddweb.fits.fragment.custom.InvoicePopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单填写--------发票信息
 * 
 */
public class InvoiceActivity extends ThreadBaseActivity {

	private Button button1;
	/**
	 * Created in initAdinfoshop: group1 holds the type buttons and group2 the content buttons.
	 * Listeners in each group read the other group, so neither group exists until the list
	 * response has been handled.
	 */
	private RadioGroup group1, group2;
	private LinearLayout linearLayout, linearLayout1;
	private List<Button> buttonList;
	private Map<Integer, List<Button>> buttonMap = new HashMap<Integer, List<Button>>();
	private Button button;
	private InvoicePopupWindow menuWindow;
	String taitou;
	private String fapiao, neirong;
	private Button paper_invoice, invoice_digital, electronic_invoice,
			invoice_medical, invoice_detail, no_invoice;
	private WebView h5invoice;
	private Button determine_invoice;
	private EditText Look_up;
	// 保存还原之前的数据
	private Invoices invoices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		initCustomActionBar("发票信息", true, false, 0);
		initCustomStringSpinnerActionBar("设置发票信息", true, "发票须知");
		// 获取控件
		findViewById();
		// 抬头
		if (!getIntent().getStringExtra("orderinvoice").equals("无发票")) {
			// The title is prefilled only when the order's current invoice is not 无发票 (no
			// invoice).
			Look_up.setText(getIntent().getStringExtra("orderinvoice"));
		}
		buttonList = new ArrayList<Button>();
		// This restore must come before send, because initAdinfoshop pre-checks the type and
		// content buttons whose text equals the restored name and product.
		invoices = getIntent().getParcelableExtra("invoiceDetail");
		if (invoices == null) {
			invoices = new Invoices();
		}
		// 请求网络获取列表显示
		send();
	}

	// 获取控件
	private void findViewById() {
		// /发票抬头确定按钮
		determine_invoice = (Button) findViewById(R.id.determine_invoice);
		Look_up = (EditText) findViewById(R.id.Look_up);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

		determine_invoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length is counted in chars after trimming, so a title of 20 Chinese characters
				// passes and one of 21 is rejected with a toast and focus back on the field.
				String look = Look_up.getText().toString().trim();
				if (look.length() > 20) {
					Toast.makeText(InvoiceActivity.this, "亲，发票抬头不能超过20个汉字",Toast.LENGTH_SHORT).show();
					Look_up.requestFocus();
				}else{
					// An empty title falls back to 个人. This also runs for the 无发票 type, replacing
					// the blank title its listener stored.
					if (look != null && !("").equals(look.trim())) {
						invoices.setInvoices_up(look);
					} else {
						invoices.setInvoices_up("个人");
					}
					// 判断是否有选择数据并发送
					String product = invoices.getInvoices_product();
					// Returning needs a non-empty invoice content, unless no invoice is chosen.
					if (!"无发票".equals(invoices.getInvoices_name()) && (product == null || product.length() == 0)) {
						Toast.makeText(InvoiceActivity.this, "请选择发票内容",Toast.LENGTH_SHORT).show();
					} else {
						// The intent only carries the invoices extra; setResult with code 111
						// delivers it to the activity that started this one for a result.
						Intent intent = new Intent(InvoiceActivity.this,
								OrderActivity.class);
						// 传递数据
						intent.putExtra("invoices", invoices);
						System.out.println("this is invoice" + invoices.getInvoices_name() + "aaaaa" + invoices.getInvoices_up() + "bbbbbb" + invoices.getInvoices_product());
						setResult(111, intent);
						finish();
					}
				}
				
			}
		});
	}

	@Override
	protected void rightEvent(View v) {
		// The right action-bar button opens InvoicePopupWindow at the bottom centre of the window.
		menuWindow = new InvoicePopupWindow(InvoiceActivity.this);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	// 获取列表数据
	private void send() {
		// Only the success path passes the body to initAdinfoshop; on failure no groups are built
		// and the screen offers no choices.
		String requestUrl = ReqPackageStoreGood.getInvoiceTypeList();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient
				.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,
				0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				initAdinfoshop(content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				InvoiceActivity.this.hideProgressDialog();
				Toast toast = Toast.makeText(InvoiceActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT);
				toast.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * 动态添加列表
	 */
	public void initAdinfoshop(String content) {
		// 获取总数据
		JSONObject jsonobject = JSONObject.parseObject(content).getJSONObject(
				"infoMap");
		// 获取发票类型表和发票内容表
		JSONObject boject = jsonobject.getJSONObject("invoiceTypes");
		// The string form of each typeList and contentList entry becomes a button label.
		JSONArray typeList = boject.getJSONArray("typeList");
		JSONArray contentList = boject.getJSONArray("contentList");

		// ------------------发票类型---------------//
		// 添加类型button
		group1 = new RadioGroup(this);
		group1.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(group1);

		group2 = new RadioGroup(this);
		group2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout1.addView(group2);

		// 设置按钮
		for (int i = 0; i < typeList.size(); i++) {

			// The button gets no explicit id; RadioGroup assigns a generated id to each added
			// child, which check() and getChildAt(i).getId() below depend on.
			final RadioButton button = new RadioButton(this);
			final String buttonContent = typeList.get(i).toString();
			button.setBackgroundResource(R.drawable.grayround);

			button.setTextSize(16);
			button.setPadding(20, 5, 20, 5);
			// 监听一些RadioButton状态
			button.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// RadioButton 已被选中
					if (isChecked) {
						// The chosen type's label becomes the invoice name. Choosing 无发票 also
						// blanks the title and content, disables the title field and clears the
						// content group; any other type enables the field again.
						String text = buttonView.getText().toString();
						invoices.setInvoices_name(text);
						buttonView.setBackgroundResource(R.drawable.redround);
						buttonView.setTextSize(16);
						buttonView.setPadding(20, 5, 20, 5);
						buttonView.setTextColor(Color.RED);
						// -------------------无发票，发票抬头灰色字体显示----------------//
						if (text.equals("无发票")) {
							invoices.setInvoices_name("无发票");
							invoices.setInvoices_up("");
							invoices.setInvoices_product("");
							Look_up.setEnabled(false);
							group2.clearCheck();
						}  else {
							Look_up.setEnabled(true);
						}

					}
					// RadioButton 未被选中
					else {
						// Unchecking a type also clears the content group, so switching types
						// turns every content button gray. The stored product keeps its last value
						// until another content button is checked.
						group2.clearCheck();
						buttonView.setBackgroundResource(R.drawable.grayround);
						buttonView.setTextSize(16);
						buttonView.setPadding(20, 5, 20, 5);
						buttonView.setTextColor(Color.BLACK);
					}
				}
			});
			// 设置按钮参数背景
			button.setText(buttonContent);
			button.setButtonDrawable(android.R.color.transparent);
			// 设置textview参数
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
					android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, 300, 0);
			button.setLayoutParams(lp1);

			// 添加到RadioGroup里
			group1.addView(button);

			// Checking here fires the listener above, so a restored 无发票 blanks the stored title
			// and product before the content buttons are built.
			if (invoices.getInvoices_name() != null
					&& invoices.getInvoices_name().equals(buttonContent)) {
				group1.check(group1.getChildAt(i).getId());
			}
		}
		// When no restored name matched, the first type is checked, and its listener sets the
		// invoice name to that button's label.
		if (group1.getCheckedRadioButtonId() == -1) {
			group1.check(group1.getChildAt(0).getId());
		}
		// ---------------------------------------------------//

		// ------------------发票内容-----------------------//

		// 添加内容button
		for (int i = 0; i < contentList.size(); i++) {

			final RadioButton button = new RadioButton(this);
			final String buttonContent = contentList.get(i).toString();
			button.setBackgroundResource(R.drawable.grayround);

			button.setTextSize(16);
			button.setPadding(20, 5, 20, 5);
			// 监听一些RadioButton状态
			button.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// RadioButton 已被选中
					if (isChecked) {

						// A content choice is stored and shown in red only while the first type
						// button is not the checked one; otherwise the button is checked but
						// neither styled nor recorded.
						if (group1.getChildAt(0).getId() != group1
								.getCheckedRadioButtonId()) {
							String text = buttonView.getText().toString();
							invoices.setInvoices_product(text);
							buttonView.setBackgroundResource(R.drawable.redround);
							buttonView.setTextSize(16);
							buttonView.setPadding(20, 5, 20, 5);
							buttonView.setTextColor(Color.RED);
						}
					}
					// RadioButton 未被选中
					else {
						buttonView.setBackgroundResource(R.drawable.grayround);
						buttonView.setTextSize(16);
						buttonView.setPadding(20, 5, 20, 5);
						buttonView.setTextColor(Color.BLACK);
					}
				}
			});
			// 设置按钮参数背景
			button.setText(buttonContent);

			button.setButtonDrawable(android.R.color.transparent);
			// 设置textview参数
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
					android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, 300, 0);
			button.setLayoutParams(lp1);

			// 添加到RadioGroup里
			group2.addView(button);

			// Runs after the type pre-check; if that pre-check selected 无发票, the stored product is
			// already an empty string here.
			if (invoices.getInvoices_product() != null
					&& invoices.getInvoices_product().equals(buttonContent)) {
				group2.check(group2.getChildAt(i).getId());
			}
		}
		// ---------------------------------------------------//

	}
}
