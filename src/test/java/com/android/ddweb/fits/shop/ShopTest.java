/*
 * Robolectric tests drive the shop screens against the backend of the Stand rule, signing in
 * before each test and both seeding and reading its ShopApi area (cart lines, points) to check
 * what the screens send and show. Each test opens an activity with open, waits with Stand.waitFor
 * for its asynchronous loads, clicks views, and follows the intent a screen started, via next,
 * into the following screen. find walks a view tree by text where a view has no usable id. Some
 * tests stop the backend to check how lists behave when no answer comes.
 */
package com.android.ddweb.fits.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.discover.CouponsActivity;
import com.android.ddweb.fits.activity.discover.GoodDetailH5PageActivity;
import com.android.ddweb.fits.activity.discover.GoodDetailH5PageWebviewActivity;
import com.android.ddweb.fits.activity.discover.GoodStoreDetailActivity;
import com.android.ddweb.fits.activity.discover.GoodsDetlisActivity;
import com.android.ddweb.fits.activity.discover.IntegralCenterActivity;
import com.android.ddweb.fits.activity.discover.IntegralPreferentialActivity;
import com.android.ddweb.fits.activity.discover.MemberCenterActivity;
import com.android.ddweb.fits.activity.discover.OrderActivity;
import com.android.ddweb.fits.activity.discover.ShangChengActivity;
import com.android.ddweb.fits.activity.discover.shopActivity;
import com.android.ddweb.fits.activity.pay.PayActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.ShopApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.bean.Mall;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop: mall tab, a good's detail, cart, coupons, points, point goods, web pages. */
@RunWith(FitsTestRunner.class)
public class ShopTest {
	@Rule
	public Stand stand = new Stand();
	/**
	 * The tests seed this area (cart lines, spent points) and read it back to assert what the
	 * screens sent.
	 */
	private ShopApi shop;
	private UserApi.User user;

	@Before
	public void signIn() {
		// The returned user's id ties seeded cart lines and the points queries to the signed-in
		// account.
		user = stand.login();
		shop = stand.backend.area(ShopApi.class);
	}

	/**
	 * setup() drives the activity through its start-up lifecycle, so its views and first loads
	 * exist before the test touches them.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Robolectric removes the intent it returns, so a second call gives the next started intent or
	 * null.
	 */
	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Depth-first search returning the first TextView, buttons included, whose whole text equals
	 * the given string, or null when none matches.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A line of the user's cart kept by the stand-in, as the detail screen adds it (see detailAddsChosenSpecAndCountToCart). */
	private void inCart(int goodid) {
		ShopApi.CartLine line = new ShopApi.CartLine();
		// Ids follow the number of lines already in the cart: two calls in an empty cart give ids
		// 1 and 2.
		line.id = shop.cart.size() + 1;
		line.userid = user.id;
		line.goodid = goodid;
		line.num = 1;
		line.good = shop.good(goodid);
		// The unit price comes from the good's realcost, so the cart screen's totals follow the
		// catalogue price.
		line.unitPrice = line.good.getDoubleValue("realcost");
		shop.cart.add(line);
	}

	/** Opens the mall tab and waits for page 1: ten groups, eleven goods (one group has two), plus the two label rows. */
	private static PullToRefreshListView mallTab(MainActivity main) {
		// The list only exists once the tab's content is shown, so the lookup waits until the id
		// resolves.
		main.findViewById(R.id.tab_rb4).performClick();
		Stand.waitFor(() -> main.findViewById(R.id.shangcheng) != null);
		PullToRefreshListView goods = main.findViewById(R.id.shangcheng);
		// 13 rows means eleven goods plus two label rows, as the method comment counts.
		Stand.waitFor(() -> goods.getRefreshableView().getAdapter().getCount() == 13);
		return goods;
	}

