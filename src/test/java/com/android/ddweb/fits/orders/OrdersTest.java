/*
 * Robolectric tests of the shop order flow: checkout from the cart, paying through
 * PaymentActivity, order lists by state with paging, detail screens, confirming receipt, reviews,
 * history and cash purchases of point goods. Each test seeds the backend's cart, address and order
 * lists directly, then opens screens with intents. next() follows the intent a screen starts, and
 * screen results are relayed with receiveResult. bill() supplies the payment screen's answer.
 */
package com.android.ddweb.fits.orders;

import static com.android.ddweb.fits.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.discover.EvaluationActivity;
import com.android.ddweb.fits.activity.discover.HaveEvaluationActivity;
import com.android.ddweb.fits.activity.discover.InvoiceActivity;
import com.android.ddweb.fits.activity.discover.MyOrderActivity;
import com.android.ddweb.fits.activity.discover.OrderActivity;
import com.android.ddweb.fits.activity.discover.OrderDetailActivity;
import com.android.ddweb.fits.activity.discover.OrderDetailsActivity;
import com.android.ddweb.fits.activity.discover.OrderGoodsActivity;
import com.android.ddweb.fits.activity.discover.OrderHistoryActivity;
import com.android.ddweb.fits.activity.discover.PaymentbeenActivity;
import com.android.ddweb.fits.activity.discover.SaleServiceActivity;
import com.android.ddweb.fits.activity.discover.ShippedActivity;
import com.android.ddweb.fits.activity.pay.NewpayActivity;
import com.android.ddweb.fits.activity.pay.PayActivity;
import com.android.ddweb.fits.activity.pay.PayOneActivity;
import com.android.ddweb.fits.backend.AddressApi;
import com.android.ddweb.fits.backend.OrderApi;
import com.android.ddweb.fits.backend.ShopApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.bean.Invoices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, payment, my orders, details, receipt, reviews, history, cash purchases. */
@RunWith(FitsTestRunner.class)
public class OrdersTest {
	/**
	 * The rule supplies the backend, login and Stand.waitFor to every test.
	 */
	@Rule
	public Stand stand = new Stand();
	private UserApi.User user;
	private ShopApi shop;
	private OrderApi orders;

	@Before
	public void in() {
		// Login runs before each test because cart(), address() and order() all stamp records with
		// user.id.
		user = stand.login();
		shop = stand.backend.area(ShopApi.class);
		orders = stand.backend.area(OrderApi.class);
	}

	/** A ticked cart line of a catalogue good. */
	private void cart(int goodid, int num) {
		ShopApi.CartLine line = new ShopApi.CartLine();
		line.userid = user.id;
		line.goodid = goodid;
		line.num = num;
		// goodid must exist in the shop catalogue. The unit price copies the good's realcost: 104
		// gives 79.00 in the checkout tests.
		line.good = shop.good(goodid);
		line.unitPrice = line.good.getDoubleValue("realcost");
		shop.cart.add(line);
	}

	/** The user's default address. */
	private void address() {
		AddressApi.Address a = new AddressApi.Address();
		// Id 7 matches the address the address screen answers in checkOutFromTheCart, so that
		// answer is recognised as the same address.
		a.id = 7;
		a.userid = user.id;
		a.name = "张三";
		a.tel = "13900001111";
		a.province = "浙江省";
		a.city = "杭州市";
		a.area = "西湖区";
		a.address = "文三路1号";
		a.state = 0;
		stand.backend.area(AddressApi.class).addresses.add(a);
	}

