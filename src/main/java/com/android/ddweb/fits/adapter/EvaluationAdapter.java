/*
 * Renders Evaluation records as list rows showing a shortened comment, a five-star rating, the
 * creation time and the user's phone. Rows are reused through a ViewHolder tag. Each bind also
 * scrolls an optional enclosing ScrollView back to its top.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.Evaluation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter{
    Context context;
    List<Evaluation> list;
    /**
     * Optional; when set, every getView call resets it to the top, and null skips that step.
     */
    ScrollView sv;
    public EvaluationAdapter(Context context, List<Evaluation> list,ScrollView sv) {
        this.context=context;
        this.list=list;
        this.sv=sv;   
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
        ViewHolder viewHolder=null;
        if(convertView==null) {
            // A fresh holder is made only when the list supplies no reusable view; otherwise the
            // tag of the recycled view is used.
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_evaluation, null);
            viewHolder.crdate= (TextView) convertView.findViewById(R.id.crdate);
            viewHolder.tel= (TextView) convertView.findViewById(R.id.tel);
            viewHolder.image_1 = (ImageView) convertView.findViewById(R.id.image_1);
            viewHolder.image_2 = (ImageView) convertView.findViewById(R.id.image_2);
            viewHolder.image_3 = (ImageView) convertView.findViewById(R.id.image_3);
            viewHolder.image_4 = (ImageView) convertView.findViewById(R.id.image_4);
            viewHolder.image_5 = (ImageView) convertView.findViewById(R.id.image_5);
            viewHolder.comments= (TextView) convertView.findViewById(R.id.tv_comments);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        Evaluation evaluation=list.get(position);
        // Comments over 45 characters are cut to their first 45 and followed by "..."; a
        // 60-character comment shows 45 characters plus the dots, while a 45-character one is
        // shown whole. getComments must not return null.
        if (evaluation.getComments().length()>45){
            String getcomment=evaluation.getComments().substring(0,45);
            viewHolder.comments.setText(getcomment+"...");
        }else {
            viewHolder.comments.setText(evaluation.getComments());
        }

        // Ratings from 1 to 5 fill that many leading images with the red star and blank the rest;
        // for 3, images 1-3 are red and 4-5 blank. Any other value, such as 0 or 6, leaves all
        // five blank. Every branch sets all five images, which matters because a recycled row
        // still carries the previous rating.
        if(evaluation.getStars()==5){
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstar_3x);
        }else if(evaluation.getStars()==4){
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstarblank_3x);
        }else if(evaluation.getStars()==3){
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstarblank_3x);
        }else if(evaluation.getStars()==2){
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstarblank_3x);
        }else if(evaluation.getStars()==1){
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstar_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstarblank_3x);
        }else{
            viewHolder.image_1.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_2.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_3.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_4.setBackgroundResource(R.mipmap.redstarblank_3x);
            viewHolder.image_5.setBackgroundResource(R.mipmap.redstarblank_3x);
        }

        // The creation time is a millisecond timestamp, rendered in full date-time form with the
        // device's default time zone and locale; a null value throws on unboxing.
        Long longDate = evaluation.getCrdate();
        Date date=new Date();
        date.setTime(longDate);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString=sdf.format(date);
        viewHolder.crdate.setText(dateString);//设置时间

        // The prefix means "user name"; the value appended to it is the one returned by getTel.
        String userTel=evaluation.getTel();
        viewHolder.tel.setText("用户名："+userTel);

        // Runs on every bind, so the ScrollView is reset each time the list lays out or reuses a
        // row, not only once.
        if (sv!=null){
            sv.scrollTo(0, 0);
        }
        return convertView;
    }
    /**
     * One holder per inflated row; image_1 to image_5 are the stars the rating branches fill in
     * that order.
     */
    class ViewHolder {
        TextView tel;
        TextView crdate;
        TextView comments;
        ImageView image_1;
        ImageView image_2;
        ImageView image_3;
        ImageView image_4;
        ImageView image_5;
    }
}
