package com.android.ddweb.fits.account;

import static com.android.ddweb.fits.Stand.click;
import static com.android.ddweb.fits.Stand.text;
import static com.android.ddweb.fits.Stand.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.discover.ChooseActivity;
import com.android.ddweb.fits.activity.discover.Edit_ChooseActivity;
import com.android.ddweb.fits.activity.discover.IntegralPreferentialActivity;
import com.android.ddweb.fits.activity.discover.OrderActivity;
import com.android.ddweb.fits.activity.discover.SubscriptionCenterActivity;
import com.android.ddweb.fits.activity.discover.SubscriptionCenterDetailActivity;
import com.android.ddweb.fits.activity.discover.TuPianActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.AccountApi;
import com.android.ddweb.fits.backend.AddressApi;
import com.android.ddweb.fits.backend.ArchiveApi;
import com.android.ddweb.fits.backend.IndexApi;
import com.android.ddweb.fits.backend.MemberApi;
import com.android.ddweb.fits.backend.ShopApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.Addmember;
import com.android.ddweb.fits.bean.Invoice;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The discover tab and the screens it opens, from the login on, against the stand-in. */
@RunWith(FitsTestRunner.class)
public class AccountTest {
	@Rule
	public Stand stand = new Stand();
	/**
	 * Set by discover; the same object the backend changes when the phone number or password is
	 * edited.
	 */
	private UserApi.User user;
	/**
	 * The home screen that discover builds; shortcut taps start their activities from it.
	 */
	private MainActivity main;

	/** Logs in with these family members, opens the home screen's discover tab once its banner came. */
	private GridView discover(String... members) {
		user = stand.login();
		for (String name : members) {
			MemberApi.Member member = new MemberApi.Member();
			// Ids count up from 1 in the order given, so later seeding can use member id 1 for the
			// first name.
			member.id = stand.backend.area(MemberApi.class).members.size() + 1;
			member.userid = user.id;
			member.nickname = name;
			member.birth = "1960-05-01";
			member.crdate = System.currentTimeMillis();
			stand.backend.area(MemberApi.class).members.add(member);
		}
		// Built after the members were seeded, so its first load already finds them.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no names this holds at once, because Stand left the app's member list empty.
		Stand.waitFor(() -> FitsApplication.members.size() == members.length);
		main.findViewById(R.id.tab_rb5).performClick();
		// The banner pager gets an adapter only once the banner answer arrived.
		Stand.waitFor(() -> ((ViewPager) main.findViewById(R.id.index_viewpager)).getAdapter() != null);
		return (GridView) main.findViewById(R.id.gridview);
	}

	/** Taps a shortcut of the discover tab and opens the screen it started. */
	private <T extends Activity> T open(GridView grid, int cell) {
		// No view is passed; the position and the id are both the cell index.
		grid.performItemClick(null, cell, cell);
		return next(main);
	}

