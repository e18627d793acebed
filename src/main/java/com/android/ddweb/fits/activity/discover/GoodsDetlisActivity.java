/*
 * Shows one store good. The Mall extra gives its id, the details and spec list come from a POST
 * for the store detail, and a separate GET fills the recommended grid. The detail answer fills the
 * fields showPopup needs, so the spec popup stays shut until it arrives. The popup receives
 * typeMall and goods_num for the chosen spec and quantity. Pulling up at the end of the scroll
 * view packs the id, quantity and spec into a new Mall for the web detail screen and closes this
 * one.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.adapter.RecommendedAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.custom.view.GoodsDetlisPopupwindow;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.ImageUtil;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A good's detail: reads the Mall passed as "goodsdetail" (its id, and from the mall tab the cart
 * count in goodid), shows the good from the server with its recommendations, and adds it to the
 * cart through GoodsDetlisPopupwindow, where a spec and a quantity are chosen. Pulling up opens the
 * good's web pages (GoodDetailH5PageWebviewActivity, extra "goodid").
 */
public class GoodsDetlisActivity extends BaseActivity {
	private Mall mall;
	/** The spec picked in the popup: its id is the type id. */
	private Mall typeMall = new Mall();
	private ImageButton back;
	private ImageButton shoppingcart;
	private PullToRefreshScrollView pullToRefresh_goods;
	private ImageView iv_goods;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_money;
	private TextView tv_showcost;
	private TextView tv_stock;
	private TextView tv_post;
	private LinearLayout ll_guige;
	private TextView tv_guige;
	private TextView tv_xinghao;
	private TextView tv_shuliang;
	private TextView goods_num;
	private GridView gv_recommend;
	private Button btn_add;
	/**
	 * Backing list for recommendedAdapter; sendRecommend replaces its contents and then notifies
	 * the adapter.
	 */
	private List<Mall> recommends = new ArrayList<Mall>();
	private RecommendedAdapter recommendedAdapter;
	private GoodsDetlisPopupwindow popupwindow;

