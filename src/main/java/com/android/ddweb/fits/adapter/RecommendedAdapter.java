/*
 * Binds Mall goods through a ViewHolder kept in each row's tag and makes each image open the goods
 * detail screen. getView fills the image, the shortened name and the price, then attaches a new
 * ClickLisnr that holds the row's position. On a tap, the listener reads the Mall at that position
 * from the shared list and starts GoodsDetlisActivity through whichever host screen type the
 * context is.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.GoodsDetlisActivity;
import com.android.ddweb.fits.activity.discover.HaveEvaluationActivity;
import com.android.ddweb.fits.activity.discover.OrderActivity;
import com.android.ddweb.fits.activity.discover.OrderDetailsActivity;
import com.android.ddweb.fits.activity.discover.PaymentbeenActivity;
import com.android.ddweb.fits.activity.discover.ShippedActivity;
import com.android.ddweb.fits.activity.discover.shopActivity;
import com.android.ddweb.fits.bean.Mall;
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * Shows Mall goods as image, name and price. Tapping the image opens GoodsDetlisActivity with that
 * Mall.
 */
public class RecommendedAdapter extends BaseAdapter {
	private Context context;
	private List<Mall> list;

	public RecommendedAdapter(Context context, List<Mall> list) {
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
			// Inflated without a parent, so the list decides the row's size rather than the root
			// of the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goodsdetlis, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_Rmb = (TextView) convertView.findViewById(R.id.tv_Rmb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty URL falls back to the item's local background resource. Otherwise the image is
		// loaded from the URL.
		if(TextUtils.isEmpty(list.get(position).getUrl())){
			// The drawable is cleared so an image that a reused row got from a URL does not cover
			// the background resource.
			holder.imageView.setImageDrawable(null);
			holder.imageView.setBackgroundResource(list.get(position).getItembg());
		}else{
			ImageUtil.loadImage(list.get(position).getUrl(), holder.imageView);
		}
		// A null name skips the length check and is set as it is.
		String name = list.get(position).getName();
		// Names longer than 9 characters become the first 8 plus "...". A 12-character name shows
		// as 11 characters. A name of exactly 9 characters is shown whole. Recommendations that
		// carry only an id and an image have no name and no price, and show neither.
		if (name != null && name.length() > 9) {
			holder.tv_name.setText(name.substring(0, 8) + "...");
		} else {
			holder.tv_name.setText(list.get(position).getName());
		}
		// A null realcost leaves the price blank, while realcost 99 shows ￥99.
		holder.tv_Rmb.setText(list.get(position).getRealcost() == null ? "" : "￥" + list.get(position).getRealcost());
	// Keeps the row's position from bind time so the tap opens the matching Mall.
	class ClickLisnr implements View.OnClickListener {
		int position;
		public ClickLisnr (int position){this.position=position;

		}
		@Override
		public void onClick(View v) {
			// The list is read when the tap happens, so if the list changed after binding, the
			// Mall now at this index is the one sent.
			Mall mall = list.get(position);
			Intent intent=new Intent();
			// The whole Mall object is sent under the "goodsdetail" key.
			intent.putExtra("goodsdetail",mall);
			intent.setClass(context,GoodsDetlisActivity.class);
			// The cast chain picks the host screen type. Only GoodsDetlisActivity uses request
			// code 444 and finishes itself, so the new detail screen replaces the current one. The
			// other hosts use code 0. A context of none of these types makes the last cast throw
			// uncaught.
			try{
				GoodsDetlisActivity a =(GoodsDetlisActivity)context;
				a.startActivityForResult(intent,444);
				a.finish();
			}catch(ClassCastException e){
				// The other hosts are tried in a fixed order. The first cast that succeeds starts
				// the screen and ends the chain.
				try{
					shopActivity b = (shopActivity)context;
					b.startActivityForResult(intent, 0);
				}catch(ClassCastException e1) {
					try{
						OrderActivity c =(OrderActivity)context;
						c.startActivityForResult(intent,0);
					}catch (ClassCastException e2){
						try{
							OrderDetailsActivity d =(OrderDetailsActivity)context;
							d.startActivityForResult(intent,0);
						}catch (ClassCastException e3){
							try{
								PaymentbeenActivity f=(PaymentbeenActivity)context;
								f.startActivityForResult(intent, 0);
							}catch (ClassCastException e4){
								try{
									ShippedActivity g =(ShippedActivity)context;
									g.startActivityForResult(intent,0);
								}catch (ClassCastException e5){
									HaveEvaluationActivity h =(HaveEvaluationActivity)context;
									h.startActivityForResult(intent,0);
								}
							}
						}
					}
					}
				}

			}

		}
		// The listener is re-attached on each bind because recycled views would otherwise open the
		// old position.
		holder.imageView.setOnClickListener(new ClickLisnr(position));


		// The same row view is returned, now bound to this position and given its click listener.
		return convertView;
	}

	/**
	 * Holds the three views found once for each inflated row.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView tv_name;
		TextView tv_Rmb;
	}
}
