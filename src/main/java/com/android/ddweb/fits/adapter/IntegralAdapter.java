/*
 * Binds point-history rows through a ViewHolder kept in each row's tag, inflating the
 * couponsintegral layout only when there is no row to reuse. Each bind writes all three text
 * views, so reused rows never keep values from an earlier entry. Ids are positions.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.Common;

import java.util.List;

/**
 * Point history rows: date (Common.time), points (Common.title) and what they were for
 * (Common.detail).
 */
public class IntegralAdapter extends BaseAdapter {
	private Context context;
	private List<Common> list;

	public IntegralAdapter(Context context, List<Common> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the list supplies the row's layout width and height
			// instead of the root of the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.couponsintegral, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Common common = list.get(position);
		// The view ids do not follow the data: the time goes into tv_name, the points (title) into
		// tv_num and the detail into tv_miaoshu.
		holder.tv_name.setText(common.getTime());
		holder.tv_num.setText(common.getTitle());
		holder.tv_miaoshu.setText(common.getDetail());
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_num;
		TextView tv_miaoshu;
	}
}
