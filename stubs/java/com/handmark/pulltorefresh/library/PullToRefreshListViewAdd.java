// Stand-in for PullToRefreshListViewAdd, a class of a pull-to-refresh fork that no registry serves:
// PullToRefreshBase around a SwipeMenuListView (labels as its header/footer rows); adapter and item
// clicks go to that list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

public class PullToRefreshListViewAdd extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshListViewAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
