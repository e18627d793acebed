/*
 * Lists the user's orders as four tab fragments in a RadioGroup, switched through
 * FragmentTabsAdapter into tabRealContent. The "state" intent extra chooses the starting tab index
 * and is also handed to the adapter; later tab changes are tracked in current. The right action
 * bar button opens order history and back simply finishes.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.FragmentTabsAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.fragment.goodshome.EvaluateFragment;
import com.android.ddweb.fits.fragment.goodshome.ForGoodsFragment;
import com.android.ddweb.fits.fragment.goodshome.PaymentFragment;
import com.android.ddweb.fits.fragment.goodshome.SendGoodsFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsActivity extends ThreadBaseActivity {
	private Activity mContext = OrderGoodsActivity.this;
	private PaymentFragment paymentFragment = new PaymentFragment();
	private SendGoodsFragment sendGoodsFragment = new SendGoodsFragment();
	private ForGoodsFragment forGoodsFragment = new ForGoodsFragment();
	private EvaluateFragment evaluateFragment = new EvaluateFragment();
	protected boolean isRootActivity = false;
	private int current = 0;
	public static int tabPosition = 0;
	private RadioGroup rgs;
	private RadioButton tab_rb1;
	private RadioButton tab_rb2;
	private RadioButton tab_rb4;
	private RadioButton tab_rb5;
	private int id;
	private SelectSpinnerPopupWindow spinnerPopupWindow;
	private FragmentTabsAdapter tabAdapter;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate rebuilds its contents
	 * each time.
	 */
	private static List<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> spinnerDatas = new ArrayList<String>();
	private int tabOption = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FitsApplication.getApplication().addActivity(this);
		super.onCreate(savedInstanceState);
		isRootActivity = false;
		tabOption = 0;
		initCustomStringSpinnerActionBar("我的订单", true, "历史订单");
		// Starting tab index; defaults to 0 when the extra is missing.
		current = getIntent().getIntExtra("state", 0);
		FitsApplication.getApplication().addActivity(OrderGoodsActivity.this);
		setContentView(R.layout.activity_order_goods);

		// 列表为静态，先清掉上一个实例留下的 Fragment
		fragments.clear();
		// The order of these adds is the index order the adapter receives, starting at 0.
		fragments.add(paymentFragment);
		fragments.add(sendGoodsFragment);
		fragments.add(forGoodsFragment);
		fragments.add(evaluateFragment);

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		tab_rb1 = (RadioButton) findViewById(R.id.tab_rb1);
		tab_rb2 = (RadioButton) findViewById(R.id.tab_rb2);
		tab_rb4 = (RadioButton) findViewById(R.id.tab_rb4);
		tab_rb5 = (RadioButton) findViewById(R.id.tab_rb5);
		// Only 0 checks the first button; any other value, including 2 or 3, checks tab_rb2, while
		// current itself is still passed to the adapter unchanged.
		if (current == 0) {
			rgs.check(R.id.tab_rb1);
		} else {
			rgs.check(R.id.tab_rb2);
		}

		tabAdapter = new FragmentTabsAdapter(OrderGoodsActivity.this, fragments,
				R.id.tabRealContent, rgs, current);

		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabsAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// Keeps current in step with the tab the user selects.
						current = index;
					}
				});
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void rightEvent(View v) {
		Intent intent = new Intent();
		intent.setClass(OrderGoodsActivity.this, OrderHistoryActivity.class);
		startActivity(intent);
	}

}