	@Test
	public void mallTabListsGoodsByGroupLoadsMoreRefreshesAndShowsCart() {
		// A line already in the cart is what turns the action-bar cart icon red (asserted below).
		inCart(102);
		MainActivity main = open(MainActivity.class, new Intent());
		PullToRefreshListView goods = mallTab(main);
		ListView list = goods.getRefreshableView();
		ImageButton cart = main.getActionBar().getCustomView().findViewById(R.id.rightbtn);
		assertEquals(R.mipmap.redcart, shadowOf(cart.getDrawable()).getCreatedFromResId());
		// A pull from the end with setRefreshing(false) loads the next page without the animation;
		// the count growing from 13 to 14 shows it appends.
		goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		goods.setRefreshing(false);
		Stand.waitFor(() -> list.getAdapter().getCount() == 14);
		// A pull from the start reloads page 1; the count falling back to 13 shows the reload
		// replaces the rows rather than adding to them.
		goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		goods.setRefreshing(false);
		Stand.waitFor(() -> list.getAdapter().getCount() == 13);
		// Row 1 must carry the good with id 101 and goodid 1, sent to the detail screen as a
		// Parcelable under goodsdetail.
		shadowOf(list).performItemClick(1);
		Mall sent = next(main).getParcelableExtra("goodsdetail");
		assertEquals(101, sent.getId().intValue());
		assertEquals(1, sent.getGoodid().intValue());
	}

