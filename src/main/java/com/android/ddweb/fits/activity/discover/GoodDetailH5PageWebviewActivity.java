/*
 * Shows the same tabbed product web pages with pull-down return as the sibling screen, and adds a
 * buy button that puts the product in the cart. onCreate binds views, wires the pull gesture and
 * tabs, and lets initWebView read the Mall from the intent and load all three pages. Only then
 * does it call send(), which needs that Mall's id. A successful detail response sets the cart icon
 * through initAdinfo and attaches the buy button's listener, so the button does nothing until the
 * first response arrives. shop() posts the cart addition and turns the icon red on a success code.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class GoodDetailH5PageWebviewActivity extends BaseActivity {
    private PullToRefreshScrollView pullToRefresh_good_detail;
    private Button good_detail;
    private Button specification;
    private Button after_sell_service;
    private WebView h5page1;
    private WebView h5page2;
    private WebView h5page3;


    /**
     * Filled by initWebView. send(), shop() and the pull-down handler all read it, so it must be
     * set before any of them runs.
     */
    private Mall mall;
    private Integer goodid;
    private Integer num;
    private Integer typeid;
    /**
     * Last cart count from a detail response; null when the response lacks the field.
     */
    private Integer shoppingCartSize;

    /**
     * Stays false through the onResume right after onCreate, which has already called send()
     * itself, so the first showing makes one request. After any pause, each resume requests again.
     */
    private boolean flag=false;
    @Override
    protected void onResume() {
        super.onResume();
        if(flag)send();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flag=true;
    }
    private Button btn_mai;        // 购买
    private ImageButton back;
    private ImageButton shoppingcart;

    /**
     * Selected tab: 1 detail, 2 specification, 3 after-sale. A click on the already selected tab
     * is ignored.
     */
    private Integer page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail_h5_page_webview);
        findViewById();
        // Clears any refreshing state before the mode and listener are set.
        pullToRefresh_good_detail.onRefreshComplete();
        pullToRefresh_good_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefresh_good_detail
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Only the pull-from-start direction leaves; the Mall is handed to
                        // GoodsDetlisActivity under the key goodsdetail.
                        if (pullToRefresh_good_detail.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                            Intent intent=new Intent();
                            intent.putExtra("goodsdetail",mall);
                            intent.setClass(GoodDetailH5PageWebviewActivity.this,GoodsDetlisActivity.class);
                            startActivity(intent);
                            finish();
                            // Follows finish() so the exit and entry use the slide-down animation
                            // pair.
                            overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                        }
                    }
                });
        // Opaque red, equal to Color.RED, marks the first tab as selected to match page = 1.
        good_detail.setTextColor(Color.parseColor("#ffff0000"));
        page = 1;
        // Must come before the send() call at the end of onCreate, because send reads
        // mall.getId().
        initWebView();
        good_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Example: page is 1 and specification is clicked, so page becomes 2, this tab
                // turns red, and only h5page2 is shown.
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

        // An alpha of 70 out of 255 leaves the back button's background roughly 27 percent opaque.
        back.getBackground().setAlpha(70);
        ViewGroup.LayoutParams lp = back.getLayoutParams();
        // LayoutParams are in pixels, so both buttons end up 100 by 100 pixels on every screen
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
                intent.setClass(GoodDetailH5PageWebviewActivity.this, shopActivity.class);
                startActivity(intent);
            }
        });

        // First detail request. Its success also enables the buy button.
        send();
        initPullLabel();

    }

    /**
     * No-argument overload binding the buttons and pull container; the WebViews are bound in
     * initWebView.
     */
    public void findViewById() {
        btn_mai=(Button)findViewById(R.id.btn_mai);
        back = (ImageButton) findViewById(R.id.back);
        shoppingcart = (ImageButton) findViewById(R.id.shoppingcart);
        good_detail = (Button) findViewById(R.id.good_detail);
        specification = (Button) findViewById(R.id.specification);
        after_sell_service = (Button) findViewById(R.id.after_sell_service);
        pullToRefresh_good_detail = (PullToRefreshScrollView) findViewById(R.id.pullToRefresh_good_detail);

    }

    /**
     * 初始化下拉标签
     */
    private void initPullLabel() {
        System.out.println("this is initpullLabel");
        ILoadingLayout startLabels = pullToRefresh_good_detail
                .getLoadingLayoutProxy(true, false);
        // The proxy from (true, false) covers only the top layout, the one used by
        // PULL_FROM_START.
        startLabels.setPullLabel("下拉返回商品首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开返回商品首页...");// 下来达到一定距离时，显示的提示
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
        // All three pages share the goodid query parameter; only the endpoint path differs.
        h5page1.loadUrl("http://shop.example:8080/deadmine//StoreGood/getStoreGoodIntroduction.do?" + "goodid=" + goodid);

        h5page2 = (WebView) findViewById(R.id.h5page2);
        h5page2.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        h5page2.getSettings().setUseWideViewPort(true);
        h5page2.getSettings().setLoadWithOverviewMode(true);
        h5page2.setHorizontalScrollBarEnabled(false);
        h5page2.loadUrl("http://shop.example:8080/deadmine//StoreGood/getStoreGoodSpecification.do?" + "goodid=" + goodid);
        // Loaded up front but hidden, so switching tabs never reloads a page.
        h5page2.setVisibility(View.GONE);
        h5page3 = (WebView) findViewById(R.id.h5page3);
        h5page3.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        h5page3.getSettings().setUseWideViewPort(true);
        h5page3.getSettings().setLoadWithOverviewMode(true);
        h5page3.setHorizontalScrollBarEnabled(false);
        h5page3.loadUrl("http://shop.example:8080/deadmine//StoreGood/getAfterSaleDetails.do?" + "goodid=" + goodid);
        h5page3.setVisibility(View.GONE);

    }

    //请求商品详情，刷新购物车图标并启用购买按钮
    private void send() {
        String requestUrl = ReqPackageStoreGood.getStoreDetail(mall.getId());
        // Builds a new client per request; the persistent cookie store built from this context
        // sends saved cookies with the post.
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
                initAdinfo(content);

                // Set on each successful response. A View keeps a single click listener, so a
                // later resume replaces it rather than adding a second one.
                btn_mai.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         shop();
                    }
                });
            }

            //失败回调
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure only a toast appears; the buy button keeps whatever listener it had,
                // or none before the first success.
                Toast.makeText(GoodDetailH5PageWebviewActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();

            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }

    //页面初始化
    private void initAdinfo(String content) {
        // The response is expected to be a JSON object with an infoMap object inside it.
        JSONObject result = (JSONObject) JSONObject.parseObject(content);

        JSONObject infoMap = result.getJSONObject("infoMap");
        // The array is read and discarded; only infoMap affects the screen here.
        result.getJSONArray("resultList");

        // Example: shoppingcartsize 2 gives the red cart; 0, a negative value or a missing field
        // gives the plain icon.
        shoppingCartSize = infoMap.getInteger("shoppingcartsize");
        if (shoppingCartSize != null && shoppingCartSize > 0) {
            shoppingcart.setImageResource(R.mipmap.redcart);
        } else {
            shoppingcart.setImageResource(R.mipmap.cart_3x);
        }
    }


    //加购物车操作
    private void shop() {
        // The request carries the id, num and typeid of the Mall from the intent, so the quantity
        // and type come from the launching screen.
        String requestUrl = ReqPackageStoreGood.getCat(mall.getId(), mall.getNum(), mall.getTypeid());
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!" + requestUrl);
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
                // Only the exact code 0000 counts as success. It shows a toast and turns the cart
                // icon red without fetching the new count; any other code gives no visible
                // feedback.
                if (JSONObject.parseObject(content).getString("resultCode").equals("0000")) {
                    Toast.makeText(GoodDetailH5PageWebviewActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    shoppingcart.setImageResource(R.mipmap.redcart);
                }
            }

            //失败回调
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(GoodDetailH5PageWebviewActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                // Logs the response body, or the text null through String.valueOf when there is
                // none.
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }
}
