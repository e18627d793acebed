/*
 * Binds a list of Mall records to the rows of a list view. It inflates the healthhistory layout
 * only when no recycled row is given, and caches the row's child views in a holder stored as the
 * row's tag. How a row looks depends on the record's state. States 0 and 2 show the name, a fixed
 * upload label and an image loaded from a fixed server prefix plus the record's type. Any other
 * state shows the type as the label text and clears the image. Only in state 0 is the image
 * clickable; a tap opens SpaceImageDetailActivity with the record's url and the tapped view's
 * screen bounds.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.SpaceImageDetailActivity;
import com.android.ddweb.fits.bean.Mall;
import com.android.kstone.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthHistoryAdapter extends BaseAdapter {
	private List<Mall> list1 = new ArrayList<Mall>();
	private Context context;

	public HealthHistoryAdapter(Context context, List<Mall> list2) {
		this.context = context;
		// The empty list from the field initializer is replaced by the caller's list reference, so
		// later changes to that list are read directly by the adapter.
		this.list1 = list2;
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id no longer names the same record once the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.healthhistory, null);
			holdView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holdView.iv_name = (ImageView) convertView
					.findViewById(R.id.iv_name);
			holdView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holdView.tv_baogao = (TextView) convertView
					.findViewById(R.id.tv_baogao);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// The record's state alone picks which of the three bindings below runs.
		Mall mall = list1.get(position);
		if (mall.getState() == 0) {
			holdView.tv_name.setText(list1.get(position).getName());
			holdView.tv_baogao.setText("上传我的报告");
			System.out.println("this is type"+list1.get(position).getType());
			ImageUtil.loadImage("http://files.example:8080/deadmine/"+list1.get(position).getType(),holdView.iv_name);
			// A new listener is built on every bind and captures this call's position, so a
			// recycled row always opens the record it currently shows.
			class click implements View.OnClickListener {
				@Override
				public void onClick(View v) {
						Intent intent=new Intent(context,SpaceImageDetailActivity.class);
						intent.putExtra("images", list1.get(position).getUrl());
						intent.putExtra("position", position);
						int[] location=new int[2];
						// Fills the array with the tapped view's screen x and y, which are sent
						// together with its width and height.
						v.getLocationOnScreen(location);
						
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", v.getWidth());
						intent.putExtra("height", v.getHeight());
						context.startActivity(intent);
						// The cast requires the adapter to be built with an Activity context;
						// passing 0 for both animations turns off the default transition.
						Activity activity=(Activity)context;
						activity.overridePendingTransition(0,0);
				}

			}
			holdView.iv_name.setOnClickListener(new click());
		} else if (mall.getState() == 2) {
			// State 2 shows the same text and image as state 0 but has no click listener.
			holdView.tv_name.setText(list1.get(position).getName());
			holdView.tv_baogao.setText("上传我的报告");
			System.out.println("this is typehttp://files.example:8080/deadmine/"+mall.getType());
			ImageUtil.loadImage("http://files.example:8080/deadmine/"+list1.get(position).getType(),holdView.iv_name);
			// Clearing the listener stops a row recycled from a state 0 row from still opening
			// that other record.
			holdView.iv_name.setOnClickListener(null);
		} else {
			holdView.tv_name.setText(list1.get(position).getName());
			holdView.tv_baogao.setText(list1.get(position).getType());
			// An empty drawable replaces any image left over from a recycled row.
			holdView.iv_name.setImageDrawable(new BitmapDrawable());
			holdView.iv_name.setOnClickListener(null);
		}
		
		return convertView;
	}

	static class HoldView {
		TextView tv_name;
		ImageView iv_name;
		TextView tv_title;
		TextView tv_baogao;
	}

}
