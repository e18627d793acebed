/*
 * Robolectric tests drive the member screens against the in-memory backend held by the Stand rule.
 * Each test logs in, puts members and index readings straight into the backend, builds activities
 * with Robolectric and polls with Stand.waitFor until the asynchronous loads reach the views.
 * Screens that one activity starts are opened by taking the next started intent from its shadow
 * and building the target with it. Results come back through receiveResult, and an
 * ActivityController pause and resume makes the main screen reload. MainActivity keeps its tab
 * position and title view in static fields, so every test resets them first.
 */
package com.android.ddweb.fits.member;

import static com.android.ddweb.fits.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.index.IndexDetailActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.activity.login.RegisterActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.activity.member.DiseaseActivity;
import com.android.ddweb.fits.activity.member.MemberChartViewPagerActivity;
import com.android.ddweb.fits.activity.member.MemberDetailActivity;
import com.android.ddweb.fits.activity.member.MemberIndexListActivity;
import com.android.ddweb.fits.activity.member.MemberListActivity;
import com.android.ddweb.fits.activity.member.MemberUserDetailActivity;
import com.android.ddweb.fits.activity.member.SpendIntegralSearchActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.IndexApi;
import com.android.ddweb.fits.backend.MemberApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.GroupMemberBean;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(FitsTestRunner.class)
public class MemberTest {
	@Rule
	public Stand stand = new Stand();
	/**
	 * The member area of the backend. Tests add to and read its members list directly, both to
	 * seed a screen and to check what a save wrote.
	 */
	private MemberApi members;
	/**
	 * Set by stand.login, either in main() or in the test itself. member() reads its id, so a test
	 * must log in before it adds any members.
	 */
	private UserApi.User user;

	@Before
	public void fresh() {
		// These statics outlive any one activity. Without the reset, a title view left by an
		// earlier test could satisfy a title() wait before the new screen has loaded.
		MainActivity.tabPosition = 0;
		MainActivity.spinnerText = null;
		members = stand.backend.area(MemberApi.class);
	}

	/** A member of the signed-in user, kept by the stand-in. */
	private MemberApi.Member member(String nickname) {
		MemberApi.Member member = new MemberApi.Member();
		// Ids are 100 plus the current list size, so the first member gets 100 and the second 101.
		// This keeps ids distinct while members are only ever added.
		member.id = 100 + members.members.size();
		member.userid = user.id;
		member.nickname = nickname;
		member.sex = "0";
		member.birth = "1960-03-01";
		member.height = "170";
		member.weight = "65";
		members.members.add(member);
		return member;
	}

