/*
 * Binds Mall products to item_name rows. Each row shows an image, name, description, a shipping
 * label, an original and a current price, stock text, and two offer labels. Every field is set on
 * every bind, including the reset branches, so a recycled row keeps nothing from the product it
 * showed before. Prices and stock arrive as strings: prices are compared and printed as text, and
 * stock is parsed as an integer.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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

public class MallAdapter extends BaseAdapter {
     /**
      * Public, so callers can read or replace the list the adapter binds from; it must be
      * non-null.
      */
     public List<Mall> list;
    private Context context;
    public MallAdapter(Context context,List<Mall> list2){
        this.list=list2;
        this.context=context;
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
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_name, null);
            viewHold.image_face =  (ImageView) convertView.findViewById(R.id.iv_face);
            viewHold.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.description = (TextView) convertView.findViewById(R.id.tv_tel);
            viewHold.showcost=(TextView)convertView.findViewById(R.id.textView5);
            viewHold.realcost=(TextView)convertView.findViewById(R.id.textView3);
            viewHold.stock=(TextView)convertView.findViewById(R.id.textView4);
            viewHold.post=(TextView)convertView.findViewById(R.id.post);
            viewHold.textView2=(TextView)convertView.findViewById(R.id.textView2);
            viewHold.tv_tehui=(TextView)convertView.findViewById(R.id.tv_tehui);
            viewHold.tv_jifenhuangou=(TextView)convertView.findViewById(R.id.tv_jifenhuangou);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        Mall mall=list.get(position);
        // With no url, the image is cleared and the product's own background resource shows
        // through instead; otherwise ImageUtil loads the url into the view.
        if(TextUtils.isEmpty(list.get(position).getUrl())){
            viewHold.image_face.setImageDrawable(null);
            viewHold.image_face.setBackgroundResource(list.get(position).getItembg());
        }else {
            ImageUtil.loadImage(list.get(position).getUrl(),viewHold.image_face);
        }
        // A point limit of 0 hides both special labels. Any other value shows them.
        if(list.get(position).getPointLimit()==0){
            viewHold.tv_tehui.setVisibility(View.GONE);
            viewHold.tv_jifenhuangou.setVisibility(View.GONE);
        }else {
            viewHold.tv_tehui.setVisibility(View.VISIBLE);
            viewHold.tv_jifenhuangou.setVisibility(View.VISIBLE);
        }
        // A post value of 0 shows the fixed free-shipping text, and any other value shows a blank
        // string resource.
        if(mall.getPost()==0){
            viewHold.post.setText("包邮");
        }else {
            viewHold.post.setText(R.string.kongge);
        }
        viewHold.name.setText(mall.getName());
        viewHold.description.setText(mall.getDescription());
        // The prices are compared as strings, so "10" and "10.00" count as different and the
        // strike-through original price is shown.
        if(!mall.getShowcost().equals(mall.getRealcost())){
            viewHold.showcost.setText("原价￥"+mall.getShowcost());
            // setFlags replaces every paint flag with strike-through alone, which is why
            // anti-aliasing is turned back on next.
            viewHold.showcost.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            viewHold.showcost.getPaint().setAntiAlias(true);
            viewHold.realcost.setTextColor(Color.parseColor("#ff4444"));
            viewHold.textView2.setText("优惠价：");
        }else {
            viewHold.textView2.setText(null);
            viewHold.showcost.setText(null);
            // 0xff000000 is opaque black; it undoes the red a recycled row may have kept.
            viewHold.realcost.setTextColor(0xff000000);
        }
        String realCost = mall.getRealcost();
        // Adds the missing leading zero, so ".5" is shown as "¥ 0.5".
        if(realCost.startsWith(".")){
            realCost = "0"+realCost;
        }
        viewHold.realcost.setText("¥ "+realCost);
        // The stock must be numeric or parseInt throws. A stock of 5 shows the remaining count
        // "剩余5件", while 9 or more shows the plain in-stock text.
        if (Integer.parseInt(list.get(position).getStock()) < 9) {
            viewHold.stock.setText("剩余" + mall.getStock() + "件");
        } else {
            viewHold.stock.setText("有货");
        }
        return convertView;
    }
    class ViewHold {
        ImageView image_face;
        TextView name;
        TextView description;
        TextView showcost;
        TextView realcost;
        TextView stock;
        TextView post;
        TextView textView2;
        TextView tv_tehui;
        TextView tv_jifenhuangou;
    }
}
