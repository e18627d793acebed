/*
 * Static screen: onCreate inflates activity_sale_service and passes a fixed title, true and an
 * empty string to the base class's custom action-bar setup.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;

public class SaleServiceActivity extends ThreadBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_service);
        initCustomStringSpinnerActionBar("售后服务",true,"");
    }
}
