/*
 * Builds the discover screen: a banner image, a paged strip of goods fetched from the server, and
 * a fixed grid of six entries that each open another activity. onCreateView calls initView to bind
 * the views and attach the bottom grid's adapter to gridL; onActivityCreated then fills gridL
 * through initGrid and starts the banner request through send. A successful response goes to
 * initAdinfo, which fills gridCenter and adUrl, shows the banner image and then calls
 * initIndexView to split gridCenter into pages of three for the ViewPager and its dot indicator.
 * The two inner listener classes dim the pressed icon in the bottom grid and map a tapped position
 * to the activity it opens.
 */
package com.android.ddweb.fits.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.AboutUsActivity;
import com.android.ddweb.fits.activity.discover.HealthHistoryActivity;
import com.android.ddweb.fits.activity.discover.InformationActivity;
import com.android.ddweb.fits.activity.discover.IntegralPreferentialActivity;
import com.android.ddweb.fits.activity.discover.PersonalCentersActivity;
import com.android.ddweb.fits.activity.discover.SystenSet2Activity;
import com.android.ddweb.fits.adapter.DiscoverBottomGridViewAdapter;
import com.android.ddweb.fits.adapter.DiscoverGridViewAdapter;
import com.android.ddweb.fits.adapter.HomeGridViewAdapter;
import com.android.ddweb.fits.bean.AdInfo;
import com.android.ddweb.fits.bean.HomeGridItem;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.ddweb.fits.ui.PointTips;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstone.util.Utils;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 *	发现界面
 *-----------------------------------------------
 *|adview                                       |
 *-----------------------------------------------
 *|index_viewpager                      gridview|
 *|index_pointTips                              |
 *|--------------------------------------------
 *
 */
