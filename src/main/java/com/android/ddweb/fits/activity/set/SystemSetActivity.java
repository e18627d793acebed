/*
 * Settings screen with four clickable rows: clear cache, check for updates, about us and log out.
 * initView binds each row and routes its clicks to onClick, which dispatches by view id. Logging
 * out first shows a confirmation dialog fragment. Its OK button clears the tracked activities and
 * then calls logout, which resets the global user state and opens the login screen.
 */
package com.android.ddweb.fits.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.common.ActivityUtil;
import com.android.ddweb.fits.ui.MyItemLayout;
import com.android.kstone.update.UpdateDialog;

public class SystemSetActivity extends BaseActivity {
	/**
	 * Each id must name a MyItemLayout in activity_system_set; initView casts every one and
	 * registers this activity as its click listener.
	 */
	private int[] myItemLayoutIds = { R.id.set_qchc, R.id.set_jcgx,
			R.id.set_gywm, R.id.set_logout };
	private MyItemLayout[] myItemLayouts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.discover_grid_xtsz, true, false, 0);
		setContentView(R.layout.activity_system_set);
		initView();
	}
	private void initView() {
		myItemLayouts = new MyItemLayout[myItemLayoutIds.length];
		for (int i = 0; i < myItemLayouts.length; i++) {
			myItemLayouts[i] = (MyItemLayout) findViewById(myItemLayoutIds[i]);
			myItemLayouts[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the row id picks the action; ids not listed
		// are ignored.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.set_qchc:
			 // This branch only shows the success toast.
			 Toast.makeText(this, "缓存清除成功!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.set_jcgx:
			UpdateDialog.getInstance().startUpdate();
			break;
		case R.id.set_gywm:
			startActivities(com.android.ddweb.fits.activity.discover.AboutUsActivity.class);
			break;
		case R.id.set_logout:
			showTipDialog("您确定要退出当前账号吗？");
			break;
		}
	}
	
	private void startActivities(Class<?> cls){
		Intent mIntent = new Intent();
		mIntent.setClass(this, cls);
		// If the about screen is already in the task, the activities above it are cleared.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}
	
	private void showTipDialog(String tag){
		DialogFragment newFragment = PropsDialogFragment.newInstance(tag);
		newFragment.show(getFragmentManager(), "dialog");
	}
	
	public static class PropsDialogFragment extends DialogFragment {
		/**
		 * The text is held in a static field shared by all instances: newInstance stores it, and
		 * onCreateDialog reads it when the dialog is built, so the most recent newInstance call
		 * decides what is shown.
		 */
		private static String message = "";
		public static PropsDialogFragment newInstance(String tag) {
			message = tag;
			PropsDialogFragment frag = new PropsDialogFragment();
			return frag;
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
									// Clears the tracked activities first and then logs out
									// through the host. The cast requires the dialog to be shown
									// from SystemSetActivity.
									ActivityUtil.deleteAllActivity(getActivity());
									((SystemSetActivity) getActivity()).logout();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								// The cancel button does nothing beyond the dialog's default
								// dismissal.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		}

	}
	
	/**
	 * Clears the global user fields and member list, then opens LoginActivity with SINGLE_TOP and
	 * finishes this screen.
	 */
	private void logout(){
		FitsApplication.mUser.isLogin = false;
		FitsApplication.mUser.id = 0;
		FitsApplication.mUser.userid = "";
		FitsApplication.mUser.password = "";
		FitsApplication.members.clear();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 跳转至LoginActivity
		startActivity(intent);
		this.finish();
	}
}
