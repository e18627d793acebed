/*
 * Base for the app's fragments: it keeps the host activity and the application's shared thread
 * pool for subclasses and offers empty hooks for clicks, title tabs, a right button and back
 * navigation. onAttach stores the activity that onCreate then uses, and the Fragment lifecycle
 * runs them in that order.
 */
package com.android.ddweb.fits.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;

import java.util.concurrent.ThreadPoolExecutor;

public class BaseFragment extends Fragment implements View.OnClickListener{
    protected FragmentActivity mActivity;
    protected FitsApplication mApp;
    protected ProgressDialogFragment mProgressDialog;
    protected ThreadPoolExecutor mThreadPool;

    public BaseFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host is a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on mActivity set in onAttach.
        mApp = (FitsApplication) mActivity.getApplication();
        mThreadPool = mApp.getThreadPool();
    }



    public void hideProgressDialog() {
        // Subclasses assign mProgressDialog; dismissing with state loss allowed avoids an
        // exception once the activity has saved its state.
        if (mProgressDialog != null)
            mProgressDialog.dismissAllowingStateLoss();
    }
	
	 /**
	  * Page size for list paging; current begins at startPage, which is 1.
	  */
	 protected static final int LIST_ITEM_COUNT = 10;
	 protected int startPage = 1;
	 protected int total = 0; 
	 protected int current = startPage; 
	 
	  
    @Override
    public void onClick(View v) {

    }
    protected void rightspecbtn() {
    	
	}
    protected void clicktitle1(TextView currentTextView,TextView anotherTextView1) {
    	
	}
	protected void clicktitle2(TextView currentTextView,TextView anotherTextView1) {
	}
	protected void back() {

	}
}
