/*
 * Binds health-information columns to list rows, finding both text views again and resetting them
 * on every bind of a recycled row. Mall's name is the column title and its type is the summary
 * text. Ids are positions.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.Mall;

import java.util.List;

/**
 * 健康资讯的栏目：标题和简介。
 */
public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<Mall> list;

	public InformationAdapter(Context context, List<Mall> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
		}
		// The list passed in is read directly, so changes to it appear once the list redraws.
		Mall mall = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_info_title)).setText(mall.getName());
		((TextView) convertView.findViewById(R.id.tv_info_content)).setText(mall.getType());
		return convertView;
	}
}
