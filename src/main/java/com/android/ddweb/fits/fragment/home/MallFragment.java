/*
 * Shows a pull-to-refresh list of store goods fetched from the server. It also switches the cart
 * icon on a button supplied by the host, depending on whether the server reports a non-empty
 * shopping cart. onActivityCreated builds the list and starts the first load through send(), which
 * replaces the shared list with the first page and caches the raw reply in MyPreference so it can
 * be replayed when offline or after a failure. Pulling down clears the list and calls send()
 * again; pulling up calls getpagemall(), which appends page currentPage until resultList comes
 * back shorter than pageSize. Both parsers refresh shoppingcartsize and flag, then call
 * initTitleBar.
 */
package com.android.ddweb.fits.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.GoodsDetlisActivity;
import com.android.ddweb.fits.activity.discover.shopActivity;
import com.android.ddweb.fits.adapter.MallAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.Utils;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家 广告界面
 */
public class MallFragment extends BaseFragment {
    private View layoutView = null;
    private Button leftBtn;
    private ImageButton rightBtn;
    private PullToRefreshListView listView;
    private MallAdapter mallAdapter;
    /**
     * Page number for the first-page requests made by send() and onResume(); nothing in this class
     * changes it from 1.
     */
    private int start = 1;
    private int mallStart=0;
    private int pageSize = 10;
    private int nextStart;
    private int nextPageSize=0;
    /**
     * Next page number for getpagemall(). It is reset to 1 on pull-down and advanced by initAdinfo
     * after every first-page load. Example: send succeeds with currentPage 1, initAdinfo makes it
     * 2, so the first pull-up asks for page 2.
     */
    private int currentPage=1;
    /**
     * Backing list handed to MallAdapter by reference, so it is only ever cleared or appended in
     * place; reassigning it would detach the adapter from the data.
     */
    private List<Mall> list = new ArrayList<Mall>();
    /**
     * True when the last parsed reply reported a cart count other than null or 0; initTitleBar
     * uses it to pick the red cart image.
     */
    private boolean flag=false;
    /**
     * Whether another page may exist. getModel sets it false on a short page, after which a
     * pull-up only closes the indicator; a pull-down sets it true again.
     */
    private boolean flagmall=true;
    public boolean getFlag() {
        return flag;
    }

