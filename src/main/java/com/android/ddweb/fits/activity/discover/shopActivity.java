/*
 * Shows the shopping cart. It fetches the cart from the server, turns the JSON into Mall rows for
 * a pull-to-refresh swipe list, and pages recommended goods three per page in a ViewPager. send()
 * runs on create, on every resume and on each pull; on success initAdinfo() rebuilds list, the
 * totals and the select-all icons, and send() then builds a new ShopAdapter from them. Swiping a
 * row offers a delete; once confirmed, deleteItem() removes it on the server and its success calls
 * send() again. When a request fails, the string cached by MyPreference is parsed instead.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.RecommendAdapter;
import com.android.ddweb.fits.adapter.RecommendedAdapter;
import com.android.ddweb.fits.adapter.ShopAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.cache.MyPreference;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class shopActivity extends ThreadBaseActivity {
    /**
     * Cart lines filled by initAdinfo; this same list object is handed to every ShopAdapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<Mall> list = new ArrayList<Mall>();
    private Context context = this;
    private PullToRefreshListViewAdd listView;
    private ShopAdapter shop;
    private SwipeMenuListView itemsView;
	/**
	 * Set to the jixiangwu drawable when the cart turns out empty or the response has no
	 * resultList.
	 */
	private ImageView iv_jixiangwu;
    private TextView text,text_num,text_zong;
    private LinearLayout linearLayout1;
	/**
	 * The next three fields are recomputed by initAdinfo and passed to the ShopAdapter
	 * constructor; a boolean and the immutable Integer and Double go by value, so later
	 * reassignment here does not reach an adapter already built.
	 */
	private boolean selectAll=true;
	/**
	 * Number of cart lines with a nonzero state; stays null until a shoppingCart has been parsed.
	 */
	private Integer count;
	private Double totalPrice;
    private Button btn, btn1, btn2,btn3,btn4;
    private RecommendAdapter index_adapter;
    private ViewPager index_viewpager;
    private static final int GRIDVIEW_ITEM_COUNT = 3; // 宫格个数
    /**
     * One adapter per recommendation page, replaced by a copy of the freshly built list in
     * initIndexView.
     */
    private List<RecommendedAdapter> gridview_adapter = new ArrayList<RecommendedAdapter>();
    private List<GridView> gridViewList = new ArrayList<GridView>();
    /**
     * Recommended goods taken from resultList, cleared and refilled on every parse and sliced into
     * pages by initIndexView.
     */
    private List<Mall> gridCenter = new ArrayList<Mall>();
    
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("this is restart");
		// Blanking the rows first shows an empty list while the new request is in flight; since
		// onCreate also calls send(), the first start issues two requests.
		list.clear();
		if(shop!=null){
			shop.notifyDataSetChanged();
		}
		send();
		
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initCustomStringSpinnerActionBar("购物车", true, "");
        findviewbyid();
        // The total starts at 0.00, so the checkout guard below refuses to proceed until a real
        // total is shown.
        text_zong.setText("0.00");
        listView = (PullToRefreshListViewAdd) findViewById(R.id.listview);
        // Only a pull down from the top triggers a refresh; there is no load-more from the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullLabel();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>(){
        		
			@Override
			public void onRefresh(
					PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Same reset as onResume: empty the rows, notify, then reload from the server.
				list.clear();
				if(shop!=null){
					shop.notifyDataSetChanged();
				}
				send();
			}
		});
        send(); 

       
    	btn4.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
			public void onClick(View v) {
    			// The guard compares the displayed total text, not the list: only a label reading
    			// exactly 0.00 after trimming is refused, and any other text, such as 12.50, opens
    			// OrderActivity.
    			String txt=text_zong.getText().toString();
    			if(txt.trim().equals("0.00")){
    				Toast.makeText(shopActivity.this,"请选择你要购买的商品",Toast.LENGTH_SHORT).show();
    			}else{
    			Intent intent=new Intent();
    			intent.setClass(shopActivity.this, OrderActivity.class);
    			startActivity(intent);
    			
    			}
			}
		});
       
    }
    // 下拉头初始化
 	private void initPullLabel() {
 		// The arguments select the header (pull-down) labels only, not the footer.
 		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
 		startLabels.setPullLabel("下拉刷新...");
 		startLabels.setRefreshingLabel("正在载入...");
 		startLabels.setReleaseLabel("放开刷新...");
 	}

    public void findviewbyid() {
    		iv_jixiangwu=(ImageView) findViewById(R.id.iv_jixiangwu);
        btn = (Button) findViewById(R.id.btn);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3=(Button) findViewById(R.id.btn3);
        btn4=(Button) findViewById(R.id.btn4);
        text = (TextView) findViewById(R.id.textView23);
        text_num = (TextView) findViewById(R.id.text_num);
        index_viewpager=(ViewPager) findViewById(R.id.index_viewpager);
        linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
        text_zong=(TextView) findViewById(R.id.textView24);

    }

    //数据请求
    private void send() {
        final String url = ReqPackageStoreGood.getShop();
        System.out.println("this is url"+url);
        // Each request builds a new client with a PersistentCookieStore bound to this context, so
        // the stored session cookies are sent with it.
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(context, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // resultCode 0000 carries a cart; otherwise infoMap.errorcode 80011 is shown as an
                // empty cart.
                JSONObject result = JSONObject.parseObject(content);
                if (result.getString("resultCode").equals("0000")) {
                    // initAdinfo must run before the adapter is built, because it fills list and
                    // sets selectAll, count and totalPrice, which the constructor receives.
                    initAdinfo(content);
                    itemsView = (SwipeMenuListView) listView.getRefreshableView();
                    // With no cart lines no adapter is created here, and any adapter already
                    // attached stays in place.
                    if (list!=null&&list.size()>0){
                    shop = new ShopAdapter(list, shopActivity.this,btn,btn1,btn2,selectAll,count,totalPrice,text_zong,btn3);
                    listView.setAdapter(shop);
                    setSwipeMenu();
                    listView.onRefreshComplete();
                    }
                } else if(result.getJSONObject("infoMap").getString("errorcode").equals("80011")) {
                	list.clear();
                	// Both select-all icons go back to the unticked image.
                	btn2.setBackgroundResource(R.mipmap.ball_tick_before_3x);
                	btn1.setBackgroundResource(R.mipmap.ball_tick_before_3x);
            		// The adapter built here is never attached to listView; it only gives the
            		// notify call below a non-null target.
            		if (shop==null){
            			shop = new ShopAdapter(list, shopActivity.this,btn,btn1,btn2,selectAll,count,totalPrice,text,btn3);
            			Toast.makeText(shopActivity.this, "购物车为空", Toast.LENGTH_SHORT).show();
            			iv_jixiangwu.setImageResource(R.drawable.jixiangwu);
            			btn1.setVisibility(View.GONE);
                		btn.setVisibility(View.GONE);
                		btn2.setVisibility(View.GONE);
                		btn3.setVisibility(View.GONE);
            		}
            		if(list.size()==0){
            			btn1.setVisibility(View.GONE);
                		btn.setVisibility(View.GONE);
                		btn2.setVisibility(View.GONE);
                		btn3.setVisibility(View.GONE);
                		text_zong.setText("0.00");
            		}
            		shop.notifyDataSetChanged();
            	}
                // Stops the pull-to-refresh animation once the response has been handled.
                listView.onRefreshComplete();
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                listView.onRefreshComplete();
                Log.e("TAG", String.valueOf(content));
                // On failure the cached string from MyPreference.getAd() is parsed by initAdinfo
                // just like a live response; an empty or absent cache is skipped.
                String __content = MyPreference.getInstance(shopActivity.this).getAd();
                if (!TextUtils.isEmpty(__content)) {
                    initAdinfo(__content);
                }
            }
        };
        asyncHttpClient.get(url, handler);
    }


    /**
     * dp转px
     */
    private int dp2px(int dp) {
        // Converts using the screen density and truncates, e.g. 70 dp at density 2.0 gives 140 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Runs after each successful load, replacing the menu creator and listeners on the current
     * itemsView.
     */
    private void setSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x3B, 0x30)));
                // set item width
                deleteItem.setWidth(dp2px(70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
             
            }
        };
        // set creator
        itemsView.setMenuCreator(creator);
        // listener item click event
        itemsView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button built by the creator above.
                switch (index) {
                    case 0:
                        new SweetAlertDialog(shopActivity.this.context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("您确定要删除吗?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.deleting));
                                        // deleteItem picks the Mall from list by this position, so
                                        // list must still match the rows on screen.
                                        shopActivity.this.deleteItem(position);
                                        // list still holds the line being deleted until the reload
                                        // that follows the deletion, so a size of 1 means the cart
                                        // is about to become empty; the empty-cart view is shown
                                        // without waiting for that reload.
                                        if(list.size()==1){
                                        	iv_jixiangwu.setImageResource(R.drawable.jixiangwu);
                                        	text_zong.setText("0.00");
                                    		btn1.setVisibility(View.GONE);
                                    		btn.setVisibility(View.GONE);
                                    		btn2.setVisibility(View.GONE);
                                    		btn3.setVisibility(View.GONE);
                                        	Toast.makeText(shopActivity.this, "购物车为空", Toast.LENGTH_SHORT).show();
                                        	}
                                    }
                                })
                                .show();



                        break;


                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // listener menu open or close
        itemsView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            // Swipe start and end callbacks do nothing.
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });


    }


    /**
     * Parses a cart response into list and the totals, then rebuilds the recommendation pages from
     * resultList; send() relies on it having filled list before the adapter is created.
     */
    public void initAdinfo(String content) {
    		// flag records that rows existed before this parse, taken to mean an adapter already
    		// exists and must be notified once list is refilled.
    		boolean flag = false;
        if (list.size()>0){
            list.clear();
            flag = true;
        }
        
        JSONObject jsonObject = JSONObject.parseObject(content);
        JSONObject infoMap = jsonObject.getJSONObject("infoMap");
        JSONArray resultList= jsonObject.getJSONArray("resultList");
        System.out.println("this is resultList num="+(resultList==null?0:resultList.size()));
        if(resultList==null){
        	iv_jixiangwu.setImageResource(R.drawable.jixiangwu);
        	Log.e("this is add", "this is add");
        }
        // Without a shoppingCart, list stays empty while totalPrice, count, the icons and the
        // total label keep their previous values.
        JSONObject shoppingCart = infoMap.getJSONObject("shoppingCart");
        System.out.println("this is shoppingCart"+shoppingCart);
        if (shoppingCart!=null){
    	totalPrice = shoppingCart.getDouble("totalPrice");
        // "#.00" requires no integer digit, so 0.5 formats as ".50" and becomes "0.50"; 0 gives
        // ".00" and then "0.00", which the checkout guard treats as nothing selected; 12.5 gives
        // "12.50".
        DecimalFormat df = new DecimalFormat("#.00");
        String price=df.format(totalPrice);
        if(price.startsWith(".")){
        	price="0"+price;
        	}
        text_zong.setText(price);

        JSONArray cartList = shoppingCart.getJSONArray("cart");

        count=0;
        // Each reload starts from all ticked; an unticked line below clears it again.
        selectAll=true;
        for (Object obj : cartList) {
        	
            JSONObject cart = JSONObject.parseObject(obj.toString());
            JSONObject goodInfo = cart.getJSONObject("goodInfo");
            JSONObject extraGood=goodInfo.getJSONObject("extraGood");
            Mall mall = new Mall();
            mall.setItembg(R.mipmap.ic_launcher);
            mall.setName(goodInfo.getString("name"));
            Double totalPrice=cart.getDouble("totalPrice");
            Integer num=cart.getInteger("num");
            // Unit price comes from the line total, e.g. totalPrice 30.0 with num 3 gives 10.0;
            // dividing a Double by an int is floating-point, so a num of 0 yields Infinity or NaN
            // rather than an exception.
            Double realcost=totalPrice/num.intValue();
            System.out.println("this is totalPrice="+realcost);
            mall.setRealcost(realcost.toString());
            // Image URL is the fixed image-host path followed by the smallimg file name.
            mall.setUrl("http://img.shop.example:8080/deadmine/"+goodInfo.getString("smallimg"));
            mall.setStock(goodInfo.getString("stock"));
            mall.setNum(cart.getInteger("num"));
            mall.setState(cart.getInteger("state"));
            mall.setId(cart.getInteger("id"));
            mall.setType(cart.getString("type"));
            mall.setTotalPrice(cart.getString("totalPrice"));
            mall.setGoodid(cart.getInteger("goodid"));
            
          mall.setExtra(goodInfo.getInteger("extra"));
          // The extra good's title is read only when extra is present.
          if(goodInfo.getInteger("extra")!=null){
        	  mall.setExtraname(extraGood.getString("title"));
          }
          
            // State 0 marks an unticked line; any other value counts as ticked, e.g. states 1, 0,
            // 1 give count 2 and selectAll false.
            if(cart.getInteger("state")==0){
            	selectAll=false;
            }else{
            	count++;
            }
            list.add(mall);
            
            // The icons are set after every line, but selectAll only ever goes from true to false
            // in this loop, so the last update shows whether all lines were ticked; an empty cart
            // array leaves the icons untouched.
            if (selectAll){
            	btn1.setBackgroundResource(R.mipmap.ball_tick_after_3x);
            	btn2.setBackgroundResource(R.mipmap.ball_tick_after_3x);
            }else{
            	btn2.setBackgroundResource(R.mipmap.ball_tick_before_3x);
            	btn1.setBackgroundResource(R.mipmap.ball_tick_before_3x);
            }
            
        }
        }
         if (flag) {
            shop.notifyDataSetChanged();
        }
        gridCenter.clear();
        if(resultList!=null){
        for (Object object : resultList) {
            JSONObject objectResult = JSONObject.parseObject(object.toString());
            Mall mall = new Mall();
            mall.setId(objectResult.getInteger("id"));
            mall.setItembg(R.mipmap.ic_launcher);
            mall.setUrl("http://img.shop.example:8080/deadmine/"+objectResult.getString("smallimg"));
            gridCenter.add(mall);
        }
        }
        
        // gridCenter is never null here; an empty list hides the recommendation strip.
        if((gridCenter != null) && !gridCenter.isEmpty()){
    		initIndexView();
    	} else {
    		linearLayout1.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Removes one cart line on the server by its id and, on success, reloads the whole cart
     * through send() instead of editing list locally.
     */
    private void deleteItem(Integer position) {
        Mall mall = list.get(position);
        Integer id = mall.getId();
        String url = ReqPackageStoreGood.removeItem(id);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(context, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                send();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("TAG", String.valueOf(content));
                // As in send(), a failure falls back to parsing the cached string, if there is
                // one.
                String __content = MyPreference.getInstance(shopActivity.this).getAd();
                if (!TextUtils.isEmpty(__content)) {
                    initAdinfo(__content);
                }
            }
        };

        asyncHttpClient.get(url, handler);
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }
    
    /**
	 * 初始化 ViewPage
	 */
	private void initIndexView() {
		// Pages gridCenter in groups of GRIDVIEW_ITEM_COUNT: with 7 items leftItem goes 7, 4, 1,
		// giving ranges [0,3), [3,6) and [6,7), then -2 ends the loop.
		int leftItem = gridCenter.size();
		ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>();
		int i = 0;
		while (leftItem > 0) {
			if (leftItem >= GRIDVIEW_ITEM_COUNT) { // 当剩余项目大于等于3时按每页3个处理，否则按每页1~3个处理
				// Each page adapter receives a subList view of gridCenter rather than a copy.
				List<Mall> tempList = gridCenter.subList(i * GRIDVIEW_ITEM_COUNT,
						(i + 1) * GRIDVIEW_ITEM_COUNT);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(this, tempList);
				temp_adapter.add(tempAdapter);
			} else { // 项目大于等于1个时按当前剩余项目个数处理
				List<Mall> tempList = gridCenter.subList(i * GRIDVIEW_ITEM_COUNT,
						(i * GRIDVIEW_ITEM_COUNT) + leftItem);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(this, tempList);
				temp_adapter.add(tempAdapter);
			}
			leftItem = leftItem - GRIDVIEW_ITEM_COUNT; // 剩余项目数减GRIDVIEW_ITEM_COUNT
			i++;
		}
		// Old grid views are dropped, and each page gets a freshly inflated viewpage_gridview with
		// its own GridView.
		gridViewList.clear();
		gridview_adapter = (ArrayList<RecommendedAdapter>)temp_adapter.clone();
		for (i = 0; i < gridview_adapter.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vpgv_layout = inflater.inflate(
					R.layout.viewpage_gridview, null);
			GridView tempGridView = (GridView) vpgv_layout
					.findViewById(R.id.vp_gv);
			// A transparent selector removes the press highlight on grid cells.
			tempGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			tempGridView.setAdapter(gridview_adapter.get(i));
			gridViewList.add(tempGridView);
		}
		
		// Wraps the page GridViews and replaces whatever adapter the ViewPager held before.
		index_adapter = new RecommendAdapter(this, gridViewList);
        index_viewpager.setAdapter(index_adapter);
        // The page change listener is set only when there is more than one page, and all its
        // callbacks are empty.
        if (index_adapter.getGridViewListSize() > 1) {
        	index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        		
        		@Override
        		public void onPageSelected(int position) {}
        		
        		@Override
        		public void onPageScrolled(int position, float positionOffset,
        				int positionOffsetPixels) {}
                
        		@Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
        
	}

}
