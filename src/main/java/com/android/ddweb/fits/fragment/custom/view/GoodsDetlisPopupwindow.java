/*
 * Builds a full-screen bottom popup where the shopper picks a spec, an optional sub-spec and a
 * count for one good, then posts the choice to the cart. The constructor makes one radio button
 * per entry of the spec JSON array, plus a group of sub-spec buttons for each entry whose haveNext
 * is 1. Each check listener writes the chosen type id into mall and typeMall and shows the base
 * price plus that spec's adjustment in the caller's views. The count buttons keep shangpinnum no
 * lower than 1 on decrement and no higher than stock on increment, and mirror it into the caller's
 * text views. The confirm button needs a non-zero type id before shop() posts the request, and
 * initAdinfoshop handles the reply by marking the cart icon and closing.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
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

public class GoodsDetlisPopupwindow extends PopupWindow {
    /**
     * Count the user has chosen; shop() sends this value, not num.
     */
    private Integer shangpinnum = 1;
    private View mMenuView;
    private ImageButton imageButton;
    private LinearLayout background;
    private RelativeLayout linearLayout3;
    private ImageView image_icon;
    private TextView tv_title;
    private TextView tv_danjia;
    /**
     * Adjustment of the top-level entry the loop is building; listeners copy it when they are
     * created.
     */
    private Double priceAdjustment;
    /**
     * Adjustment of the sub-spec entry being built, copied by that entry's listener.
     */
    private Double priceAdjustment1;
    private MultiLineRadioGroup group1;
    /**
     * Holds the type id set by whichever spec listener fired last; the confirm button reads it.
     */
    private Mall mall;
    private LinearLayout preview_layout;
    /**
     * Count parsed from the caller's goods_num view at construction.
     */
    private int num;
    /**
     * Base unit price that every spec listener adds its adjustment to.
     */
    private Double realCostlist;
    private JSONArray resultList;
    private GoodsDetlisPopupwindow goodsDetlisPopupwindow;
    private TextView good_num;
    private LinearLayout linearLayout4;
    private TextView textView25;
    private TextView textView32;
    private TextView btn_num;
    private android.widget.Button button14, btn_jia, btn_jian;
    private String url;
    /**
     * Sub-spec group of the parent entry being built; each parent listener keeps its own
     * reference.
     */
    private MultiLineRadioGroup group2;
    private Integer goodid;
    private TextView tv_line;
    /**
     * Id of the entry being built, copied into each listener's own field.
     */
    private Integer temp;
    private TextView tv_point;
    private RelativeLayout pop_layout;
    private LinearLayout linearLayout2;
    private TextView tv_goods_num;


    /**
     * The caller's views are written back as the user chooses: goods_num and tv_shuliang get the
     * count, tv_guige the spec, tv_xinghao the sub-spec and tv_money the unit price, while
     * typeMall receives the type id. goods_num must hold a plain integer, goods_id must fit in an
     * int, and goods_resultList must not be null, since it is iterated.
     */
    public GoodsDetlisPopupwindow(final Activity context, final ImageButton shoppingcart, final Double realCost, final TextView goods_num, final String goods_image_url, final Long goods_id, String goods_title, final JSONArray goods_resultList, final TextView tv_shuliang, final TextView tv_guige, final TextView tv_money, final Mall typeMall, final TextView tv_xinghao, final Integer stock) {
        super(context);

        this.imageButton = shoppingcart;


        mall = new Mall();
        realCostlist = realCost;
        this.mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.good_popupwindow, null);


        url = goods_image_url;
        // parseInt throws NumberFormatException if the view's text is not a plain decimal integer.
        num = Integer.parseInt(goods_num.getText().toString());
        // The Long goes through its decimal text, so an id outside the int range throws
        // NumberFormatException here.
        goodid= Integer.parseInt(goods_id.toString());
        String title = goods_title;
        resultList = goods_resultList;


        image_icon = (ImageView) mMenuView.findViewById(R.id.image_icon);
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams params = image_icon.getLayoutParams();
        // The thumbnail takes a sixth of each screen dimension: on a 1920 by 1080 portrait screen
        // it is 320 high and 180 wide.
        params.height = metric.heightPixels / 6;
        params.width = metric.widthPixels / 6;
        image_icon.setLayoutParams(params);
        ImageUtil.loadImage("http://appcon.example:8080/deadmine/" + url, image_icon);


        button14 = (Button) mMenuView.findViewById(R.id.button14);
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a spec listener sets a type id, so 0 means no spec was picked and no
                // request is sent.
                if(mall.getTypeid()==0){
                    Toast.makeText(mMenuView.getContext(), "请选择您需要的商品规格", Toast.LENGTH_SHORT).show();
                }else {
                    shop();
                }
            }
        });
        btn_num = (TextView) mMenuView.findViewById(R.id.btn_num);
        btn_num.setText(String.valueOf(num));
        // The plus and minus buttons continue from the caller's count instead of restarting at 1.
        shangpinnum = num;
        btn_jian = (android.widget.Button) mMenuView.findViewById(R.id.btn_jian);
        btn_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts only go down while above 1; at 1 the three views are rewritten to 1 and
                // the count is left as it is.
                if (shangpinnum > 1) {

                    System.out.println("this is shangpinnum" + String.valueOf(shangpinnum));
                    shangpinnum--;
                    btn_num.setText(String.valueOf(shangpinnum));
                    goods_num.setText(String.valueOf(shangpinnum));
                    tv_shuliang.setText(String.valueOf(shangpinnum) + "件");
                } else {
                    btn_num.setText(String.valueOf(1));
                    goods_num.setText(String.valueOf(1));
                    tv_shuliang.setText(String.valueOf(1) + "件");
                }
                // Re-enables plus, since a clamp at stock may have disabled it and a decrement
                // leaves room again.
                btn_jia.setClickable(true);
            }
        });
        btn_jia = (android.widget.Button) mMenuView.findViewById(R.id.btn_jia);
        btn_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shangpinnum++;
                // Example: with stock 3 and count 3, a tap raises the count to 4, which exceeds
                // stock, so the count clamps back to 3, the views show 3 and plus is disabled
                // until minus is tapped.
                if (shangpinnum > stock) {
                    Toast.makeText(mMenuView.getContext(), "购买数量不可大于剩余件数", Toast.LENGTH_SHORT).show();
                    if (stock == 0) {
                        btn_num.setText("1");
                        goods_num.setText("1");
                    } else {
                        btn_num.setText(String.valueOf(stock));
                        goods_num.setText(String.valueOf(stock));
                    }
                    tv_shuliang.setText(String.valueOf(stock) + "件");
                    shangpinnum = stock;
                    btn_jia.setClickable(false);

                } else {
                    btn_num.setText(String.valueOf(shangpinnum));
                    goods_num.setText(String.valueOf(shangpinnum));
                    tv_shuliang.setText(String.valueOf(shangpinnum) + "件");

                }

            }
        });

        tv_goods_num = (TextView) mMenuView.findViewById(R.id.tv_goods_num);
        // The remaining count is shown only when stock is 10 or fewer: stock 12 leaves the text
        // blank, stock 4 shows it.
        if (stock>10){
            tv_goods_num.setText("");
        }
        else{
            tv_goods_num.setText("剩余"+stock+"件");
        }




        background = (LinearLayout) mMenuView.findViewById(R.id.background);
        tv_point = (TextView) mMenuView.findViewById(R.id.tv_point);
        tv_danjia = (TextView) mMenuView.findViewById(R.id.tv_danjia);
        textView25 = (TextView) mMenuView.findViewById(R.id.textView25);
        textView32 = (TextView) mMenuView.findViewById(R.id.textView32);
        linearLayout2 = (LinearLayout) mMenuView.findViewById(R.id.linearLayout2);
        linearLayout3 = (RelativeLayout) mMenuView.findViewById(R.id.linearLayout3);
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        preview_layout = (LinearLayout) mMenuView.findViewById(R.id.preview_layout);

        // group1 receives one button per top-level spec entry, added at the end of each loop pass.
        group1 = new MultiLineRadioGroup(mMenuView.getContext());
        group1.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout2.addView(group1);


        preview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetlisPopupwindow.this.dismiss();
                return;
            }
        });


        JSONObject typeinfo;
        Log.e("this is layout", "" + resultList);

        // Each entry is turned back into a JSONObject from its JSON text; the keys read are info,
        // haveNext, priceAdjustment, nextType, name and id. Because textView25 and textView32 are
        // rewritten on every pass, they end up holding the values of the last entry processed.
        for (Object type : resultList) {
            RadioButton radioButton = new RadioButton(mMenuView.getContext());
            typeinfo = JSONObject.parseObject(type.toString());
            String info = typeinfo.getString("info");
            // For an entry with no sub-specs, the sub-spec row is hidden and the sub-spec text
            // cleared.
            if (typeinfo.getInteger("haveNext") != 1) {
                textView25.setText(info);
                textView32.setText(null);
                linearLayout3.setVisibility(View.GONE);
            }

            // Entries with sub-specs read their own adjustment in the block below.
            if (typeinfo.getInteger("haveNext") == 0) {
                priceAdjustment = typeinfo.getDouble("priceAdjustment");
            }
            if (typeinfo.getInteger("haveNext") == 1) {
                // A fresh group per parent entry lets each parent's listener show only its own
                // sub-specs.
                group2 = new MultiLineRadioGroup(mMenuView.getContext());
                group2.setOrientation(LinearLayout.HORIZONTAL);
                priceAdjustment = typeinfo.getDouble("priceAdjustment");
                JSONArray nextType = typeinfo.getJSONArray("nextType");
                JSONObject nextTypeinfo;
                for (Object nextType1 : nextType) {
                    nextTypeinfo = JSONObject.parseObject(nextType1.toString());
                    final RadioButton radioButton1 = new RadioButton(mMenuView.getContext());
                    String name2 = nextTypeinfo.getString("name");
                    String infotype = nextTypeinfo.getString("info");
                    textView25.setText(info);
                    textView32.setText(infotype);
                    // temp and priceAdjustment1 are overwritten for every sub entry, so the
                    // listener below copies them at creation.
                    temp = nextTypeinfo.getInteger("id");

                    priceAdjustment1 = nextTypeinfo.getDouble("priceAdjustment");

                    radioButton1.setText(name2);
                    radioButton1.setBackground(null);
                    radioButton1.setPadding(50, 10, 50, 10);
                    radioButton1.setTextSize(15);

                    radioButton1.setButtonDrawable(android.R.color.transparent);// 将radiobutton默认图片删除
                    radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        // Field initializers of the anonymous listener run when it is created,
                        // freezing this button's id, adjustment and group; reading the outer
                        // fields at check time would instead give whatever the loop wrote last.
                        Integer id = temp;
                        Double num = priceAdjustment1;
                        RadioGroup group = group2;

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                buttonView.setTextColor(Color.RED);

                                tv_guige.setText(tv_guige.getText().toString());
                                tv_xinghao.setText(buttonView.getText().toString());
                                System.out.print("this is tv_guige" + tv_guige.getText().toString());
                                mall.setTypeid(id);
                                // The button keeps its listener as its tag and the group keeps
                                // this button as its tag, so the parent listener can replay this
                                // choice when the parent spec is picked again.
                                buttonView.setTag(this);
                                group.setTag(buttonView);
                                final Double realCost2 = realCostlist + num;
                                DecimalFormat df = new DecimalFormat("#.00");
                                String realCo = df.format(realCost2);
                                // DecimalFormat "#.00" drops a zero integer part: base 0.3 plus
                                // 0.2 gives ".50", which becomes "0.50" here, while 12.3 plus 1.0
                                // gives "13.30" unchanged.
                                if (realCo.startsWith(".")) {
                                    realCo = "0" + realCo;
                                }
                                typeMall.setId(id);
                                System.out.println("this is id" + id);
                                tv_danjia.setText("单价：￥" + realCo);
                                tv_money.setText(realCo.toString());


                            } else {
                                buttonView.setTextColor(Color.BLACK);
                            }

                        }
                    });

                    // Width grows 30 pixels per extra character: a 2-character name gives 130, a
                    // 4-character name 190.
                    Integer d = (name2.length() - 1) * 30 + 100;


                    LinearLayout.LayoutParams lp1 = new RadioGroup.LayoutParams(d, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp1.rightMargin = 3000;
                    group2.addView(radioButton1, lp1);




                }
            }

            String name = typeinfo.getString("name");
            // temp is reassigned after the sub-spec loop, so the parent listener below gets the
            // parent's id rather than the last sub-spec's.
            temp = typeinfo.getInteger("id");

            radioButton.setText(name);
            radioButton.setBackground(null);
            radioButton.setPadding(50, 10, 50, 10);
            radioButton.setTextSize(15);

            radioButton.setButtonDrawable(android.R.color.transparent);// 将radiobutton默认图片删除
            if (typeinfo.getInteger("haveNext") == 1) {

                // The same snapshot technique freezes this parent's id, adjustment and its own
                // group2.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    Integer id = temp;
                    RadioGroup group = group2;
                    Double num = priceAdjustment;

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            buttonView.setTextColor(Color.RED);

                            tv_guige.setText(buttonView.getText().toString());
                            // The parent id is set first; the replay further down replaces it with
                            // the sub-spec id if a sub-spec of this parent was already checked.
                            mall.setTypeid(id);
                            typeMall.setId(id);


                            final Double realCost1 = realCostlist + num;
                            DecimalFormat df = new DecimalFormat("#.00");
                            String realCo = df.format(realCost1);
                            if (realCo.startsWith(".")) {
                                realCo = "0" + realCo;
                            }
                            tv_danjia.setText("单价：￥" + realCo);
                            tv_money.setText(realCo.toString());

                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Clearing the row detaches the group shown before, since a view that
                            // already has a parent cannot be added again.
                            linearLayout3.removeAllViews();
                            linearLayout3.addView(group);
                            linearLayout3.setVisibility(View.VISIBLE);

                            // If this group's last-checked sub-spec is still checked, its listener
                            // runs again, so the type id, sub-spec text and price reflect the
                            // sub-spec instead of only the parent.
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
                // An entry with no sub-specs takes its id and price from itself alone and hides
                // the sub-spec row.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    Integer id = temp;
                    Double num = priceAdjustment;

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(Color.RED);

                            final Double realCost1 = realCostlist + num;
                            final Integer id1 = id;
                            typeMall.setId(id1);


                            tv_guige.setText(buttonView.getText().toString());

                            DecimalFormat df = new DecimalFormat("#.00");
                            String realCo = df.format(realCost1);
                            if (realCo.startsWith(".")) {
                                realCo = "0" + realCo;
                            }
                            tv_danjia.setText("单价：￥" + realCo);
                            tv_money.setText(realCo);

                            mall.setTypeid(id);
                            linearLayout3.setVisibility(View.GONE);
                            System.out.println("this is tv_id" + id);
                        } else {
                            buttonView.setTextColor(Color.BLACK);
                        }


                    }
                });
            }

            // Top-level buttons get a fixed 100-pixel width whatever the length of their name.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);

            group1.addView(radioButton, lp1);




        }


        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);

        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // Together with the transparent ColorDrawable set below, outside touches and the back key
        // can dismiss the window.
        this.setOutsideTouchable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Consumes every touch on the content view; closing by tap goes through preview_layout
        // instead.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return true;

            }

        });
        // The back key dismisses on ACTION_DOWN only; returning false leaves the event to other
        // handlers.
        background.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                int action = event.getAction();

                if (action == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_BACK:
                            GoodsDetlisPopupwindow.this.dismiss();

                            break;


                    }

                }

                return false;

            }

        });


    }

    /**
     * Posts the add-to-cart request for goodid, the chosen count and the picked type id, using
     * stored cookies.
     * The result is handled in initAdinfoshop, and a network failure only shows a toast.
     */
    private void shop() {
        System.out.println("num is " + num);
        String url;
        // The request path is built from goodid, the current shangpinnum and the chosen type id.
        url = ReqPackageStoreGood.getCat(goodid,shangpinnum,mall.getTypeid());


        System.out.println("this isloginurl" + url);

        //加载cookies
        FasyncHttpClient fasyncHttpClient=new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient=fasyncHttpClient.getAsyncHttpClient();
        // A cookie store bound to this context attaches the saved session cookies to the post.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mMenuView.getContext());
        asyncHttpClient.setCookieStore(myCookieStore);
        //开始请求
        AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(mMenuView.getContext(),0){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                initAdinfoshop(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mMenuView.getContext(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        //执行
        asyncHttpClient.post(url, handler);
    }

    /**
     * On a reply the parser does not flag as an error, mall is replaced by a fresh Mall holding
     * goodid and num, a success toast is shown, the cart button switches to the redcart image and
     * the popup closes. Otherwise the server's parsed message is shown and the popup stays open.
     */
    private void initAdinfoshop(String content) {
        if(JSONParser.parseJSONCode(content)!=JSONParser.PARSE_ERROR){
            JSONObject jo= JSONObject.parseObject(content);
            JSONObject infoMap= jo.getJSONObject("infoMap");
            JSONObject storegood=infoMap.getJSONObject("storegood");
            mall=new Mall();
            mall.setId(goodid);
            mall.setNum(num);
            Toast.makeText(mMenuView.getContext(), "加入成功", Toast.LENGTH_SHORT).show();
            imageButton.setImageResource(R.mipmap.redcart);
            dismiss();
        }
        else{
            Toast.makeText(mMenuView.getContext(), JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();

        }

    }

}
