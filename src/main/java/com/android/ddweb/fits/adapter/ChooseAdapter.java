/*
 * Lists saved Invoice addresses, one row per entry, showing the name, the phone, the province,
 * city and address joined into one line, and a star for the default entry. Each row's pen button
 * copies the entry's fields into a fresh Invoice and opens AddressActivity for a result with
 * request code 0. The hosting Activity then receives the outcome in its onActivityResult, so the
 * context passed in must be an Activity. The yeid value given at construction decides for all rows
 * whether the pen icon is hidden.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.AddressActivity;
import com.android.ddweb.fits.activity.discover.Edit_ChooseActivity;
import com.android.ddweb.fits.bean.Invoice;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {
    private List<Invoice> list;
    private Context context;
    private Button btn_add;
    private Button add_choose;
   private Integer position;
   private Integer tempPosition;
    private Invoice invoice1;
    private int yeid;
    private Invoice invoice2;
    private SparseArray<View> map = new SparseArray <View>();
    /**
     * Reassigned on each getView call, so it refers to the holder of the row bound most recently
     * rather than to any fixed row.
     */
    private HolderView holderView;

    class HolderView{
        ImageView iv_default;
        LinearLayout relativeLayout;
        TextView tv_phone;
        TextView tv_name;
        TextView tv_address;
        ImageView iv_tubiao;
        Button btn_pen;
        ImageView iv_pen;

    }
    /**
     * The invoice argument is kept as invoice2, which the first pen click replaces with the tapped
     * list entry.
     */
    public ChooseAdapter(List<Invoice> list, Context context, Button btn_add, Button add_choose, int yeid,Invoice invoice) {
        this.list = list;
        this.context = context;
        this.btn_add = btn_add;
        this.add_choose = add_choose;
        this.yeid=yeid;
        invoice2=invoice;

        try{
            Edit_ChooseActivity activity = (Edit_ChooseActivity)context;
        }catch(ClassCastException e){
        }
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
        View view = null;
        // When the list is empty no view is built and null is returned; getCount is 0 then, so the
        // list normally makes no such call.
        if(list.size()!=0){
            if(convertView==null){
                holderView = new HolderView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
                holderView.btn_pen= (Button) convertView.findViewById(R.id.btn_pen);
                holderView.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holderView.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
                holderView.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
                holderView.iv_default=(ImageView)convertView.findViewById(R.id.iv_default);
                holderView.relativeLayout=(LinearLayout)convertView.findViewById(R.id.relativeLayout);
                holderView.iv_tubiao=(ImageView)convertView.findViewById(R.id.iv_tubiao);
                holderView.iv_pen=(ImageView)convertView.findViewById(R.id.iv_pen);
                convertView.setTag(holderView);
            }else{
                holderView = (HolderView) convertView.getTag();
            }
            Invoice invoice = list.get(position);

            tempPosition = position;
            map.put(position, convertView);

            holderView.tv_name.setText(invoice.getName());
            holderView.tv_phone.setText(invoice.getTel());
            holderView.tv_address.setText(invoice.getProvince()+invoice.getCity()+invoice.getAddress());
            // State 0 marks the default address and shows the star; any other state clears the
            // background by passing resource 0.
            if(invoice.getState()==0){
                holderView.iv_default.setBackgroundResource(R.mipmap.bluestar_3x);
            }else{
                holderView.iv_default.setBackgroundResource(0);
            }
            // With yeid equal to 1 the pen icon is hidden; for other values its visibility is left
            // as the layout set it.
            if(yeid==1){
                holderView.iv_pen.setVisibility(View.GONE);
            }




            // The listener is replaced on every bind and captures the final position parameter, so
            // a recycled row opens the entry it currently shows.
            holderView.btn_pen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, AddressActivity.class);
                    // Only these seven fields are copied into the new Invoice that travels as the
                    // "choose" extra.
                    invoice1=new Invoice();
                     invoice2 = list.get(position);
                    System.out.println("this is position" + position);
                    invoice1.setId(invoice2.getId());
                    invoice1.setName(invoice2.getName());
                    invoice1.setTel(invoice2.getTel());
                    invoice1.setProvince(invoice2.getProvince());
                    invoice1.setCity(invoice2.getCity());
                    invoice1.setAddress(invoice2.getAddress());
                    invoice1.setState(invoice2.getState());
                    intent.putExtra("choose", invoice1);

                        ((Activity)context).startActivityForResult(intent,0);


                }
            });

            view = convertView;
        }
        return view;
    }

}
