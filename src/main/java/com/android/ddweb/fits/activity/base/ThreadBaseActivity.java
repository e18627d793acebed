/*
 * Adds to BaseActivity the shared FitsApplication, its thread pool and a progress dialog slot for
 * subclasses. onCreate must run before mApp or mThreadPool is read.
 */
package com.android.ddweb.fits.activity.base;

import android.os.Bundle;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * BaseActivity with the progress dialog, the application and its thread pool, as LoginActivity
 * and BaseFragment keep them.
 */
public class ThreadBaseActivity extends BaseActivity {
	/**
	 * Stays null until a subclass assigns a dialog, which is why hideProgressDialog checks for
	 * null first.
	 */
	protected ProgressDialogFragment mProgressDialog;
	protected FitsApplication mApp;
	protected ThreadPoolExecutor mThreadPool;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApp = (FitsApplication) getApplication();
		mThreadPool = mApp.getThreadPool();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismissAllowingStateLoss();
		}
	}
}
