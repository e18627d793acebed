/*
 * Fills one page of the Discover recommended-goods grid. Each cell gets the item's bundled
 * resource, then its image from the URL, plus the title and detail texts. Ids come from
 * HomeGridItem.getId rather than from positions.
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
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * 发现页推荐商品的一页网格：每项显示商品图片、名称和“RMB价格|积分”。
 */
public class DiscoverGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<HomeGridItem> list;

	public DiscoverGridViewAdapter(Context context, List<HomeGridItem> list) {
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
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_goods, parent, false);
		}
		HomeGridItem item = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
		// The resource is set on every bind, so each bind starts from this item's own image rather
		// than the recycled cell's.
		image.setImageResource(item.getItembg());
		ImageUtil.loadImage(item.getUrl(), image);
		((TextView) convertView.findViewById(R.id.tv_goods_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_goods_detail)).setText(item.getDetail());
		return convertView;
	}
}
