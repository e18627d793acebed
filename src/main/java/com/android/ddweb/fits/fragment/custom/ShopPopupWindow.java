/*
 * Builds an add-to-cart sheet for one product, using the image path, starting quantity, product
 * id, title and option list held by FitsApplication. Each option in the list becomes a radio
 * button in group1. An option with haveNext == 1 also gets its own group2 of sub-options, which is
 * moved into linearLayout3 when that option is checked. Checking any option writes its id into the
 * shared mall and shows the unit price: realCostlist plus that option's priceAdjustment, with two
 * decimals. The confirm button requires a non-zero type id, then shop() posts the product id,
 * quantity and type id. initAdinfoshop handles the reply.
 */
package com.android.ddweb.fits.fragment.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.ddweb.fits.ui.MultiLineRadioGroup;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;

@SuppressLint("ViewConstructor")
public class ShopPopupWindow extends PopupWindow {
    private ImageView image_icon;
    private TextView btn_num;
    private TextView tv_point;
    private TextView tv_danjia;
    private MultiLineRadioGroup group1;
    private LinearLayout linearLayout2;
    private RelativeLayout linearLayout3;
    private LinearLayout linearLayout4;
    private Button button14;

    private String url;
    private int num;
    private Button btn_jia;
    private Button btn_jian;
    /**
     * Quantity to send; starts from the application's shop_num and is changed only by the plus and
     * minus buttons.
     */
    private Integer shangpinnum = 1;   //商品个数
    private TextView textView31;
    private TextView textView32;
    private JSONArray resultList;
    private RelativeLayout pop_layout;
    private View mMenuView;
    private Integer goodid;
    /**
     * Holds the selected type id read by the confirm button and by shop(); each option listener
     * overwrites it, and a successful add replaces it with a new Mall.
     */
    private Mall mall;
    private ImageButton imageButton;
    private Double priceAdjustment;
    /**
     * Scratch id copied into each listener's own field when that listener is created, so every
     * listener keeps the id current at that moment rather than the last one.
     */
    private Integer temp;
    private Double priceAdjustment1;
    private MultiLineRadioGroup group2;
    /**
     * Base price that every listener adds its adjustment to; it is never changed after
     * construction.
     */
    private Double realCostlist;
    private TextView tv_line;
    private TextView textView25;
    private TextView tv_title;
    private LinearLayout preview_layout;
    private LinearLayout background;

    public ShopPopupWindow(Activity context, ImageButton shoppingcart, Double realCost) {
        super(context);

        imageButton = shoppingcart;
        mall = new Mall();
        realCostlist = realCost;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shop_popupwindow, null);
        FitsApplication fisApp = FitsApplication.getApplication();
        url = fisApp.getImage_url();
        num = fisApp.getShop_num();
        // Product id taken by parsing the application's id as a string; a non-numeric id throws
        // NumberFormatException here.
        goodid = Integer.parseInt(fisApp.getId().toString());
        String title = fisApp.getShop_title();
        resultList = fisApp.getResultList();
        image_icon = (ImageView) mMenuView.findViewById(R.id.image_icon);
        ImageUtil.loadImage("http://images.example:8080/deadmine/" + url, image_icon);

        button14 = (Button) mMenuView.findViewById(R.id.button14);

