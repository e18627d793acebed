/*
 * Pages a fixed list of GridViews in a ViewPager. Each page object is the GridView itself, so
 * isViewFromObject is a plain identity check.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter  extends PagerAdapter{

	private Context mContext;
	
	private List<GridView> gridViewList = new ArrayList<GridView>();
	
	public RecommendAdapter(Context context,List<GridView> list) {
		this.mContext = context;
		gridViewList = list;
	}
	
	@Override
	public int getCount() {
		return gridViewList.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public int getGridViewListSize(){
		return gridViewList != null ? gridViewList.size():0 ;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(gridViewList != null && gridViewList.size() > 0){
			// The position is wrapped with a modulo to find the page's GridView. The same
			// reduction is used in instantiateItem, so the view added and the view removed are
			// always the same one.
			container.removeView(gridViewList.get(position%gridViewList.size()));
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView view = null;
		if(gridViewList != null && gridViewList.size() > 0){
			// For example, with 3 grids, position 4 maps to grid 1. With an empty or null list,
			// nothing is added and null is returned.
			int newPosition = position % gridViewList.size();
			view = gridViewList.get(newPosition);
			container.addView(view);
		}
		return view;
	}

}
