/*
 * Feeds a list view of Common records, one row per record showing its time and up to six image
 * thumbnails. getView splits the record's comma-separated detail, url and realintegral fields into
 * parallel arrays and loads each detail entry, prefixed with ROOT, into a slot. A tap on that slot
 * opens ArchivesUpdateAcitivity with the image address, the member id and the archive id at the
 * same index. The member id is read only when a thumbnail is tapped, so a later setMemberid call
 * also affects rows already on screen.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.ArchivesUpdateAcitivity;
import com.android.ddweb.fits.bean.Common;
import com.android.kstone.util.ImageUtil;

import java.util.List;

public class ArchivesAdapter extends BaseAdapter {
	/**
	 * Maps slot index to view id; its six entries match the six-slot loops in getView, so both
	 * must change together.
	 */
	private final int[] images = new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6 };

	// Base address of the archive images
	private static final String ROOT = "http://images.example:8080/deadmine/";

	private LayoutInflater inflater;
	private List<Common> list;
	private Context context;
	/**
	 * Parsed as a long on click: null or empty sends 0, while a non-numeric value throws inside
	 * the try, so no activity is started.
	 */
	private String memberid;

	public ArchivesAdapter(Context context, List<Common> list, String memberid) {
		this.context = context;
		this.list = list;
		this.memberid = memberid;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Common> getList() {
		return list;
	}

	public void setList(List<Common> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = new HolderView();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_archives_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.image = new ImageView[6];
			for (int i = 0; i < 6; i++) {
				holder.image[i] = (ImageView) convertView.findViewById(images[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.time.setText(list.get(position).getTime());
		final String[] url = list.get(position).getUrl().split(",");
		final String[] bigurl=list.get(position).getDetail().split(",");
		final String[] archiveIds=list.get(position).getRealintegral().split(",");
		for (int i = 0; i < 6; i++) {
				if(i<bigurl.length){
					ImageUtil.loadImage(ROOT+bigurl[i], holder.image[i]);
					holder.image[i].setVisibility(View.VISIBLE);
					// The slot number stored as the tag is what the click handler reads back as
					// its index into the split arrays.
					holder.image[i].setTag(i);
					holder.image[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int index=(Integer) v.getTag();
								Intent intent = new Intent(context,ArchivesUpdateAcitivity.class);
								Log.e("#######",  index+">>>>"+bigurl.length);
								if(index<bigurl.length){
									intent.putExtra("imageurl",ROOT+bigurl[index]);
									intent.putExtra("imageurlsrc", ROOT+bigurl[index]);
								}else{
									intent.putExtra("imageurl", ROOT+url[index]);
									intent.putExtra("imageurlsrc", ROOT+url[index]);
								}
								intent.putExtra("id", TextUtils.isEmpty(memberid) ? 0 : Long.parseLong(memberid));
								intent.putExtra("archiveid", archiveIds[index]);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					// For example, detail "a.jpg,b.jpg" fills slots 0 and 1 and hides slots 2 to
					// 5; INVISIBLE keeps their space, so the row's layout does not shift between
					// records.
					holder.image[i].setVisibility(View.INVISIBLE);
				}
		}

		return convertView;
	}

	class HolderView {
		public TextView time;
		public ImageView[] image;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}


}
