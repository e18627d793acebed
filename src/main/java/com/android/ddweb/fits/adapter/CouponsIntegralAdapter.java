/*
 * Shows CouponsIntegral records in a list, one row each with a month.day date, the point value and
 * a description, reusing row views through a HoldView tag.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.CouponsIntegral;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponsIntegralAdapter extends BaseAdapter {
    private Context context;
    private List<CouponsIntegral> list;

    public CouponsIntegralAdapter(Context context,List<CouponsIntegral> list){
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
        HoldView holdView = null;
        if(convertView==null){
            holdView = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.couponsintegral,null);

            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            holdView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holdView.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);

            convertView.setTag(holdView); 
        }else{
            holdView = (HoldView) convertView.getTag();
        }

        // getCedate is unboxed when passed to setTime, so a null value throws here.
        Long longDate = list.get(position).getCedate();
        Date date=new Date();
        date.setTime(longDate);
        // The timestamp is formatted in the device's default time zone, then characters 5-7 and
        // 8-10 pick out month and day; a formatted "yyyy-03-07 ..." shows as "03.07".
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString=sdf.format(date);

        String temp=dateString.substring(5, 7);
        String temp1=dateString.substring(8, 10);

        Log.e("!!!!!!!!!!!!!!!!",temp);
        Log.e("@@@@@@@@@@", temp1);
        
        if(!(dateString==null||dateString.length()==0)){
            holdView.tv_name.setText(temp+"."+temp1);
        }

        // A zero point value shows an empty field instead of 0; getPointvalue must not be null, or
        // the intValue call throws.
        if(list.get(position).getPointvalue().intValue()!=0){
            holdView.tv_num.setText(list.get(position).getPointvalue().toString());
        }else{
            holdView.tv_num.setText("");
        }

        // A null description leaves the text as it was, which on a recycled row is the previous
        // record's description.
        if(list.get(position).getDescription()!=null){
            holdView.tv_miaoshu.setText(list.get(position).getDescription());
        }
        return convertView;
    }
    class HoldView{
        TextView tv_name,tv_num,tv_miaoshu;
    }
}
