/*
 * Lists the family members under the account. Each row shows the member's bundled avatar resource,
 * then the image from the Mall's URL, and the name. Views are looked up on every bind, and ids are
 * positions.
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
 * 账号信息里的家庭成员：头像和昵称。
 */
public class PersonalCentersAdapter extends BaseAdapter {
	private Context context;
	private List<Mall> list;

	public PersonalCentersAdapter(Context context, List<Mall> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_member, parent, false);
		}
		Mall mall = list.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_member_head);
		// The avatar is reset on every bind, so a recycled row never starts with another member's
		// picture.
		head.setImageResource(mall.getItembg());
		ImageUtil.loadImage(mall.getUrl(), head);
		((TextView) convertView.findViewById(R.id.tv_member_name)).setText(mall.getName());
		return convertView;
	}
}
