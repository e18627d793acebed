/*
 * Exercises health indexes, index groups (hcards), the multi-sign collector and reports through
 * the app's own screens under Robolectric. Each test logs in and fills the backend's IndexApi,
 * MemberApi and ArchiveApi areas with members, readings, groups and reports. It then opens
 * MainActivity, or a screen built from the last started Intent, and checks both the views and what
 * the backend holds afterwards. The @Before method resets static fields of MainActivity,
 * HealthCardFragment and IndexFragment, which would otherwise carry one test's tab, member label
 * and edit position into the next. Screens started for a result get their result handed back with
 * receiveResult, and Stand.waitFor covers every step answered by a server request.
 */
package com.android.ddweb.fits.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.discover.ArchivesActivity;
import com.android.ddweb.fits.activity.discover.ArchivesUpdateAcitivity;
import com.android.ddweb.fits.activity.healthcard.AddDuotizhengActivity;
import com.android.ddweb.fits.activity.healthcard.AddHealthCardActivity;
import com.android.ddweb.fits.activity.healthcard.BindDuotizhengActivity;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.activity.index.IndexDetailActivity;
import com.android.ddweb.fits.activity.index.IndexEditActivity;
import com.android.ddweb.fits.activity.index.IndexHealthActivity;
import com.android.ddweb.fits.activity.member.DiseaseActivity;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.ArchiveApi;
import com.android.ddweb.fits.backend.IndexApi;
import com.android.ddweb.fits.backend.MemberApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.GroupMemberBean;
import com.android.ddweb.fits.fragment.home.HealthCardFragment;
import com.android.ddweb.fits.fragment.home.IndexFragment;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Health indexes, index groups, the multi-sign collector and reports, from the app's start. */
@RunWith(FitsTestRunner.class)
public class HealthTest {
	/**
	 * One hour in milliseconds (60 × 60 × 1000), used to space reading times.
	 */
	private static final long HOUR = 3600000;
	@Rule
	public Stand stand = new Stand();
	private IndexApi indexes;
	private MemberApi members;
	private UserApi.User user;
	/**
	 * Fixed when the test instance is made; readings are placed relative to it, so now - 2 * HOUR
	 * is older than now - HOUR.
	 */
	private final long now = System.currentTimeMillis();
	private ActivityController<MainActivity> main;

	@Before
	public void fresh() {
		// These statics outlive an activity, so each test restarts at tab 0, with no member label
		// and no index being edited.
		MainActivity.tabPosition = 0;
		MainActivity.spinnerText = null;
		HealthCardFragment.iscome = true;
		IndexFragment.editIndexPosition = -1;
		// The backend areas are fetched once; helpers and tests add to and read from their lists
		// directly.
		indexes = stand.backend.area(IndexApi.class);
		members = stand.backend.area(MemberApi.class);
	}

	/** Logs in through the app and gives the user members 爸爸, 妈妈, ... (count of them). */
	private void members(int count) {
		user = stand.login();
		for (int i = 0; i < count; i++) {
			MemberApi.Member member = new MemberApi.Member();
			// The id depends on how many members the backend holds, not on i: the first gets 100
			// and the second 101.
			member.id = 100 + members.members.size();
			member.userid = user.id;
			// Only three names exist, so a count above 3 throws ArrayIndexOutOfBoundsException.
			member.nickname = new String[] { "爸爸", "妈妈", "爷爷" }[i];
			members.members.add(member);
		}
	}

	/** Opens the main screen, waits for its first member and turns to the index tab. */
	private MainActivity indexTab(String first) {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = main.get();
		// Members load in the background; the static spinner text showing the expected first
		// nickname means loading has finished.
		Stand.waitFor(() -> MainActivity.spinnerText != null && first.equals(MainActivity.spinnerText.getText().toString()));
		((RadioButton) home.findViewById(R.id.tab_rb2)).setChecked(true);
		// The index list is inflated after the tab switch, so it is polled for.
		Stand.waitFor(() -> home.findViewById(R.id.expandListView) != null);
		return home;
	}

	private int id(int member) {
		// `member` is a position in the backend's member list; the member's id is returned.
		return members.members.get(member).id;
	}

	private static ExpandableListView list(Activity activity) {
		// Unwraps the pull-to-refresh wrapper to the ExpandableListView inside it.
		return ((PullToRefreshExpandableListView) activity.findViewById(R.id.expandListView)).getRefreshableView();
	}

