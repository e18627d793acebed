/*
 * Shows a paged list of orders, filtered by a fixed state, in a pull-to-refresh list that can be
 * pulled at both ends. onCreate sets the labels and calls send(), which posts for the first page;
 * when its response arrives, the rows are parsed into the shared list and a new PaymentAdapter is
 * bound. Pulling from the top clears list, resets currentPage and calls send() again. Pulling from
 * the bottom calls getModelment(), which posts for currentPage and appends the rows. Both parsers
 * add to the same list and advance currentPage, so once the first page has loaded, the next bottom
 * pull asks for page 2.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.PaymentAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderHistoryActivity extends ThreadBaseActivity {

	/**
	 * First page number. Only send() uses it and nothing changes it, so send() always asks for
	 * page 1.
	 */
	int pageNow = 1;
	int pageSize = 10;
	private PullToRefreshListViewAdd pay_ment;
	private PaymentAdapter paymentAdapter;
	/**
	 * Order state sent with every list request and passed to each adapter. The parsers read a
	 * per-row state into a local of the same name, so this field stays 4.
	 */
	int state = 4 ;
	/**
	 * Page that the next bottom pull requests. It is reset to 1 on a top pull and incremented
	 * after each parsed response, so it reads 2 once send() has loaded page 1.
	 */
	int currentPage = 1;
    private List<Mall> list=new ArrayList<Mall>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_history);
		initCustomStringSpinnerActionBar("历史订单", true, "");
		pay_ment = (PullToRefreshListViewAdd) findViewById(R.id.pay_ment);
		// BOTH lets the list be pulled from the top to reload and from the bottom to load more;
		// onRefresh tells the two apart by the current mode.
		pay_ment.setMode(Mode.BOTH);
		initPullLabel();
		// send() is asynchronous, so the adapter built below is bound before the response arrives
		// and is then replaced in send()'s success callback.
		send();
		paymentAdapter = new PaymentAdapter(this,list,state);
		pay_ment.setAdapter(paymentAdapter);
		pay_ment.setOnRefreshListener(new OnRefreshListener<SwipeMenuListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				if (pay_ment.getCurrentMode().equals(Mode.PULL_FROM_START)) {
					// Clearing and notifying first removes the old rows at once, so they do not
					// stay visible while page 1 reloads.
					list.clear();
					currentPage = 1;
					paymentAdapter.notifyDataSetChanged();
					send();
				} else {

					getModelment();
				}
			}
		});
	}
    private void getModelment(){

        String requestUrl =
                ReqPackageStoreGood.getOrderList(state,currentPage, pageSize);

        // Each request builds its own client and attaches a cookie store made from this activity
        // before posting.
        FasyncHttpClient temp = new FasyncHttpClient();
        com.android.kstones.AsyncHttpClient client = temp.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                getinit(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(OrderHistoryActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                // Ending the refresh on failure too keeps the pull indicator from spinning after
                // the error toast.
                pay_ment.onRefreshComplete();
            }
        };
        client.post(requestUrl, handler);
    }
    /**
     * Parses a page response, appends its rows to list, updates the bottom labels and ends the
     * refresh. The body must hold a resultList array; null entries are skipped.
     */
    private void getinit (String content){

        JSONObject jsonobjectt = JSONObject.parseObject(content);
        JSONArray resultList = jsonobjectt.getJSONArray("resultList");
        System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQ" + resultList);
        Iterator<Object> it = resultList.iterator();
        while (it.hasNext()) {
            Object ob = it.next();
            if (ob != null) {
                JSONObject jsonobje = JSONObject.parseObject(ob.toString());
                // id and state are unboxed into int, so every non-null row must carry both.
                int id = jsonobje.getInteger("id");
                String urls ="http://app.example:8080/deadmine/"+ jsonobje.getString("imgurls");
                String names = jsonobje.getString("names");
                int state = jsonobje.getInteger("state");
                Mall mall = new Mall();
                mall.setId(id);
                mall.setName(names);
                mall.setItembg(R.mipmap.ic_launcher);
                // The base address is prefixed to the whole comma-separated imgurls value and only
                // the first piece is kept, so "a.jpg,b.jpg" yields the base followed by "a.jpg".
                mall.setUrl(urls.split(",")[0]);
                mall.setState(state);
                list.add(mall);
            }
        }
        // Fewer rows than the page size of 10 marks the last page, so the pull-up labels switch to
        // an all-loaded message.
        int lisssssssssssttt = resultList.size();
        if(lisssssssssssttt<10){
            ILoadingLayout endLabels = pay_ment
                    .getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("已经全部加载完毕");// 上拉加载后的lable
            endLabels.setRefreshingLabel("已经全部加载完毕");// 刷新时
            endLabels.setReleaseLabel("已经全部加载完毕");// 下来达到一定距离时，显示的提示

        }
        pay_ment.onRefreshComplete();
        // 加载完后调用onRefreshComplete方法，
        currentPage++;
    }


	/**
	 * Requests the first page. Its success callback parses into list, binds a new adapter over it
	 * and ends the refresh; initAdinfoshop itself neither changes labels nor ends the refresh.
	 */
	private void send() {

		String requestUrl =
				ReqPackageStoreGood.getOrderList(state, pageNow, pageSize);
		System.out.println("this is requestUrl+=====" + requestUrl);
		FasyncHttpClient temp = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient client = temp.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				initAdinfoshop(content);
				// A fresh adapter over the same list makes the view show the rows just added.
				paymentAdapter = new PaymentAdapter(OrderHistoryActivity.this,list,state);
				pay_ment.setAdapter(paymentAdapter);
				pay_ment.onRefreshComplete();

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(OrderHistoryActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
				pay_ment.onRefreshComplete();
			}
		};
		client.post(requestUrl, handler);
	}

	/**
	 * Uses the same row parsing as getinit but leaves out the label change and refresh completion,
	 * which send()'s callback handles. The increment at the end moves currentPage from 1 to 2
	 * after a first-page load.
	 */
	private void initAdinfoshop(String content) {

		JSONObject jsonobjectt = JSONObject.parseObject(content);
		JSONArray resultList = jsonobjectt.getJSONArray("resultList");
		System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQ" + resultList);
		Iterator<Object> it = resultList.iterator();
		while (it.hasNext()) {
			Object ob = it.next();
			if (ob != null) {
				JSONObject jsonobje = JSONObject.parseObject(ob.toString());
				int id = jsonobje.getInteger("id");
				String urls ="http://app.example:8080/deadmine/"+ jsonobje.getString("imgurls");
				String names = jsonobje.getString("names");
				int state = jsonobje.getInteger("state");
				Mall mall = new Mall();
				mall.setId(id);
				mall.setName(names);
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl(urls.split(",")[0]);
				mall.setState(state);
				list.add(mall);
			}
		}
		currentPage++;
	}

	/**
	 * Sets the texts shown while pulling down at the top (first proxy) and pulling up at the
	 * bottom (second proxy). It must run after pay_ment has been found.
	 */
	private void initPullLabel() {
		ILoadingLayout startLabels = pay_ment
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pay_ment
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 下来达到一定距离时，显示的提示

	}
}
