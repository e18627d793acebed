/*
 * Shows the details of one order. onCreate reads orderid from the starting intent, and send posts
 * it as an order-details request. On success, initAdinfoshop fills the recipient, invoice,
 * shipping, time and money fields and collects the ordered goods. initIndexView then splits the
 * goods into pages of three, each page a GridView, shown in a ViewPager with a dot indicator when
 * there is more than one page. The money fields share one "#.00" format with a leading zero added
 * below 1. The point value parsed early in initAdinfoshop feeds the coupon amount computed at its
 * end.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.RecommendAdapter;
import com.android.ddweb.fits.adapter.RecommendedAdapter;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.ddweb.fits.ui.PointTips;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShippedActivity extends ThreadBaseActivity {

    private GenerateOrders generateOrders;
    /**
     * Identifies the order whose details send requests.
     */
    private Integer orderid ;
    private Integer state;
    /**
     * Goods per ViewPager page; initIndexView cuts gridCenter into chunks of this size.
     */
    private static final int GRIDVIEW_ITEM_COUNT = 3;


    /**
     * Two fixed decimals and no integer digit below 1 (0.5 gives ".50"), which is why each
     * formatted amount below gets a "0" prefixed when it starts with a dot.
     */
    private DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Point discount in money units (raw point divided by 100). It stays 0 when the order has no
     * points and is subtracted when the coupon amount is derived.
     */
    private Double point = 0.00;//积分抵值

    /**
     * One adapter per page, each over a subList of gridCenter.
     */
    private List<RecommendedAdapter> gridview_adapter = new ArrayList<>();
    /**
     * GridViews handed to RecommendAdapter, one per page, in page order.
     */
    private List<GridView> gridViewList = new ArrayList<>();
    private List<Mall> gridCenter = new ArrayList<>(); //订单商品列表

    private TextView tv_name;//姓名
    private TextView tv_phone;//电话
    private TextView tv_address;//地址
    private TextView tv_invoiceType;//发票类型
    private TextView tv_invoiceTitle;//发票抬头
    private TextView tv_invoiceContent;//发票内容
    private TextView tv_totalRmb;//商品总计
    private TextView tv_postage;//运费总计
    private TextView tv_pointDiscount;//积分抵值
    private TextView tv_coupon;//优惠券抵值
    private TextView tv_time;//下单时间
    private TextView tv_totalprice;//订单总额
    private TextView tv_deliverTimeInfo;//发货时间
    private TextView tv_methodInfo;//配送方式
    private RelativeLayout linearLayout_cartContent;

    //购买商品
    private ViewPager index_viewpager; // 商品viewpager
    private PointTips index_pointTips; // viewpager下方的小圆点 之类 值为pagercount
    /**
     * Pager adapter over gridViewList; its getGridViewListSize gives the page count used for the
     * dots.
     */
    private RecommendAdapter index_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
       initCustomStringSpinnerActionBar("订单",true,"售后");
        // Must run after setContentView so the ids resolve in this layout.
        findViewById();

        generateOrders = (GenerateOrders) getIntent().getParcelableExtra("paytwo");
        // A missing extra leaves orderid at -1, which send still posts.
        orderid = getIntent().getIntExtra("orderid",-1);
        state = getIntent().getIntExtra("state",-1);

        //订单详情请求
        send();
    }

    /**
     * No-argument overload that caches every view this screen fills, calling the inherited
     * findViewById(int) for each id.
     */
    private void findViewById() {


        index_pointTips = (PointTips) findViewById(R.id.index_pointTips);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_invoiceType = (TextView) findViewById(R.id.tv_invoiceType);
        tv_invoiceTitle = (TextView) findViewById(R.id.tv_invoiceTitle);
        tv_invoiceContent = (TextView) findViewById(R.id.tv_invoiceContent);
        tv_totalRmb = (TextView) findViewById(R.id.tv_totalRmb);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        tv_pointDiscount = (TextView) findViewById(R.id.tv_pointDiscount);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
        tv_deliverTimeInfo = (TextView) findViewById(R.id.tv_deliverTimeInfo);
        index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
        //配送方式
        tv_methodInfo = (TextView) findViewById(R.id.tv_methodInfo);
        linearLayout_cartContent = (RelativeLayout) findViewById(R.id.linearLayout_cartContent);
    }

    /**
     * Posts the order-details request for orderid. Success hands the body to initAdinfoshop;
     * failure hides the progress dialog, shows the connection-error toast and logs the body.
     */
    private void send() {
        String requestUrl = ReqPackageStoreGood.getOrderDetails(orderid);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                 initAdinfoshop(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ShippedActivity.this.hideProgressDialog();
                Toast.makeText(ShippedActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };

        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * Fills the screen from content: infoMap.orderDetail supplies the text fields and amounts, and
     * infoMap.orderInfo.cart supplies the goods. The order-detail part is skipped when orderDetail
     * is absent, but the cart is read either way, and gridCenter is cleared first so it holds only
     * this response's goods.
     */
    private void initAdinfoshop(String content) {

        JSONObject result = JSONObject.parseObject(content);
        JSONObject info = result.getJSONObject("infoMap");
        JSONObject orderDetail = info.getJSONObject("orderDetail");
        System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLL"+orderDetail);
        if (orderDetail!=null) {
            //senddate ->发货时间
            Long senddate1 = orderDetail.getLong("senddate");
            // senddate is epoch milliseconds, shown as a date only, in the device's default time
            // zone.
            if (senddate1 != null) {
                // 将milliseconds转换为date
                Date date1 = new Date(senddate1);
                // 设置格式并格式化date
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy年MM月dd日");
                String dateString = sdf.format(date1);
                tv_deliverTimeInfo.setText(dateString);
            }

            //deliverid
            Integer deliverid = orderDetail.getInteger("deliverid");
            tv_methodInfo.setText("顺丰快递 单号：" + deliverid);

            //姓名 电话 地址
            String name = orderDetail.getString("name");
            String tel = orderDetail.getString("tel");
            String maillingInfo = orderDetail.getString("maillingInfo");
            tv_phone.setText(tel);
            tv_name.setText(name);
            if (maillingInfo!=null) {
                // Commas are removed, so "A,B,C" shows as "ABC".
                tv_address.setText(maillingInfo.replace(",", ""));
            }

            //积分抵值
            if (orderDetail.getIntValue("point") != 0) {
                Double orderpoint = orderDetail.getDouble("point");
                point = orderpoint / 100;
                String pointDiscountstring = df.format(point);
                if (pointDiscountstring.startsWith(".")) {
                    pointDiscountstring = "0" + pointDiscountstring;
                }
                tv_pointDiscount.setText(pointDiscountstring);
            }

            //invoiceDetail 发票
            String invoiceDetail = orderDetail.getString("invoiceDetail");
            // One part is the invoice title. Two parts are type and content. Three or more are
            // type, content and title, and extra parts are ignored. split drops trailing empty
            // strings, so "a,," yields one part.
            if (invoiceDetail != null) {
            String[] addressArray = invoiceDetail.split(",");
            // An empty invoiceDetail splits into one empty part and so sets an empty title.
            if (addressArray.length == 1) {
                String invoiceType = addressArray[0];
                tv_invoiceTitle.setText(invoiceType);
            } else if (addressArray.length == 2) {
                String invoiceType = addressArray[0];
                tv_invoiceType.setText(invoiceType);
                String invoiceContent = addressArray[1];
                tv_invoiceContent.setText(invoiceContent);
            } else {
                String invoiceType = addressArray[0];
                tv_invoiceType.setText(invoiceType);
                String invoiceContent = addressArray[1];
                tv_invoiceContent.setText(invoiceContent);
                String invoiceTitle = addressArray[2];
                tv_invoiceTitle.setText(invoiceTitle);
            }
            }

            //商品总计
            Double totalrmb = orderDetail.getDouble("rmbCost");
            // rmbCost, post and totalCost are kept as Doubles because the coupon amount at the end
            // is derived from them.
            String totalrmbstring = df.format(totalrmb);
            if (totalrmbstring.startsWith(".")) {
                totalrmbstring = "0" + totalrmbstring;
            }
            tv_totalRmb.setText(totalrmbstring);

            //运费总计
            Double postage = orderDetail.getDouble("post");
            String postagestring = df.format(postage);
            if (postagestring.startsWith(".")) {
                postagestring = "0" + postagestring;
            }
            tv_postage.setText(postagestring);
            //优惠券总计 需要计算
            tv_coupon.setText("0.00");

            //下单时间
            Long intData = orderDetail.getLong("crdate");
            // crdate is epoch milliseconds, shown with date and time in the default time zone.
            if (intData != null) {
                // 将milliseconds转换为date
                Date date = new Date(intData);
                System.out.println("LLLLLLLLLLLLLL"+date.getTime());
                // 设置格式并格式化date
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm:ss");
                String dateString = sdf.format(date);
                tv_time.setText(dateString);
            }

            //订单总额
            Double totalprice = orderDetail.getDouble("totalCost");
            String totalpricestring = df.format(totalprice);
            if (totalpricestring.startsWith(".")) {
                totalpricestring = "0" + totalpricestring;
            }
            tv_totalprice.setText(totalpricestring);


            //优惠券抵值数据补充
            Double coupon = totalrmb + postage - point - totalprice;
            String coupons = df.format(coupon);
            if (coupons.startsWith(".")) {
                coupons = "0" + coupons;
            }
            tv_coupon.setText(coupons);

        }

        //商品解析
        gridCenter.clear();
        JSONObject orderInfo = info.getJSONObject("orderInfo");
        System.out.println("resultList++++++++++++"+orderInfo);
        JSONArray cart = orderInfo.getJSONArray("cart");
        if(cart!=null) {
            for (Object o : cart) {
                // Each cart entry's goodInfo gives only the id and the image path; the other Mall
                // fields are left unset.
                JSONObject jsonobject = JSONObject.parseObject(o.toString());
                JSONObject goodInfo = jsonobject.getJSONObject("goodInfo");
                //商品对象赋值
                Mall mall = new Mall();
                mall.setId(goodInfo.getInteger("id"));
                mall.setItembg(R.mipmap.ic_launcher);
                //其他字段
                mall.setUrl("http://images.example:8080/files/" + goodInfo.getString("smallimg"));
                //商品数据
                gridCenter.add(mall);
            }
        }
        // With no goods the pager is hidden and initIndexView is not run.
        if (gridCenter != null && !gridCenter.isEmpty()) {
            //填充已购商品视图
            initIndexView();
        } else {
            //无商品时隐藏商品视图
            index_viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * 填充商品视图
     */
    private void initIndexView() {
        // 初始化GridView列表视图们 , 每页GRIDVIEW_ITEM_COUNT个商品
        int leftItem = gridCenter.size();
        ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>();

        // Chunking example with 7 goods: leftItem 7 takes subList(0,3), 4 takes subList(3,6) and 1
        // takes subList(6,7), giving three adapters.
        int i = 0;
        while (leftItem > 0) {
            if (leftItem >= GRIDVIEW_ITEM_COUNT) {
                // subList returns views backed by gridCenter, so these pages follow its contents
                // and become invalid if gridCenter is structurally changed, for example cleared,
                // while they are in use.
                List<Mall> tempList = gridCenter.subList(i
                        * GRIDVIEW_ITEM_COUNT, (i + 1) * GRIDVIEW_ITEM_COUNT);
                RecommendedAdapter tempAdapter = new RecommendedAdapter(
                        ShippedActivity.this, tempList);
                temp_adapter.add(tempAdapter);
            } else {
                List<Mall> tempList = gridCenter.subList(i
                        * GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT
                        + leftItem);
                RecommendedAdapter tempAdapter = new RecommendedAdapter(
                        ShippedActivity.this, tempList);
                temp_adapter.add(tempAdapter);
            }
            // leftItem can go negative after the last chunk, which ends the loop.
            leftItem = leftItem - GRIDVIEW_ITEM_COUNT;
            i++;
        }
        gridViewList.clear();
        // 设置gridview的Adapter
        gridview_adapter = (ArrayList<RecommendedAdapter>) temp_adapter.clone();
        // The loop walks gridview_adapter, a shallow clone of temp_adapter holding the same
        // adapter objects.
        for (i = 0; i < gridview_adapter.size(); i++) {
            // Each page inflates viewpage_gridview and keeps just its vp_gv GridView.
            GridView tempGridView = (GridView) ((LayoutInflater) ShippedActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.viewpage_gridview, null).findViewById(
                            R.id.vp_gv);
            // A ColorDrawable of colour 0 is fully transparent, so touched cells show no selector
            // highlight.
            tempGridView.setSelector(new ColorDrawable(0));
            tempGridView.setAdapter(gridview_adapter.get(i));
            gridViewList.add(tempGridView);
        }
        index_adapter = new RecommendAdapter(ShippedActivity.this, gridViewList);
        index_viewpager.setAdapter(index_adapter);
        // Dots are set up only when there are at least two pages; a single page hides them.
        if (index_adapter.getGridViewListSize() > 1) {
            index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // The modulo keeps the dot index within 0 to pageCount - 1, whatever position
                    // the pager reports.
                    index_pointTips.setCurrent(position
                            % index_adapter.getGridViewListSize());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            index_pointTips.setPointSize(index_adapter.getGridViewListSize());
            index_pointTips.setCurrent(0);
        } else {
            index_pointTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void rightEvent(View v) {
        // Opens SaleServiceActivity; the intent carries no extras.
        Intent intent = new Intent();
        intent.setClass(ShippedActivity.this, SaleServiceActivity.class);
        startActivity(intent);
    }

}
