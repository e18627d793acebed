/*
 * Hosts a two-tab screen for one health index: the first title shows a manual-entry fragment built
 * from the launching intent's extras, the second a record list for the member. Each tab click
 * swaps a new fragment into the single content container. The right action-bar button saves
 * whichever fragment is in that container now, and activity results are passed to every fragment
 * this activity still holds.
 */
package com.android.ddweb.fits.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.fragment.index.IndexHandRecordFragment;
import com.android.ddweb.fits.fragment.index.IndexUploadRecordFragment;
import com.android.ddweb.fits.fragment.index.RecordFragment;

/**
 * 指标数据页面
 *
 */
public class IndexAnalysisActivity extends BaseActivity {
	/**
	 * The last manual-entry fragment made by the first tab; the reference survives a switch to the
	 * second tab, so activity results still reach it.
	 */
	private IndexHandRecordFragment fragment;
	private RecordFragment recordFragment;
	private Boolean isSave=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 手工记录 上传报告
		initCustomTrainSpecActionBar(0, "手工记录", "上传报告", null);
		// The layout supplies the sample_content_fragment container that both tab handlers fill;
		// no fragment is added here.
		setContentView(R.layout.activity_framelayout);

	}

	private IndexUploadRecordFragment indexUploadRecordFragment;
	@Override
	protected void clicktitle1(TextView currentTextView, TextView textView2) {
		// The clicked title turns white and the other black to mark the active tab.
		currentTextView.setTextColor(getResources().getColor(R.color.white));
		textView2.setTextColor(getResources().getColor(R.color.black));
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A new fragment is built on every click, and replace below discards the one that was
		// showing.
		fragment = new IndexHandRecordFragment();
		Bundle mBundle=new Bundle();
		mBundle.putString("type", "1");
		mBundle.putStringArrayList("indexNameList",getIntent().getStringArrayListExtra("indexNameList"));
		mBundle.putStringArrayList("indexUnitList", getIntent().getStringArrayListExtra("indexUnitList"));
		mBundle.putStringArrayList("indexTypeList",getIntent().getStringArrayListExtra("indexTypeList"));
		// memberid and indextype arrive as int extras but are passed on as strings, so a missing
		// extra becomes "0".
		mBundle.putString("memberid",String.valueOf(getIntent().getIntExtra("memberid",0)));
		Log.e("zzs","memberid="+ String.valueOf(getIntent().getIntExtra("memberid",0)));
		mBundle.putString("id", getIntent().getStringExtra("id"));
		mBundle.putString("indexname",getIntent().getStringExtra("indexname"));
		mBundle.putString("indextype",String.valueOf(getIntent().getIntExtra("indextype",0)));
		mBundle.putString("unit", getIntent().getStringExtra("unit"));
		mBundle.putString("indexvalue",getIntent().getStringExtra("indexvalue"));
		fragment.setArguments(mBundle);
		transaction.replace(R.id.sample_content_fragment, fragment);
		transaction.commit();
	}

	@Override
	protected void clicktitle2(TextView currentTextView, TextView textView1) {
		currentTextView.setTextColor(getResources().getColor(R.color.white));
		textView1.setTextColor(getResources().getColor(R.color.black));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		recordFragment=new RecordFragment();
		Bundle mBundle=new Bundle();
		// Only the member id is passed; the record list gets no index details.
		mBundle.putString("memberid",String.valueOf(getIntent().getIntExtra("memberid",0)));
		recordFragment.setArguments(mBundle);
		transaction.replace(R.id.sample_content_fragment,recordFragment);
		transaction.commit();
	}

	@Override
	protected void rightEvent(View v) {
		// 保存当前显示的记录
		Fragment fragment =getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
		if (fragment != null && fragment instanceof IndexHandRecordFragment) {
			// The manual-entry fragment is saved only while its isSave flag is false; the upload
			// fragment is saved every time.
			if(!((IndexHandRecordFragment)fragment).isSave){
				((IndexHandRecordFragment)fragment).save();
			}
		}else if(fragment !=null && fragment instanceof IndexUploadRecordFragment){
			((IndexUploadRecordFragment)fragment).save();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each non-null held fragment receives the same request code, so each must pick out its
		// own codes.
		if (indexUploadRecordFragment != null) {
			indexUploadRecordFragment.onActivityResult(requestCode, resultCode,
					data);
		}
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		if (recordFragment != null){
			recordFragment.onActivityResult(requestCode,resultCode,data);
		}
	}

	/**
	 * Passes an uploaded image address to the upload fragment; nothing happens when none is held.
	 */
	public void uploadCallback(String imageurl) {
		if (indexUploadRecordFragment != null) {
			indexUploadRecordFragment.loadImage(imageurl);
		}
	}
}
