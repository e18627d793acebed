/*
 * Shows a member's index history, one row per entry. The entry's time is the label, and its value
 * followed by its unit is the value text. Each row is inflated from activity_index_edit_row, and
 * its two text views are cached in a ViewHolder set as the row's tag.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.MemberIndex;

import java.util.List;

/**
 * 指标历史数据适配器
 * 
 */
public class IndexEditAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private List<MemberIndex.HistoryList> historyLists;
    private Context mContext;

    /** 构造函数 */
    public IndexEditAdapter(Context context, List<MemberIndex.HistoryList> indexEditDatas_) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference and must be non-null, since getCount and getView
        // read it without a check.
        this.historyLists = indexEditDatas_;
        this.mContext = context;
    }

    public int getCount() {
        return historyLists.size();
    }

    public Object getItem(int position) {
        return historyLists.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_index_edit_row, null);
            holder.titleLabel = (TextView) convertView.findViewById(R.id.titleLabel);
            holder.titleValue = (TextView) convertView.findViewById(R.id.titleValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberIndex.HistoryList indexHistoryInfo = historyLists.get(position);
        String indexValue = indexHistoryInfo.getIndexvalue();
        String timeString = indexHistoryInfo.getIndextime();
        String unit = indexHistoryInfo.getUnit();

        holder.titleLabel.setText(timeString);
        // Value and unit are joined with no separator; for example, "72" and "kg" become "72kg".
        holder.titleValue.setText(indexValue + unit);
        return convertView;
    }

    public class ViewHolder {
        public TextView titleLabel, titleValue;
    }

}
