/*
 * Feeds a ViewPager from a list of prebuilt GridView pages. instantiateItem adds the page for a
 * position to the container and returns that view as the page key, and destroyItem removes the
 * same view again. Both take the position modulo the list size.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/*
 * PagerAdapter：负责将数据源中的GridView加入到ViewPager所在的容器中
 */

public class HomeGridViewAdapter extends PagerAdapter {
	private List<GridView> gridViewList = new ArrayList<GridView>();
	private Context mContext;

	public HomeGridViewAdapter(Context mContext, List<GridView> gridViewList_) {
		this.mContext = mContext;
		this.gridViewList = gridViewList_;
	}

	public int getCount() {
		return getGridViewListSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so identity is the right test.
		return view == object;
	}

	public int getGridViewListSize() {
		// A null list counts as zero pages.
		return gridViewList != null ? gridViewList.size() : 0;
	}

	/**
	 * 从当前container中删除指定位置的View,标准写法
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (null != gridViewList && gridViewList.size() > 0) {
			// Since getCount equals the list size, positions stay below it and the modulo leaves
			// them unchanged; for example, 2 % 3 is 2.
			container.removeView(gridViewList.get(position
					% gridViewList.size()));
		}
	}

	/**
	 * 将指定位置的View,添加到container中,并将该view返回，标准写法
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (null != gridViewList && gridViewList.size() > 0) {
			int size = gridViewList.size();
			view = gridViewList.get(position % size);
			container.addView(view);
		}
		return view;
	}
}