        button14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A type id of 0 is treated as no specification chosen, so the request is sent
                // only after an option listener has set a real id.
                if (mall.getTypeid() == 0) {
                    Toast.makeText(mMenuView.getContext(), "请选择您需要的商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    shop();
                }

            }
        });

        btn_num = (TextView) mMenuView.findViewById(R.id.btn_num);

        btn_num.setText(String.valueOf(num));

        shangpinnum = num;

        btn_jian = (Button) mMenuView.findViewById(R.id.btn_jian);
        btn_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The minus button keeps the quantity at 1 or above: at 1 it only redraws "1" and
                // does not decrement.
                if (shangpinnum > 1) {
                    System.out.println("this is shangpinnum"
                            + String.valueOf(shangpinnum));

                    shangpinnum--;
                    btn_num.setText(String.valueOf(shangpinnum));
                } else {
                    btn_num.setText(String.valueOf(1));
                }

            }
        });
        btn_jia = (Button) mMenuView.findViewById(R.id.btn_jia);
        btn_jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shangpinnum++;
                btn_num.setText(String.valueOf(shangpinnum));
            }
        });
        tv_point = (TextView) mMenuView.findViewById(R.id.tv_point);
        tv_danjia = (TextView) mMenuView.findViewById(R.id.tv_danjia);
        textView31 = (TextView) mMenuView.findViewById(R.id.textView31);
        textView25 = (TextView) mMenuView.findViewById(R.id.textView25);
        textView32 = (TextView) mMenuView.findViewById(R.id.textView32);

        linearLayout2 = (LinearLayout) mMenuView
                .findViewById(R.id.linearLayout2);

        linearLayout3 = (RelativeLayout) mMenuView
                .findViewById(R.id.linearLayout3);
        textView31.setText(title);


        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);

        tv_title.setText(title);

        preview_layout = (LinearLayout) mMenuView.findViewById(R.id.preview_layout);


        // The option group is created in code and added to linearLayout2, because the options are
        // known only at runtime.
        group1 = new MultiLineRadioGroup(mMenuView.getContext());
        group1.setOrientation(RadioGroup.HORIZONTAL);

        linearLayout2.addView(group1);

        preview_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss(); // 退出窗口。
            }
        });


        // resultList must be non-null, and each element must be an object whose text form parses
        // as JSON with haveNext, id, name and info.
        for (Object object : resultList) {

            RadioButton button = new RadioButton(mMenuView.getContext());

            JSONObject jsonObject = JSONObject.parseObject(object.toString());

            String info = jsonObject.getString("info");

            // Runs for each option without sub-options, so info from the last such option is what
            // remains in textView25; the sub-option area starts hidden.
            if (jsonObject.getInteger("haveNext") != 1) {
                textView25.setText(info);
                textView32.setText(null);
                linearLayout3.setVisibility(View.GONE);


            }
            if (jsonObject.getInteger("haveNext") == 0) {
                // Entries with sub-options read their own value in the block below.
                priceAdjustment = jsonObject.getDouble("priceAdjustment");
                System.out.print("this is priceAdjustment" + priceAdjustment);


            }


            if (jsonObject.getInteger("haveNext") == 1) {
                // A fresh sub-group is built for each option that has sub-options; each parent
                // listener captures its own group at creation.
                group2 = new MultiLineRadioGroup(mMenuView.getContext());
                group2.setOrientation(RadioGroup.HORIZONTAL);
                priceAdjustment = jsonObject.getDouble("priceAdjustment");

                JSONArray nextType = jsonObject.getJSONArray("nextType");

                for (Object object2 : nextType) {

                    JSONObject jsonObject2 = JSONObject.parseObject(object2
                            .toString());

                    RadioButton button2 = new RadioButton(
                            mMenuView.getContext());

                    String name2 = jsonObject2.getString("name");

                    // These values are copied into the next listener's fields right away, before
                    // the following loop pass overwrites them.
                    temp = jsonObject2.getInteger("id");
                    priceAdjustment1 = jsonObject2.getDouble("priceAdjustment");

                    System.out.println("this is priceAdjustment1="
                            + priceAdjustment1);


                    button2.setText(name2);

                    button2.setBackground(null);
                    button2.setPadding(50, 10, 50, 10);
                    button2.setTextSize(15);
                    button2.setButtonDrawable(android.R.color.transparent);

                    button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        // Field initializers run when this listener object is created, which
                        // captures this sub-option's id, adjustment and group.
                        Integer id = temp;

                        Double num = priceAdjustment1;

                        RadioGroup group = group2;

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            if (isChecked) {
                                buttonView.setTextColor(Color.RED);

                                mall.setTypeid(id);
                                // The button keeps its own listener as its tag and the group keeps
                                // its last checked button. The parent listener uses both to replay
                                // this selection later.
                                buttonView.setTag(this);
                                group.setTag(buttonView);

                                // Unit price is the base plus this sub-option's adjustment, which
                                // replaces the parent's adjustment rather than adding to it.
                                Double realCost1 = realCostlist + num;

                                DecimalFormat df = new DecimalFormat("#.00");
                                String s = df.format(realCost1);
                                // DecimalFormat "#.00" drops a leading zero: 0.5 formats as ".50",
                                // and this step turns it into "0.50".
                                if (s.startsWith(".")) {
                                    s = '0' + s;
                                }

                                tv_danjia.setText("单价：￥" + s);

                            } else {
                                buttonView.setTextColor(Color.BLACK);

                            }
                        }
                    });

                    // Button width grows 30 per extra character from a base of 100: a 3-character
                    // name gives (3-1)*30+100 = 160.
                    Integer width = (name2.length() - 1) * 30 + 100;

                    RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(
                            width, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params1.rightMargin = 3000;

                    group2.addView(button2, params1);

                }
            }
            String name = jsonObject.getString("name");


            // Replaces the sub-option id left in temp with the parent's id before the parent
            // listener below captures it.
            temp = jsonObject.getInteger("id");

            button.setText(name);

            button.setBackground(null);

            button.setPadding(50, 10, 50, 10);
            button.setTextSize(15);

            button.setButtonDrawable(android.R.color.transparent);


            if (jsonObject.getInteger("haveNext") == 1) {
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    Integer id = temp;
                    RadioGroup group = group2;

                    // Captures this parent's priceAdjustment, read for this entry in the block
                    // above.
                    Double num = priceAdjustment;

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            buttonView.setTextColor(Color.RED);

                            mall.setTypeid(id);
                            System.out.println("this is realCost"
                                    + String.valueOf(realCostlist) + "this"
                                    + num);

                            Double realCost1 = realCostlist + num;

                            DecimalFormat df = new DecimalFormat("#.00");
                            String s = df.format(realCost1);
                            if (s.startsWith(".")) {
                                s = '0' + s;
                            }

                            tv_danjia.setText("单价：￥" + s);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            // Clears any other parent's sub-group so only this option's
                            // sub-options are shown. This also lets the same group be added again
                            // on a later check.
                            linearLayout3.removeAllViews();

                            linearLayout3.addView(group);
                            linearLayout3.setVisibility(View.VISIBLE);

                            // If a sub-option of this group was checked before, its stored
                            // listener is called again. The type id and price then come from that
                            // sub-option, not the parent. Example: with a base of 20, a parent
                            // adjustment of 5 and a stored sub-option adjustment of 8, the label
                            // goes from 25.00 to 28.00.
                            Object sub = group.getTag();
                            if (sub instanceof RadioButton && ((RadioButton) sub).isChecked()) {
                                ((CompoundButton.OnCheckedChangeListener) ((RadioButton) sub).getTag())
                                        .onCheckedChanged((RadioButton) sub, true);
                            }

                        } else {
                            buttonView.setTextColor(Color.BLACK);

                        }
                    }
                });

            } else {

                // Options without sub-options set the price and id directly and hide the
                // sub-option area left from any earlier parent.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    Integer id = temp;
                    Double num = priceAdjustment;

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            buttonView.setTextColor(Color.RED);
                            Double realCost1 = realCostlist + num;

                            DecimalFormat df = new DecimalFormat("#.00");
                            String s = df.format(realCost1);
                            if (s.startsWith(".")) {
                                s = '0' + s;
                            }

                            tv_danjia.setText("单价：￥" + s);
                            mall.setTypeid(id);
                            linearLayout3.setVisibility(View.GONE);
                        } else {
                            buttonView.setTextColor(Color.BLACK);

                        }
                    }
                });

            }

            // Every top-level option gets a fixed width of 100, whatever the length of its name.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    100, ViewGroup.LayoutParams.WRAP_CONTENT);

            group1.addView(button, params1);

        }

        // 设置SelectPopupWindow弹出窗体的View
        this.setContentView(mMenuView);
        // 设置SelectPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置SelectPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置SelectPopupWindow弹出窗体可获取焦点
        this.setFocusable(true);

        // 设置SelectPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        // Paired with the transparent background drawable below, this lets touches outside the
        // popup window close it.
        this.setOutsideTouchable(true);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);

        // 设置SelectPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听，消费所有触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches not taken by a child, so taps on empty parts of the sheet do
                // not close it; preview_layout is the way to close it from inside.
                return true;
            }
        });

    }


    /**
     * Sends the add-to-cart request with the current quantity and selected type id. It runs only
     * from the confirm button, after the non-zero type id check.
     */
    private void shop() {


        System.out.println("num is " + shangpinnum);
        String url = ReqPackageStoreGood.getCat(goodid, shangpinnum,
                (mall.getTypeid()));
        System.out.println("this isloginurl" + url);
        FasyncHttpClient fasyncHttp = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttp.getAsyncHttpClient();

        // A persistent cookie store is attached to a new client on each call, so stored session
        // cookies go with the request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mMenuView.getContext());
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                mMenuView.getContext(), Integer.valueOf(0)) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The reply body is handed to initAdinfoshop, which decides between success and
                // error from its parsed code.
                initAdinfoshop(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mMenuView.getContext(),
                        R.string.tips_connection_error,
                        Toast.LENGTH_SHORT).show();
                // Logs the failure body for diagnosis, converted with String.valueOf so a null
                // body prints as "null".
                Log.e("TAG", String.valueOf(content));
            }
        };
        client.post(url, handler);
    }

    private void initAdinfoshop(String content) {
        // Any code other than PARSE_ERROR counts as success here.
        int res = JSONParser.parseJSONCode(content);
        if (res != JSONParser.PARSE_ERROR) {
            JSONObject obj = JSONObject.parseObject(content);
            JSONObject jsonObject = obj.getJSONObject("infoMap"); // 取出infomap数据
            // Reads infoMap.storegood from the reply; infoMap must be present, or the call on
            // jsonObject throws.
            JSONObject object = jsonObject.getJSONObject("storegood");

            // A new Mall holding only the id and quantity replaces the selection object, so the
            // next confirm no longer sees the type id set by the listeners.
            mall = new Mall();
            mall.setId(goodid);
            mall.setNum(shangpinnum);
            Toast.makeText(mMenuView.getContext(), "加入成功", Toast.LENGTH_SHORT)
                    .show();
            // Switches the caller's cart button to the red cart icon to show the cart now has an
            // item.
            imageButton.setImageResource(R.mipmap.redcart);
            dismiss();
        } else {
            // 显示错误信息
            Toast.makeText(mMenuView.getContext(),
                    JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
        }

    }


}
