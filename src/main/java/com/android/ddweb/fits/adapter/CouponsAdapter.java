/*
 * Binds a list of Mall coupons to rows, reusing inflated rows through a ViewHolder kept in each
 * view's tag. The screen marks one coupon by calling changeSelected, which stores the position and
 * redraws every visible row so the tick moves from the old row to the new one. The adapter keeps
 * the list reference it was given, so changes to that list show on the next redraw.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * Lists coupons: image, value (Mall.num) and, when known, the minimum order total (Mall.rmb). The
 * row picked with changeSelected shows a tick.
 */
public class CouponsAdapter extends BaseAdapter {
	private List<Mall> list;
	private Context context;
	/** The ticked row, -1 for none. */
	private int selected = -1;

	public CouponsAdapter(List<Mall> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Any position is accepted, and one that matches no row, such as -1, clears the tick from
	 * every row.
	 */
	public void changeSelected(int position) {
		selected = position;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, null);
			holder = new ViewHolder();
			holder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.tv_minimum = (TextView) convertView.findViewById(R.id.tv_minimum);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Mall mall = list.get(position);
		// A null or empty URL falls back to the bundled resource id from getItembg; otherwise the
		// URL is handed to ImageUtil.loadImage.
		if (TextUtils.isEmpty(mall.getUrl())) {
			holder.iv_coupon.setImageResource(mall.getItembg());
		} else {
			ImageUtil.loadImage(mall.getUrl(), holder.iv_coupon);
		}
		// For example, num 20 shows as ￥20.
		holder.tv_value.setText("￥" + mall.getNum());
		// A null rmb leaves the minimum line blank, while rmb 100 shows 满100元可用.
		holder.tv_minimum.setText(mall.getRmb() == null ? "" : "满" + mall.getRmb() + "元可用");
		// One of the two icons is set on every bind, so a recycled row never keeps a tick that
		// belonged to another position.
		holder.iv_select.setImageResource(position == selected ? R.mipmap.ball_tick_after_3x
				: R.mipmap.ball_tick_before_3x);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_coupon;
		TextView tv_value;
		TextView tv_minimum;
		ImageView iv_select;
	}
}
