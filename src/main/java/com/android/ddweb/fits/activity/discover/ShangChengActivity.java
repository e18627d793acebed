/*
 * Shows a pull-to-refresh list of store goods loaded page by page from the server. The first
 * launch and every pull from the top go through send, whose response getinit parses into the
 * shared list before a fresh MallAdapter is installed. A pull from the bottom goes through
 * getModelment, whose response getModel appends to the same list and then notifies the adapter.
 * currentPage and flag carry the paging state between these calls: getinit and getModel advance
 * the page, and getModel clears flag once a short page arrives, so later pulls from the bottom
 * only close the indicator.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.MallAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShangChengActivity extends ThreadBaseActivity {


    /**
     * List with both pull directions enabled; its current mode at refresh time decides whether to
     * reload or to load more.
     */
    private PullToRefreshListViewAdd pay_ment;

    private MallAdapter mallAdapter;
    /**
     * currentPage is the page number getModelment asks for next: getinit leaves it at 2, and each
     * full page in getModel adds one. state is never changed here, so send always passes 1 as the
     * first argument, where getModelment passes currentPage.
     */
    private int currentPage = 1, // 当前页的标识
            state = 1, pageSize = 10;
    /**
     * It starts false and only a pull from the top sets it true, so pulling up before any
     * pull-down just closes the indicator.
     */
    private boolean flag = false; // 是否可以上拉刷新的标识符-- true为可以，false不可以
    /**
     * The single list instance shared by every MallAdapter created here; getinit clears and
     * refills it, and getModel appends to it.
     */
    private List<Mall> list = new ArrayList<Mall>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_cheng);


        pay_ment = (PullToRefreshListViewAdd) findViewById(R.id.pay_ment);
        // BOTH lets the user pull from either end; onRefresh tells the two apart through
        // getCurrentMode.
        pay_ment.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabel();
        //请求第一页数据
        send();
        // send returns once the request is posted, so this adapter starts on the still-empty list;
        // the success handler later replaces it with a new adapter over the same list.
        mallAdapter = new MallAdapter(this, list);
        //设置适配器数据
        pay_ment.setAdapter(mallAdapter);


        //设置监听事件
        pay_ment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull from the top: empty the list, show it empty, reset to page 1 and reload
                // through send. flag is turned on so that pulls from the bottom may load further
                // pages.
                if (pay_ment.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    // 当下拉的时候
                    list.clear();
                    flag = true;
                    currentPage = 1;
                    mallAdapter.notifyDataSetChanged();
                    send();
                } else if (flag) {

                    // Load-more path; the indicator is closed in getModel or in the failure
                    // handler.
                    getModelment(); // 执行填充数据源的操作
                    System.out
                            .println("-----------------------getting more---------------------");
                } else {
                    // No more pages are asked for, so the indicator is closed after 500 ms.
                    pay_ment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pay_ment.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * 修改化pay_ment的显示字样
     */
    private void initPullLabel() {
        // 首先，修改从上至下拉动时的显示部分
        ILoadingLayout startLabels = pay_ment
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        // 修改从下至上拉动时的显示部分
        ILoadingLayout endLabels = pay_ment.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
    }


    /**
     * Loads the first page from state and pageSize. On success the list is refilled, a new adapter
     * is set and the refresh indicator stops; a failure stops it too.
     */
    private void send() {
        String requestUrl = ReqPackageStoreGood.getStoreGoodList(state, pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        // Each request builds its own client and attaches a PersistentCookieStore built on this
        // activity, so the cookies kept there go with the request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                getinit(content);
                // A new adapter is made even though list is the same object the earlier adapter
                // holds; getinit has already refilled it.
                mallAdapter = new MallAdapter(ShangChengActivity.this, list);
                pay_ment.setAdapter(mallAdapter);
                pay_ment.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pay_ment.onRefreshComplete();
            }
        };

        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * Replaces the list contents with the goods in content: each entry of resultList holds a
     * storeGoodList array, and each good in it becomes one Mall. Afterwards currentPage moves one
     * past the page just loaded, e.g. from 1 to 2, ready for getModelment.
     */
    private void getinit(String content) {
        list.clear();
        JSONObject result = JSONObject.parseObject(content);
        result.getJSONObject("infoMap");


        JSONArray resultList = JSONObject.parseArray(result.get("resultList").toString());
        for (Object object : resultList) {
            JSONObject json = JSONObject.parseObject(object.toString());

            JSONArray storeGoodList = JSONObject.parseArray(json.get("storeGoodList").toString());
            for (Object storeGoodObejct:storeGoodList){
                JSONObject storeGood = JSONObject.parseObject(storeGoodObejct.toString());

                Mall mall = new Mall();
                mall.setId(storeGood.getInteger("goodid"));
                mall.setItembg(R.mipmap.ic_launcher);
                // The image URL is a fixed host prefix plus the good's smallimg path.
                mall.setUrl("http://images.example:8080/files/" + storeGood.getString("smallimg"));
                mall.setName(storeGood.getString("name"));
                Double realCost = storeGood.getDouble("realcost");
                // "#.00" always shows two decimals and no integer digit when the value is under 1:
                // 12.5 gives "12.50", 0.5 gives ".50".
                DecimalFormat df = new DecimalFormat("#.00");
                String realCostString = df.format(realCost);
                mall.setRealcost(realCostString);
                mall.setStock(storeGood.getString("stock"));
                mall.setPointLimit(storeGood.getInteger("pointLimit"));
                String description = storeGood.getString("title");
                // A missing title shows as an empty description rather than null.
                if (description == null) {
                    description = "";
                }
                mall.setDescription(description);
                Double showCost = storeGood.getDouble("showcost");
                String showCostString = df.format(showCost);
                mall.setShowcost(showCostString);
                mall.setPost(storeGood.getInteger("post"));
                list.add(mall);
            }
        }
        currentPage++;
    }

    /**
     * Requests page currentPage for load-more. On success getModel appends the goods; on failure
     * only the indicator is closed and currentPage stays, so the next pull from the bottom asks
     * for the same page again.
     */
    private void getModelment() {
        String url = null;
        url = ReqPackageStoreGood.getStoreGoodList(currentPage, pageSize);
        System.out.println("----------------------------- url=" + url
                + " ---------------------------------");
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                getModel(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pay_ment.onRefreshComplete();
            }
        };

        asyncHttpClient.post(url, handler);


    }


    /**
     * Parses the same layout as getinit but appends instead of clearing, then decides whether
     * paging continues.
     */
    private void getModel(String content) {
        JSONObject result = JSONObject.parseObject(content);
        result.getJSONObject("infoMap");

        JSONArray resultList = JSONObject.parseArray(result.get("resultList").toString());
        for (Object object : resultList) {
            JSONObject json = JSONObject.parseObject(object.toString());

            JSONArray storeGoodList = JSONObject.parseArray(json.get("storeGoodList").toString());
            for (Object storeGoodObejct:storeGoodList){
                JSONObject storeGood = JSONObject.parseObject(storeGoodObejct.toString());

                Mall mall = new Mall();
                mall.setId(storeGood.getInteger("goodid"));
                mall.setItembg(R.mipmap.ic_launcher);
                mall.setUrl("http://images.example:8080/files/" + storeGood.getString("smallimg"));
                mall.setName(storeGood.getString("name"));
                Double realCost = storeGood.getDouble("realcost");
                DecimalFormat df = new DecimalFormat("#.00");
                String realCostString = df.format(realCost);
                mall.setRealcost(realCostString);
                mall.setStock(storeGood.getString("stock"));
                mall.setPointLimit(storeGood.getInteger("pointLimit"));
                String description = storeGood.getString("title");
                if (description == null) {
                    description = "";
                }
                mall.setDescription(description);
                Double showCost = storeGood.getDouble("showcost");
                String showCostString = df.format(showCost);
                mall.setShowcost(showCostString);
                mall.setPost(storeGood.getInteger("post"));
                list.add(mall);
            }
        }
        // The end test counts entries of resultList, not goods. With pageSize 10, a response of 3
        // entries ends paging even if they hold 30 goods, while 10 or more entries advance
        // currentPage.
        if (resultList.size() < pageSize) {
            // With flag false, later pulls from the bottom take the 500 ms close path in onRefresh
            // until a pull from the top turns flag back on. initPullLabel, which set the original
            // bottom labels, runs only in onCreate.
            flag = false;
            ILoadingLayout endLabels = pay_ment.getLoadingLayoutProxy(
                    false, true);
            endLabels.setPullLabel("已经全部加载完毕");
            endLabels.setRefreshingLabel("已经全部加载完毕");
            endLabels.setReleaseLabel("已经全部加载完毕");
            pay_ment.onRefreshComplete();
        } else {
            currentPage++;
        }
        // Notifying after appending lets the existing adapter show the new rows.
        mallAdapter.notifyDataSetChanged();
        pay_ment.onRefreshComplete();
    }
}
