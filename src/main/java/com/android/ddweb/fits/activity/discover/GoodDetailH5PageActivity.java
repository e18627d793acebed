/*
 * Shows one product's details as three web pages behind tab buttons, and sends the user back to
 * the product's main screen on a pull-down. onCreate binds the views, sets up the pull gesture and
 * the tab listeners, and calls initWebView. initWebView reads the Mall passed in the launching
 * intent and starts all three pages loading at once, so switching tabs only changes visibility.
 * That Mall is shared state: send() later needs its id. Once the activity has paused, every resume
 * calls send(), and initAdinfo uses the response to pick the cart icon.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.custom.ShopPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class GoodDetailH5PageActivity extends BaseActivity {
    private PullToRefreshScrollView pullToRefresh_good_detail;
    private ShopPopupWindow menuWindow;
    private Button good_detail;
    private Button specification;
    private Button after_sell_service;
    private WebView h5page1;
    private WebView h5page2;
    private WebView h5page3;
    private ImageButton back;
    private ImageButton shoppingcart;
    /**
     * Selected tab: 1 detail, 2 specification, 3 after-sale. Each tab listener compares against
     * it, so clicking the tab that is already selected does nothing.
     */
    private Integer page;


    /**
     * Set in initWebView from the launching intent. The pull-down handler forwards it and send()
     * reads its id, so both depend on initWebView having run first.
     */
    private Mall mall;
    private Integer goodid;
    private Integer num;
    private Integer typeid;
    private Integer mallid;
    private Integer shoppingCartSize;

    /**
     * Holds the resultList array from the last successful detail response and is overwritten on
     * each one.
     */
    private JSONArray resultList2;

    private Button btn_mai;

    /**
     * Stays false until the first onPause, so the onResume that follows onCreate sends no request;
     * every later resume does.
     */
    private boolean flag=false;
    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the detail so the cart icon reflects changes made elsewhere, for example
        // after coming back from the cart screen.
        if(flag)send();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flag=true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_gooddetails);
         System.out.println("this is canpinxiangqing");
        findViewById();
        // Clears any refreshing state before the mode is set and the listener is attached.
        pullToRefresh_good_detail.onRefreshComplete();
        pullToRefresh_good_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullLabel();
        pullToRefresh_good_detail
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Only the pull-from-start direction leaves this screen; the Mall goes to
                        // GoodsDetlisActivity under the key goodsdetail.
                        if (pullToRefresh_good_detail.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                            Intent intent=new Intent();
                            intent.putExtra("goodsdetail",mall);
                            intent.setClass(GoodDetailH5PageActivity.this,GoodsDetlisActivity.class);
                            startActivity(intent);
                            finish();
                            // Called after finish() so that this activity slides out toward the
                            // bottom while the next one slides in from the top.
                            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                        }
                    }
                });
        // Opaque red, the same as the Color.RED used below, marks the first tab as selected to
        // match page = 1.
        good_detail.setTextColor(Color.parseColor("#ffff0000"));
        page = 1;
        // Must run before anything reads mall or the h5page fields; the tab listeners below toggle
        // those WebViews.
        initWebView();
        good_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: page is 2 and the detail tab is clicked, so page becomes 1, this tab
                // turns red, the other two turn black, and only h5page1 stays visible.
                if (page != 1) {
                    page = 1;
                    good_detail.setTextColor(Color.RED);
                    specification.setTextColor(Color.BLACK);
                    after_sell_service.setTextColor(Color.BLACK);
                    h5page1.setVisibility(View.VISIBLE);
                    h5page2.setVisibility(View.GONE);
                    h5page3.setVisibility(View.GONE);
                }
            }
        });
        specification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 2) {
                    page = 2;
                    good_detail.setTextColor(Color.BLACK);
                    specification.setTextColor(Color.RED);
                    after_sell_service.setTextColor(Color.BLACK);
                    h5page1.setVisibility(View.GONE);
                    h5page2.setVisibility(View.VISIBLE);
                    h5page3.setVisibility(View.GONE);
                }
            }
        });
        after_sell_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 3) {
                    page = 3;
                    good_detail.setTextColor(Color.BLACK);
                    specification.setTextColor(Color.BLACK);
                    after_sell_service.setTextColor(Color.RED);
                    h5page1.setVisibility(View.GONE);
                    h5page2.setVisibility(View.GONE);
                    h5page3.setVisibility(View.VISIBLE);
                }
            }
        });
        // Alpha runs from 0 to 255, so 70 leaves the back button's background about 27 percent
        // opaque.
        back.getBackground().setAlpha(70);
        ViewGroup.LayoutParams lp = back.getLayoutParams();
        // LayoutParams sizes are in pixels, so the button is 100 by 100 pixels whatever the screen
        // density.
        lp.width = 100;
        lp.height = 100;
        back.setLayoutParams(lp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ViewGroup.LayoutParams lp2 = shoppingcart.getLayoutParams();
        lp2.height = 100;
        lp2.width = 100;
        shoppingcart.setLayoutParams(lp2);
        shoppingcart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GoodDetailH5PageActivity.this, shopActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * No-argument overload that binds only the buttons and the pull container; the WebViews are
     * bound in initWebView.
     */
    public void findViewById() {
        good_detail = (Button) findViewById(R.id.good_detail);
        specification = (Button) findViewById(R.id.specification);
        after_sell_service = (Button) findViewById(R.id.after_sell_service);
        pullToRefresh_good_detail = (PullToRefreshScrollView) findViewById(R.id.pullToRefresh_good_detail);
        back = (ImageButton) findViewById(R.id.back);
        shoppingcart = (ImageButton) findViewById(R.id.shoppingcart);
        btn_mai = (Button) findViewById(R.id.btn_mai);

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {

        h5page1 = (WebView) findViewById(R.id.h5page1);
        h5page1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        h5page1.getSettings().setUseWideViewPort(true);
        h5page1.getSettings().setLoadWithOverviewMode(true);
        h5page1.setHorizontalScrollBarEnabled(false);
        //WebView加载web资源
        mall = getIntent().getParcelableExtra("goodid");
        goodid = mall.getId();
        // All three pages pass the same goodid query parameter; only the endpoint path differs.
        h5page1.loadUrl("http://shop.example:8080/deadmine//StoreGood/getStoreGoodIntroduction.do?" + "goodid=" + goodid);

        h5page2 = (WebView) findViewById(R.id.h5page2);
        h5page2.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        h5page2.getSettings().setUseWideViewPort(true);
        h5page2.getSettings().setLoadWithOverviewMode(true);
        h5page2.setHorizontalScrollBarEnabled(false);
        h5page2.loadUrl("http://shop.example:8080/deadmine//StoreGood/getStoreGoodSpecification.do?" + "goodid=" + goodid);
        // Loaded but hidden, so a later tab switch only changes visibility and never reloads.
        h5page2.setVisibility(View.GONE);
        h5page3 = (WebView) findViewById(R.id.h5page3);
        h5page3.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        h5page3.getSettings().setUseWideViewPort(true);
        h5page3.getSettings().setLoadWithOverviewMode(true);
        h5page3.setHorizontalScrollBarEnabled(false);
        h5page3.loadUrl("http://shop.example:8080/deadmine//StoreGood/getAfterSaleDetails.do?" + "goodid=" + goodid);
        h5page3.setVisibility(View.GONE);

    }

    /**
     * 初始化下拉标签
     */
    private void initPullLabel() {
        // (true, false) selects only the top loading layout, which matches the PULL_FROM_START
        // mode.
        ILoadingLayout startLabels = pullToRefresh_good_detail
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉返回商品首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开返回商品首页...");// 下来达到一定距离时，显示的提示
    }

    //请求商品详情，刷新购物车图标
    private void send() {
        String requestUrl = ReqPackageStoreGood.getStoreDetail(mall.getId());
        // Builds a new client for every request; the cookie store created from this context makes
        // the post carry saved cookies.
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        //自动携带cookies
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            //返回数据
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The cart icon changes only on success; on failure it stays as it was and a
                // connection-error toast is shown.
                initAdinfo(content);
            }

            //失败回调
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(GoodDetailH5PageActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();

            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }
    //页面初始化
    private void initAdinfo(String content) {
        JSONObject result = (JSONObject) JSONObject.parseObject(content);

        JSONObject infoMap = result.getJSONObject("infoMap");
        JSONArray resultList= result.getJSONArray("resultList");
        resultList2=resultList;
        // Example: shoppingcartsize 3 gives the red cart; 0, a negative value or a missing field
        // (null) gives the plain cart icon.
        shoppingCartSize = infoMap.getInteger("shoppingcartsize");
        if (shoppingCartSize != null && shoppingCartSize > 0) {
            shoppingcart.setImageResource(R.mipmap.redcart);
        } else {
            shoppingcart.setImageResource(R.mipmap.cart_3x);
        }
    }
}
