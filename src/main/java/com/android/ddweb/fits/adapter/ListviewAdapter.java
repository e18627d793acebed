/*
 * Feeds a ListView with strings, each row being the TextView root of listview_item. The alignment
 * is chosen once in the constructor and applied when a row is inflated. Reused rows already carry
 * it, because every row of one adapter shares the same alignment.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ddweb.fits.R;

import java.util.ArrayList;

/**
 * Rows of plain text for the choosers in popups: centred (member chooser), or, with type 0,
 * aligned to the start (index chooser).
 */
public class ListviewAdapter extends BaseAdapter {
	private final Activity context;
	private final ArrayList<String> datas;
	private final int gravity;

	public ListviewAdapter(Activity context, ArrayList<String> datas) {
		this.context = context;
		this.datas = datas;
		this.gravity = Gravity.CENTER;
	}

	public ListviewAdapter(Activity context, ArrayList<String> datas, int type) {
		this.context = context;
		this.datas = datas;
		// Only type 0 aligns to the start. Any other value centres the text, the same as the
		// two-argument constructor.
		this.gravity = type == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of the row layout must be a TextView, or this cast fails.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) context.getLayoutInflater().inflate(R.layout.listview_item, parent, false);
			textView.setGravity(gravity);
		}
		textView.setText(datas.get(position));
		return textView;
	}
}
