/*
 * Shows the invoice-information H5 page; onCreate only runs the base setup and inflates
 * activity_invoice_h5_page.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;

/**
 * 发票信息H5页面
 */
public class InvoiceH5PageActivity extends ThreadBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_h5_page);
	}
}
