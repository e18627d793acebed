/*
 * Binds Order rows through a ViewHolder stored in each row's tag, inflating item_order only when
 * no row is available for reuse. Every bind rewrites the title, price, time and image, so a reused
 * row shows only the current order. Ids are positions.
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
import com.android.ddweb.fits.bean.Order;
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * Rows of the older store-order list: image, title, price text and order time.
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<Order> list;

	public OrderAdapter(Context context, List<Order> list) {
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
			// Inflated with no parent, so the list decides the row's layout width and height
			// rather than the root of the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = list.get(position);
		holder.tv_title.setText(order.getTitle());
		// Price and time are shown exactly as the order carries them, with no formatting here.
		holder.tv_price.setText(order.getOrderprice());
		holder.tv_time.setText(order.getOrdertime());
		// There is no bundled placeholder, so the icon comes only from the order's URL.
		ImageUtil.loadImage(order.getUrl(), holder.iv_icon);
		return convertView;
	}

	/**
	 * This class is not static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_price;
		TextView tv_time;
	}
}
