// Stand-in for the swipe-menu part of a pull-to-refresh fork that no registry serves: one list
// row, the adapter's own view with the row's menu beside it on the right. The menu is hidden until
// the row is swiped left (or opened by SwipeMenuListView.smoothOpenMenu); each menu item is a
// TextView showing its title, and a click on it reaches the list's OnMenuItemClickListener.
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends LinearLayout {

	private final LinearLayout mMenuView;
	private View mContentView;
	int position;

	SwipeMenuLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mMenuView = new LinearLayout(context);
		mMenuView.setVisibility(GONE);
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	View getContentView() {
		return mContentView;
	}

	void bind(View content, final SwipeMenu menu, int position, final SwipeMenuListView list) {
		this.position = position;
		if (content != mContentView) {
			if (mContentView != null) {
				removeView(mContentView);
			}
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			addView(content, 0, new LayoutParams(0, height, 1f));
			mContentView = content;
		}
		mMenuView.removeAllViews();
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.background);
			button.setText(item.title);
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.menuItemClicked(SwipeMenuLayout.this, menu, index);
				}
			});
			mMenuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		smoothCloseMenu();
	}

	void smoothOpenMenu() {
		mMenuView.setVisibility(VISIBLE);
	}

	public void smoothCloseMenu() {
		mMenuView.setVisibility(GONE);
	}
}
