/*
 * Feeds a list of Common items to a list view, one row per item in the item_article layout,
 * showing the item's image, title and detail. The adapter reads the list it was given directly
 * rather than a copy, so the count, the items and the ids follow that list's current contents.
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
import com.android.ddweb.fits.bean.Common;
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * 订阅中心的栏目或文章：图片、标题和简介。
 */
public class SubscriptionAdapter extends BaseAdapter {
	private Context context;
	private List<Common> list;

	public SubscriptionAdapter(Context context, List<Common> list) {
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
		// The row id is the item's own long id, not its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; a recycled row keeps its
			// old content until the lines below overwrite each field.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
		}
		Common common = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_article_image);
		// The image is reset first, so a recycled row shows the launcher icon instead of the
		// previous item's picture until ImageUtil.loadImage sets the new one.
		image.setImageResource(R.mipmap.ic_launcher);
		ImageUtil.loadImage(common.getUrl(), image);
		((TextView) convertView.findViewById(R.id.tv_article_title)).setText(common.getTitle());
		((TextView) convertView.findViewById(R.id.tv_article_detail)).setText(common.getDetail());
		return convertView;
	}
}
