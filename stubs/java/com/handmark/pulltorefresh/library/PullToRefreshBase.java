// Stand-in for the pull-to-refresh library's PullToRefreshBase (a fork no registry serves): a
// vertical layout around a real scrolling view (getRefreshableView). When that view is at its top
// (or bottom) and the user drags further by at least 60dp and lets go, it shows the refreshing
// label and calls the refresh listener; setRefreshing does the same when code asks.
// onRefreshComplete hides the label again. Views declared inside it in XML go into the wrapped view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final float mReleaseDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mDownX, mDownY;
	private Mode mPulling; // the end being pulled during a drag, null otherwise

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = 60 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		if (mRefreshableView instanceof ListView && !(mRefreshableView instanceof ExpandableListView)) {
			// A list gets its labels as its own header and footer rows, so its first item is at
			// position 1 in its item-click listener.
			ListView list = (ListView) mRefreshableView;
			list.addHeaderView(frame(mHeader), null, false);
			list.addFooterView(frame(mFooter), null, false);
			super.addView(list, -1, fill);
		} else {
			super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			super.addView(mRefreshableView, -1, fill);
			super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
	}

	/** The end the current (or last) refresh was pulled from: PULL_FROM_START or PULL_FROM_END. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeader.setPullLabel(label);
				if (includeEnd) mFooter.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeader.setRefreshingLabel(label);
				if (includeEnd) mFooter.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeader.setReleaseLabel(label);
				if (includeEnd) mFooter.setReleaseLabel(label);
			}
		};
	}

	/**
	 * Refreshes as if pulled from the start (from the end when the mode is PULL_FROM_END). With
	 * doScroll the refreshing label is shown and the listener is called from the message queue,
	 * otherwise the listener is called at once with no label shown.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		if (!doScroll) {
			callRefreshListener();
			return;
		}
		if (mMode != Mode.DISABLED) {
			loadingLayout(mCurrentMode).refreshing();
		}
		post(new Runnable() {
			@Override
			public void run() {
				callRefreshListener();
			}
		});
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.reset();
		mFooter.reset();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			// A refreshable view that is not a ViewGroup gets the child added beside it in this
			// layout, whereas the library throws UnsupportedOperationException in that case.
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			mPulling = pullStarting(ev);
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullable()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				mPulling = pullStarting(ev);
			}
			if (mPulling != null) {
				loadingLayout(mPulling).pull(pulledFarEnough(ev));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				Mode pulled = mPulling;
				boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough(ev);
				mPulling = null;
				if (release) {
					mRefreshing = true;
					mCurrentMode = pulled;
					loadingLayout(pulled).refreshing();
					callRefreshListener();
				} else {
					loadingLayout(pulled).reset();
				}
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isPullable() {
		return mMode != Mode.DISABLED && !mRefreshing;
	}

	private Mode pullStarting(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return null;
		}
		if (dy > 0 && mMode != Mode.PULL_FROM_END && !canScroll(-1)) {
			return Mode.PULL_FROM_START;
		}
		if (dy < 0 && mMode != Mode.PULL_FROM_START && !canScroll(1)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	/**
	 * Release here depends on 60dp of raw finger travel, and the content does not move while the
	 * label shows; the library instead scrolls the view with the finger at half speed and releases
	 * once that offset passes the loading layout's height.
	 */
	private boolean pulledFarEnough(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		return (mPulling == Mode.PULL_FROM_START ? dy : -dy) >= mReleaseDistance;
	}

	private boolean canScroll(int direction) {
		if (mRefreshableView instanceof AbsListView) {
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView.canScrollVertically(direction);
	}

	private LoadingLayout loadingLayout(Mode end) {
		return end == Mode.PULL_FROM_END ? mFooter : mHeader;
	}

	private FrameLayout frame(View label) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return frame;
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}
}
