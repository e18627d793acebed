/*
 * Binds the articles of one information column. Each row shows the Mall's bundled resource, then
 * its image from the URL, with the name as title and the type as subtitle. Views are looked up on
 * every bind rather than through a holder, and ids are positions.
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
import com.android.ddweb.fits.bean.Mall;
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * 一个资讯栏目下的文章：配图、标题和副标题。
 */
public class InformationTwoAdapter extends BaseAdapter {
	private Context context;
	private List<Mall> list;

	public InformationTwoAdapter(Context context, List<Mall> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
		}
		Mall mall = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_article_image);
		// The resource is reset on every bind, so a recycled row starts from this article's own
		// image.
		image.setImageResource(mall.getItembg());
		ImageUtil.loadImage(mall.getUrl(), image);
		((TextView) convertView.findViewById(R.id.tv_article_title)).setText(mall.getName());
		((TextView) convertView.findViewById(R.id.tv_article_detail)).setText(mall.getType());
		return convertView;
	}
}