	/** The texts of the given views in the group view at position, joined by spaces. */
	private static String group(ExpandableListView list, int position, int... ids) {
		// A null convertView makes the adapter build a fresh view each call, so the texts reflect
		// the adapter's current data.
		View view = list.getExpandableListAdapter().getGroupView(position, false, null, list);
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			// The first text gets no leading space, so the ids 标题 and value give e.g. "收缩压 150
			// mmHg".
			text.append(text.length() == 0 ? "" : " ").append(((TextView) view.findViewById(id)).getText());
		}
		return text.toString();
	}

	private static int groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Returns -1 while no adapter is set, so waits on counts of 0 or more keep polling.
		return adapter == null ? -1 : adapter.getGroupCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the index list's chart panel of the first group. */
	private static View child(ExpandableListView list) {
		// Child 0 of group 0, built as the last child.
		return list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
	}

	/** Accepts the date-time picker the view opens (now). */
	private static void pickTime(View button) {
		button.performClick();
		// The positive button accepts the picker's current date and time.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's text leaves the 选择时间 placeholder once a time is set.
		Stand.waitFor(() -> !"选择时间".equals(((TextView) button).getText().toString()));
	}

	private static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the entry of that name in the DiseaseActivity the screen started, and hands its result back. */
	private static Intent pickFromDictionary(Activity screen, String name) {
		// The screen must have started DiseaseActivity for a result; this consumes that request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		DiseaseActivity dictionary = Robolectric.buildActivity(DiseaseActivity.class, pick).setup().get();
		ListView rows = dictionary.findViewById(R.id.country_lvcountry);
		Stand.waitFor(() -> rows.getAdapter() != null);
		// Every row whose name matches is clicked, not just the first.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (name.equals(((GroupMemberBean) rows.getAdapter().getItem(i)).getName())) {
				rows.performItemClick(null, i, i);
			}
		}
		// The dictionary's result is handed back by hand with the original request Intent, so the
		// screen's onActivityResult runs.
		shadowOf(screen).receiveResult(pick, shadowOf(dictionary).getResultCode(), shadowOf(dictionary).getResultIntent());
		// Returned so callers can read extras such as the unit (danwei).
		return shadowOf(dictionary).getResultIntent();
	}

	/** A report of the first member, taken at indextime, as the stand-in keeps it. */
	private ArchiveApi.Archive report(int number, long indextime) {
		ArchiveApi.Archive report = new ArchiveApi.Archive();
		// The id is 50 plus number, so report 1 has id 51; the file name carries the same number.
		report.id = 50 + number;
		report.memberid = id(0);
		report.filename = "upload/report/" + number + ".jpg";
		report.indextime = indextime;
		return report;
	}

	/** A group of the first member, as the stand-in keeps it. */
	private IndexApi.Hcard hcard(int hcardtype, Integer... indextypes) {
		IndexApi.Hcard card = new IndexApi.Hcard();
		// Ids start at 900 and grow with the count of groups already held.
		card.id = 900 + indexes.hcards.size();
		card.memberid = id(0);
		card.hcardtype = hcardtype;
		card.indextypes.addAll(Arrays.asList(indextypes));
		// The group is added to the backend before it is returned.
		indexes.hcards.add(card);
		return card;
	}

	/** The index groups screen of the first member, from the index tab's title button. */
	private IndexHealthActivity groupsScreen() {
		MainActivity home = indexTab("爸爸");
		bar(home, R.id.rightbtn2).performClick();
		// The button starts IndexHealthActivity; started() checks that and consumes the Intent.
		return Robolectric.buildActivity(IndexHealthActivity.class, started(home, IndexHealthActivity.class)).setup().get();
	}

	private static View bar(Activity activity, int id) {
		// Title-bar buttons live in the action bar's custom view, not in the content view.
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	private static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test if the next started screen is of another class, and removes that Intent
		// from the queue.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void indexTabShowsLastValuesRefreshesAndSwitchesMember() {
		members(2);
		// The two members get readings of different index types (1 and 47), so switching members
		// changes the group shown.
		indexes.record(id(0), 1, "150", now - 2 * HOUR, "0");
		indexes.record(id(1), 47, "5.0", now, "0");
		MainActivity home = indexTab("爸爸");
		ExpandableListView list = list(home);
		Stand.waitFor(() -> groups(list) == 1);
		assertEquals("收缩压 150 mmHg", group(list, 0, R.id.titlelabel, R.id.lastvalueText));
		// A newer reading is added after the list has loaded; only the refresh below picks it up.
		indexes.record(id(0), 1, "120", now - HOUR, "0");
		((PullToRefreshExpandableListView) home.findViewById(R.id.expandListView)).setRefreshing(false);
		Stand.waitFor(() -> group(list, 0, R.id.lastvalueText).equals("120 mmHg"));
		View chart = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The chart panel rates 120 as 正常 (normal).
		assertEquals("正常", ((TextView) chart.findViewById(R.id.tv_index_item_lcyy)).getText().toString());

		bar(home, R.id.spinnerLayout).performClick();
		ListView members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.formcustomspinner_list);
		// Chooses the second member in the title-bar member popup.
		members.performItemClick(null, 1, 1);
		Stand.waitFor(() -> groups(list) == 1 && group(list, 0, R.id.titlelabel).equals("空腹血糖"));
		assertEquals("空腹血糖 5.0 mmol/L", group(list, 0, R.id.titlelabel, R.id.lastvalueText));
	}

	@Test
	public void recordsReadingByHandRefusingEmptyOrNonNumericValue() {
		members(1);
		indexes.record(id(0), 1, "150", now - HOUR, "0");
		MainActivity home = indexTab("爸爸");
		ExpandableListView list = list(home);
		Stand.waitFor(() -> groups(list) == 1);
		child(list).findViewById(R.id.iv_index_item_add).performClick();
		Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
		IndexAnalysisActivity record = Robolectric.buildActivity(IndexAnalysisActivity.class, add).setup().get();
		View row = ((ViewGroup) record.findViewById(R.id.ll)).getChildAt(0);
		// The form has one row per index of the group; its first row is for 收缩压 in mmHg.
		assertEquals("收缩压 mmHg", text(row, R.id.indicator) + " " + text(row, R.id.dangwei));
		pickTime(row.findViewById(R.id.btnok));
		bar(record, R.id.rightbtn2).performClick();
		// Saving with no value only toasts, and stays on the screen.
		assertEquals("指标值不能为空！", toast());
		((TextView) row.findViewById(R.id.editValue)).setText("13a");
		bar(record, R.id.rightbtn2).performClick();
		// A non-numeric value is refused after a wait, so the toast is polled for.
		Stand.waitFor(() -> "指标值只支持数字格式".equals(toast()));
		((TextView) row.findViewById(R.id.editValue)).setText("135");
		bar(record, R.id.rightbtn2).performClick();
		Stand.waitFor(record::isFinishing);
		assertEquals("保存成功", toast());

		// The result is handed back by hand. Then pause and resume make the index tab reload.
		shadowOf(home).receiveResult(add, Activity.RESULT_OK, shadowOf(record).getResultIntent());
		main.pause().resume();
		Stand.waitFor(() -> group(list, 0, R.id.lastvalueText).equals("135 mmHg"));
		// The group whose value was just added is shown expanded.
		assertTrue(list.isGroupExpanded(0));
	}

	@Test
	public void indexDetailShowsLastHighestLowestAndLatestReadings() {
		members(1);
		String[] values = { "110", "150", "128", "121" };
		for (int i = 0; i < values.length; i++) {
			// i = 0 is the oldest, four hours back, and i = 3 the newest; so "121" is the last
			// reading, 150 the highest and 110 the lowest.
			indexes.record(id(0), 1, values[i], now - (4 - i) * HOUR, "0");
		}
		hcard(1, 1, 2, 4);
		IndexHealthActivity groups = groupsScreen();
		ExpandableListView list = list(groups);
		Stand.waitFor(() -> groups(list) == 1);
		ViewGroup tiles = child(list).findViewById(R.id.kuai_chart);
		tiles.getChildAt(0).performClick();
		IndexDetailActivity detail = Robolectric.buildActivity(IndexDetailActivity.class, started(groups, IndexDetailActivity.class))
				.setup().get();
		Stand.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.lastvalueText).startsWith("最后一次测量：121"));
		View screen = detail.getWindow().getDecorView();
		assertEquals("收缩压 最后一次测量：121mmHg 最大值：150.00mmHg 最小值：110.00mmHg", text(screen, R.id.titlelabel) + " "
				+ text(screen, R.id.lastvalueText) + " " + text(screen, R.id.maxText) + " " + text(screen, R.id.minText));
		ListView latest = detail.findViewById(R.id.mylist);
		// The latest list holds 3 rows although 4 readings exist; its first two show the newest
		// readings, 121 then 128.
		assertEquals(3, latest.getAdapter().getCount());
		assertEquals("121 mmHg 128 mmHg", text(latest.getAdapter().getView(0, null, latest), R.id.indexvalueText) + " "
				+ text(latest.getAdapter().getView(1, null, latest), R.id.indexvalueText));
	}

	@Test
	public void deletesReadingAfterConfirming() {
		members(1);
		indexes.record(id(0), 1, "150", now - 2 * HOUR, "0");
		indexes.record(id(0), 1, "120", now - HOUR, "0");
		MainActivity home = indexTab("爸爸");
		ExpandableListView list = list(home);
		Stand.waitFor(() -> groups(list) == 1);
		child(list).findViewById(R.id.iv_index_item_edit).performClick();
		IndexEditActivity edit = Robolectric.buildActivity(IndexEditActivity.class, started(home, IndexEditActivity.class))
				.setup().get();
		ListView rows = ((PullToRefreshListViewAdd) edit.findViewById(R.id.mylist))
				.getRefreshableView();
		// Row 1 shows the older 150 reading.
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(1, null, rows);
		assertTrue(text(row, R.id.titleValue).equals("150mmHg"));
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Stand.waitFor(() -> "删除成功".equals(toast()));
		// The adapter count after the deletion is 3.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("120", indexes.readings(id(0), 1).get(0).value);
		// Only the newer reading is left on the server.
		assertEquals(1, indexes.readings(id(0), 1).size());
	}

	@Test
	public void sharesIndexAndGroupWithLinksFromServer() throws Exception {
		members(1);
		indexes.record(id(0), 1, "150", now, "0");
		IndexApi.Hcard card = hcard(1, 1, 2, 4);
		MainActivity home = indexTab("爸爸");
		ExpandableListView list = list(home);
		// The first member's group adds two more entries to the index tab, for three in all.
		Stand.waitFor(() -> groups(list) == 3);
		child(list).findViewById(R.id.iv_index_item_share).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		Field url = IndexFragment.class.getDeclaredField("shareUrl");
		url.setAccessible(true);
		// The link comes from a server request after the share tap, so the private field is polled
		// through reflection.
		Stand.waitFor(() -> get(url, MainActivity.getIndexFragment()) != null);
		assertEquals("http://appcon.example:8080/deadmine/share/index/" + indexes.memberIndex(id(0), 1, false).id + ".html",
				get(url, MainActivity.getIndexFragment()));
		shadowOf(chooser).clickOnItem(0);

		bar(home, R.id.rightbtn2).performClick();
		IndexHealthActivity groups = Robolectric.buildActivity(IndexHealthActivity.class, started(home, IndexHealthActivity.class))
				.setup().get();
		ExpandableListView cards = list(groups);
		Stand.waitFor(() -> groups(cards) == 1);
		cards.getExpandableListAdapter().getGroupView(0, true, null, cards).findViewById(R.id.share_button).performClick();
		// The group's share opens a new chooser dialog, so the test waits until the latest dialog
		// differs from the first one.
		Stand.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != chooser);
		Field cardUrl = IndexHealthActivity.class.getDeclaredField("shareUrl");
		cardUrl.setAccessible(true);
		assertEquals("http://appcon.example:8080/deadmine/share/hcard/" + card.id + ".html", get(cardUrl, groups));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item 2 of the chooser is not supported and only toasts.
		assertEquals("微博分享暂不支持", toast());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
	}

	private static Object get(Field field, Object owner) {
		try {
			// The field was made accessible by the caller; any IllegalAccessException fails the
			// test.
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void browsesGroupsSwitchesChartsOpensDetailAndDeletesGroup() {
		members(1);
		indexes.record(id(0), 1, "150", now - HOUR, "0");
		indexes.record(id(0), 2, "80", now, "0");
		indexes.record(id(0), 4, "70", now, "0");
		indexes.record(id(0), 47, "5.0", now, "0");
		hcard(1, 1, 2, 4);
		hcard(2, 47, 163);
		IndexHealthActivity groups = groupsScreen();
		ExpandableListView list = list(groups);
		Stand.waitFor(() -> groups(list) == 2);
		// The first group has a high reading and shows 需关注; the second shows 健康.
		assertEquals("高血压 需关注 糖尿病 健康", group(list, 0, R.id.title_label, R.id.statusGroupText) + " "
				+ group(list, 1, R.id.title_label, R.id.statusGroupText));
		View chart = child(list);
		ViewGroup bars = chart.findViewById(R.id.columnbarContainer);
		// One bar per index of the first group.
		assertEquals(3, bars.getChildCount());
		bars.getChildAt(0).findViewById(R.id.columnbar).performClick();
		assertEquals(View.VISIBLE, chart.findViewById(R.id.pop_layout).getVisibility());
		// The tip of the first bar sums its one reading: the highest value and how many were above
		// normal.
		assertEquals("最近1次 最高值:150.0 mmHg 1次高于正常水平", text(chart, R.id.titleTextTip) + " "
				+ text(chart, R.id.highTextTip) + " " + text(chart, R.id.descTextTip));
		chart.findViewById(R.id.detailTip).performClick();
		// The detail tip opens the bar's index, passed as the string "1".
		assertEquals("1", started(groups, IndexDetailActivity.class).getStringExtra("indextype"));
		chart.findViewById(R.id.bingTypeText).performClick();
		View pie = chart.findViewById(R.id.pie_chart);
		assertEquals(View.VISIBLE, pie.getVisibility());
		// two of the group's three indexes are normal and one is high
		Canvas drawn = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		pie.draw(drawn);
		// The first text the pie draws is the share of normal indexes, 2 / 3 as 66.7%.
		assertEquals("健康:66.7%", shadowOf(drawn).getDrawnTextEvent(0).text.trim());
		chart.findViewById(R.id.kuaiTypeText).performClick();
		// Switching to the tile view hides the line chart and shows one tile per index.
		assertEquals(View.GONE, chart.findViewById(R.id.line_chart).getVisibility());
		assertEquals(3, ((ViewGroup) chart.findViewById(R.id.kuai_chart)).getChildCount());

		pullUp(groups.findViewById(R.id.expandListView));
		// Lets pending main-looper work run once, so the pull's reload can settle before the count
		// is checked.
		Stand.waitFor(() -> true);
		assertEquals(2, groups(list));

		// Context-menu info for group 1, the second group, with id 1.
		ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(null,
				ExpandableListView.getPackedPositionForGroup(1), 1);
		// The menu item is handed to the fragment directly, with getMenuInfo overridden because
		// the test opens no real context menu.
		IndexHealthActivity.getHealthCardFragment().onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Confirms the deletion dialog; the list then reloads with one group.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Stand.waitFor(() -> groups(list) == 1);
		assertEquals("健康卡删除成功", toast());
		assertEquals(1, indexes.hcards.size());
	}

	/** Drags the pull-to-refresh view up by 200 px and lets go. */
	private static void pullUp(View view) {
		long t = System.currentTimeMillis();
		// Down at y 500, two moves up to y 300, then up: a 200 px drag toward the top, 10 ms
		// apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** Opens the screen's only group for editing and waits for its grid of other indexes to hold extraCount cells. */
	private static AddHealthCardActivity editOnlyGroup(Activity groups, int extraCount) {
		ExpandableListView list = list(groups);
		Stand.waitFor(() -> groups(list) == 1);
		// Group views are built from the adapter, so the edit button is clicked on a fresh view.
		list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.edit_button).performClick();
		AddHealthCardActivity edit = Robolectric.buildActivity(AddHealthCardActivity.class,
				shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
		GridView extras = edit.findViewById(R.id.noScrollgridview);
		// The grid of other indexes loads from the server, so the test waits for the exact count.
		Stand.waitFor(() -> extras.getAdapter() != null && extras.getAdapter().getCount() == extraCount);
		return edit;
	}

	/**
	 * From the groups screen, starts a group for the first member with the disease (whose default
	 * indexes number defaultCount) and adds 体重 beside them.
	 */
	private static AddHealthCardActivity addGroup(IndexHealthActivity groups, String disease, int defaultCount) {
		bar(groups, R.id.rightbtn2).performClick();
		AddHealthCardActivity add = Robolectric.buildActivity(AddHealthCardActivity.class,
				shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
		add.findViewById(R.id.hcardText).performClick();
		ListView who = (ListView) latestPopup();
		// Chooses the first member in the popup opened by hcardText.
		who.getAdapter().getView(0, null, who).findViewById(R.id.textview).performClick();
		add.findViewById(R.id.addText).performClick();
		// Picking the disease fills the grid of default indexes, whose size is then waited for.
		pickFromDictionary(add, disease);
		GridView defaults = add.findViewById(R.id.noScrollgridview2);
		Stand.waitFor(() -> defaults.getAdapter() != null && defaults.getAdapter().getCount() == defaultCount);
		GridView others = add.findViewById(R.id.noScrollgridview);
		// Cell 0 of the other-indexes grid opens the dictionary to add one.
		others.performItemClick(null, 0, 0);
		assertEquals("kg", pickFromDictionary(add, "体重").getStringExtra("danwei"));
		// After picking 体重 the grid holds two cells.
		assertEquals(2, others.getAdapter().getCount());
		return add;
	}

	@Test
	public void addsGroupWithPickedTypeAndIndexThenEditsItsIndexes() {
		members(1);
		IndexHealthActivity groups = groupsScreen();
		AddHealthCardActivity add = addGroup(groups, "糖尿病", 2);
		bar(add, R.id.rightbtn2).performClick();
		assertTrue(add.isFinishing());
		Stand.waitFor(() -> indexes.hcards.size() == 1 && indexes.hcards.get(0).indextypes.size() == 3);
		// The defaults of 糖尿病 come first, then the added 体重 as type 3.
		assertEquals("[47, 163, 3]", indexes.hcards.get(0).indextypes.toString());

		IndexHealthActivity added = Robolectric.buildActivity(IndexHealthActivity.class, started(add, IndexHealthActivity.class))
				.setup().get();
		AddHealthCardActivity edit = editOnlyGroup(added, 2);
		GridView extras = edit.findViewById(R.id.noScrollgridview);
		// Removing the first extra index takes a confirm, then a second dialog that replaces the
		// first and must be confirmed too.
		extras.getAdapter().getView(0, null, extras).findViewById(R.id.item_grida_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		Stand.waitFor(() -> ShadowDialog.getLatestDialog() != notice);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		// The removal is already on the server before the edit is saved.
		assertEquals("[47, 163]", indexes.hcards.get(0).indextypes.toString());
		extras.performItemClick(null, 0, 0);
		pickFromDictionary(edit, "尿酸");
		bar(edit, R.id.rightbtn2).performClick();
		Stand.waitFor(edit::isFinishing);
		assertEquals("健康卡修改成功", toast());
		// The index picked later is appended after the remaining two.
		assertEquals("[47, 163, 22]", indexes.hcards.get(0).indextypes.toString());
	}

	@Test
	public void registersCollectorHandsReadingsToMembersAndUnbinds() {
		members(2);
		MainActivity home = indexTab("爸爸");
		((RadioButton) home.findViewById(R.id.tab_rb3)).setChecked(true);
		Stand.waitFor(() -> home.findViewById(R.id.ll_showDTZ) != null);
		home.findViewById(R.id.ll_showDTZ).performClick();
		AddDuotizhengActivity add = Robolectric.buildActivity(AddDuotizhengActivity.class,
				started(home, AddDuotizhengActivity.class)).setup().get();
		((TextView) add.findViewById(R.id.editText2)).setText("a12345678901");
		add.findViewById(R.id.button4).performClick();
		assertEquals("首字母必须是大写字母，请重新输入", toast());
		((TextView) add.findViewById(R.id.editText2)).setText("A12345678901");
		add.findViewById(R.id.button4).performClick();
		Stand.waitFor(add::isFinishing);
		assertEquals("绑定成功", toast());

		BindDuotizhengActivity bind = Robolectric.buildActivity(BindDuotizhengActivity.class,
				started(add, BindDuotizhengActivity.class)).setup().get();
		ListView rows = bind.findViewById(R.id.lv_bindDTZ_content);
		// The bind screen lists four collector readings for the code.
		Stand.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		assertEquals("A12345678901", text(bind.getWindow().getDecorView(), R.id.editText2));
		// Row i is given to member i: the first row to 爸爸, the second to 妈妈.
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			row.findViewById(R.id.btnok).performClick();
			((ListView) latestPopup().findViewById(R.id.formcustomspinner_list)).performItemClick(null, i, i);
			assertEquals(i == 0 ? "爸爸" : "妈妈", text(row, R.id.btnok));
		}
		bind.findViewById(R.id.btnsave).performClick();
		Stand.waitFor(bind::isFinishing);
		assertEquals("保存成功", toast());
		// Each reading is saved under its member and index type: three to the first member, the
		// fourth to the second.
		assertEquals("72 128 82 36.6", indexes.readings(id(0), 4).get(0).value + " " + indexes.readings(id(0), 1).get(0).value
				+ " " + indexes.readings(id(0), 2).get(0).value + " " + indexes.readings(id(1), 9).get(0).value);
		// The save records two entries in the backend's signs list.
		assertEquals(2, indexes.signs.size());

		assertTrue(PreferenceUtils.getPrefBoolean(bind, "isBindCJY", false));
		// Built without an Intent, it reads the bound code itself.
		BindDuotizhengActivity again = Robolectric.buildActivity(BindDuotizhengActivity.class).setup().get();
		Stand.waitFor(() -> "A12345678901".equals(text(again.getWindow().getDecorView(), R.id.editText2)));
		again.findViewById(R.id.button4).performClick();
		// Unbinding is confirmed with the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Stand.waitFor(again::isFinishing);
		assertEquals("解除绑定成功", toast());
		// After unbinding, the registration screen is started again.
		started(again, AddDuotizhengActivity.class);
		assertTrue(indexes.devices.isEmpty());
	}

	@Test
	public void listsOpensEditsAndDeletesReports() {
		members(1);
		ArchiveApi archives = stand.backend.area(ArchiveApi.class);
		for (int i = 0; i < 2; i++) {
			// Two reports one minute apart, each with one value, id "20" and value 5.1.
			ArchiveApi.Archive report = report(i, 1714550000000L + i * 60000);
			report.values.add(new String[] { "20", "5.1" });
			archives.archives.add(report);
		}
		MainActivity home = indexTab("爸爸");
		((RadioButton) home.findViewById(R.id.tab_rb1)).setChecked(true);
		// The report count on the first tab reads 2.
		Stand.waitFor(() -> "2".equals(text(home.getWindow().getDecorView(), R.id.reportNum)));
		home.findViewById(R.id.reportLayout).performClick();
		ArchivesActivity reports = Robolectric.buildActivity(ArchivesActivity.class, started(home, ArchivesActivity.class))
				.setup().get();
		ListView list = reports.findViewById(R.id.list1);
		// The list shows three rows for two reports.
		Stand.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item3).getVisibility());
		row.findViewById(R.id.item2).performClick();
		Intent open = started(reports, ArchivesUpdateAcitivity.class);
		// Row 1 opens the report with id 51, the second one added.
		assertEquals("51", open.getStringExtra("archiveid"));
		ArchivesUpdateAcitivity report = Robolectric.buildActivity(ArchivesUpdateAcitivity.class, open).setup().get();
		ViewGroup values = report.findViewById(R.id.ll);
		Stand.waitFor(() -> values.getChildCount() == 1);
		assertEquals("总胆固醇 5.1", text(values.getChildAt(0), R.id.indicatortext) + " " + text(values.getChildAt(0), R.id.indicator));
		((TextView) values.getChildAt(0).findViewById(R.id.indicator)).setText("4.6");
		pickTime(report.findViewById(R.id.btn_editData));
		bar(report, R.id.rightbtn2).performClick();
		Stand.waitFor(report::isFinishing);
		// The edited value is saved to the second report on the server.
		assertEquals("4.6", archives.archives.get(1).values.get(0)[1]);

		ArchivesUpdateAcitivity again = Robolectric.buildActivity(ArchivesUpdateAcitivity.class, open).setup().get();
		// btnok deletes the report after the negative button confirms.
		again.findViewById(R.id.btnok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Stand.waitFor(again::isFinishing);
		assertEquals("报告删除成功", toast());
		assertEquals(1, archives.archives.size());

		// A long press on row 1 offers deletion as well; the last report then goes.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Stand.waitFor(() -> archives.archives.isEmpty() && list.getAdapter().getCount() == 2);
	}

	@Test
	public void reportsPulledDownReloadAfterTheScreenClosed() {
		members(1);
		List<ArchiveApi.Archive> archives = stand.backend.area(ArchiveApi.class).archives;
		archives.add(report(0, 1714550000000L));
		ActivityController<ArchivesActivity> reports = Robolectric.buildActivity(ArchivesActivity.class,
				new Intent().putExtra("memberid", String.valueOf(id(0)))).setup();
		ListView list = reports.get().findViewById(R.id.list1);
		// One report gives three rows.
		Stand.waitFor(() -> list.getAdapter().getCount() == 3);
		// A second report, a day later, is added only on the server.
		archives.add(report(1, 1714550000000L + 86400000L));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		// The screen is destroyed right after the pull, and the list must still take the reloaded
		// data.
		reports.pause().stop().destroy();
		// Two reports give four rows.
		Stand.waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void savesReportFromRecognisedPhotoAndItsValuesJoinIndexList() throws Exception {
		members(1);
		indexes.record(id(0), 1, "150", now - HOUR, "0");
		MainActivity home = indexTab("爸爸");
		ExpandableListView list = list(home);
		Stand.waitFor(() -> groups(list) == 1);
		child(list).findViewById(R.id.iv_index_item_add).performClick();
		IndexAnalysisActivity record = Robolectric.buildActivity(IndexAnalysisActivity.class,
				shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
		bar(record, R.id.textView2).performClick();
		Stand.waitFor(() -> record.findViewById(R.id.webview) != null);
		// The photo the report points to is served by the backend, so the screen can load it.
		stand.backend.files.put("/deadmine/upload/report/7.jpg", new byte[] { 1 });
		// The web page calls the app through the JavaScript interface registered as "interfaces".
		Object bridge = shadowOf((WebView) record.findViewById(R.id.webview)).getJavascriptInterface("interfaces");
		Method show = bridge.getClass().getMethod("showImgListUI", String.class);
		show.setAccessible(true);
		show.invoke(bridge, "{\"picurl\":\"upload/report/7.jpg\",\"key0\":{\"keyId\":\"20\",\"keyName\":\"总胆固醇\","
				+ "\"keyValue\":\"5_8\"},\"key1\":{\"keyId\":\"21\",\"keyName\":\"甘油三酯\",\"keyValue\":\"1.2 \"}}");
		// Handing over the recognised report finishes the record screen and starts the report
		// editor.
		assertTrue(record.isFinishing());
		ArchivesUpdateAcitivity report = Robolectric.buildActivity(ArchivesUpdateAcitivity.class,
				started(record, ArchivesUpdateAcitivity.class)).setup().get();
		ViewGroup values = report.findViewById(R.id.ll);
		assertEquals("5.8 1.2", text(values.getChildAt(0), R.id.indicator) + " " + text(values.getChildAt(1), R.id.indicator));
		bar(report, R.id.rightbtn2).performClick();
		// Saving without a date only toasts.
		assertEquals("日期不能为空！", toast());
		pickTime(report.findViewById(R.id.btn_editData));
		bar(report, R.id.rightbtn2).performClick();
		Stand.waitFor(report::isFinishing);
		ArchiveApi.Archive saved = stand.backend.area(ArchiveApi.class).archives.get(0);
		assertEquals("upload/report/7.jpg 5.8", saved.filename + " " + saved.values.get(0)[1]);

		main.pause().resume();
		// The report's values become index groups, so the index tab grows to three groups.
		Stand.waitFor(() -> groups(list) == 3);
		assertEquals("总胆固醇 5.8 mmol/L", group(list, 1, R.id.titlelabel, R.id.lastvalueText));
	}

	@Test
	public void addsGroupWithAnIndexThatAGroupOpenedForEditingHas() {
		members(1);
		// The group already holds type 3 (体重).
		hcard(2, 47, 163, 3);
		IndexHealthActivity groups = groupsScreen();
		AddHealthCardActivity edit = editOnlyGroup(groups, 2);
		// Back closes the edit screen without saving, while the group is still held open for
		// editing.
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AddHealthCardActivity add = addGroup(groups, "高血压", 3);
		bar(add, R.id.rightbtn2).performClick();
		Stand.waitFor(() -> indexes.hcards.size() == 2 && indexes.hcards.get(1).indextypes.size() == 4);
		// The new group still gets type 3, after the three defaults of 高血压.
		assertEquals("[1, 2, 4, 3]", indexes.hcards.get(1).indextypes.toString());
	}

	@Test
	public void savesEditedGroupAgainAfterAConnectionError() throws Exception {
		members(1);
		hcard(2, 47, 163);
		IndexHealthActivity groups = groupsScreen();
		AddHealthCardActivity edit = editOnlyGroup(groups, 1);
		GridView extras = edit.findViewById(R.id.noScrollgridview);
		extras.performItemClick(null, 0, 0);
		pickFromDictionary(edit, "体重");
		// With the backend stopped, the save fails with the connection-error toast and the screen
		// stays open.
		stand.backend.stop();
		bar(edit, R.id.rightbtn2).performClick();
		Stand.waitFor(() -> edit.getString(R.string.tips_connection_error).equals(toast()));
		stand.backend.start();
		// The same screen saves again once the backend is back.
		bar(edit, R.id.rightbtn2).performClick();
		Stand.waitFor(edit::isFinishing);
		assertEquals("健康卡修改成功", toast());
		// The index picked before the failure is kept and saved.
		assertEquals("[47, 163, 3]", indexes.hcards.get(0).indextypes.toString());
	}
}
