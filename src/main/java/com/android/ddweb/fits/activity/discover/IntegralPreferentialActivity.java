/*
 * Hosts two action-bar tabs, one labelled for coupons and one for points, which swap a fragment
 * into R.id.sample_content_fragment. clicktitle3 and clicktitle4 each style the tapped button as
 * selected (black on white) and the other as unselected (white text, no background). They then
 * replace the container with a new IntegralFragment or a new CouponsFragment. onCreate itself adds
 * no fragment.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.fragment.home.CouponsFragment;
import com.android.ddweb.fits.fragment.home.IntegralFragment;

/**
 * 优惠券、积分值
 *
 */
public class IntegralPreferentialActivity extends BaseActivity {
    private IntegralFragment integralFragment;
    private CouponsFragment couponsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framelayout);
        initCustomTrainSpecActionBar1(0,"优惠券","积分值",null);
        
    }

    @Override
    protected void clicktitle3(Button currentTextView, Button textView2) {
        currentTextView.setTextColor(getResources().getColor(
                R.color.black));
        currentTextView.setBackgroundResource(R.color.white);

        textView2.setTextColor(getResources().getColor(R.color.white));
        textView2.setBackgroundResource(0);

        FragmentTransaction fts = getSupportFragmentManager()
                .beginTransaction();
        // A new fragment is created on every tap, so tapping the same tab again replaces it with a
        // fresh instance.
        integralFragment = new IntegralFragment();
        fts.replace(R.id.sample_content_fragment, integralFragment);
        fts.commit();

    }

    @Override
    protected void clicktitle4(Button currentTextView, Button textView2) {
        currentTextView.setTextColor(getResources().getColor(
                R.color.black));
        currentTextView.setBackgroundResource(R.color.white);

        textView2.setTextColor(getResources().getColor(R.color.white));
        textView2.setBackgroundResource(0);

        FragmentTransaction fts = getSupportFragmentManager()
                .beginTransaction();
        couponsFragment = new CouponsFragment();
        fts.replace(R.id.sample_content_fragment, couponsFragment);
        fts.commit();

    }
}
