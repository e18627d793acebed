/*
 * Shows a pull-to-refresh list of items awaiting comments, fetched page by page from the server
 * with the session cookies. send requests the first page, replaces the list contents through
 * initAdinfoshop and binds a fresh adapter. getModelment requests currentPage and appends through
 * getinit. Both paths fill the shared list field, which every adapter instance reads, and both
 * advance currentPage after parsing. onCreateView must have run, so that layoutView is set, before
 * onActivityCreated looks up the list view.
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

public class EvaluateFragment extends BaseFragment {

	/**
	 * Page number that send always asks for; it never changes, so pulling down always reloads page
	 * one.
	 */
	int pageNow = 1;
	int pageSize = 10;
	int state = 0;
	/**
	 * Next page the pull-up path requests; parsing a page moves it forward by one.
	 */
	int currentPage = 1;
	private List<Mall> list = new ArrayList<Mall>();
	private PullToRefreshListViewAdd pay_ment;
	private View layoutView = null;
	private PaymentAdapter paymentAdapter;
	/**
	 * Holds the orderid of the last parsed entry; it is overwritten for every item and copied into
	 * each Mall.
	 */
	int id;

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
		// The request completes later, and its success handler replaces the adapter created below
		// with a new one over the same list.
		send();
		paymentAdapter = new PaymentAdapter(getActivity(), list, state);

		pay_ment.setAdapter(paymentAdapter);

		pay_ment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<SwipeMenuListView> refreshView) {
						// PULL_FROM_START is the pull-down gesture. Example: after pages 1 and 2,
						// currentPage is 3; pulling down empties the list and sets it to 1, send
						// loads page 1, and initAdinfoshop raises it to 2 for the next pull-up.
						if (pay_ment.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {

							list.clear();
							currentPage = 1;

							paymentAdapter.notifyDataSetChanged();
							send();
						} else {
							System.out.println("this is come on baby"
									+ currentPage);
							getModelment();
						}

					}
				});

	}

	/**
	 * Loads page currentPage for the pull-up gesture and appends the rows through getinit. A
	 * failure only stops the spinner and shows a toast, leaving currentPage unchanged.
	 */
	private void getModelment() {

		String requestUrl = ReqPackageStoreGood.getItemsTobeGivenComments(currentPage, pageSize);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		asyncHttpClient.setCookieStore(myCookieStore);
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(getActivity(), Integer.valueOf(0)){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				getinit(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pay_ment.onRefreshComplete();
				Toast.makeText(EvaluateFragment.this.getActivity(), R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
			}
		};
		asyncHttpClient.post(requestUrl,handler);
	}


	/**
	 * Loads page pageNow. On success a new adapter is bound to the refreshed list; on failure the
	 * progress dialog is hidden and the spinner stopped.
	 */
	private void send() {

		String requestUrl = ReqPackageStoreGood.getItemsTobeGivenComments(pageNow, pageSize);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		asyncHttpClient.setCookieStore(myCookieStore);
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(getActivity(), Integer.valueOf(0)){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				initAdinfoshop(content);
				paymentAdapter = new PaymentAdapter(EvaluateFragment.this.getActivity(), list, state);
				pay_ment.setAdapter(paymentAdapter);
				paymentAdapter.notifyDataSetChanged();
				pay_ment.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				EvaluateFragment.this.hideProgressDialog();
				Toast.makeText(EvaluateFragment.this.getActivity(), R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
				pay_ment.onRefreshComplete();
			}
		};
		asyncHttpClient.post(requestUrl,handler);

	}

	/**
	 * Replaces the list only when resultList has entries; a missing or empty resultList keeps the
	 * current rows and leaves currentPage as it was.
	 */
	private void initAdinfoshop(String content) {

		JSONObject returnData = JSONObject.parseObject(content);
		JSONArray jsonArray2 = returnData.getJSONArray("resultList");
		if (jsonArray2 != null && jsonArray2.size() > 0) {
			list.clear();
			for (Object object : jsonArray2) {

				JSONObject itemJSONObject = JSONObject.parseObject(object
						.toString());

				// orderid and goodid are unboxed into int, so every entry must carry both, and
				// goodInfo must be present for the image and name.
				id = itemJSONObject.getInteger("orderid");
				JSONObject jsonObject = itemJSONObject
						.getJSONObject("goodInfo");
				System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXX" + jsonObject);
				// The image URL is the fixed host path followed by goodInfo.smallimg.
				String urls = "http://images.example:8080/deadmine/"
						+ jsonObject.getString("smallimg");
				String names = jsonObject.getString("name");
				int goodid = itemJSONObject.getInteger("goodid");
				Mall mall = new Mall();
				mall.setId(id);
				mall.setGoodid(goodid);
				mall.setName(names);
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl(urls);
				list.add(mall);

			}

			currentPage += 1;
		}

	}

	/**
	 * The (true, false) proxy sets the header labels for pulling down, and the (false, true) proxy
	 * sets the footer labels for pulling up.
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

	/**
	 * Appends one page to the list without clearing it; resultList must be present, since it is
	 * iterated directly.
	 */
	private void getinit(String content) {
		JSONObject returnData = JSONObject.parseObject(content);
		JSONArray jsonArray2 = returnData.getJSONArray("resultList");

		for (Object object : jsonArray2) {

			JSONObject itemJSONObject = JSONObject.parseObject(object
					.toString());
			id = itemJSONObject.getInteger("orderid");
			JSONObject jsonObject = itemJSONObject.getJSONObject("goodInfo");
			String urls = "http://images.example:8080/deadmine/"
					+ jsonObject.getString("smallimg");
			String names = jsonObject.getString("name");
			int goodid = itemJSONObject.getInteger("goodid");
			Mall mall = new Mall();
			mall.setId(id);
			mall.setGoodid(goodid);
			mall.setName(names);
			mall.setItembg(R.mipmap.ic_launcher);
			mall.setUrl(urls);
			list.add(mall);
		}

		// A page shorter than 10 rows, which is the page size here, is taken as the last one. For
		// example, 7 rows switch all footer labels to the finished text.
		if (jsonArray2.size() < 10) {
			ILoadingLayout endLabels = pay_ment.getLoadingLayoutProxy(false,
					true);
			endLabels.setPullLabel("已经全部加载完毕");
			endLabels.setRefreshingLabel("已经全部加载完毕");
			endLabels.setReleaseLabel("已经全部加载完毕");
		}

		pay_ment.onRefreshComplete();

		// Advances even when the page was empty, so another pull-up asks for the following page.
		currentPage += 1;

	}

}