	/** Filled from the detail answer; null until it has arrived. */
	private Double realCost;
	private Integer stock;
	private String imageUrl;
	private String title;
	/**
	 * Null means the detail has not arrived yet. Once it arrives it is never null, since an absent
	 * resultList becomes an empty array.
	 */
	private JSONArray typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detlis);
		mall = getIntent().getParcelableExtra("goodsdetail");
		// Must run before showCart and the listeners below, which use the fields it fills.
		findViewById();
		// from the mall tab the cart count travels in goodid
		showCart(mall.getGoodid());
		// The quantity starts at one, in both the counter and the summary row; openWebPages parses
		// goods_num back into an int.
		goods_num.setText("1");
		tv_shuliang.setText("1件");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		shoppingcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetlisActivity.this, shopActivity.class);
				startActivity(intent);
			}
		});
		// The spec row and the add button open the same popup.
		View.OnClickListener choose = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		};
		ll_guige.setOnClickListener(choose);
		btn_add.setOnClickListener(choose);

		// Only pulling from the end is enabled. The refresh is never completed here, because
		// openWebPages finishes the activity.
		pullToRefresh_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = pullToRefresh_goods.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉查看图文详情...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开查看图文详情...");
		pullToRefresh_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				openWebPages();
			}
		});

		recommendedAdapter = new RecommendedAdapter(this, recommends);
		gv_recommend.setAdapter(recommendedAdapter);

		// The two requests run independently, and their answers may come back in either order.
		send();
		sendRecommend();
	}

	private void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		shoppingcart = (ImageButton) findViewById(R.id.shoppingcart);
		pullToRefresh_goods = (PullToRefreshScrollView) findViewById(R.id.pullToRefresh_goods);
		iv_goods = (ImageView) findViewById(R.id.iv_goods);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_showcost = (TextView) findViewById(R.id.tv_showcost);
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_post = (TextView) findViewById(R.id.tv_post);
		ll_guige = (LinearLayout) findViewById(R.id.ll_guige);
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		goods_num = (TextView) findViewById(R.id.goods_num);
		gv_recommend = (GridView) findViewById(R.id.gv_recommend);
		btn_add = (Button) findViewById(R.id.btn_add);
	}

	private void showCart(Integer shoppingCartSize) {
		if (shoppingCartSize != null && shoppingCartSize > 0) {
			shoppingcart.setImageResource(R.mipmap.redcart);
		} else {
			shoppingcart.setImageResource(R.mipmap.cart_3x);
		}
	}

	/**
	 * Opens the spec and quantity popup. Until the good's detail has arrived there is nothing to
	 * choose from.
	 */
	private void showPopup() {
		if (typeList == null) {
			return;
		}
		popupwindow = new GoodsDetlisPopupwindow(this, shoppingcart, realCost, goods_num, imageUrl,
				Long.valueOf(mall.getId()), title, typeList, tv_shuliang, tv_guige, tv_money, typeMall,
				tv_xinghao, stock);
		// Anchored at the bottom of the root layout, centred horizontally, with no offset.
		popupwindow.showAtLocation((View) findViewById(R.id.goods_detlis_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The web pages get the good with the quantity and spec chosen here, which their buy button
	 * adds to the cart; pulling down there comes back to this screen.
	 */
	private void openWebPages() {
		Mall good = new Mall();
		good.setId(mall.getId());
		// goods_num is set to "1" in onCreate and is handed to the popup, so this parse reads
		// whatever quantity it holds now.
		good.setNum(Integer.parseInt(goods_num.getText().toString()));
		// 0 stands for no spec picked, when typeMall's id is still null.
		good.setTypeid(typeMall.getId() == null ? 0 : typeMall.getId());
		Intent intent = new Intent();
		intent.putExtra("goodid", good);
		intent.setClass(this, GoodDetailH5PageWebviewActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Formats a price with exactly two decimals. The pattern "#.00" writes no integer digit below
	 * one, so 0.5 gives ".50" and the added leading 0 makes it "0.50"; 12.5 gives "12.50".
	 */
	private static String price(Double value) {
		DecimalFormat df = new DecimalFormat("#.00");
		String text = df.format(value);
		if (text.startsWith(".")) {
			text = "0" + text;
		}
		return text;
	}

	// 请求商品详情、规格和购物车数量
	private void send() {
		String url = ReqPackageStoreGood.getStoreDetail(mall.getId());
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Any code other than PARSE_ERROR counts as success. On PARSE_ERROR the server's
				// message is toasted and no field is filled, so the popup stays disabled.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					initAdinfo(content);
				} else {
					Toast.makeText(GoodsDetlisActivity.this, JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(GoodsDetlisActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(url, handler);
	}

	/**
	 * Fills the screen and the popup's inputs from the detail answer. infoMap carries the cart
	 * size and the storegood record, while the spec list sits at the top level as resultList.
	 */
	private void initAdinfo(String content) {
		JSONObject result = JSONObject.parseObject(content);
		JSONObject infoMap = result.getJSONObject("infoMap");
		JSONObject storegood = infoMap.getJSONObject("storegood");
		showCart(infoMap.getInteger("shoppingcartsize"));

		title = storegood.getString("name");
		imageUrl = storegood.getString("smallimg");
		realCost = storegood.getDouble("realcost");
		stock = storegood.getInteger("stock");
		// The stored image name is appended to the image host prefix.
		ImageUtil.loadImage("http://images.example:8080/deadmine/" + imageUrl, iv_goods);
		tv_name.setText(title);
		tv_title.setText(storegood.getString("title"));
		tv_money.setText(price(realCost));
		Double showcost = storegood.getDouble("showcost");
		// The original price appears only when it is present and differs from the real price:
		// showcost 99.0 with realcost 79.0 shows "原价￥99.00".
		if (showcost != null && !showcost.equals(realCost)) {
			tv_showcost.setText("原价￥" + price(showcost));
		}
		// below 10 the remaining count is shown, as in the cart
		tv_stock.setText(stock < 10 ? "剩余" + stock + "件" : "有货");
		// Only a post value of exactly 0 shows free shipping; null or any other value leaves the
		// text empty.
		tv_post.setText(Integer.valueOf(0).equals(storegood.getInteger("post")) ? "包邮" : "");
		// An absent list becomes empty, so a non-null typeList marks the detail as loaded.
		typeList = result.getJSONArray("resultList");
		if (typeList == null) {
			typeList = new JSONArray();
		}
	}

	// 请求推荐商品
	private void sendRecommend() {
		String url = ReqPackageDiscover.getRecommendedStoreGood();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				JSONArray resultList = result.getJSONArray("resultList");
				// A failing code or a missing list leaves the previous recommendations untouched.
				if (!"0000".equals(result.getString("resultCode")) || resultList == null) {
					return;
				}
				recommends.clear();
				for (Object object : resultList) {
					// Each element is re-parsed from its string form into a JSONObject.
					JSONObject good = JSONObject.parseObject(object.toString());
					Mall recommend = new Mall();
					// The recommendation's id comes from its goodid field, and every item gets the
					// launcher icon as its itembg.
					recommend.setId(good.getInteger("goodid"));
					recommend.setItembg(R.mipmap.ic_launcher);
					recommend.setUrl("http://images.example:8080/deadmine/" + good.getString("smallimg"));
					recommend.setName(good.getString("name"));
					recommend.setRealcost(price(good.getDouble("realcost")));
					recommends.add(recommend);
				}
				recommendedAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.get(url, handler);
	}
}