    /**
     * The icon changes at once only if both title buttons have already been set; otherwise
     * initTitleBar returns early.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        initTitleBar();
    }

    /**
     * Last cart count read from infoMap, or null when the key is absent. It is also copied into
     * the Mall sent to the detail screen.
     */
    private Integer shoppingcartsize=null;
    private View viewTitleBar;
    private static final int CHECK_UPDATE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the first page only to read the cart count, so the icon is refreshed each time
        // the fragment resumes. The goods in this reply are not added to the list.
        String url = ReqPackageStoreGood.getStoreGoodList(start, pageSize);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient ashohttpClient = fasyncHttpClient.getAsyncHttpClient();
        // Each request builds its own client and attaches a PersistentCookieStore made from the
        // activity; send() and getpagemall() do the same.
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());  
        ashohttpClient.setCookieStore(cookieStore); 
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                getActivity(),0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json = JSONObject.parseObject(content);
                JSONObject josnInfoMap = json.getJSONObject("infoMap");  
                shoppingcartsize = josnInfoMap.getInteger("shoppingcartsize");
                // A missing count and a count of 0 are both treated as an empty cart.
                if (shoppingcartsize == null||shoppingcartsize==0) {
                    flag = false;
                }else{  flag=true;
                }
                initTitleBar();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        };
        ashohttpClient.get(url, handler);
    }
    public void initTitleBar(){
        // The buttons come from the host through setLeftBtn and setRightBtn. A reply that arrives
        // before both are set leaves the icon unchanged until a later call.
        if (rightBtn==null||leftBtn==null) {
            return;
        }
        if (flag) {
            rightBtn.setImageResource(R.mipmap.redcart);
        }else{
            rightBtn.setImageResource(R.mipmap.cart_3x);
        }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.activity_mall, container, false);
        return layoutView;
    }

    public void setLeftBtn(Button leftBtn) {
        this.leftBtn = leftBtn;

    }

    public void setRightBtn(ImageButton rightBtn) {
        this.rightBtn = rightBtn;
        // Registered here, so the click target exists only once the host has handed in the button;
        // it opens shopActivity.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, shopActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView) layoutView.findViewById(R.id.shangcheng);
        // BOTH enables pull-down refresh from the start and pull-up loading from the end, which
        // onRefresh tells apart by the current mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initPullLabel();
        // The first send() runs before mallAdapter is assigned. The offline branch of send() runs
        // synchronously and therefore checks the adapter for null; the network callbacks arrive
        // later, after the next lines have run.
        initListView();
        mallAdapter = new MallAdapter(mActivity, list);
        listView.setAdapter(mallAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),GoodsDetlisActivity.class);
                // Only the id and goodid of the new Mall are filled, and goodid carries
                // shoppingcartsize rather than a goods id.
                Mall mall = new Mall(); 
                // position 0 is the pull-to-refresh header
                mall.setId(list.get(position-1).getId());
                mall.setGoodid(shoppingcartsize);
                intent.putExtra("goodsdetail",mall);
                startActivityForResult(intent, 444);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
               
                // Pull-down clears the rows and notifies the adapter before the reload, so stale
                // rows disappear at once. It resets flagmall and currentPage so that paging starts
                // over.
                if (listView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
                    list.clear();
                    flagmall=true;
                    currentPage=1;
                    mallAdapter.notifyDataSetChanged();
                    send();
                }else{
                    if (flagmall) {
                        getpagemall();
                    }else{
                      // No more pages: no request is made, and the footer indicator is completed
                      // after 500 ms while the all-loaded labels stay visible.
                      listView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                          listView.onRefreshComplete();
                        }
                      }, 500);
                    }
                }
                
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initListView() {
            send();
    }
    /**
     * Loads the first page and replaces the list. When the device is connected, a success shows
     * the reply and caches it, and a failure falls back to the cached reply. When offline, it uses
     * the cache directly. Every branch ends with onRefreshComplete, so the pull-down indicator
     * never stays spinning.
     */
    public void send() {
        boolean isConnect = Utils.isConnect(mActivity);
        if (isConnect) {
            String url = ReqPackageStoreGood.getStoreGoodList(start, pageSize);
            Log.i("&&&&&&&&&&&&&&&&&&", url);
            FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
            AsyncHttpClient ashohttpClient = fasyncHttpClient.getAsyncHttpClient();
            PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());  
            ashohttpClient.setCookieStore(cookieStore); 
            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                    getActivity(),0) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    hideProgressDialog();
                    initAdinfo(content);
                    // 将已获取的广告信息存到内存中
                    MyPreference.getInstance(mActivity).storeAd(content);
                    mallAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Log.e("TAG", String.valueOf(content));
                    // The cache holds the last reply that loaded successfully; if it is empty or
                    // absent the list is left as it is.
                    String conten = MyPreference.getInstance(mActivity).getAd();
                    if (!TextUtils.isEmpty(conten)) {
                        initAdinfo(conten);
                        mallAdapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                }
            };
             ashohttpClient.get(url, handler);
        } else {
            String content = MyPreference.getInstance(mActivity).getAd();
            if (!TextUtils.isEmpty(content)) {
                initAdinfo(content);
                // Needed because this branch can run synchronously from onActivityCreated, before
                // the adapter is created.
                if (mallAdapter != null) {
                    mallAdapter.notifyDataSetChanged();
                }
            }
            listView.onRefreshComplete();
        }
    }
    /**
     * Requests page currentPage and hands a successful reply to getModel, which appends it. A
     * failure only completes the refresh and leaves currentPage unchanged, so the next pull-up
     * retries the same page.
     */
    public void  getpagemall() {
     
      String url = ReqPackageStoreGood.getStoreGoodList(currentPage,
              pageSize);
      FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
      AsyncHttpClient ashohttpClient = fasyncHttpClient.getAsyncHttpClient();
      PersistentCookieStore cookieStore = new PersistentCookieStore(
              getActivity());
      ashohttpClient.setCookieStore(cookieStore);
      AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
              getActivity(), 0) {
          @Override
          public void onSuccess(String content) {
              super.onSuccess(content);
              getModel(content);
          }
          @Override
          public void onFailure(Throwable error, String content) {
              super.onFailure(error, content);
              listView.onRefreshComplete();
          }
      };
      ashohttpClient.post(url, handler);
  }
  
  /**
   * Walks resultList, then each entry's storeGoodList, and appends one Mall per good; it never
   * clears the list. The end-of-data test counts resultList entries, not goods. Example: pageSize
   * 10 and 4 entries set flagmall false and keep currentPage; 10 entries advance currentPage by 1.
   */
  private void getModel(String content) {

      JSONObject json = JSONObject.parseObject(content);
      JSONObject josnInfoMap = json.getJSONObject("infoMap");
      JSONArray jsonArrayResult = JSONObject.parseArray(json.get(
              "resultList").toString());
      for (Object object : jsonArrayResult) {
          JSONObject jsonResultList = JSONObject.parseObject(object.toString());
          JSONArray jsonArrayGoodList = JSONObject.parseArray(jsonResultList
                  .get("storeGoodList").toString());
          for (Object object2 : jsonArrayGoodList) {
              JSONObject jsonStoreGoodList = JSONObject.parseObject(object2
                      .toString());
              Mall mall = new Mall();
              
              mall.setId(jsonStoreGoodList
                      .getInteger("goodid"));
              // Every row gets ic_launcher as its item background resource, whatever the server
              // returns.
              mall.setItembg(R.mipmap.ic_launcher);

              // The server's smallimg value is appended to a fixed image base path.
              mall.setUrl("http://images.example:8080/deadmine/"
                      + jsonStoreGoodList
                              .getString("smallimg"));

              mall.setName(jsonStoreGoodList
                      .getString("name"));

              Double douRealCost = jsonStoreGoodList
                      .getDouble("realcost");
              mall.setPointLimit(jsonStoreGoodList
                      .getInteger("pointLimit"));
              // "#.00" always gives two decimals and drops a zero integer part: 12.3 becomes
              // "12.30" and 0.5 becomes ".50". The same formatter is reused for showcost.
              DecimalFormat df = new DecimalFormat("#.00");
              // 格式化货币
              String realcost = df.format(douRealCost);
              mall.setRealcost(realcost);
              mall.setStock(jsonStoreGoodList
                      .getString("stock"));
              String description = jsonStoreGoodList
                      .getString("title");
              // A missing title becomes an empty description, so the adapter never receives null
              // for it.
              if (description ==null) {
                  description ="";
              }
              mall.setDescription(description);

              Double douShowcost = jsonStoreGoodList
                      .getDouble("showcost");
              String showcost = df.format(douShowcost);
              mall.setShowcost(showcost);
              mall.setPost(jsonStoreGoodList
                      .getInteger("post"));
              list.add(mall);
          }
      }
    
      if (jsonArrayResult.size() < pageSize) {
          // 设置上拉刷新文本
          ILoadingLayout endLabels = listView
                  .getLoadingLayoutProxy(false, true);
          flagmall=false;
          // These footer labels replace the ones set in initPullLabel and stay in place after a
          // later pull-down.
          endLabels.setPullLabel("已经全部加载完毕");
          endLabels.setRefreshingLabel("已经全部加载完毕");
          endLabels.setReleaseLabel("已经全部加载完毕");
    
      } else {
          currentPage+=1;
      }
    
              // 停止刷新
          listView.onRefreshComplete();
      // The cart count is read from every page as well, so paging keeps the icon current.
      shoppingcartsize = josnInfoMap.getInteger("shoppingcartsize");
      if (shoppingcartsize == null||shoppingcartsize==0) {
        flag = false;
      }else{  flag=true;
          }
      initTitleBar();
      mallAdapter.notifyDataSetChanged();
      listView.onRefreshComplete();

  }
    /**
     * Header labels are set through the start-only proxy and footer labels through the end-only
     * proxy, so each edge keeps its own text.
     */
    private void initPullLabel() {
        // 设置下拉刷新文本
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        // 设置上拉刷新文本
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多...");
    }
    /**
     * 当广告返回时，获取到广告信息
     *
     * @param content
     */
    private void initAdinfo(String content) {
        // Clearing first means a refresh or a replayed cache replaces the rows instead of
        // duplicating them.
        list.clear();
        JSONObject json = JSONObject.parseObject(content);
        JSONObject josnInfoMap = json.getJSONObject("infoMap");
        //取出resultList返回的数据
        JSONArray jsonArrayResult = JSONObject.parseArray(json
                .get("resultList").toString());
        System.out.println("this is resultList"+jsonArrayResult);
        for (Object object : jsonArrayResult) {
            JSONObject jsonResultList = JSONObject.parseObject(object.toString());
            JSONArray jsonArrayGoodList = JSONObject.parseArray(jsonResultList.get(
                    "storeGoodList").toString());
            for (Object object2 : jsonArrayGoodList) {
                JSONObject jsonStoreGoodList =JSONObject.parseObject(object2.toString());
                Mall mall = new Mall();
                mall.setId(jsonStoreGoodList
                        .getInteger("goodid"));
                mall.setItembg(R.mipmap.ic_launcher);

                mall.setUrl("http://images.example:8080/deadmine/"
                        + jsonStoreGoodList
                                .getString("smallimg"));
                mall.setPointLimit(jsonStoreGoodList
                        .getInteger("pointLimit"));
                mall.setName(jsonStoreGoodList
                        .getString("name"));

                Double douRealCost = jsonStoreGoodList
                        .getDouble("realcost");
                DecimalFormat df = new DecimalFormat("#.00");
                // 格式化货币
                String realcost = df.format(douRealCost);
                mall.setRealcost(realcost);
                mall.setStock(jsonStoreGoodList
                        .getString("stock"));

                String description = jsonStoreGoodList
                        .getString("title");
                if (description ==null) {
                    description ="";
                }
                mall.setDescription(description);

                Double douShowcost = jsonStoreGoodList
                        .getDouble("showcost");
                String showcost = df.format(douShowcost);
                mall.setShowcost(showcost);
                mall.setPost(jsonStoreGoodList
                        .getInteger("post"));
                list.add(mall);
            }
        }
        // Advanced whatever the number of entries, so the next pull-up asks for the page after the
        // one just shown.
        currentPage += 1;
        // Same cart-count rule as onResume and getModel, applied to the first-page reply or the
        // cached copy.
        shoppingcartsize = josnInfoMap.getInteger("shoppingcartsize");
        if (shoppingcartsize == null||shoppingcartsize==0) {
            flag = false;
        }else{  flag=true;
            }
        initTitleBar();
    }
}
