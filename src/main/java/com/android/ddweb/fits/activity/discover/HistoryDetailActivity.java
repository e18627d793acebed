/*
 * Shows the history detail screen by inflating activity_history_detail, with no data loading or
 * listeners of its own.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;

/**
 * 历史详情界面
 */
public class HistoryDetailActivity extends ThreadBaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
    }
}