public class DiscoverFragment extends BaseFragment{
	/**
	 * Root view inflated in onCreateView; initView and initAdinfo look up their child views
	 * through it, so both need it to be set first.
	 */
	private View layoutView = null;
    private RelativeLayout relativeLayout;
	private ImageView adview;//广告
	private ViewPager index_viewpager;		//中间网格的多页显示
	private PointTips index_pointTips;		//显示当前是第几页
	private HomeGridViewAdapter index_adapter;	//指数view pager gridview
	/**
	 * mImageIds and mStringIds are read by the same index in initGrid, so their entries must stay
	 * paired and in the order the positions in ItemClickListener expect.
	 */
	private Integer[] mImageIds = { R.mipmap.icon19, R.mipmap.icon14,R.mipmap.icon15, R.mipmap.icon16, R.mipmap.icon17, R.mipmap.icon18};
    private Integer[] mStringIds = {R.string.discover_grid_grzx,R.string.discover_grid_dyzx,R.string.discover_grid_hyzx,R.string.discover_grid_da,R.string.discover_grid_xtsz,R.string.discover_grid_gywm };
    private String[] mDescription={"我的信息、订单","最新未读消息","当前积分","全部报告","系统设置/关于我们"};
    /**
     * One adapter per ViewPager page, rebuilt by initIndexView each time banner data arrives.
     */
    private List<DiscoverGridViewAdapter> gridview_adapter = new ArrayList<DiscoverGridViewAdapter>();//网格数据
    private GridView gridview;
    private DiscoverBottomGridViewAdapter homeAdapter;
    /**
     * GridViews handed to HomeGridViewAdapter, one per entry in gridview_adapter and in the same
     * order.
     */
    private List<GridView> gridViewList = new ArrayList<GridView>();
    /**
     * Goods parsed from "goodbannerlist"; initIndexView pages them.
     */
    private List<HomeGridItem> gridCenter=new ArrayList<HomeGridItem>();//网格实体类
    /**
     * Items shown by the bottom grid; homeAdapter holds this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<HomeGridItem> gridL=new ArrayList<HomeGridItem>();//底部网格
    private List<AdInfo> adUrl=new ArrayList<AdInfo>();//广告实体类
    /**
     * Number of goods on each ViewPager page; the last page holds whatever remains.
     */
    private static final int GRIDVIEW_ITEM_COUNT = 3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs disk reads, disk writes and network access on this thread without stopping the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        // Unlike the thread policy, a leaked SQLite or closable object here is logged and then
        // kills the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
    }
    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment manager adds the
		// returned view itself.
		layoutView = inflater.inflate(R.layout.fragment_discover, container, false);
		initView();
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so homeAdapter already exists when initGrid notifies it.
		initGrid();
        send();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * Must run before initGrid and initAdinfo: it creates homeAdapter and finds adview,
	 * index_viewpager and index_pointTips, which they use.
	 */
	private void initView(){
		adview = (ImageView) layoutView.findViewById(R.id.slideshowView);
        relativeLayout = (RelativeLayout) layoutView.findViewById(R.id.relativeLayout);
        adview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void  onClick(View v) {
				String url = "http://www.app.example";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// Wrapping the view intent in a chooser lets the user pick which app opens the
				// address.
				intent = Intent.createChooser(intent, null);
				startActivity(intent);
			}
		});
		index_viewpager = (ViewPager)layoutView.findViewById(R.id.index_viewpager);
		index_pointTips = (PointTips)layoutView.findViewById(R.id.index_pointTips);
        gridview=(GridView)layoutView.findViewById(R.id.gridview);
        // The adapter keeps the gridL reference, so later changes to gridL show after
        // notifyDataSetChanged.
        homeAdapter = new DiscoverBottomGridViewAdapter(mActivity,gridL);
  		gridview.setAdapter(homeAdapter);
        // Not focusable, so the grid does not take focus from other views; the transparent
        // selector hides the default highlight, with TouchListener drawing the pressed look
        // instead.
        gridview.setFocusable(false);
    	gridview.setSelector(android.R.color.transparent);
        gridview.setOnItemClickListener(new ItemClickListener());
        gridview.setOnTouchListener(new TouchListener());
	}

   /**
    * Rebuilds the six bottom entries from the paired icon and string arrays; clearing first keeps
    * a repeated call from doubling them.
    */
   public void initGrid() {
        gridL.clear();
        int count =mImageIds.length;
        for(int i=0;i<count;i++){
            HomeGridItem item = new HomeGridItem();
            item.setItembg(mImageIds[i]);
            // Resources come from mActivity, so this needs the fragment to be attached.
            item.setTitle(mActivity.getResources().getString(mStringIds[i]));
            gridL.add(item);
        }
        homeAdapter.notifyDataSetChanged();
    }
    /**
     * Fetches the banner data asynchronously; without a connection it does nothing, and the banner
     * and goods strip keep their layout defaults.
     */
    public void send() {
       if(Utils.isConnect(mActivity)){
      	 String url= ReqPackageDiscover.getBannerView();//广告栏function
      	 FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
      	 AsyncHttpClient asyncHttpClient=fasyncHttpClient.getAsyncHttpClient();
      	 // A persistent cookie store carries saved cookies with the request.
      	 PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
      	 asyncHttpClient.setCookieStore(myCookieStore);
          AsyncHttpResponseHandler HttpResponseHandler=new AsyncHttpResponseHandler(mActivity,0) {
                      @Override
                      public void onSuccess(String content) {
                          super.onSuccess(content);
                          // Progress dialog is dismissed first, so it also closes when the
                          // fragment has been detached and the method returns early.
                          hideProgressDialog();
                          System.out.println("GGGGGGGGGGGGGGGGGGGGGGG");
                          // The response can arrive after the fragment leaves its activity;
                          // parsing then would touch views and resources that are no longer
                          // attached.
                          if (getActivity() == null) {
                              return;
                          }
                          initAdinfo(content);
                      }

                      @Override
                      public void onFailure(Throwable error, String content) {
                          // Failure is only logged; the screen stays as initGrid left it.
                          super.onFailure(error, content);
                          Log.e("TAG",String.valueOf(content));
                      }
                  };
                  asyncHttpClient.get(url,HttpResponseHandler);
      }
    }
    /**
     * Parses the JSON response, fills gridCenter from "infoMap.goodbannerlist" and adUrl from
     * "infoMap.topbannerlist", then updates the banner and goods views.
     */
    private void initAdinfo(String content){
        // Cleared so a second response replaces rather than appends the goods.
        gridCenter.clear();
    	JSONObject result = JSONObject.parseObject(content);
        System.out.println("this is result"+result);
    	JSONObject info = result.getJSONObject("infoMap");
        JSONArray resultList=info.getJSONArray("goodbannerlist");
        Iterator<Object> iterator = resultList.iterator();
        while(iterator.hasNext()) {
            Object obj = iterator.next();
            // Each element is turned back into text and reparsed, so entries become JSONObject
            // instances whatever type the array held.
            JSONObject object = JSONObject.parseObject(obj.toString());
            Integer id=object.getInteger("goodid");
            String imgurl=object.getString("smallimg");
            String title=object.getString("title");
            String realcost=object.getString("Rmbvalue");
            String pointLimit=object.getString("pointvalue");
            HomeGridItem item = new HomeGridItem();
            item.setTitle(title);
            // Server gives a relative image path, joined here to a fixed base address.
            item.setUrl("http://appcon.app.example:8080/deadmine/" + imgurl);
            item.setId(id);
            // Detail text joins money and points, e.g. Rmbvalue "30" and pointvalue "200" give
            // "RMB30|200积分".
            item.setDetail("RMB" + realcost + "|" + pointLimit + "积分");
            item.setItembg(R.mipmap.ic_launcher);
            gridCenter.add(item);
        }
        JSONArray resultListTwo=info.getJSONArray("topbannerlist");
        System.out.println("this is resultListTwo"+resultListTwo);
        iterator = resultListTwo.iterator();
        while(iterator.hasNext()) {
            Object objectresult = iterator.next();
            JSONObject objectresultListTwo = JSONObject.parseObject(objectresult.toString());
            String picurl=objectresultListTwo.getString("imgurl");
            adUrl.clear();
            AdInfo adInfo=new AdInfo();
            adInfo.setId(R.mipmap.ic_launcher);
            adInfo.setPicurl("http://appcon.app.example:8080/deadmine/"+picurl);
            adUrl.add(adInfo);
        }
        // Only the first ad is shown: with no picture path the placeholder resource id set above
        // is used as the background, otherwise the image is loaded from the address.
        if(!adUrl.isEmpty()){
            if(TextUtils.isEmpty(adUrl.get(0).getPicurl())){
                adview.setBackgroundResource(adUrl.get(0).getId());
            }else{
                ImageUtil.loadImage(adUrl.get(0).getPicurl(),adview);
            }
        }
        // Without any goods the whole paged area (rLayout) is hidden rather than showing an empty
        // ViewPager.
        if(gridCenter!=null&&!gridCenter.isEmpty()){
            initIndexView();
        }else{
            layoutView.findViewById(R.id.rLayout).setVisibility(View.GONE);
        }
    }
    /**
     * Splits gridCenter into pages of GRIDVIEW_ITEM_COUNT items, gives each page its own GridView
     * and adapter, and shows the dot indicator only when there is more than one page.
     */
    private void initIndexView() {
        int leftItem = gridCenter.size();
        gridview_adapter.clear();
        // leftItem counts the goods not yet paged; e.g. 7 goods give pages 0–3, 3–6 and 6–7, then
        // leftItem reaches -2 and the loop ends with three pages.
        for (int i = 0; leftItem > 0; i++) {
            List<HomeGridItem> tempList;
            DiscoverGridViewAdapter tempAdapter;
            if(leftItem>=GRIDVIEW_ITEM_COUNT){
                // Copied into a new list so each page adapter owns its items instead of a view
                // into gridCenter.
                tempList = new ArrayList<HomeGridItem>(gridCenter.subList(i * GRIDVIEW_ITEM_COUNT,(i+1) * GRIDVIEW_ITEM_COUNT));
                tempAdapter = new DiscoverGridViewAdapter(getActivity(), tempList);
                gridview_adapter.add(tempAdapter);
            }else{
                // Last, partial page: the end index stops at the real size so subList does not go
                // past gridCenter.
                tempList = new ArrayList<HomeGridItem>(gridCenter.subList(i * GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT+leftItem));
                tempAdapter = new DiscoverGridViewAdapter(getActivity(), tempList);
                gridview_adapter.add(tempAdapter);
            }
            // May go negative on the last page, which is what ends the loop.
            leftItem -= GRIDVIEW_ITEM_COUNT;
        }
        gridViewList.clear();
        for (int i = 0; i < gridview_adapter.size(); i++) {
            // Each page inflates its own layout and takes the inner GridView, so no GridView is
            // shared between pages.
            GridView tempGridView = (GridView) ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewpage_gridview, null).findViewById(R.id.vp_gv);
            tempGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            tempGridView.setAdapter(gridview_adapter.get(i));
            gridViewList.add(tempGridView);
        }
        index_adapter = new HomeGridViewAdapter(getActivity(), gridViewList);
        index_viewpager.setAdapter(index_adapter);
        // Scroll tracking and the dots are set up only for several pages; a single page hides the
        // indicator.
        if(index_adapter.getGridViewListSize()>1){
            index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                public void onPageScrollStateChanged(int arg0) {
                }
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // The modulo keeps the dot index inside the number of pages.
                    index_pointTips.setCurrent(arg0%index_adapter.getGridViewListSize());
                }
                public void onPageSelected(int arg0) {
                }
            });
            index_pointTips.setPointSize(index_adapter.getGridViewListSize());
            index_pointTips.setCurrent(0);
        }else{
            index_pointTips.setVisibility(View.GONE);
        }
    }
 /**
  * Gives the bottom grid a pressed look: on down the icon under the finger is drawn half
  * transparent, and on up, move or cancel the icon under the finger is made opaque again.
  */
 class TouchListener implements View.OnTouchListener
    {
        public boolean onTouch(View view, MotionEvent paramMotionEvent)
        {
            int i = paramMotionEvent.getAction();
            int k = gridview.getChildCount();
            float f1 = paramMotionEvent.getRawX();
            float f2 = paramMotionEvent.getRawY();
            switch (i)
            {
                // Action 0 is the down event; only the child whose visible rectangle contains the
                // raw touch point has its icon dimmed.
                case 0:
                    for (int j=0;j<k;j++) {
                        View localView = gridview.getChildAt(j);
                        if (localView == null)
                            continue;
                        Rect localRect = new Rect();
                        localView.getGlobalVisibleRect(localRect);
                        ImageView localImageView = (ImageView) localView.findViewById(R.id.imageView);
                        // Children without an icon view, or whose rectangle does not contain the
                        // touch point, are skipped.
                        if ((localImageView == null) || (localRect == null) || ((localRect.left > f1) || (localRect.right < f1) || (localRect.top > f2) || (localRect.bottom < f2)))
                            continue;
                        // ImageView alpha runs from 0 to 255, so 127 is about half opacity.
                        localImageView.setAlpha(127);
                    }
                    break;
                // Up, move and cancel all restore full opacity for the child under the current
                // point.
                case 1:
                case 2:
                case 3:
                    for (int j=0;j<k;j++) {
                        View localView = gridview.getChildAt(j);
                        if (localView == null)
                            continue;
                        Rect localRect = new Rect();
                        localView.getGlobalVisibleRect(localRect);
                        ImageView localImageView = (ImageView) localView.findViewById(R.id.imageView);
                        if ((localImageView == null) || (localRect == null) || ((localRect.left > f1) || (localRect.right < f1) || (localRect.top > f2) || (localRect.bottom < f2)))
                            continue;
                        localImageView.setAlpha(255);
                    }
                    break;
            }
            // Passes the event on to the grid's own touch handling so item clicks and scrolling
            // still work, and returns its result as whether the event was consumed.
            return view.onTouchEvent(paramMotionEvent);
        }
    }
 /**
  * Maps a bottom-grid position to an activity, in the same order as mImageIds and mStringIds; a
  * position outside 0–5 opens nothing.
  */
 class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch(i){
                case 0:
                    Intent intent=new Intent(mActivity,PersonalCentersActivity.class);
                    // Only the personal center is started with an extra, type 1.
                    intent.putExtra("type",1);
                    startActivity(intent);
                    break;
                case 1:
                    intent=new Intent(mActivity,InformationActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent=new Intent(mActivity,IntegralPreferentialActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent=new Intent(mActivity,HealthHistoryActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent=new Intent(mActivity,SystenSet2Activity.class);
                    startActivity(intent);
                    break;
                case 5:
                    intent=new Intent(mActivity,AboutUsActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }
    class ItemClickListener2 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