	/** Logs in and opens the main screen with the given members; waits until it shows the first. */
	private ActivityController<MainActivity> main(String... nicknames) {
		// Login comes first because member() stamps each member with user.id.
		user = stand.login();
		for (String nickname : nicknames) {
			member(nickname);
		}
		// setup() runs create, start and resume, so the screen's member load has already been
		// started when this returns.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		if (nicknames.length > 0) {
			// With no nicknames there is nothing to wait for. In that case the empty main screen
			// goes on to start the add screen, which the tests wait for themselves.
			Stand.waitFor(() -> MainActivity.spinnerText != null && nicknames[0].equals(title()));
		}
		return main;
	}

	private static String title() {
		// Only valid once spinnerText has been set. main() waits for that before any test calls
		// this.
		return MainActivity.spinnerText.getText().toString();
	}

	private static View bar(Activity activity, int id) {
		// Title bar buttons live in the action bar's custom view, not in the content view, so
		// findViewById on the activity would not find them.
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	private static Intent started(Activity activity, Class<?> type) {
		// getNextStartedActivity consumes the intent. Repeated calls therefore check the started
		// screens in order, and a call with nothing started fails on getComponent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static View latestPopup() {
		// The title chooser, the date picker and the blood type chooser all show as popup windows.
		// They are reached through the application's latest popup rather than through the
		// activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void mainScreenLoadsMembersOrLeadsToAddingOneAndWarnsOffline() {
		// With no members the main screen starts the add screen with type 1 and shows a toast.
		// type 1 is the first-member mode; editsMemberFromItsAvatar sees type 2.
		MainActivity empty = main().get();
		Stand.waitFor(() -> shadowOf(empty).peekNextStartedActivity() != null);
		assertEquals(1, started(empty, AddMemberActivity.class).getIntExtra("type", 0));
		assertEquals("您还没有添加家庭成员，请先添加成员", ShadowToast.getTextOfLatestToast());

		// These members are added after the login that main() made, so they belong to that user.
		member("爸爸");
		member("妈妈");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the second main screen shows the no-connection toast. The members
		// still load from the backend, which the wait on title() confirms.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ShadowToast.showedToast(home.getString(R.string.no_connection_tips)));
		Stand.waitFor(() -> "爸爸".equals(title()));
		// One pager page per member: two members give a count of 2.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertTrue(((RadioButton) home.findViewById(R.id.tab_rb1)).isChecked());
	}

	/** Adds a member through the add screen the intent opens. */
	private static AddMemberActivity add(Intent intent, String nickname) {
		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, intent).setup().get();
		// Nickname, birth date, height and weight are the fields typed here; the other fields are
		// left unset.
		Stand.type(add, R.id.nicknameEdit, nickname, R.id.birthText, "1960-03-01", R.id.heightEdit, "170", R.id.weightEdit, "65");
		bar(add, R.id.rightbtn2).performClick();
		// Saving is asynchronous. The screen finishes only once the backend has accepted the
		// member.
		Stand.waitFor(add::isFinishing);
		return add;
	}

	@Test
	public void firstMembersShowOnTheMemberTab() {
		MainActivity empty = main().get();
		Stand.waitFor(() -> shadowOf(empty).peekNextStartedActivity() != null);
		// The add screen opened by the empty main screen saves the first member and then starts
		// MainActivity. That started intent is used to build the new main screen.
		AddMemberActivity first = add(started(empty, AddMemberActivity.class), "爸爸");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				started(first, MainActivity.class)).setup();
		MainActivity home = main.get();
		ViewPager pager = home.findViewById(R.id.viewpager);
		Stand.waitFor(() -> pager.getChildCount() == 1 && "爸爸".equals(title()));

		// On the member tab the right bar button leads to member management, the member list.
		bar(home, R.id.rightbtn2).performClick();
		MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, started(home, MemberListActivity.class))
				.setup().get();
		list.findViewById(R.id.footerLinearLayout).performClick();
		// The footer row starts the add screen for a result. The second add screen's result intent
		// is passed back to the list as RESULT_OK.
		Intent second = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(second, Activity.RESULT_OK, shadowOf(add(second, "妈妈")).getResultIntent());
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the list. Pausing and resuming the main screen makes it reload,
		// and the pager grows to two pages.
		main.pause().resume();
		Stand.waitFor(() -> pager.getChildCount() == 2);
	}

	@Test
	public void eachTabSetsItsTitleBar() {
		MainActivity home = main("爸爸").get();
		// Entries at the same index of tabs, bars and ids belong together. tab_rb1 comes last, so
		// the final check is that the member tab puts the nickname back into the title.
		int[] tabs = { R.id.tab_rb2, R.id.tab_rb3, R.id.tab_rb4, R.id.tab_rb5, R.id.tab_rb1 };
		String[][] bars = { { "添加", "指标分组" }, { "医疗设备", "帮助" }, { "我的订单", "商城" }, { "发现", "" },
				{ "爸爸", "成员管理" } };
		int[][] ids = { { R.id.leftbtn2, R.id.rightbtn2 }, { R.id.textView, R.id.rightbtn2 },
				{ R.id.leftbtn2, R.id.textView }, { R.id.textView, R.id.rightbtn2 }, { R.id.title, R.id.rightbtn2 } };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) home.findViewById(tabs[i])).setChecked(true);
			// An always-true wait lets the tab switch settle before the bar texts are read.
			Stand.waitFor(() -> true);
			assertEquals(bars[i][0] + " " + bars[i][1], ((TextView) bar(home, ids[i][0])).getText() + " "
					+ ((TextView) bar(home, ids[i][1])).getText());
		}
	}

	@Test
	public void picksMemberFromTitleChooser() {
		MainActivity home = main("爸爸", "妈妈").get();
		// Clicking the title opens a popup list with one row per member. Position 1 is the second
		// member.
		bar(home, R.id.spinnerLayout).performClick();
		ListView list = latestPopup().findViewById(R.id.formcustomspinner_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("妈妈", title());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		// The title view's tag holds the chosen member's id as a string, here 101.
		assertEquals(String.valueOf(members.members.get(1).id), MainActivity.spinnerText.getTag());
	}

	@Test
	public void memberPageShowsCountsChartsAndLatestIndexes() {
		user = stand.login();
		MemberApi.Member dad = member("爸爸");
		IndexApi indexes = stand.backend.area(IndexApi.class);
		long now = System.currentTimeMillis();
		// Two systolic readings (type 1) an hour apart, 150 then 120, plus one glucose reading
		// (type 47) now. That makes two distinct index types, so indexNum shows "2".
		indexes.record(dad.id, 1, "150", now - 7200000, "0");
		indexes.record(dad.id, 1, "120", now - 3600000, "0");
		indexes.record(dad.id, 47, "7.2", now, "0");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stand.waitFor(() -> "2".equals(text(home, R.id.indexNum)));
		// The rate uses each type's latest value: 7.2 is high and 120 is normal, so 1 of 2 gives
		// 50%. The newest reading, glucose, fills the first card and the suggestion.
		assertEquals("0 0 合格率50%", text(home, R.id.hcardNum) + " " + text(home, R.id.reportNum) + " "
				+ text(home, R.id.standardPerText));
		assertEquals("空腹血糖 收缩压", text(home, R.id.hcardText1) + " " + text(home, R.id.hcardText2));
		assertEquals("空腹血糖 7.2 mmol/L 偏高", text(home, R.id.suggestText));
		home.findViewById(R.id.hcardText2).performClick();
		assertEquals("收缩压 120 mmHg 正常", text(home, R.id.suggestText));

		ViewGroup bars = home.findViewById(R.id.columnbarContainer);
		assertEquals(2, bars.getChildCount());
		// There is one column bar per index type. Bar 0 is systolic, whose two readings give a
		// high of 150, a low of 120, one reading above normal and one within range.
		bars.getChildAt(0).findViewById(R.id.columnbar).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.pop_layout).getVisibility());
		assertEquals("最近2次 最高值:150.0 mmHg 最低值:120.0 mmHg 1次高于正常水平,1次在正常范围内",
				text(home, R.id.titleTextTip) + " " + text(home, R.id.highTextTip) + " " + text(home, R.id.lowTextTip)
						+ " " + text(home, R.id.descTextTip));

		home.findViewById(R.id.bingTypeText).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.pie_chart).getVisibility());
		home.findViewById(R.id.kuaiTypeText).performClick();
		// The block view holds one label per index type, newest first. The line chart is hidden
		// while it shows.
		ViewGroup bubbles = home.findViewById(R.id.kuai_chart);
		assertEquals(View.GONE, home.findViewById(R.id.line_chart).getVisibility());
		assertEquals("空腹血糖", ((TextView) bubbles.getChildAt(0)).getText().toString());
		assertEquals(2, bubbles.getChildCount());
	}

	@Test
	public void registersThenAddsFirstMemberWithAllFields() throws Exception {
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) form.findViewById(R.id.mobile)).setText("13900139000");
		((TextView) form.findViewById(R.id.passwordinput)).setText("abc123");
		((TextView) form.findViewById(R.id.passwordinput2)).setText("abc123");
		// Asks for a verification code. The wait below reads the code the backend stored for this
		// phone number and types it into the form.
		form.findViewById(R.id.get_varcode).performClick();
		Stand.waitFor(() -> stand.backend.users().codes.get("13900139000") != null);
		((TextView) form.findViewById(R.id.validatecode)).setText(stand.backend.users().codes.get("13900139000"));
		((android.widget.CheckBox) form.findViewById(R.id.trade_confirmToggleButton)).setChecked(true);
		form.findViewById(R.id.login).performClick();
		// A successful registration finishes the form and starts the add screen for the first
		// member.
		Stand.waitFor(form::isFinishing);
		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, started(form, AddMemberActivity.class))
				.setup().get();

		((TextView) add.findViewById(R.id.nicknameEdit)).setText("小明");
		// Choosing female is saved as sex "1", as the final assertion shows.
		add.findViewById(R.id.sexFemale).performClick();
		add.findViewById(R.id.birthText).performClick();
		((DatePicker) latestPopup().findViewById(R.id.dpPicker)).updateDate(1990, 4, 6);
		latestPopup().findViewById(R.id.ok).performClick();
		((TextView) add.findViewById(R.id.heightEdit)).setText("168");
		((TextView) add.findViewById(R.id.weightEdit)).setText("55.5");
		add.findViewById(R.id.bloodTypeText).performClick();
		latestPopup().findViewById(R.id.btn_ab).performClick();
		((TextView) add.findViewById(R.id.cityEdit)).setText("上海");

		add.findViewById(R.id.sickText).performClick();
		// The disease chooser is started for a result. Its own result code and intent are relayed
		// back below.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		DiseaseActivity sick = Robolectric.buildActivity(DiseaseActivity.class, pick).setup().get();
		ListView sicks = sick.findViewById(R.id.country_lvcountry);
		Stand.waitFor(() -> sicks.getAdapter() != null);
		for (int i = 0; i < sicks.getAdapter().getCount(); i++) {
			// Every row named "糖尿病" is clicked. This is saved as sickids [2].
			if ("糖尿病".equals(((GroupMemberBean) sicks.getAdapter().getItem(i)).getName())) {
				sicks.performItemClick(null, i, i);
			}
		}
		shadowOf(add).receiveResult(pick, shadowOf(sick).getResultCode(), shadowOf(sick).getResultIntent());
		assertEquals("糖尿病", text(add, R.id.sickText));

		add.findViewById(R.id.headImage).performClick();
		Intent image = shadowOf(add).getNextStartedActivityForResult().intent;
		// The image chooser's answer is simulated with a short file in the cache directory,
		// returned as a file Uri.
		File file = new File(add.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		shadowOf(add).receiveResult(image, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Dialog upload = ShadowDialog.getLatestDialog();
		// Receiving the image starts an upload behind a dialog. Saving before the dialog closes
		// could store the member without headimgurl.
		Stand.waitFor(() -> !upload.isShowing());

		bar(add, R.id.rightbtn2).performClick();
		Stand.waitFor(add::isFinishing);
		// After registration, saving the first member leads to login, with the registration phone
		// and password passed as extras.
		Intent login = started(add, LoginActivity.class);
		assertEquals("13900139000 abc123", login.getStringExtra("Registertel") + " " + login.getStringExtra("Registerpassword"));
		MemberApi.Member m = members.members.get(0);
		assertEquals("小明 1 1990-05-06 168 55.5 AB 上海 [2] upload/head/1.png", m.nickname + " " + m.sex + " " + m.birth
				+ " " + m.height + " " + m.weight + " " + m.bloodType + " " + m.city + " " + m.sickids + " " + m.headimgurl);
		// The uploaded head image is stored by the backend under this path.
		assertTrue(stand.backend.files.containsKey("/deadmine/upload/head/1.png"));
	}

	@Test
	public void editsMemberFromItsAvatar() {
		ActivityController<MainActivity> main = main("爸爸");
		MainActivity home = main.get();
		home.findViewById(R.id.headImage).performClick();
		Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
		// The avatar opens the add screen in edit mode (type 2), prefilled from the current
		// member.
		assertEquals(2, edit.getIntExtra("type", 0));
		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class, edit).setup().get();
		assertEquals("爸爸 65", text(add, R.id.nicknameEdit) + " " + text(add, R.id.weightEdit));
		((TextView) add.findViewById(R.id.weightEdit)).setText("70");
		((TextView) add.findViewById(R.id.nicknameEdit)).setText("老爸");
		bar(add, R.id.rightbtn2).performClick();
		Stand.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("老爸 70", members.members.get(0).nickname + " " + members.members.get(0).weight);

		// The edit screen's result has to be delivered, and the main screen resumed, before the
		// title shows the new nickname.
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		main.pause().resume();
		Stand.waitFor(() -> "老爸".equals(title()));
	}

	@Test
	public void memberListShowsIndexTagsAndPicksMemberForMainScreen() {
		ActivityController<MainActivity> main = main("爸爸", "妈妈");
		MainActivity home = main.get();
		// The reading is recorded after the main screen has loaded. Only the member list, opened
		// next, is expected to show it.
		stand.backend.area(IndexApi.class).record(members.members.get(1).id, 1, "150", System.currentTimeMillis(), "0");
		bar(home, R.id.rightbtn2).performClick();
		MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, started(home, MemberListActivity.class))
				.setup().get();
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListViewAdd) list.findViewById(R.id.mylist))
				.getRefreshableView();
		// Row 0 is the pull-to-refresh header, so two members give 3 rows and member i sits at
		// position i + 1.
		Stand.waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 3);
		ViewGroup tags = rows.getAdapter().getView(2, null, rows).findViewById(R.id.kuai_Layout);
		TextView tag = (TextView) tags.getChildAt(0);
		assertEquals("收缩压", tag.getText().toString());
		tag.performClick();
		Intent detail = started(list, IndexDetailActivity.class);
		// The index tag opens the index detail with memberid and indextype passed as strings.
		assertEquals(members.members.get(1).id + " 1", detail.getStringExtra("memberid") + " " + detail.getStringExtra("indextype"));

		// Picking a row finishes the list. After the resume, the main screen titles that member
		// and moves the pager to page 1.
		rows.performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		main.pause().resume();
		Stand.waitFor(() -> "妈妈".equals(title()));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void exitsOnSecondBackWithinTwoSeconds() {
		MainActivity home = main("爸爸").get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.system_exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next back press starts a new window instead
		// of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(!home.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// This manager turns System.exit into a SecurityException carrying the status.
		// checkPermission allows everything else, including putting the previous manager back in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The third press lands within two seconds of the second, so the activity finishes and
			// calls System.exit(0).
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(home.isFinishing());
	}

	/**
	 * Screens nothing starts: the two member screens load the members from the stand-in and title the
	 * one the main screen chose; the chart pager has a page per member; the search list filters.
	 */
	@Test
	public void unstartedMemberScreensShowTheMembers() {
		user = stand.login();
		member("爸爸");
		member("妈妈");
		// With tabPosition 1 and memberbiaoji 1, the index list titles the second member, "妈妈".
		MainActivity.tabPosition = 1;
		MemberIndexListActivity indexes = Robolectric.buildActivity(MemberIndexListActivity.class,
				new Intent().putExtra("memberbiaoji", 1)).setup().get();
		Stand.waitFor(() -> indexes.spinnerText != null && "妈妈".equals(indexes.spinnerText.getText().toString()));
		// Clearing the application's member list makes the detail screen load the members itself,
		// and it still titles the second member.
		FitsApplication.members.clear();
		MemberUserDetailActivity detail = Robolectric.buildActivity(MemberUserDetailActivity.class).setup().get();
		Stand.waitFor(() -> detail.spinnerText != null && "妈妈".equals(detail.spinnerText.getText().toString()));
		MemberChartViewPagerActivity charts = Robolectric.buildActivity(MemberChartViewPagerActivity.class).setup().get();
		assertEquals(2, ((ViewPager) charts.findViewById(R.id.viewpager)).getAdapter().getCount());
		bar(charts, R.id.rightbtn).performClick();
		assertTrue(charts.isFinishing());
		MemberDetailActivity chart = Robolectric.buildActivity(MemberDetailActivity.class).setup().get();
		bar(chart, R.id.rightbtn).performClick();
		assertTrue(chart.isFinishing());
		SpendIntegralSearchActivity search = Robolectric.buildActivity(SpendIntegralSearchActivity.class).setup().get();
		// Typing "100001" filters the search list down to three entries.
		Stand.type(search, R.id.custom_auto_complete_tv, "100001");
		ListView found = search.findViewById(R.id.custom_auto_complete_listview);
		Stand.waitFor(() -> found.getAdapter().getCount() == 3);
	}

	@Test
	public void memberPageShowsRatesOnAPhoneWithDecimalCommas() {
		user = stand.login();
		MemberApi.Member dad = member("爸爸");
		IndexApi indexes = stand.backend.area(IndexApi.class);
		long now = System.currentTimeMillis();
		indexes.record(dad.id, 1, "120", now, "0");
		indexes.record(dad.id, 2, "100", now, "0");
		// Readings of three types, all taken at the same time, so each one is its type's latest
		// value.
		indexes.record(dad.id, 4, "70", now, "0");
		Locale locale = Locale.getDefault();
		// Under the German locale, formatting puts a comma in decimals. The screen must still
		// compute and show the rate, and finally restores the default locale for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			Stand.waitFor(() -> "3".equals(text(home, R.id.indexNum)));
			// 2 of 3 in range is 66.67%, shown as 66%, so the rate is cut off rather than rounded.
			assertEquals("合格率66%", text(home, R.id.standardPerText));
			assertEquals(3, ((ViewGroup) home.findViewById(R.id.kuai_chart)).getChildCount());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void memberListRefreshEndsWhenNoMemberIsLeft() {
		MainActivity home = main("爸爸").get();
		bar(home, R.id.rightbtn2).performClick();
		MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, started(home, MemberListActivity.class))
				.setup().get();
		PullToRefreshListViewAdd pull = list.findViewById(R.id.mylist);
		ListView rows = pull.getRefreshableView();
		// One member plus the header row gives 2 rows.
		Stand.waitFor(() -> rows.getCount() - rows.getFooterViewsCount() == 2);
		members.members.clear();
		pull.setRefreshing(true);
		// Row 0 of the adapter is the refresh header. It shows the loading text while the refresh
		// runs, and the wait passes only once the refresh ends, even though the reload returns no
		// members.
		View header = rows.getAdapter().getView(0, null, rows);
		ArrayList<View> loading = new ArrayList<>();
		header.findViewsWithText(loading, "正在载入...", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, loading.size());
		Stand.waitFor(() -> {
			loading.clear();
			header.findViewsWithText(loading, "正在载入...", View.FIND_VIEWS_WITH_TEXT);
			return loading.isEmpty();
		});
	}
}
