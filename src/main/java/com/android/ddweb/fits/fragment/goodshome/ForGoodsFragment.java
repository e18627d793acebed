/*
 * Shows a pull-to-refresh list of orders filtered by state 3, loaded twenty per page with the
 * session cookies. send fetches the first page and accepts it only when resultCode is "0000"; it
 * then replaces the list through initAdinfoshop and binds a new adapter. getModelment fetches
 * currentPage and appends through getinit. Both parsers build a Mall from each non-null entry's
 * id, names, state and first image URL, and both advance currentPage. Pulling down clears the list
 * and restarts at page one, while pulling up loads the next page.
 */
package com.android.ddweb.fits.fragment.goodshome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.PaymentAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ForGoodsFragment extends BaseFragment {

    int pageNow = 1;
    /**
     * Rows requested per page; the end-of-list check in getinit uses its own literal instead.
     */
    int pageSize = 20;
    /**
     * Order state used both as the server filter in getOrderList and as the third argument of
     * every PaymentAdapter.
     */
    int state = 3;
    /**
     * Next page for the pull-up path; each successful parse adds one.
     */
    int currentPage = 1;
    private List<Mall> list = new ArrayList<Mall>();
    private PullToRefreshListViewAdd pay_ment;
    private View layoutView = null;
    private PaymentAdapter paymentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.feagment_payment, container,
                false);

        return layoutView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pay_ment = (PullToRefreshListViewAdd) layoutView
                .findViewById(R.id.pay_ment);
        pay_ment.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabel();
        // The request completes later, and its success handler swaps in a new adapter over the
        // same list.
        send();
        paymentAdapter = new PaymentAdapter(getActivity(), list, state);

        pay_ment.setAdapter(paymentAdapter);

        pay_ment
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // PULL_FROM_START is the pull-down gesture: the list is emptied and
                        // currentPage reset to 1 before page one is reloaded. Any other mode is a
                        // pull-up and appends page currentPage.
                        if (pay_ment.getCurrentMode().equals(
                                PullToRefreshBase.Mode.PULL_FROM_START)) {

                            list.clear();
                            currentPage = 1;

                            paymentAdapter.notifyDataSetChanged();
                            send();
                        } else {
                            System.out.println("this is come on baby");
                            getModelment();
                        }

                    }
                });
    }

    /**
     * Requests page currentPage with the same state filter. On failure the dialog is hidden, the
     * spinner stopped and currentPage kept, so the next pull-up retries that page.
     */
    private void getModelment() {

        String requestUrl = ReqPackageStoreGood.getOrderList(state, currentPage, pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        com.android.kstones.AsyncHttpResponseHandler responseHandler = new com.android.kstones.AsyncHttpResponseHandler(getActivity(), Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                getinit(content);
                Log.e("this is aaa", "this is aaa");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ForGoodsFragment.this.hideProgressDialog();
                pay_ment.onRefreshComplete();
                Toast.makeText(ForGoodsFragment.this.getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
            }
        };
        asyncHttpClient.post(requestUrl,responseHandler);
    }

    private void getinit(String content) {
        JSONObject returnData = JSONObject.parseObject(content);
        JSONArray jsonArray2 = returnData.getJSONArray("resultList");
        // Appends without clearing. Entries that are null in resultList are skipped, and a
        // missing resultList ends the load without adding rows.
        if (jsonArray2 == null) {
            pay_ment.onRefreshComplete();
            return;
        }
        for (Object object : jsonArray2) {
            if (object != null) {
                JSONObject jsonObject = JSONObject.parseObject(object.toString());
                // id and state are unboxed into int, so every non-null entry must carry both.
                int id = jsonObject.getInteger("id");
                String urls = "http://images.example:8080/deadmine/" + jsonObject.getString("imgurls");
                String names = jsonObject.getString("names");
                // This local state shadows the field, which keeps its value of 3.
                int state = jsonObject.getInteger("state");
                Mall mall = new Mall();
                mall.setId(id);
                mall.setName(names);
                mall.setItembg(R.mipmap.ic_launcher);
                // Only the first comma-separated image is kept: imgurls "a.jpg,b.jpg" gives the
                // host path plus "a.jpg", since the prefix itself holds no comma.
                mall.setUrl(urls.split(",")[0]);
                mall.setState(state);
                list.add(mall);
            }

        }

        // Compares with 10, not pageSize (20): a page of 8 rows switches the footer labels to the
        // finished text, while a page of 15 does not.
        if (jsonArray2.size() < 10) {
            ILoadingLayout endLabels = pay_ment.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("已经全部加载完毕");
            endLabels.setRefreshingLabel("已经全部加载完毕");
            endLabels.setReleaseLabel("已经全部加载完毕");
        }

        pay_ment.onRefreshComplete();

        // Advances even for an empty page, so each later pull-up asks for the next page number.
        currentPage += 1;

    }


    /**
     * Always requests page pageNow (1). The response is parsed twice, once here for resultCode and
     * again inside initAdinfoshop.
     */
    private void send() {
        String requestUrl = ReqPackageStoreGood.getOrderList(state, pageNow, pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        com.android.kstones.AsyncHttpResponseHandler responseHandler = new com.android.kstones.AsyncHttpResponseHandler(getActivity(), Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject jsonObject = JSONObject.parseObject(content);
                String resultCode = jsonObject.getString("resultCode");
                // resultCode must be present; any value other than "0000" skips parsing and falls
                // to the error branch.
                if (resultCode.equals("0000")) {
                    initAdinfoshop(content);
                    // Inside the handler, state is the field, so the adapter always receives 3.
                    paymentAdapter = new PaymentAdapter(ForGoodsFragment.this.getActivity(), list, state);
                    pay_ment.setAdapter(paymentAdapter);
                    paymentAdapter.notifyDataSetChanged();
                    pay_ment.onRefreshComplete();
                } else {
                    pay_ment.onRefreshComplete();
                    // A non-success response must carry infoMap with errorcode. Only errorcode
                    // "80011" empties the shown list; other codes leave the rows in place.
                    JSONObject infoMapObject = jsonObject.getJSONObject("infoMap");
                    String errorcode = infoMapObject.getString("errorcode");
                    if (errorcode.equals("80011")) {
                        list.clear();
                        paymentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ForGoodsFragment.this.hideProgressDialog();
                Toast.makeText(ForGoodsFragment.this.getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
                pay_ment.onRefreshComplete();
            }
        };
        asyncHttpClient.post(requestUrl,responseHandler);

    }



    /**
     * Replaces the list with the page's non-null entries only when resultList is non-empty;
     * otherwise the rows and currentPage stay unchanged.
     */
    private void initAdinfoshop(String content) {

        JSONObject returnData = JSONObject.parseObject(content);
        JSONArray jsonArray2 = returnData.getJSONArray("resultList");
        if (jsonArray2 != null && jsonArray2.size() > 0) {
            list.clear();
            for (Object object : jsonArray2) {
                if (object != null) {
                    JSONObject jsonObject = JSONObject.parseObject(object.toString());

                    int id = jsonObject.getInteger("id");
                    String urls = "http://images.example:8080/deadmine/" + jsonObject.getString("imgurls");
                    String names = jsonObject.getString("names");
                    int state = jsonObject.getInteger("state");
                    Mall mall = new Mall();
                    mall.setId(id);
                    mall.setName(names);
                    mall.setItembg(R.mipmap.ic_launcher);
                    mall.setUrl(urls.split(",")[0]);
                    mall.setState(state);
                    list.add(mall);
                }
            }

            // After page one, currentPage becomes 2, which is the page the next pull-up requests.
            currentPage += 1;
        }

    }

    /**
     * Header labels come from the (true, false) proxy and footer labels from (false, true);
     * getinit later overwrites the footer ones when the data runs out.
     */
    private void initPullLabel() {
        ILoadingLayout startLabels = pay_ment.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pay_ment.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的提示
    }

}
