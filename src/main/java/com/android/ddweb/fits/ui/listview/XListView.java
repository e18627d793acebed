/*
 * Gives a ListView a refresh header and a load-more footer, driven from raw touch movement.
 * onTouchEvent sums vertical drag while the list sits at its top or bottom. On release, a pull of
 * at least 60dp down or up starts the matching action, each guarded by its enable flag, its busy
 * flag and a set listener. The busy flags hold until stopRefresh or stopLoadMore, so further pulls
 * do nothing in between.
 */
package com.android.ddweb.fits.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a load-more footer. The header is the list's
 * first row, so the first data row is at position 1 in item-click listeners; it shows only while
 * the list is pulled down or refreshing. Pulling down at the top calls onRefresh, pulling up at
 * the bottom (or tapping the footer) calls onLoadMore; the owner ends them with stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderLabel;
	private TextView mHeaderTime;
	private LinearLayout mFooter;
	private TextView mFooterLabel;
	private boolean mFooterAdded;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * mLastY is the previous raw Y. mPulled is the drag summed since touch-down while at an end,
	 * positive downward.
	 */
	private float mLastY;
	private float mPulled;
	private float mPullDistance;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This is the release threshold in pixels, for example 120px at density 2.
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderLabel = new TextView(context);
		mHeaderLabel.setText("下拉刷新");
		mHeaderLabel.setPadding(0, padding, 0, 0);
		mHeaderTime = new TextView(context);
		mHeaderTime.setPadding(0, 0, 0, padding);
		mHeader.addView(mHeaderLabel);
		mHeader.addView(mHeaderTime);
		// The header row stays in the list. Hiding both labels collapses it, so it keeps position
		// 0 but takes no visible space.
		showHeader(false);
		// It is not selectable, so tapping it reaches no item-click listener.
		addHeaderView(mHeader, null, false);

		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER_HORIZONTAL);
		mFooterLabel = new TextView(context);
		mFooterLabel.setText("查看更多");
		mFooterLabel.setPadding(0, padding, 0, padding);
		mFooterLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.addView(mFooterLabel);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the first adapter, so it stays the last row
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling refresh hides the header. Enabling it shows the header only if a refresh is
		// already running.
		showHeader(enable && mRefreshing);
	}

	private void showHeader(boolean show) {
		mHeaderLabel.setVisibility(show ? View.VISIBLE : View.GONE);
		mHeaderTime.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// This hides only the label; the footer row itself stays in the list.
		mFooterLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderLabel.setText("下拉刷新");
		showHeader(false);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterLabel.setText("查看更多");
	}

	private void startRefresh() {
		// mRefreshing is set before the callback, so a listener that calls stopRefresh straight
		// away still leaves the state consistent.
		if (!mEnablePullRefresh || mRefreshing || mListener == null) {
			return;
		}
		mRefreshing = true;
		mHeaderLabel.setText("正在刷新...");
		mListener.onRefresh();
	}

	private void startLoadMore() {
		// The same guards as startRefresh apply, and a tap on the footer goes through them too.
		if (!mEnablePullLoad || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooterLabel.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are screen-based, so the list's own scrolling does not distort dy.
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			boolean atTop = getFirstVisiblePosition() == 0;
			// getCount includes the header and footer rows. On a list shorter than the screen,
			// both atTop and atBottom hold, so either direction counts.
			boolean atBottom = getLastVisiblePosition() >= getCount() - 1;
			// Once a pull has begun, movement back is added too, so a pull can be taken back.
			// Example: 80px down then 30px up leaves 50px, which is under the 120px threshold at
			// density 2.
			if ((atTop && (mPulled > 0 || dy > 0)) || (atBottom && (mPulled < 0 || dy < 0))) {
				mPulled += dy;
				// Only downward pulls update the header. An upward pull shows nothing until
				// release.
				if (mPulled > 0 && mEnablePullRefresh && !mRefreshing) {
					showHeader(true);
					mHeaderLabel.setText(mPulled >= mPullDistance ? "松开刷新数据" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// At most one action per gesture. At density 2, a pull of +120px refreshes, -120px
			// loads more, and anything between does nothing.
			if (mPulled >= mPullDistance) {
				startRefresh();
			} else if (-mPulled >= mPullDistance) {
				startLoadMore();
			}
			mPulled = 0;
			// The header stays visible only if a refresh was just started or is still running.
			showHeader(mRefreshing);
			break;
		case MotionEvent.ACTION_CANCEL:
			mPulled = 0;
			// A cancelled gesture starts nothing, and the header hides unless a refresh is
			// running.
			if (!mRefreshing) {
				mHeaderLabel.setText("下拉刷新");
				showHeader(false);
			}
			break;
		default:
			break;
		}
		// Passing every event on keeps ListView's scrolling, flinging and item clicks working
		// during a pull.
		return super.onTouchEvent(ev);
	}
}
