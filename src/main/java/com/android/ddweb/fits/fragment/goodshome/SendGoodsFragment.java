/*
 * Shows a pull-to-refresh list of orders with state 2 and reloads it from page 1 each time the
 * fragment resumes. send() requests page pageNow, rebuilds list through initAdinfoshop and
 * installs a fresh adapter. A pull-up goes through getModelment(), which requests currentPage and
 * appends rows via getinit. Both paths share list, the adapter and currentPage, and each
 * successful parse leaves currentPage pointing at the next page to fetch.
 */
package com.android.ddweb.fits.fragment.goodshome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SendGoodsFragment extends BaseFragment {
	int pageNow=1;
	int pageSize=10;
	/**
	 * Order state filter passed to getOrderList and PaymentAdapter.
	 */
	int state=2;
	private PullToRefreshListView pay_ment;
	private PaymentAdapter paymentAdapter;
    /**
     * Next page for pull-up. initAdinfoshop sets it to pageNow + 1 (that is, 2) after a non-empty
     * reload, and getinit adds one per appended page.
     */
    int currentPage = 1;
    //保存从服务器获取的数据
    private  List<Mall> list=new ArrayList<Mall>();
	private View layoutView = null;
	
	@Override
	public void onResume() {
		super.onResume();
		 // Each resume drops the current rows and resets paging before reloading page 1, so
		 // returning to this screen shows fresh data; the adapter is notified only if it has been
		 // created.
		 list.clear();
		 currentPage = 1;
			if (paymentAdapter!=null) {
				paymentAdapter.notifyDataSetChanged();
			}
			
			send();	
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_send_goods, container, false);

        return layoutView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pay_ment = (PullToRefreshListView)layoutView.findViewById(R.id.pay_ment);

        //设置下拉刷新模式，包括下拉刷新（PULL_FROM_START）和上拉加载（PULL_FROM_END）
        pay_ment.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabel();

        // The request is asynchronous, so the adapter created below exists before the response
        // arrives; send's onSuccess then replaces it with a new one over the same list.
        send();

        // paymentAdapter初始化
        paymentAdapter = new PaymentAdapter(getActivity(), list,state);
        pay_ment.setAdapter(paymentAdapter);

        //设置刷新监听事件
        pay_ment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉时重新加载第一页，上拉时加载下一页
                if (pay_ment.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                	 // Clearing before the request makes old rows disappear at once while page 1
                	 // loads.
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
     * Requests page currentPage and passes the body to getinit. A failure shows a connection-error
     * toast and ends the refresh without touching currentPage, so the next pull-up retries that
     * page.
     */
    private void getModelment(){
        String requestUrl = ReqPackageStoreGood.getOrderList(state,currentPage,pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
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
                Toast.makeText(getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                pay_ment.onRefreshComplete();
            }
        };
        client.post(requestUrl, handler);
    }
    /**
     * Appends one page without clearing list. Each entry keeps only the first comma-separated name
     * and the first image path, with the base prefix applied before the split. A page with fewer
     * than 10 rows switches the pull-up labels to the all-loaded text. It then ends the refresh
     * and advances currentPage, e.g. from 2 to 3.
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
            url = "http://orders.example:8080/deadmine/"+images;
            address = object.getString("names");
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
     * Reloads page pageNow with no resultCode check, so any successful response is parsed by
     * initAdinfoshop and shown through a newly created adapter. A failure hides the progress
     * dialog, toasts a connection error, logs the body and ends the refresh.
     */
    private  void send(){
        String requestUrl = ReqPackageStoreGood.getOrderList(state,pageNow,pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),Integer.valueOf(0)){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Runs before the adapter is built, so the new adapter wraps the refreshed list.
                initAdinfoshop(content);						
                paymentAdapter = new PaymentAdapter(getActivity(), list,state);
                pay_ment.setAdapter(paymentAdapter);


                paymentAdapter.notifyDataSetChanged();


                pay_ment.onRefreshComplete();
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

        // Replaces list only when resultList is present and non-empty; a missing or empty array
        // leaves the current rows and currentPage unchanged. Unlike getinit, it keeps the full
        // names string and sets no amount. After a non-empty reload currentPage becomes pageNow +
        // 1, i.e. 2.
        JSONObject jsonObject = JSONObject.parseObject(ordernum);
        JSONArray jsonArray = jsonObject.getJSONArray("resultList");

        System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKK"+jsonArray);
        if (jsonArray!=null&&jsonArray.size()>0) {
        	list.clear();
            String url = null;
            String name = null;
            int id;
            String images = null;             
            int states;
            for (Object obj : jsonArray) {
                JSONObject object = JSONObject.parseObject(obj.toString());
                id= object.getInteger("id");
                images = object.getString("imgurls");               
                // The prefix joins the whole imgurls string, so after the split below only the
                // first image path carries it.
                url = "http://orders.example:8080/deadmine/"+images;
                name = object.getString("names");   
                states= object.getInteger("state");

                Mall bean = new Mall();
                bean.setId(id);
                bean.setName(name);
                bean.setItembg(R.mipmap.ic_launcher);
                bean.setUrl(url.split(",")[0]);
                bean.setState(states);
                list.add(bean);
            }
            currentPage = pageNow + 1;
		}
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
        // getinit overwrites these pull-up labels with the all-loaded text after a short page;
        // onResume does not restore them.
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时显示的字
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多...");// 上拉达到一定距离时，显示的字
    }

}
