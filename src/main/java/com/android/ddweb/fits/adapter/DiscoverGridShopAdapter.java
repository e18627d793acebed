/*
 * Fills one page of the device grid from HomeGridItem entries. Only on the supported-devices page
 * does each cell open the store detail screen. The page kind is fixed for the whole adapter by
 * selectid, so every cell of one grid behaves the same way.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.GoodStoreDetailActivity;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.bean.HomeGridItem;
import com.android.kstone.util.ImageUtil;

import java.util.List;

/**
 * 医疗设备页一页网格的适配器：每项显示设备图片和名称。
 * selectid: 1 支持的设备（点击打开该商品），2 即将上线的设备。
 */
public class DiscoverGridShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeGridItem> mList;
	private Integer selectid;

	public DiscoverGridShopAdapter(Context context, List<HomeGridItem> list, Integer selectid) {
		this.mContext = context;
		this.mList = list;
		this.selectid = selectid;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid rather than an error.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the items, so an item-click id is the device id, not the position.
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discover_grid_shop, parent, false);
		}
		final HomeGridItem item = mList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid_shop_image);
		TextView title = (TextView) convertView.findViewById(R.id.tv_grid_shop_title);
		// The bundled resource is set first, and then ImageUtil.loadImage is given the item's URL
		// for the same view.
		image.setImageResource(item.getItembg());
		ImageUtil.loadImage(item.getUrl(), image);
		title.setText(item.getTitle());
		// Only selectid 1 attaches a listener. Because selectid never changes for this adapter,
		// cells recycled within it never carry a listener on the other page kind.
		if (selectid == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click passes a Common holding only the item's id, title and URL, sent as
					// the "goodstore" extra. The final item ties each listener to the HomeGridItem
					// of this bind.
					Common common = new Common();
					common.setId(item.getId());
					common.setTitle(item.getTitle());
					common.setUrl(item.getUrl());
					mContext.startActivity(new Intent(mContext, GoodStoreDetailActivity.class).putExtra("goodstore", common));
				}
			});
		}
		return convertView;
	}
}
