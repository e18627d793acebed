/*
 * Hosts UserinfoFragment in a frame layout, passing the launching intent's extras as its
 * arguments, and routes rightEvent, the base class's hook, to the fragment's saveInfo.
 */
package com.android.ddweb.fits.activity.login;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.activity.login.fragment.UserinfoFragment;

public class UserInfoActivity extends BaseActivity{
	
	
	private UserinfoFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		initCustomActionBar(R.string.discover_grid_grzx, true, true, R.string.app_ok);
		setContentView(R.layout.activity_framelayout);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new UserinfoFragment();
		fragment.setArguments(getIntent().getExtras());
		transaction.replace(R.id.sample_content_fragment, fragment);        
		transaction.commit();	
		
	}
	
	
	@Override
    protected void rightEvent(View v) {
        // fragment is assigned in onCreate, so this check only matters if rightEvent arrives
        // before that.
        if (fragment != null) {
            fragment.saveInfo();
        }
    }
}