	/** An order as createOrder makes it (79 goods + 10 postage - 500 points - 10 coupon), now in this state. */
	private OrderApi.Order order(int id, int state) {
		OrderApi.Order o = new OrderApi.Order();
		o.id = id;
		o.userid = user.id;
		o.fromCart = true;
		o.state = state;
		OrderApi.Line l = new OrderApi.Line();
		l.goodid = 104;
		l.name = "蓝牙温度计";
		l.smallimg = "upload/goods/104.png";
		l.num = 1;
		l.price = 79;
		o.lines.add(l);
		o.rmbCost = 79;
		o.post = 10;
		o.point = 500;
		o.coupon = 10;
		// 79 goods + 10 postage - 5.00 for 500 points - 10 coupon = 74, the total the detail
		// screens show.
		o.totalCost = 74;
		o.invoiceDetail = "纸质发票,明细,个人";
		o.name = "张三";
		o.tel = "13900001111";
		o.maillingInfo = "浙江省,杭州市,西湖区,文三路1号";
		o.crdate = System.currentTimeMillis();
		orders.orders.add(o);
		// Shipping is done while the order is in state 2, and then the asked-for state is put
		// back. Orders in states 3 and 4 therefore carry the shipping data, such as deliverid,
		// that the detail screens read.
		if (state > 2) {
			o.state = 2;
			orders.ship(id);
			o.state = state;
		}
		return o;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that from started, checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the started intent, so consecutive calls check screens in the order they were
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The billing service takes the charge from started and answers: paid, or by default unpaid. */
	private void bill(Activity from, boolean paid) {
		String key = "com.pingplusplus.android.PaymentActivity.CHARGE";
		// Waits for a for-result start carrying the charge extra. Any other for-result intents
		// ahead of it are discarded, so a payment started after another screen is still found.
		Stand.waitFor(() -> {
			ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
			if (next != null && !next.intent.hasExtra(key)) {
				shadowOf(from).getNextStartedActivityForResult();
			}
			return next != null && next.intent.hasExtra(key);
		});
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		if (paid) {
			// The answer is set before the payment screen is built. Without it the screen answers
			// unpaid.
			PaymentActivity.answer("success");
		}
		// Only create runs. Its result code and intent are then relayed to the paying screen as if
		// it had returned.
		Activity billing = Robolectric.buildActivity(PaymentActivity.class, started.intent).create().get();
		shadowOf(from).receiveResult(started.intent, shadowOf(billing).getResultCode(),
				shadowOf(billing).getResultIntent());
		// Lets the paying screen handle the result, and show its dialog or toast, before the test
		// asserts.
		Stand.waitFor(() -> true);
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The order list in the tab's fragment (fragments join the container in the order opened). */
	private static PullToRefreshBase<?> tab(OrderGoodsActivity list, int button, int index) {
		list.findViewById(button).performClick();
		// Each newly opened tab adds its fragment to tabRealContent. index is that fragment's
		// place in the order tabs were first shown, counting the fragment shown at start, not the
		// tab's position.
		Stand.waitFor(() -> ((ViewGroup) list.findViewById(R.id.tabRealContent)).getChildCount() > index);
		return (PullToRefreshBase<?>) ((ViewGroup) list.findViewById(R.id.tabRealContent)).getChildAt(index)
				.findViewById(R.id.pay_ment);
	}

	/** The list's adapter without its label rows. */
	private static ListAdapter rows(PullToRefreshBase<?> list) {
		ListAdapter adapter = ((android.widget.ListView) list.getRefreshableView()).getAdapter();
		// Unwraps header and footer wrappers, so getCount counts only order rows.
		while (adapter instanceof android.widget.WrapperListAdapter) {
			adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	/** Row position of a list's adapter as the list shows it (with its swipe menu). */
	private static View row(PullToRefreshBase<?> list, int position) {
		android.widget.ListView view = (android.widget.ListView) list.getRefreshableView();
		// Positions are shifted by the header count. The wrapping adapter's view includes the
		// swipe menu, which holds buttons such as "取消订单".
		return view.getAdapter().getView(position + view.getHeaderViewsCount(), null, view);
	}

	private static View withText(View view, String text) {
		// Depth-first search. It returns the first TextView whose text matches exactly, or null.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void confirm() {
		// button1 is the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
	}

	@Test
	public void checkOutFromTheCart() {
		cart(104, 2);
		cart(107, 1);
		address();
		OrderActivity order = open(OrderActivity.class, null);
		// 2 × 79 for good 104 plus 55 for good 107 gives 213.00. Adding 10.00 postage gives
		// 223.00.
		Stand.waitFor(() -> text(order, R.id.tv_totalRmb).equals("213.00"));
		assertEquals("张三", text(order, R.id.tv_name));
		assertEquals("10.00", text(order, R.id.tv_postage));
		assertEquals("￥223.00", text(order, R.id.tv_totalCost));
		// The address screen answers the same address with its postage: the total keeps one postage.
		order.findViewById(R.id.relativeLayout_maillingInfo).performClick();
		Intent choose = shadowOf(order).getNextStartedActivityForResult().intent;
		Invoice picked = new Invoice();
		picked.setId(7);
		picked.setState(0);
		picked.setPostage(10.0);
		// 222 is the result code the order screen treats as an address answer.
		shadowOf(order).receiveResult(choose, 222, new Intent().putExtra("choose", picked));
		assertEquals("￥223.00", text(order, R.id.tv_totalCost));
		// 2000 points on hand, 2 x 500 usable on these goods: 1500 is cut to 1000, 10.00 off.
		((EditText) order.findViewById(R.id.btn_pointToUse)).setText("1500");
		assertEquals("1000", text(order, R.id.btn_pointToUse));
		assertEquals("10.00", text(order, R.id.tv_pointDiscount));
		// The coupon screen answers coupon 1 (10 off from 100).
		order.findViewById(R.id.relativeLayout_coupon).performClick();
		Intent coupons = shadowOf(order).getNextStartedActivityForResult().intent;
		Invoice coupon = new Invoice();
		coupon.setId(1);
		coupon.setTel("10");
		// 333 is the coupon answer, with the discount carried in tel. 223 - 10 for points - 10 for
		// the coupon = 203.
		shadowOf(order).receiveResult(coupons, 333, new Intent().putExtra("youhui", coupon));
		assertEquals("￥203.00", text(order, R.id.tv_totalCost));

		order.findViewById(R.id.relativeLayout_invoiceDetail).performClick();
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		InvoiceActivity invoice = open(InvoiceActivity.class, request);
		LinearLayout types = invoice.findViewById(R.id.linearLayout);
		Stand.waitFor(() -> types.getChildCount() > 0);
		invoice.findViewById(R.id.rightbtn2).performClick();
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(rules.isShowing());
		RadioGroup type = (RadioGroup) types.getChildAt(0);
		// Second invoice type, first content option. The title typed next is kept whole in the
		// order but shown cut to five characters plus "...".
		type.check(type.getChildAt(1).getId());
		RadioGroup content = (RadioGroup) ((LinearLayout) invoice.findViewById(R.id.linearLayout1)).getChildAt(0);
		content.check(content.getChildAt(0).getId());
		((EditText) invoice.findViewById(R.id.Look_up)).setText("杭州某某医疗器械有限公司");
		invoice.findViewById(R.id.determine_invoice).performClick();
		shadowOf(order).receiveResult(request, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
		assertEquals("纸质发票", text(order, R.id.tv_invoiceType));
		assertEquals("杭州某某医...", text(order, R.id.tv_invoiceTitle));

		order.findViewById(R.id.btn_orderSubmit).performClick();
		// Submitting creates the order, spends the points, empties the cart, finishes, and starts
		// PayOneActivity with the order id and the amount due.
		Stand.waitFor(order::isFinishing);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayOneActivity.class.getName(), pay.getComponent().getClassName());
		OrderApi.Order made = orders.orders.get(0);
		assertEquals(made.id, ((GenerateOrders) pay.getParcelableExtra("orderPayRMB")).getId());
		assertEquals("203.00", ((GenerateOrders) pay.getParcelableExtra("orderPayRMB")).getPay_RMB());
		assertTrue(made.invoiceDetail.startsWith("纸质发票,明细,"));
		// 2000 points on hand minus the 1000 used.
		assertEquals(1000, shop.points(user));
		assertTrue(shop.cartOf(user).isEmpty());
	}

	@Test
	public void orderWithoutAddressIsRefused() {
		cart(104, 1);
		OrderActivity order = open(OrderActivity.class, null);
		Stand.waitFor(() -> text(order, R.id.tv_totalRmb).equals("79.00"));
		order.findViewById(R.id.btn_orderSubmit).performClick();
		// Without an address the order is refused before any order reaches the backend.
		Stand.waitFor(() -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(orders.orders.isEmpty());
	}

	@Test
	public void onlyAPaidAnswerMarksTheOrderPaid() {
		order(41, 1);
		GenerateOrders made = new GenerateOrders();
		made.setId(41);
		made.setPay_RMB("74.00");
		made.setZidaun(1);
		Intent intent = new Intent().putExtra("orderPayRMB", made);
		PayOneActivity pay = open(PayOneActivity.class, intent);
		// relativeLayout2 picks one payment channel. The second attempt picks relativeLayout1,
		// which is recorded as channel "wx".
		pay.findViewById(R.id.relativeLayout2).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		bill(pay, false);
		assertTrue(dialog().contains("支付失败"));
		assertEquals(1, orders.find(41).state);
		confirm();
		Stand.waitFor(pay::isFinishing);
		// After a failure the next screen is started with state 0, and after a success with state
		// 1, as the later test shows.
		assertEquals(0, shadowOf(pay).getNextStartedActivity().getIntExtra("state", -1));

		PayOneActivity again = open(PayOneActivity.class, intent);
		again.findViewById(R.id.relativeLayout1).performClick();
		again.findViewById(R.id.bt_pay).performClick();
		bill(again, true);
		assertTrue(dialog().contains("支付成功"));
		confirm();
		Stand.waitFor(again::isFinishing);
		// After paying, OrderGoodsActivity opens with the paid fragment first, at index 0, and the
		// order is listed there.
		PullToRefreshBase<?> paid = tab(next(again, OrderGoodsActivity.class), R.id.tab_rb2, 0);
		Stand.waitFor(() -> rows(paid).getCount() == 1);
		// charges.get(1) is the second, paid attempt. Its amount is in hundredths: 74.00 becomes
		// 7400.
		assertEquals(7400, orders.charges.get(1).amount);
		assertEquals("wx", orders.charges.get(1).channel);
	}

	@Test
	public void myOrdersByStateWithPagingCancelAndPay() {
		for (int id = 1; id <= 11; id++) {
			order(id, 1);
		}
		order(20, 2);
		order(30, 3);
		order(40, 4);
		OrderGoodsActivity list = open(OrderGoodsActivity.class, new Intent());
		PullToRefreshBase<?> unpaid = tab(list, R.id.tab_rb1, 0);
		// The first page holds 10 of the 11 unpaid orders. Pulling from the end loads the 11th.
		Stand.waitFor(() -> rows(unpaid).getCount() == 10);
		unpaid.setMode(Mode.PULL_FROM_END);
		unpaid.setRefreshing(false);
		Stand.waitFor(() -> rows(unpaid).getCount() == 11);
		PullToRefreshBase<?> paid = tab(list, R.id.tab_rb2, 1);
		Stand.waitFor(() -> rows(paid).getCount() == 1);
		assertNotNull(withText(row(paid, 0), "已付款"));
		PullToRefreshBase<?> shipped = tab(list, R.id.tab_rb4, 2);
		Stand.waitFor(() -> rows(shipped).getCount() == 1);
		PullToRefreshBase<?> review = tab(list, R.id.tab_rb5, 3);
		Stand.waitFor(() -> rows(review).getCount() == 1);

		// Swipe menu "取消订单" on the newest unpaid order, then confirm.
		withText(row(unpaid, 0), "取消订单").performClick();
		confirm();
		Stand.waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(unpaid).getCount() == 10);
		assertTrue(orders.find(11) == null);
		// Cancelling returns the order's 500 points: 2000 + 500 = 2500.
		assertEquals(2500, shop.points(user));

		// The new row 0 is order 10. Paying it moves it to state 2, paid.
		withText(row(unpaid, 0), "去付款").performClick();
		PayOneActivity pay = next(list, PayOneActivity.class);
		pay.findViewById(R.id.relativeLayout2).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		bill(pay, true);
		assertTrue(dialog().contains("支付成功"));
		assertEquals(2, orders.find(10).state);
		confirm();
		Stand.waitFor(pay::isFinishing);
		assertEquals(1, shadowOf(pay).getNextStartedActivity().getIntExtra("state", -1));
	}

	@Test
	public void orderDetailsForEachStateAndAfterSales() {
		Class<?>[] screens = {OrderDetailsActivity.class, PaymentbeenActivity.class, ShippedActivity.class,
				HaveEvaluationActivity.class};
		// States 1 to 4 map to the four detail screens in turn, and each one opens order 50 +
		// state.
		for (int state = 1; state <= 4; state++) {
			order(50 + state, state);
			Activity detail = open(screens[state - 1].asSubclass(Activity.class),
					new Intent().putExtra("orderid", 50 + state).putExtra("state", state));
			Stand.waitFor(() -> text(detail, R.id.tv_totalprice).equals("74.00"));
			// The comma-separated mailing info is shown joined without separators.
			assertEquals("浙江省杭州市西湖区文三路1号", text(detail, R.id.tv_address));
			// 500 points shown as 5.00, at 100 points per unit.
			assertEquals("5.00", text(detail, R.id.tv_pointDiscount));
			assertEquals("10.00", text(detail, R.id.tv_coupon));
			assertEquals("个人", text(detail, R.id.tv_invoiceTitle));
			if (state == 3) {
				assertEquals("顺丰快递 单号：" + orders.find(53).deliverid, text(detail, R.id.tv_methodInfo));
			}
			// The right bar button leads to after-sales service on every detail screen.
			detail.findViewById(R.id.rightbtn2).performClick();
			next(detail, SaleServiceActivity.class);
		}
	}

	@Test
	public void confirmReceiptOfAShippedOrder() {
		order(60, 2);
		// order() ships only for states above 2, so this order is shipped here. It is then listed
		// under the shipped tab.
		orders.ship(60);
		OrderGoodsActivity list = open(OrderGoodsActivity.class, new Intent());
		PullToRefreshBase<?> shipped = tab(list, R.id.tab_rb4, 1);
		Stand.waitFor(() -> rows(shipped).getCount() == 1);
		withText(row(shipped, 0), "确认收货").performClick();
		confirm();
		Stand.waitFor(() -> rows(shipped).getCount() == 0);
		// Confirming receipt moves the order to state 4 and drops it from the shipped list.
		assertEquals(4, orders.find(60).state);
	}

	@Test
	public void reviewAReceivedItem() {
		OrderApi.Order received = order(70, 4);
		OrderGoodsActivity list = open(OrderGoodsActivity.class, new Intent());
		PullToRefreshBase<?> review = tab(list, R.id.tab_rb5, 1);
		Stand.waitFor(() -> rows(review).getCount() == 1);
		withText(row(review, 0), "评价").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View window = popup.getContentView();
		// image4 gives the four stars stored with the comment.
		window.findViewById(R.id.image4).performClick();
		((EditText) window.findViewById(R.id.ed_name)).setText("测温很准");
		window.findViewById(R.id.button14).performClick();
		Stand.waitFor(() -> !popup.isShowing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A reviewed line leaves the review list, and its commented flag is set.
		assertEquals(0, rows(review).getCount());
		assertTrue(received.lines.get(0).commented);
		assertEquals(4, orders.comments.get(0).stars);

		// pinglun is the good id. The good's review list shows the new comment.
		EvaluationActivity reviews = open(EvaluationActivity.class, new Intent().putExtra("pinglun", 104));
		android.widget.ListView shown = (android.widget.ListView) reviews.findViewById(R.id.pingjia);
		Stand.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 1);
		assertNotNull(withText(shown.getAdapter().getView(0, null, shown), "测温很准"));
	}

	@Test
	public void orderHistoryListsReceivedOrders() {
		order(80, 4);
		order(81, 4);
		order(82, 3);
		OrderGoodsActivity list = open(OrderGoodsActivity.class, new Intent());
		list.findViewById(R.id.rightbtn2).performClick();
		OrderHistoryActivity history = next(list, OrderHistoryActivity.class);
		PullToRefreshBase<?> rows = history.findViewById(R.id.pay_ment);
		// History lists only received orders, state 4: orders 80 and 81, not 82.
		Stand.waitFor(() -> rows(rows).getCount() == 2);
		assertNotNull(withText(row(rows, 0), "已收货"));
	}

	@Test
	public void buyAPointGoodForCashAndContinueAnUnpaidOne() {
		address();
		Common good = new Common();
		good.setId(2);
		good.setTitle("电子体脂秤");
		good.setMoney("99");
		PayActivity buy = open(PayActivity.class, new Intent().putExtra("goodstore", good));
		// Pays the point good for cash through the zhifubao button. The unpaid answer leaves an
		// order in state 0 for the full 99.
		buy.findViewById(R.id.zhifubao).performClick();
		bill(buy, false);
		Stand.waitFor(() -> "订单尚未支付成功".equals(ShadowToast.getTextOfLatestToast()));
		OrderApi.Order sold = orders.orders.get(0);
		assertEquals(0, sold.state);
		assertEquals(99, sold.totalCost, 0.001);

		OrderDetailActivity detail = open(OrderDetailActivity.class,
				new Intent().putExtra("orderid", (long) sold.id).putExtra("state", 0).putExtra("title", "电子体脂秤"));
		Stand.waitFor(() -> text(detail, R.id.order_fkfs).equals("付款方式：支付宝"));
		assertEquals("订单金额:CNY-99.00", text(detail, R.id.order_je));
		// btnok on an unpaid order's detail reopens the payment screen. Paying through weixin then
		// sets state 1 and selltype 2.
		detail.findViewById(R.id.btnok).performClick();
		PayActivity again = next(detail, PayActivity.class);
		again.findViewById(R.id.weixin).performClick();
		bill(again, true);
		Stand.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, sold.state);
		assertEquals(2, sold.selltype);
	}

	/** Screens nothing starts: unpaid cash orders listed and opened; a payment screen with no order is refused. */
	@Test
	public void screensNothingStartsShowWhatTheyLoad() {
		OrderApi.Order cash = order(90, 0);
		// Only an order not made from the cart, in state 0, is listed as a cash order here.
		cash.fromCart = false;
		cash.imgurl = "upload/goods/104.png";
		MyOrderActivity mine = open(MyOrderActivity.class, new Intent());
		android.widget.ListView list = (android.widget.ListView) mine.findViewById(R.id.list1);
		Stand.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first order row, after the list's header.
		assertNotNull(withText(list.getAdapter().getView(1, null, list), "CNY74.00"));
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(90, detail.getLongExtra("orderid", 0));

		NewpayActivity pay = open(NewpayActivity.class, new Intent());
		// Started without an order, the payment screen refuses with a toast.
		pay.findViewById(R.id.zhifubao).performClick();
		Stand.waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A cleared points field uses no points, and the order keeps the whole invoice title, not the shortened one shown. */
	@Test
	public void submitsWithClearedPointsAndTheFullInvoiceTitle() {
		cart(104, 1);
		address();
		OrderActivity order = open(OrderActivity.class, null);
		Stand.waitFor(() -> text(order, R.id.tv_totalRmb).equals("79.00"));
		((EditText) order.findViewById(R.id.btn_pointToUse)).setText("");
		order.findViewById(R.id.relativeLayout_invoiceDetail).performClick();
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		Invoices picked = new Invoices();
		picked.setInvoices_name("纸质发票");
		picked.setInvoices_product("明细");
		picked.setInvoices_up("杭州某某医疗器械有限公司");
		// 111 is the invoice answer. The shown title is shortened, but the full title is written
		// into invoiceDetail on submit.
		shadowOf(order).receiveResult(request, 111, new Intent().putExtra("invoices", picked));
		assertEquals("杭州某某医...", text(order, R.id.tv_invoiceTitle));
		order.findViewById(R.id.btn_orderSubmit).performClick();
		Stand.waitFor(order::isFinishing);
		assertEquals("纸质发票,明细,杭州某某医疗器械有限公司", orders.orders.get(0).invoiceDetail);
		assertEquals(2000, shop.points(user));
	}

	/** The paid tab loads page one on first display (twice: created and resumed); a pull-up then adds page two. */
	@Test
	public void paidTabPullUpLoadsThePageAfterTheFirst() {
		for (int id = 1; id <= 11; id++) {
			order(id, 2);
		}
		OrderGoodsActivity list = open(OrderGoodsActivity.class, new Intent());
		PullToRefreshBase<?> paid = tab(list, R.id.tab_rb2, 1);
		Stand.waitFor(() -> rows(paid).getCount() == 10);
		long settled = System.currentTimeMillis() + 1000;
		// Waiting more than a second lets both first-page loads finish, so the pull-up below is
		// what adds the 11th row from page two.
		Stand.waitFor(() -> System.currentTimeMillis() > settled);
		paid.setMode(Mode.PULL_FROM_END);
		paid.setRefreshing(false);
		Stand.waitFor(() -> rows(paid).getCount() == 11);
	}

	/** Choosing no invoice needs no invoice content: the invoice screen answers the order with no invoice. */
	@Test
	public void noInvoiceIsChosenWithoutContent() {
		cart(104, 1);
		OrderActivity order = open(OrderActivity.class, null);
		Stand.waitFor(() -> text(order, R.id.tv_totalRmb).equals("79.00"));
		order.findViewById(R.id.relativeLayout_invoiceDetail).performClick();
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		InvoiceActivity invoice = open(InvoiceActivity.class, request);
		LinearLayout types = invoice.findViewById(R.id.linearLayout);
		Stand.waitFor(() -> types.getChildCount() > 0);
		RadioGroup type = (RadioGroup) types.getChildAt(0);
		type.check(type.getChildAt(1).getId());
		// Switching to a type and back leaves the first type, no invoice, which needs no content
		// before confirming.
		type.check(type.getChildAt(0).getId());
		invoice.findViewById(R.id.determine_invoice).performClick();
		assertTrue(invoice.isFinishing());
		assertEquals(111, shadowOf(invoice).getResultCode());
		shadowOf(order).receiveResult(request, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
		// With no invoice the type shows empty and the title shows "无发票".
		assertEquals("", text(order, R.id.tv_invoiceType));
		assertEquals("无发票", text(order, R.id.tv_invoiceTitle));
	}
}
