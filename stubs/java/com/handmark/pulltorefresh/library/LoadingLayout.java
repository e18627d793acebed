// Stand-in for the pull-to-refresh library's loading header/footer: a plain text line that shows
// the pull, release or refreshing label and is hidden while idle.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel = "正在载入...";

	LoadingLayout(Context context, boolean start) {
		super(context);
		mPullLabel = start ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = start ? "松开刷新" : "松开加载更多";
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	void pull(boolean farEnough) {
		show(farEnough ? mReleaseLabel : mPullLabel);
	}

	void refreshing() {
		show(mRefreshingLabel);
	}

	void reset() {
		setVisibility(View.GONE);
	}

	private void show(CharSequence label) {
		setText(label);
		setVisibility(View.VISIBLE);
	}
}