	@Test
	public void detailAddsChosenSpecAndCountToCart() {
		Mall mall = new Mall();
		mall.setId(101);
		// Only the id is set; the screen loads the rest, hence the wait until the name is filled.
		GoodsDetlisActivity detail = open(GoodsDetlisActivity.class, new Intent().putExtra("goodsdetail", mall));
		Stand.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
		detail.findViewById(R.id.btn_add).performClick();
		// The add button opens a popup window, reached through the application's shadow rather
		// than the activity.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RadioButton) ((ViewGroup) ((ViewGroup) pop.findViewById(R.id.linearLayout2)).getChildAt(0)).getChildAt(1)).setChecked(true);
		((RadioButton) ((ViewGroup) ((ViewGroup) pop.findViewById(R.id.linearLayout3)).getChildAt(0)).getChildAt(1)).setChecked(true);
		// The plus button raises the count from 1 to 2, matching num 2 below; button14 confirms
		// the add.
		pop.findViewById(R.id.btn_jia).performClick();
		pop.findViewById(R.id.button14).performClick();
		Stand.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		ShopApi.CartLine line = shop.cartOf(user).get(0);
		assertEquals(2, line.num);
		// The line's type joins the labels of the two second options ticked above.
		assertEquals("家庭版 含试纸50片", line.type);
		assertEquals("659.00", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(R.mipmap.redcart, shadowOf(((ImageButton) detail.findViewById(R.id.shoppingcart)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void cartChangesTicksDeletesAndChecksOut() {
		// Two lines give the totals below: 208 with both ticked, 337 after one more unit of row 1,
		// 258 after unticking row 2. So row 1 costs 129 a unit and row 2 totals 79 (129 × 2 + 79 =
		// 337).
		inCart(102);
		inCart(104);
		shopActivity cart = open(shopActivity.class, new Intent());
		ListView rows = ((PullToRefreshListViewAdd) cart.findViewById(R.id.listview)).getRefreshableView();
		TextView total = cart.findViewById(R.id.textView24);
		Stand.waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals("208.00", total.getText().toString());
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_jia).performClick();
		assertEquals("337.00", total.getText().toString());
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.imageView7).performClick();
		assertEquals("258.00", total.getText().toString());
		Stand.waitFor(() -> shop.cartOf(user).get(1).state == 0 && shop.cartOf(user).get(0).num == 2);
		// With one line still ticked, checkout goes on to the order screen.
		cart.findViewById(R.id.btn4).performClick();
		assertEquals(OrderActivity.class.getName(), next(cart).getComponent().getClassName());
		// with a line unticked, select-all ticks every line; pressed again it clears them
		cart.findViewById(R.id.btn3).performClick();
		// 337 again: both lines ticked, with row 1 at two units.
		assertEquals("337.00", total.getText().toString());
		cart.findViewById(R.id.btn3).performClick();
		assertEquals("0.00", total.getText().toString());
		// With nothing ticked, checkout is refused by a toast.
		cart.findViewById(R.id.btn4).performClick();
		assertEquals("请选择你要购买的商品", ShadowToast.getTextOfLatestToast());
		// The delete button is found by its text; button1 is the dialog's positive button.
		find(rows.getAdapter().getView(1, null, rows), "删除").performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// Both the backend cart and the list must shrink by one line (list from 4 rows to 3).
		Stand.waitFor(() -> shop.cartOf(user).size() == 1 && rows.getAdapter().getCount() == 3);
	}

	@Test
	public void couponsForTotalRefuseTooHighMinimum() {
		// The total of 300 is what the coupon minimums are checked against: row 1's minimum is
		// above it and is refused, row 0's is accepted.
		CouponsActivity coupons = open(CouponsActivity.class, new Intent().putExtra("thisistotalPrice", 300.0));
		ListView list = coupons.findViewById(R.id.lv_coupons);
		Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(1);
		coupons.findViewById(R.id.bt_coupons).performClick();
		assertEquals("商品金额不满足使用此优惠券", ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(0);
		coupons.findViewById(R.id.bt_coupons).performClick();
		// The chosen coupon returns with result code 333 as an Invoice under youhui, with the
		// fields asserted.
		assertEquals(333, shadowOf(coupons).getResultCode());
		Invoice chosen = shadowOf(coupons).getResultIntent().getParcelableExtra("youhui");
		assertEquals("10", chosen.getTel());
		assertEquals(1, chosen.getId().intValue());
	}

	/** The points tab (on another host than login) shows the signed-in account's points, for each of two accounts. */
	@Test
	public void pointsShowCouponsBalanceAndHistory() {
		IntegralPreferentialActivity points = open(IntegralPreferentialActivity.class, new Intent());
		ListView coupons = points.findViewById(R.id.youhuiquan);
		Stand.waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3);
		// The first account shows 2000 points and one history row.
		assertPointsTab(points, "2000", 1);

		// A second account spends 1100 points and signs in; its tab must show 900 and two rows,
		// proving the tab reads the current account.
		shop.spend(stand.backend.users().add("13900139000", "abc123"), 1100);
		stand.login("13900139000", "abc123");
		assertPointsTab(open(IntegralPreferentialActivity.class, new Intent()), "900", 2);
	}

	private static void assertPointsTab(IntegralPreferentialActivity points, String balance, int rows) {
		// textView2 in the action bar switches to the points tab; idling the main looper runs its
		// posted work before the wait.
		points.getActionBar().getCustomView().findViewById(R.id.textView2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Stand.waitFor(() -> balance.equals(((TextView) points.findViewById(R.id.tv_num)).getText().toString()));
		assertEquals(rows, ((ListView) points.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void pointGoodsListDetailExchangeAndBuy() {
		// The member centre shows the points held in FitsApplication.mUser, so the test waits
		// until login has filled them.
		Stand.waitFor(() -> "2000".equals(FitsApplication.mUser.integraltotal));
		IntegralCenterActivity center = open(IntegralCenterActivity.class, new Intent());
		center.findViewById(R.id.button).performClick();
		MemberCenterActivity member = open(MemberCenterActivity.class, next(center));
		ListView list = member.findViewById(R.id.list1);
		Stand.waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("2000分", ((TextView) member.findViewById(R.id.my_integral)).getText().toString());
		// Row 3 opens a good costing 800 points; exchanging it leaves 2000 − 800 = 1200, asserted
		// after the toast.
		shadowOf(list).performItemClick(3);
		GoodStoreDetailActivity detail = open(GoodStoreDetailActivity.class, next(member));
		Stand.waitFor(() -> "800分".equals(((TextView) detail.findViewById(R.id.integral2)).getText().toString()));
		detail.findViewById(R.id.duihuanbtn).performClick();
		// Idling lets the confirm dialog show before its positive button is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stand.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1200, shop.points(user));
		// The buy button must start the pay screen.
		detail.findViewById(R.id.buybtn).performClick();
		assertEquals(PayActivity.class.getName(), next(detail).getComponent().getClassName());
		// a point good above the user's points is refused on the phone
		list.getAdapter().getView(1, null, list).findViewById(R.id.duihuan).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("您当前积分不够，无法兑换该商品!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused exchange leaves the balance at 1200.
		assertEquals(1200, shop.points(user));
	}

	@Test
	public void memberCentreListHeaderShowsOnlyWhilePulled() {
		IntegralCenterActivity center = open(IntegralCenterActivity.class, new Intent());
		center.findViewById(R.id.button).performClick();
		ListView list = (ListView) open(MemberCenterActivity.class, next(center)).findViewById(R.id.list1);
		Stand.waitFor(() -> list.getAdapter().getCount() == 13);
		// Child 0 is the pull header, kept at height 0 until the list is pulled.
		View header = list.getChildAt(0);
		assertEquals(0, header.getHeight());
		// A press at y 10 moved to y 1000 pulls far enough for the header to show its
		// release-to-refresh text.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		Stand.waitFor(() -> header.getHeight() > 0);
		assertNotNull(find(header, "松开刷新数据"));
		// Releasing starts the refresh; the header then collapses to 0 and the reloaded list keeps
		// 13 rows.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		assertNotNull(find(header, "正在刷新..."));
		Stand.waitFor(() -> header.getHeight() == 0 && list.getAdapter().getCount() == 13);
	}

	/** Screens nothing starts: the goods list shows the catalogue; the good's pages tab shows its after-sale page. */
	@Test
	public void unstartedScreensShowTheGoodsAndTheGoodsPages() {
		ShangChengActivity goods = open(ShangChengActivity.class, new Intent());
		ListView rows = ((PullToRefreshListViewAdd) goods.findViewById(R.id.pay_ment)).getRefreshableView();
		Stand.waitFor(() -> rows.getAdapter().getCount() == 13);
		View row = rows.getAdapter().getView(1, null, rows);
		assertNotNull(find(row, "多体征采集仪"));
		Mall mall = new Mall();
		mall.setId(102);
		// The goodid extra carries a Mall, not a number; its id 102 ends up in the page address.
		GoodDetailH5PageActivity pages = open(GoodDetailH5PageActivity.class, new Intent().putExtra("goodid", mall));
		// The after-sale tab must show its web view and load that good's after-sale page.
		pages.findViewById(R.id.after_sell_service).performClick();
		assertEquals(View.VISIBLE, pages.findViewById(R.id.h5page3).getVisibility());
		assertTrue(shadowOf((WebView) pages.findViewById(R.id.h5page3)).getLastLoadedUrl().endsWith("getAfterSaleDetails.do?goodid=102"));
	}

	/** The goods list's indicator stops after a pull-up with no page to load and after a failed reload. */
	@Test
	public void goodsListIndicatorStopsWithoutMorePagesAndAfterAFailedReload() {
		ShangChengActivity goods = open(ShangChengActivity.class, new Intent());
		PullToRefreshListViewAdd list = goods.findViewById(R.id.pay_ment);
		Stand.waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 13);
		// A pull-up with no further page must still end the refresh indicator.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setRefreshing(false);
		Stand.waitFor(() -> !list.isRefreshing());
		// With the backend stopped, the pull-down reload fails and the indicator must still stop.
		stand.backend.stop();
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setRefreshing(false);
		Stand.waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void webPagesLoadFromServer() throws Exception {
		Mall mall = new Mall();
		mall.setId(102);
		GoodsDetlisActivity detail = open(GoodsDetlisActivity.class, new Intent().putExtra("goodsdetail", mall));
		Stand.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0);
		((PullToRefreshScrollView) detail.findViewById(R.id.pullToRefresh_goods)).setRefreshing(false);
		GoodDetailH5PageWebviewActivity pages = open(GoodDetailH5PageWebviewActivity.class, next(detail));
		String url = shadowOf((WebView) pages.findViewById(R.id.h5page2)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("getStoreGoodSpecification.do?goodid=102"));
		// The address is fetched directly to check that the server answers it with a page
		// containing the expected spec text.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("白色"));
	}

	/** A pull-down refresh of the mall tab that gets no answer shows the goods of the last answer again. */
	@Test
	public void mallTabRefreshWithoutAnswerShowsLastGoods() {
		MainActivity main = open(MainActivity.class, new Intent());
		PullToRefreshListView goods = mallTab(main);
		ListView list = goods.getRefreshableView();
		// Stopped after the first load, the backend gives the refresh no answer, so the rows shown
		// must come from the last answer.
		stand.backend.stop();
		goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		goods.setRefreshing(false);
		Stand.waitFor(() -> !goods.isRefreshing());
		Stand.waitFor(() -> list.getChildCount() > 1);
		assertNotNull(find(list, "多体征采集仪"));
	}
}