	/** Opens the screen the activity started last. */
	private static <T extends Activity> T next(Activity from) {
		// Taking the intent off the queue means every started screen is followed at most once.
		return build(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T build(Intent intent) {
		try {
			// The intent itself is passed on, so the screen sees its extras.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The unchecked cast fails with ClassCastException in the caller if T does not match
			// the started screen.
			return (T) Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Turned into a test failure rather than a checked exception.
			throw new AssertionError(e);
		}
	}

	/** The action bar's text button (rightEvent). */
	private static void barButton(Activity activity) {
		// The button lives in the action bar's custom view, not in the activity's content.
		activity.getActionBar().getCustomView().findViewById(R.id.rightbtn2).performClick();
	}

	private static void waitToast(String text) {
		// Only the latest toast counts; earlier toasts with the same text do not match.
		Stand.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String dialogTitle() {
		// No dialog at all gives null, and null is not an instance of anything, so waits can poll
		// this from the start.
		return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
				? ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString() : "";
	}

	private static int rows(ListView list) {
		// -1 means no adapter yet, which is different from an empty list. Headers and footers are
		// subtracted: with one header, an adapter count of 4 gives 3 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The account screen, once it shows the phone number. */
	private <T extends Activity> T account(GridView grid) {
		// Cell 0 is the account shortcut.
		T account = open(grid, 0);
		// The phone number appears only once the account answer is shown.
		Stand.waitFor(() -> user.tel.equals(text(account, R.id.ZHXX)));
		return account;
	}

	@Test
	public void discoverTabShowsBannerGoodsAndOpensEachShortcut() {
		GridView grid = discover("爸爸");
		assertEquals(2, ((ViewPager) main.findViewById(R.id.index_viewpager)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.index_pointTips)).getChildCount());
		String[] screens = {"PersonalCentersActivity", "InformationActivity", "IntegralPreferentialActivity",
				"HealthHistoryActivity", "SystenSet2Activity", "AboutUsActivity"};
		// The started screens are not built. Because each intent is taken off the queue, each
		// check sees only the tap just made.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	@Test
	public void accountShowsPhoneAndMembersAndOpensTheirEditor() {
		Activity account = account(discover("爸爸", "妈妈"));
		// Opens the member list, which loads from the backend.
		click(account, R.id.iv_name1);
		ListView members = account.findViewById(R.id.listview);
		Stand.waitFor(() -> rows(members) == 2);
		// Position 1 is the second member, since this list has no header.
		members.performItemClick(null, 1, 1);
		Intent edit = shadowOf(account).getNextStartedActivity();
		// Type 2 marks editing an existing member; adding uses type 1, as checked below.
		assertEquals(2, edit.getIntExtra("type", 0));
		assertEquals("妈妈", ((Addmember) edit.getParcelableExtra("Addmember")).getNickname());
		click(account, R.id.relativeLayout5);
		Intent add = shadowOf(account).getNextStartedActivity();
		assertTrue(add.getComponent().getClassName().endsWith(".AddMemberActivity"));
		assertEquals(1, add.getIntExtra("type", 0));
		click(account, R.id.relativeLayout3);
		assertTrue(shadowOf(account).getNextStartedActivity().getComponent().getClassName().endsWith(".Edit_ChooseActivity"));
	}

	@Test
	public void changesThePhoneAfterThePasswordAndAnSmsCode() {
		Activity account = account(discover("爸爸"));
		click(account, R.id.relativeLayout1);
		// The password prompt is a popup window that the application shadow tracks.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.ed_name)).setText("000000");
		popup.findViewById(R.id.button14).performClick();
		waitToast("密码错误");
		((TextView) popup.findViewById(R.id.ed_name)).setText("123456");
		popup.findViewById(R.id.button14).performClick();
		// peek leaves the intent in place so next can still take it.
		Stand.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
		Activity modify = next(account);
		type(modify, R.id.ed_phone, "13900139000");
		click(modify, R.id.btn_yanzhengma);
		waitToast(modify.getString(R.string.progressdialog_code_send));
		type(modify, R.id.ed_yanzhengma, stand.backend.users().codes.get("13900139000"));
		click(modify, R.id.btn_queren);
		waitToast("修改成功");
		// The backend changed the same user object that login returned.
		assertEquals("13900139000", user.tel);
		assertTrue(shadowOf(modify).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
	}

	@Test
	public void changesThePasswordWithAnSmsCode() {
		Activity account = account(discover("爸爸"));
		click(account, R.id.relativeLayout2);
		Activity change = next(account);
		// The change-password screen starts with the account's phone number filled in.
		assertEquals(user.tel, text(change, R.id.ed_name));
		click(change, R.id.btn_yanzhengma);
		waitToast(change.getString(R.string.progressdialog_code_send));
		// The same new password goes in both fields.
		type(change, R.id.ed_yanzhengma, stand.backend.users().codes.get(user.tel),
				R.id.ed_xinmima, "abc123", R.id.ed_zhongfuxinmima, "abc123");
		barButton(change);
		waitToast(change.getString(R.string.forgetpass_success));
		assertEquals("abc123", user.password);
	}

	@Test
	public void keepsDeliveryAddressesAndPicksOneForAnOrder() {
		discover("爸爸");
		// Puts one unit of good 104 in the cart, priced at the good's realcost, so the order
		// screen has something to total.
		ShopApi.CartLine line = new ShopApi.CartLine();
		line.userid = user.id;
		line.goodid = 104;
		line.num = 1;
		line.good = stand.backend.area(ShopApi.class).good(104);
		line.unitPrice = line.good.getDoubleValue("realcost");
		stand.backend.area(ShopApi.class).cart.add(line);
		Activity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// The total appears once the cart answer is shown.
		Stand.waitFor(() -> text(order, R.id.tv_totalRmb).equals("79.00"));
		click(order, R.id.relativeLayout_maillingInfo);
		// The address picker is started for a result, so both the intent and the request are kept
		// for handing the result back.
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		// The controller is kept so saveAddress can pause and resume the list around each address
		// screen.
		ActivityController<Edit_ChooseActivity> list = Robolectric.buildActivity(Edit_ChooseActivity.class, request).setup();
		Activity choose = list.get();
		// The pull-to-refresh list has one header, so data rows start at position 1.
		ListView rows = ((PullToRefreshListViewAdd) choose.findViewById(R.id.lv_choose)).getRefreshableView();
		for (String name : new String[] {"张三", "李四", "王五"}) {
			click(choose, R.id.btn_add);
			saveAddress(list, name);
		}
		Stand.waitFor(() -> rows(rows) == 3);
		// Position 1 is the first address; its pen button opens that address for editing.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_pen).performClick();
		saveAddress(list, "张三丰");
		// Still three rows: editing replaced the first address rather than adding one.
		Stand.waitFor(() -> rows(rows) == 3 && "张三丰".equals(((Invoice) rows.getAdapter().getItem(1)).getName()));
		// Position 3 is the third address. The first child of its second child is the button that
		// deletes it after the confirm dialog.
		ViewGroup third = (ViewGroup) rows.getAdapter().getView(3, null, rows);
		((ViewGroup) third.getChildAt(1)).getChildAt(0).performClick();
		// button1 is the dialog's positive button.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		waitToast("删除成功");
		Stand.waitFor(() -> rows(rows) == 2);
		// With the third address gone, position 2 is the second address.
		rows.performItemClick(null, 2, 1);
		Stand.waitFor(choose::isFinishing);
		// The result is handed over by hand, since the two screens were built separately.
		shadowOf(order).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("李四", text(order, R.id.tv_name));
		// The postage shows 0.00 for this order.
		assertEquals("0.00", text(order, R.id.tv_postage));
		click(order, R.id.setDefault);
		waitToast("设置默认地址成功");
		assertEquals("李四", stand.backend.area(AddressApi.class).defaultOf(user).name);
		// The backend kept two addresses: three added, one deleted.
		assertEquals(2, stand.backend.area(AddressApi.class).of(user).size());
	}

	/** Fills and saves the address screen the list started, and hands its answer back to the list. */
	private void saveAddress(ActivityController<? extends Activity> controller, String name) {
		// Paused as when the address screen covers it.
		Activity list = controller.pause().get();
		Intent request = shadowOf(list).getNextStartedActivity();
		Activity address = build(request);
		type(address, R.id.ed_name, name, R.id.ed_tel, "13800138000", R.id.ed_province, "浙江",
				R.id.ed_city, "杭州", R.id.ed_address, "西湖路1号");
		barButton(address);
		// The address screen finishes once the backend accepted the address.
		Stand.waitFor(address::isFinishing);
		shadowOf(list).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// Resumed as when returning from the address screen.
		controller.resume();
	}

	@Test
	public void showsAMembersHealthHistoryAndReports() {
		GridView grid = discover("爸爸", "妈妈");
		ArchiveApi.Archive report = new ArchiveApi.Archive();
		report.id = 1;
		// Member id 1 is the first seeded member.
		report.memberid = 1;
		report.filename = "upload/report/large/1.png";
		report.indextime = System.currentTimeMillis();
		stand.backend.area(ArchiveApi.class).archives.add(report);
		// One index record, a minute older than the report, makes a second history row.
		stand.backend.area(IndexApi.class).record(1, 1, "128", report.indextime - 60000, "0");
		Activity history = open(grid, 3);
		ListView list = history.findViewById(R.id.listview);
		Stand.waitFor(() -> rows(list) == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_name).performClick();
		Activity image = next(history);
		// The expected URL holds the report's path without its large/ folder.
		assertEquals("http://files.example:8080/deadmine/upload/report/1.png", image.getIntent().getStringExtra("images"));
		click(history, R.id.linearLayout1);
		// This tap filters the history down to one row, and the toggle text changes.
		Stand.waitFor(() -> rows(list) == 1);
		assertEquals("查看全部", text(history, R.id.tv_baogao));
		history.getActionBar().getCustomView().findViewById(R.id.spinnerLayout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.formcustomspinner_list)).performItemClick(null, 1, 1);
		waitToast("健康历史为空");
		click(history, R.id.linearLayout);
		assertTrue(shadowOf(history).getNextStartedActivity().getComponent().getClassName().endsWith(".IndexAnalysisActivity"));
	}

	@Test
	public void readsHealthNewsTopicsArticlesAndAnArticle() {
		Activity topics = open(discover("爸爸"), 1);
		ListView topicList = topics.findViewById(R.id.listview);
		// Counts laid-out child views, not adapter rows; three topics come back.
		Stand.waitFor(() -> topicList.getChildCount() == 3);
		// Passes the child view itself, since the list's click handler reads from it.
		topicList.performItemClick(topicList.getChildAt(0), 0, 0);
		Activity articles = next(topics);
		ListView articleList = articles.findViewById(R.id.listview);
		Stand.waitFor(() -> articleList.getChildCount() == 2);
		articleList.performItemClick(articleList.getChildAt(1), 1, 1);
		Activity article = next(articles);
		WebView page = article.findViewById(R.id.webview);
		// The second article of the first topic is article 12.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("readCenterMainView.do?id=12"));
	}

	@Test
	public void settingsClearCacheUpdateFeedbackAboutAndLogOut() throws Exception {
		GridView grid = discover("爸爸");
		assertEquals("版本 1.6.16", text(open(grid, 5), R.id.tv_about_version));
		Activity set = open(grid, 4);
		File cached = new File(set.getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		// The cache is cleared on the main thread, so the toast and the file check need no wait.
		click(set, R.id.relativeLayout);
		assertEquals("缓存清除成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		click(set, R.id.relativeLayout1);
		// The backend has no newer version yet, so the update check reports the app as current.
		Stand.waitFor(() -> "已经是最新版".equals(dialogTitle()));
		// Adds a newer version to the backend, so the second check offers an update.
		stand.backend.area(AccountApi.class).versions.add(JSONObject.parseObject(
				"{\"verid\":2,\"vername\":\"1.6.17\",\"vertype\":\"a\",\"createtime\":\"2016-03-01\",\"verinfo\":\"修复问题\"}"));
		// The second check is made with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(set, R.id.relativeLayout1);
		Stand.waitFor(() -> dialogTitle().startsWith("有新版本：1.6.17"));
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// The download runs off the main thread; peek waits for the install intent without
		// consuming it.
		Stand.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded package file exists and is not empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		click(set, R.id.relativeLayout2);
		WebView feedback = (WebView) next(set).findViewById(R.id.webview);
		assertTrue(shadowOf(feedback).getLastLoadedUrl().endsWith("gotoFeedbackPage.do?userid=" + user.id));
		click(set, R.id.relativeLayouttuichu);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertTrue(shadowOf(set).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
		assertFalse(FitsApplication.mUser.isLogin);
		// a screen opened after logging out is answered as nobody: no points history
		IntegralPreferentialActivity points = Robolectric.buildActivity(IntegralPreferentialActivity.class).setup().get();
		points.getActionBar().getCustomView().findViewById(R.id.textView2).performClick();
		// Runs the work posted by the tap before the wait below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView history = points.findViewById(R.id.listView);
		Stand.waitFor(() -> history.getAdapter() != null);
		// An adapter exists but holds no entries.
		assertEquals(0, history.getAdapter().getCount());
	}

	/** Screens nothing starts: banner goods in pages, topics to articles to an article, an address picked. */
	@Test
	public void screensNothingStartsShowWhatTheyLoad() {
		discover("爸爸");
		TuPianActivity goods = Robolectric.buildActivity(TuPianActivity.class).setup().get();
		Stand.waitFor(() -> ((ViewPager) goods.findViewById(R.id.index_viewpager)).getAdapter() != null);
		assertEquals(2, ((ViewPager) goods.findViewById(R.id.index_viewpager)).getAdapter().getCount());
		SubscriptionCenterActivity topics = Robolectric.buildActivity(SubscriptionCenterActivity.class).setup().get();
		ListView topicList = topics.findViewById(R.id.list1);
		// Three topics, with no header rows.
		Stand.waitFor(() -> rows(topicList) == 3);
		// Position 1 is the second topic.
		topicList.performItemClick(null, 1, 1);
		Activity articles = next(topics);
		ListView articleList = articles.findViewById(R.id.list1);
		Stand.waitFor(() -> rows(articleList) == 2);
		// The id extra is a long, and article 11 is fetched.
		Intent detail = new Intent(main, SubscriptionCenterDetailActivity.class).putExtra("id", 11L);
		Activity read = Robolectric.buildActivity(SubscriptionCenterDetailActivity.class, detail).setup().get();
		Stand.waitFor(() -> "家庭自测血压的正确方法".equals(text(read, R.id.title)));
		AddressApi.Address home = new AddressApi.Address();
		// Id 7 is not in use in the backend, so it cannot clash with other addresses.
		home.id = 7;
		home.userid = user.id;
		home.name = "张三";
		stand.backend.area(AddressApi.class).addresses.add(home);
		Activity pick = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		ListView addresses = ((PullToRefreshListViewAdd) pick.findViewById(R.id.lv_choose)).getRefreshableView();
		Stand.waitFor(() -> rows(addresses) == 1);
		// Position 1 is the only address, after the list's header.
		addresses.performItemClick(null, 1, 1);
		Stand.waitFor(pick::isFinishing);
		// The picker finishes with result code 222 and the chosen address as an Invoice in
		// "choose".
		assertEquals(222, shadowOf(pick).getResultCode());
		assertEquals("张三", ((Invoice) shadowOf(pick).getResultIntent().getParcelableExtra("choose")).getName());
	}

	@Test
	public void closesTheMemberListBeforeItArrives() {
		Activity account = account(discover("爸爸"));
		click(account, R.id.iv_name1);
		// Both taps run with no looper pass between them, so the list is closed again before its
		// answer is handled.
		click(account, R.id.iv_name1);
		View arrow = account.findViewById(R.id.iv_name);
		// The arrow must show the closed state's image.
		assertEquals(R.mipmap.tograytop_3x, shadowOf(arrow.getBackground()).getCreatedFromResId());
	}

	@Test
	public void healthHistoryOpensForAUserWithoutMembers() {
		// No names means a user with no family members, and the screen must still stay open.
		Activity history = open(discover(), 3);
		assertFalse(history.isFinishing());
	}
}
