/*
 * Supplies the cells of the Discover page's bottom entry grid. Each HomeGridItem gives a bundled
 * icon resource and a title, and the list passed in is read directly on every bind. Row ids are
 * simply positions.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.HomeGridItem;

import java.util.List;

/**
 * 发现页底部的快捷入口：图标（imageView，按下时由发现页调暗）和名称。
 */
public class DiscoverBottomGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<HomeGridItem> list;

	public DiscoverBottomGridViewAdapter(Context context, List<HomeGridItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are. Both views are looked up and reset on every bind,
		// so no value from an earlier item stays in the cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_entry, parent, false);
		}
		HomeGridItem item = list.get(position);
		((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(item.getItembg());
		((TextView) convertView.findViewById(R.id.tv_entry_title)).setText(item.getTitle());
		return convertView;
	}
}
