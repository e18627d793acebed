/*
 * Binds Common records to ui_membercenter_item rows. Each row shows an image, title, original and
 * current points, a price in RMB and a time, plus buy and duihuan buttons. Tapping a button calls
 * buy(position) or duihuan(position) on the hosting MemberCenterActivity, and nothing happens when
 * the context is any other kind. setList swaps the list reference, and every later count and bind
 * reads the new list.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.MemberCenterActivity;
import com.android.ddweb.fits.bean.Common;
import com.android.kstone.util.ImageUtil;

import java.util.List;

public class MemberCenterAdapter extends BaseAdapter {

    private Context context;
    private List<Common> list;
    private LayoutInflater inflater;

    public List<Common> getList() {
        return list;
    }

    public void setList(List<Common> list) {
        // The list must be non-null, because getCount and getView use it without a check.
        this.list = list;
    }

    public MemberCenterAdapter(Context context, List<Common> orlist) {
        super();
        this.context = context;
        this.list = orlist;
        inflater = LayoutInflater.from(context);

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
        // Ids are positions, so they shift if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is created on every call, but on recycle it is replaced by the one stored in
        // the row's tag.
        HolderView holder = new HolderView();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ui_membercenter_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.left_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.integral1 = (TextView) convertView.findViewById(R.id.integral1);
            holder.integral2 = (TextView) convertView.findViewById(R.id.integral2);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.buy = (TextView) convertView.findViewById(R.id.buy);
            holder.duihuan = (TextView) convertView.findViewById(R.id.duihuan);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        ImageUtil.loadImage(list.get(position).getUrl(), holder.imageView);
        holder.title.setText(list.get(position).getTitle());
        holder.integral1.setText(list.get(position).getRealintegral());
        holder.integral1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        holder.integral1.getPaint().setAntiAlias(true);// 抗锯齿
        // This setFlags replaces the flags set two lines above, so the original points end up
        // drawn with strike-through and anti-aliasing only.
        holder.integral1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中间横线+抗锯齿
        holder.integral2.setText(list.get(position).getIntegral());
        // For example, a money value of "15" shows as "RMB15 元".
        holder.money.setText("RMB" + list.get(position).getMoney() + " 元");
        holder.time.setText(list.get(position).getTime());

        // The listeners are rebuilt on each bind and capture this call's position, so a recycled
        // row reports the record it now shows.
        holder.buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type check keeps the cast from failing when the adapter is used under
                // another context.
                if (context instanceof MemberCenterActivity) {
                    MemberCenterActivity activity = (MemberCenterActivity) context;
                    activity.buy(position);
                }
            }
        });

        holder.duihuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MemberCenterActivity) {
                    MemberCenterActivity activity = (MemberCenterActivity) context;
                    activity.duihuan(position);
                }
            }
        });
        return convertView;
    }

    class HolderView {
        public ImageView imageView;
        public TextView title;
        /**
         * 原积分
         */
        public TextView integral1;
        /**
         * 现积分
         */
        public TextView integral2;
        public TextView money;
        public TextView time;
        public TextView buy;
        public TextView duihuan;
    }

}
