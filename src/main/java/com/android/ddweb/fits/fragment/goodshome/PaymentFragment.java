/*
 * Shows a pull-to-refresh list of orders fetched from ReqPackageStoreGood.getOrderList with state
 * 1, and lets the user cancel an order through a swipe menu. The first load, a pull-down and a
 * successful delete all go through send(), which requests page pageNow and rebuilds the list via
 * initAdinfoshop. A pull-up goes through getModelment(), which requests currentPage and appends
 * rows via getinit. Both paths share list, the adapter and currentPage, and each successful parse
 * advances currentPage by one, so the next pull-up asks for the following page.
 */
package com.android.ddweb.fits.fragment.goodshome;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.PaymentAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends BaseFragment {
	/**
	 * Page requested by send(); nothing here changes it, so every full reload asks for page 1.
	 */
	int pageNow=1;
	/**
	 * Rows per request; getinit compares the returned count against the literal 10, which equals
	 * this value.
	 */
	int pageSize=10;
	int state=1;
	private PullToRefreshListViewAdd pay_ment;
	private PaymentAdapter paymentAdapter;
    /**
     * Next page for pull-up loads. Example: after the first load it is 2, a pull-up requests page
     * 2 and getinit raises it to 3; a pull-down resets it to 1 and send's parse sets it back to 2.
     */
    int currentPage = 1;
    /**
     * Inner list of pay_ment, assigned only in send's success branch; setSwipeMenu relies on it
     * being set there first.
     */
    private SwipeMenuListView itemsView;
    //保存从服务器获取的数据
    private  List<Mall> list=new ArrayList<Mall>();
	private View layoutView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.feagment_payment, container, false);

        return layoutView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pay_ment = (PullToRefreshListViewAdd)layoutView.findViewById(R.id.pay_ment);

        //设置下拉刷新模式，包括下拉刷新（PULL_FROM_START）和上拉加载（PULL_FROM_END）
        pay_ment.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabel();

        // send is asynchronous, so the adapter below is created before the response arrives;
        // onSuccess then replaces that adapter with a new one over the same list.
        send();

        // paymentAdapter初始化
        paymentAdapter = new PaymentAdapter(getActivity(), list,state);
        pay_ment.setAdapter(paymentAdapter);

        //设置刷新监听事件
        pay_ment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                //下拉时重新加载第一页，上拉时加载下一页
                if (pay_ment.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                	 // Clearing and notifying before the request empties the visible list at once,
                	 // so old rows are not shown while page 1 loads.
                	 list.clear();
                     currentPage = 1;
                     //刷新适配器
                     paymentAdapter.notifyDataSetChanged();
                     send();
                }else{
                	getModelment();
                }
            }
        });

    }

    /**
     * Requests page currentPage for the same state and hands the body to getinit. On failure it
     * only ends the refresh animation, so currentPage stays put and the next pull-up retries the
     * same page.
     */
    private void getModelment(){
        String requestUrl = ReqPackageStoreGood.getOrderList(state,currentPage,pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        // Each request builds a fresh client and attaches a PersistentCookieStore bound to the
        // host activity before posting.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                getinit(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                pay_ment.onRefreshComplete();
            }
        };
        client.post(requestUrl, handler);
    }
    /**
     * Appends one page of orders to list without clearing it, unlike initAdinfoshop, and does not
     * check resultCode. After the loop it updates the adapter, relabels the pull-up footer when
     * the page is short, ends the refresh and advances currentPage.
     */
    private void getinit(String ordernum){
        String data = ordernum;
        JSONObject  jsonObject = JSONObject.parseObject(data);
        JSONArray jsonArray = jsonObject.getJSONArray("resultList");
        String url = null;
        String name = null;
        Double rmb = null;
        int id;
        int states;
        for (Object obj : jsonArray) {
            JSONObject object = JSONObject.parseObject(obj.toString());
            String images = null;
            String address = null;
            id= object.getInteger("id");
            rmb = object.getDouble("totalCost");
            images = object.getString("imgurls");
            // The prefix is joined to the whole imgurls string before splitting, so only the first
            // entry gets it: "a.jpg,b.jpg" becomes prefix+"a.jpg,b.jpg", and the split below keeps
            // prefix+"a.jpg".
            url = "http://orders.example:8080/deadmine/"+images;
            address = object.getString("names");
            // names may hold several comma-separated names; only the first is shown, e.g.
            // "Tea,Cup" gives "Tea".
            String strings[]=address.split(",");
            name=strings[0];
            states= object.getInteger("state");


            Mall bean = new Mall();
            bean.setId(id);
            bean.setName(name);
            bean.setItembg(R.mipmap.ic_launcher);
            bean.setUrl(url.split(",")[0]);
            bean.setState(states);
            bean.setRmb(rmb);

            System.out.println(bean);
            list.add(bean);
        }
        paymentAdapter.notifyDataSetChanged();
        // A page with fewer than 10 rows is taken as the last one; for example, 7 rows switches
        // every pull-up label to the all-loaded text. Nothing in this class sets them back, since
        // initPullLabel runs only from onActivityCreated.
        if (jsonArray.size()<10) {
            ILoadingLayout endLabels = pay_ment
                    .getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("已经全部加载完毕");// 刚上拉时显示的字
            endLabels.setRefreshingLabel("已经全部加载完毕");// 刷新时
            endLabels.setReleaseLabel("已经全部加载完毕");// 上拉达到一定距离时，显示的字
        }

        pay_ment.onRefreshComplete();
        //刷新页面数自增
        currentPage++;


    }

    /**
     * Reloads page pageNow for this state. On a matching resultCode it rebuilds list, installs a
     * new adapter and attaches the swipe menu. Otherwise it clears the list only for the compared
     * infoMap.errorcode. A network failure hides the progress dialog, shows a connection-error
     * toast and ends the refresh.
     */
    private  void send(){
        String requestUrl = ReqPackageStoreGood.getOrderList(state,pageNow,pageSize);
        System.out.println("this is requestUrl"+requestUrl);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject jsonObject = JSONObject.parseObject(content);
                if(jsonObject.getString("resultCode").equals("0000")){


                    // Runs before the new adapter is created, so the adapter is built over the
                    // refreshed list.
                    initAdinfoshop(content);

                      /*初始化控件*/
                    itemsView = (SwipeMenuListView) pay_ment.getRefreshableView();
                    paymentAdapter = new PaymentAdapter(getActivity(), list, state);
                    pay_ment.setAdapter(paymentAdapter);
                    pay_ment.onRefreshComplete();
                    // setSwipeMenu dereferences itemsView, which is assigned just above. This runs
                    // again on every successful reload and replaces the menu creator and
                    // listeners.
                    setSwipeMenu();
                }else {
                    // Only this errorcode drops the old rows; any other error code leaves the
                    // current list on screen.
                    if(jsonObject.getJSONObject("infoMap").getString("errorcode").equals("80011")){
                        list.clear();
                        paymentAdapter.notifyDataSetChanged();
                    }
                    pay_ment.onRefreshComplete();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
                pay_ment.onRefreshComplete();

            }
        };
        client.post(requestUrl, handler);

    }


    /**
     * 初始化页面
     */
    private void initAdinfoshop(String ordernum) {

        // Replaces list with the rows of page pageNow, parsed the same way as in getinit but
        // without the adapter update or footer labels, which send handles. It ends by advancing
        // currentPage, so after a reload of page 1 the next pull-up requests page 2.
        if (list.size() > 0) {
            list.clear();
        }

        JSONObject jsonObject = JSONObject.parseObject(ordernum);
        JSONArray jsonArray = jsonObject.getJSONArray("resultList");
        String url = null;
        String name = null;
        Double rmb=null;
        int id;
        String images=null;
        int states;
        for (Object obj : jsonArray) {
            JSONObject object = JSONObject.parseObject(obj.toString());
            id= object.getInteger("id");
            rmb = object.getDouble("totalCost");
            images = object.getString("imgurls");
            url = "http://orders.example:8080/deadmine/"+images;
            name = object.getString("names");
            String strings[]=name.split(",");
            name=strings[0];
            states= object.getInteger("state");

            Mall bean = new Mall();
            bean.setId(id);
            bean.setName(name);
            bean.setItembg(R.mipmap.ic_launcher);
            bean.setUrl(url.split(",")[0]);
            bean.setState(states);
            bean.setRmb(rmb);

            System.out.println(bean);
            list.add(bean);
        }

        //刷新页面数自增
        currentPage++;
    }

    //修改标签参数
    private void initPullLabel(){
        // 下拉刷新
        ILoadingLayout startLabels = pay_ment
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        // 上拉加载更多
        ILoadingLayout endLabels = pay_ment
                .getLoadingLayoutProxy(false, true);
        // These pull-up labels are the ones getinit overwrites with the all-loaded text when a
        // page returns fewer than 10 rows.
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时显示的字
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的字
    }

    /**
     * Converts dp to pixels for the current screen density; for example, 70 dp at density 2.0
     * gives 140 px, and the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * swipe侧滑菜单 格式
     */
    private void setSwipeMenu() {
        // The creator adds one red item titled for cancelling the order, so the click handler only
        // receives menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
                        0x30)));
                // set item width
                deleteItem.setWidth(dp2px(70));
                // set item title
                deleteItem.setTitle("取消订单");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        itemsView.setMenuCreator(creator);

        // listener item click event
        itemsView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("您确定要取消吗?")
                                   .setCancelText("取消")
                                   .setConfirmText("确定")
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener
                                                () {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })

                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                                // Confirming dismisses the dialog, assigns
                                                // mProgressDialog from
                                                // ProgressDialogFragment.getInstance with the
                                                // deleting text, then sends the delete request for
                                                // this row.
                                                mProgressDialog = ProgressDialogFragment.getInstance
                                                        ("default", PaymentFragment.this.getResources()
                                                                .getString(R.string.deleting));
                                                deleteItem(position);
                                            }
                                        })
                                .show();

                                break;

                        }
                        return false;

                    }
                });

        // set SwipeListener
        itemsView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }


    /**
     * Deletes the order at position by its Mall id, using a GET request rather than the POST used
     * for listing. On a matching resultCode it resets currentPage and calls send(), so the whole
     * list is reloaded from page 1 instead of the row being removed locally. Otherwise it toasts
     * infoMap.errorMsg. A network failure is only logged.
     */
    private void deleteItem(Integer position) {
        // position comes from the swipe menu and indexes list directly, so list must still match
        // the rows on screen when the user confirms.
        Mall bean = list.get(position);
        Integer id = bean.getId();
        String requestUrl = ReqPackageStoreGood.deleteUnpaidOrder(id);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject jsonObject = JSONObject.parseObject(content);
                if(jsonObject.getString("resultCode").equals("0000")){
                    currentPage = 1;
                    send();
                    Toast.makeText(getActivity(), "订单删除成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), jsonObject.getJSONObject("infoMap").getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
				Log.e("TAG", String.valueOf(content));
            }
        };
        client.get(requestUrl, handler);
    }
}
