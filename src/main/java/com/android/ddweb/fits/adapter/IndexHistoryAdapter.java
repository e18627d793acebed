/*
 * Shows at most the first three entries of a member index history, in list order. Each row shows
 * the update time and, when a real value exists, the value and unit separated by a space. Rows
 * come from fragment_index_history_row, with their text views cached in a ViewHolder tag.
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

public class IndexHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private List<MemberIndex.HistoryList> historyList;
    private Context mContext;

    /** 构造函数 */
    public IndexHistoryAdapter(Context context, List<MemberIndex.HistoryList> indexHistoryDatas_) {
        this.mInflater = LayoutInflater.from(context);
        this.historyList = indexHistoryDatas_;
        this.mContext = context;
    }

    // 最多显示3条
    public int getCount() {
        // A null list gives 0; five entries give 3, and two entries give 2.
        return historyList == null ? 0 : historyList.size() <= 3 ?
                historyList.size() : 3;
    }

    public Object getItem(int position) {
        return historyList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify entries.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_index_history_row, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.indexvalueText = (TextView) convertView.findViewById(R.id.indexvalueText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberIndex.HistoryList indexHistoryInfo = historyList.get(position);
        String indexValue = indexHistoryInfo.getIndexvalue();
        String unit = indexHistoryInfo.getUnit();
        holder.timeText.setText(indexHistoryInfo.getUpdatetime2());
        // The value is set only when it is present, not empty and not the literal text "null";
        // otherwise the text view keeps whatever it held before.
        if (indexValue != null && !indexValue.equals("") && !indexValue.equals("null")) {
            holder.indexvalueText.setText(indexValue + " " + unit);
        }
        // The 3 px top and bottom padding is reapplied on each bind, so recycled and new rows look
        // the same.
        holder.timeText.setPadding(0, 3, 0, 3);
        holder.indexvalueText.setPadding(0, 3, 0, 3);
        return convertView;
    }

    public class ViewHolder {
        public TextView timeText, indexvalueText;
    }

}
