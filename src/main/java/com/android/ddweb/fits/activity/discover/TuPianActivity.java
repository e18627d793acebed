/*
 * Fetches a list of banner goods, turns each entry into a HomeGridItem, and shows them as pages of
 * three in a ViewPager with a dot indicator. The flow is send, then initAdinfo, then
 * initIndexView. Each successful response is saved in MyPreference, and on a request failure the
 * last saved response is shown instead. If the list is empty, the rLayout container is hidden.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.DiscoverGridViewAdapter;
import com.android.ddweb.fits.adapter.HomeGridViewAdapter;
import com.android.ddweb.fits.bean.HomeGridItem;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.ddweb.fits.ui.PointTips;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class TuPianActivity extends ThreadBaseActivity {

	private HomeGridViewAdapter index_adapter;

	private ViewPager index_viewpager;

	private PointTips index_pointTips;

	/**
	 * Each ViewPager page holds at most this many items.
	 */
	private static final int GRIDVIEW_ITEM_COUNT = 3;

	/**
	 * Filled by initIndexView with one adapter per page. gridViewList holds the matching GridView
	 * at the same index.
	 */
	private List<DiscoverGridViewAdapter> gridview_adapter = new ArrayList<DiscoverGridViewAdapter>();

	private List<GridView> gridViewList = new ArrayList<GridView>();
	/**
	 * Cleared at the start of each initAdinfo, so every parse rebuilds it from scratch.
	 */
	private List<HomeGridItem> gridCenter = new ArrayList<HomeGridItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tu_pian);
		
		initCustomStringSpinnerActionBar("发现",true, "");
		// init viewpager util start
		index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
		index_pointTips = (PointTips) findViewById(R.id.index_pointTips);
		
		// Called after the view lookups, because the response callbacks fill the ViewPager and dot
		// indicator.
		send();//获取banner
	}
	private void send() {
    	
        String requestUrl = ReqPackageDiscover.getBannerView();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();    
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);    
        asyncHttpClient.setCookieStore(myCookieStore);  
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                System.out.println("GGGGGGGGGGGGGGGGGGGGGGG");
                initAdinfo(content);
                // Saved only after a successful parse; onFailure replays this copy.
                MyPreference.getInstance(TuPianActivity.this).storeAd(content);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("TAG", String.valueOf(content));
                // With no stored response, nothing is parsed and the pager stays empty.
                String __content = MyPreference.getInstance(TuPianActivity.this).getAd();
				if(!TextUtils.isEmpty(__content)) {
                    initAdinfo(__content);
                }
            }
        };
        asyncHttpClient.get(requestUrl, handler);
    }
	
	private void initAdinfo(String content)
	{
		gridCenter.clear();
        JSONObject result = JSONObject.parseObject(content);
        // Expects an infoMap object with a goodbannerlist array.
        JSONArray resultList = result.getJSONObject("infoMap").getJSONArray("goodbannerlist");
        for (Object obj : resultList) { 
                // Each element is parsed again from its string form to get a JSONObject.
                JSONObject object=JSONObject.parseObject(obj.toString());  
                Integer id = object.getInteger("goodid");
                String imgurl = object.getString("smallimg");
                String title = object.getString("title");
                String realcost = object.getString("Rmbvalue");
                String pointLimit = object.getString("pointvalue");
                HomeGridItem item = new HomeGridItem();    
                item.setTitle(title);
                // smallimg is a relative path, joined onto a fixed server base.
                item.setUrl("http://appcon.example:8080/deadmine/"+imgurl);
                item.setId(id);
                // For example, Rmbvalue "99" and pointvalue "200" give "RMB99|200积分".
                item.setDetail("RMB"+realcost+"|"+pointLimit+"积分");
                item.setItembg(R.mipmap.ic_launcher);
                gridCenter.add(item);
        }
        if(gridCenter == null || gridCenter.isEmpty()) {
        	findViewById(R.id.rLayout).setVisibility(View.GONE);
        }else {
        	initIndexView();
        }
	}
	
	private void initIndexView() {
		// 每页最多 GRIDVIEW_ITEM_COUNT 项，按页拆分
		int leftItem = gridCenter.size();
		for (int i = 0; leftItem > 0; i++) {
			if (leftItem >= GRIDVIEW_ITEM_COUNT) {
				// subList returns views of gridCenter, not copies, so the adapters share its
				// items.
				List<HomeGridItem> tmplist = gridCenter.subList(i
						* GRIDVIEW_ITEM_COUNT, (i + 1) * GRIDVIEW_ITEM_COUNT);
				DiscoverGridViewAdapter tmpAdapter = new DiscoverGridViewAdapter(
						this, tmplist);
				gridview_adapter.add(tmpAdapter);
			} else {
				List<HomeGridItem> tmplist = gridCenter.subList(i
						* GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT
						+ leftItem);
				DiscoverGridViewAdapter tmpAdapter = new DiscoverGridViewAdapter(
						this, tmplist);
				gridview_adapter.add(tmpAdapter);
			}
			// A full page is subtracted even on the last partial page, which drives leftItem to
			// zero or below and ends the loop.
			leftItem -= GRIDVIEW_ITEM_COUNT;
		}
		for (int i = 0; i < gridview_adapter.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.viewpage_gridview, null);
			GridView tmpGridView = (GridView) layout.findViewById(R.id.vp_gv);
			tmpGridView
					.setSelector(new ColorDrawable(Color.alpha(Color.TRANSPARENT)));
			tmpGridView.setAdapter(gridview_adapter.get(i));
			gridViewList.add(tmpGridView);
		}

		index_adapter = new HomeGridViewAdapter(this, gridViewList);
		index_viewpager.setAdapter(index_adapter);

		// The dot indicator and scroll listener are set up only when there is more than one page.
		if (index_adapter.getGridViewListSize() > 1) {
			index_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageScrollStateChanged(int arg0) {
						}

						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
							// The modulo keeps the dot index within the page count.
							index_pointTips
									.setCurrent(position
											% index_adapter
													.getGridViewListSize());
						}

						public void onPageSelected(int arg0) {
						}
					});
			index_pointTips.setPointSize(index_adapter.getGridViewListSize());
			index_pointTips.setCurrent(0);
		} else {
			// With a single page, no indicator is shown.
			index_pointTips.setVisibility(View.GONE);
		}
	}

}
