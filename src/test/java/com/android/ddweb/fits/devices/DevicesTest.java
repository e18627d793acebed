/*
 * Drives the devices tab and its Bluetooth LE screens end to end under Robolectric. Each test logs
 * in through Stand, seeds the backend with members or a bound collector, opens MainActivity, and
 * moves on by building the activity named in the last started Intent. Devices are played by
 * helpers. advertise feeds a scan record to every registered LeScanCallback. acceptConnection
 * gives the app's first GATT client for an address a service and a connected state. deviceNotifies
 * pushes a value through that client's callback. The @Before method must run first, because it
 * enables the adapter and binds the LE service that these helpers and screens rely on.
 */
package com.android.ddweb.fits.devices;

import static com.android.ddweb.fits.Stand.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.activity.discover.DeviceControlActivity;
import com.android.ddweb.fits.activity.discover.DevicesShowActivity;
import com.android.ddweb.fits.activity.discover.DiscoverHardwareActivity;
import com.android.ddweb.fits.activity.discover.GlucoseActivity;
import com.android.ddweb.fits.activity.discover.GoodStoreDetailActivity;
import com.android.ddweb.fits.activity.healthcard.AddDuotizhengActivity;
import com.android.ddweb.fits.activity.healthcard.BindDuotizhengActivity;
import com.android.ddweb.fits.app.ConnectHardwareActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.backend.IndexApi;
import com.android.ddweb.fits.backend.MemberApi;
import com.android.ddweb.fits.backend.UserApi;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.service.MYBluetoothLeService;
import com.android.ddweb.fits.service.SinocareGattAttributeValues;
import com.android.ddweb.fits.ui.PointTips;
import com.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The devices tab and the BLE devices, from the login on, played through Robolectric's Bluetooth. */
@RunWith(FitsTestRunner.class)
public class DevicesTest {
	/**
	 * Addresses of the three devices the tests play; advertise, acceptConnection and
	 * deviceNotifies look a device up by address, so one constant is one device throughout a test.
	 */
	private static final String THERMO = "00:11:22:33:44:01", GLUCO = "00:11:22:33:44:02", BP = "00:11:22:33:44:03";
	@Rule
	public Stand stand = new Stand();
	/**
	 * The same Application the activities run in, so shadowOf(app) sees their popups, bound
	 * services and broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BluetoothAdapter bt;
	private UserApi.User user;
	/**
	 * Set by openDevicesTab; kept so a test can pause and resume the main screen after another
	 * screen has finished.
	 */
	private ActivityController<MainActivity> home;
	/**
	 * The main screen that device() and the tab assertions click through; a test may replace it
	 * with a freshly built one.
	 */
	private MainActivity main;
	/**
	 * Only devicesTab sets this (to 7); readings queries it, so in tests that skip devicesTab it
	 * stays 0.
	 */
	private int memberid;

	@Before
	public void bluetooth() {
		// Sticky events left on the default EventBus by an earlier test would be delivered to
		// subscribers created in this one, so they are dropped first.
		EventBus.getDefault().removeAllStickyEvents();
		// The screens check this feature before using Bluetooth; one test turns it off to reach
		// the unsupported branch.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		bt = BluetoothAdapter.getDefaultAdapter();
		// The adapter must be on for the screens' LE scans to register callbacks that advertise
		// can reach.
		bt.enable();
		// Gives every MediaPlayer data source a 1000 ms duration and no preparation delay, since
		// Robolectric's player needs media info for a source before it can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Any bindService to MYBluetoothLeService gets the binder of a service Robolectric has
		// created, so screens that bind receive a real onBind result.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MYBluetoothLeService.class),
				Robolectric.setupService(MYBluetoothLeService.class).onBind(null));
	}

	/** Logs in with one family member and opens the devices tab. */
	private void devicesTab() {
		user = stand.login();
		MemberApi.Member member = new MemberApi.Member();
		// The member id is also kept in memberid, because readings looks saved values up by it.
		member.id = memberid = 7;
		member.userid = user.id;
		member.nickname = "妈妈";
		member.birth = "1960-05-01";
		// Exactly one member is added, which is the count openDevicesTab(1) then waits for.
		stand.backend.area(MemberApi.class).members.add(member);
		openDevicesTab(1);
	}

	/** Starts the main screen for the logged-in user and opens the devices tab once its members are loaded. */
	private void openDevicesTab(int memberCount) {
		// setup() runs create, start, resume and makes the screen visible in one call.
		home = Robolectric.buildActivity(MainActivity.class).setup();
		main = home.get();
		// Members load in the background; the tab is only opened once FitsApplication.members
		// holds the expected count (0 for a user without members).
		Stand.waitFor(() -> FitsApplication.members.size() == memberCount);
		main.findViewById(R.id.tab_rb3).performClick();
		// The devices tab's content is inflated after the click, so ll_discover is polled rather
		// than looked up at once.
		Stand.waitFor(() -> main.findViewById(R.id.ll_discover) != null);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return (T) Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A device near the phone: its advertisement reaches every running LE scan. */
	private void advertise(String name, String address, int... record) {
		BluetoothDevice device = bt.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The callbacks are copied first, so a callback that starts or stops a scan while handling
		// the record cannot change the list being walked.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(bt).getLeScanCallbacks())) {
			// Every callback gets the same RSSI of -60; with no record arguments, the scan record
			// is an empty byte array.
			scan.onLeScan(device, -60, bytes(record));
		}
		// Results are posted to the main looper, so it is drained before the caller reads the
		// screen.
		idle();
	}

	/** Opens the device list from the devices tab, lets this device be found and taps its row. */
	private <T extends Activity> T device(String name, String address, int row) {
		main.findViewById(R.id.ll_discover).performClick();
		DevicesShowActivity list = next(main);
		// The advertisement is sent after the list screen exists, so it reaches that screen's
		// scan; it carries no record bytes, which is enough to make the row appear.
		advertise(name, address);
		list.findViewById(row).performClick();
		// Returns the screen the tapped row started, built with the row's Intent.
		return next(list);
	}

	/** The device accepts the app's GATT connection and offers one notifying characteristic. */
	private BluetoothGattCharacteristic acceptConnection(String address) {
		BluetoothDevice device = bt.getRemoteDevice(address);
		// The service UUID is random; only the characteristic carries the fixed data UUID from
		// SinocareGattAttributeValues.
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
				UUID.fromString(SinocareGattAttributeValues.SINOCARE_GETDATA_FORSINOCARE_UUID),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		service.addCharacteristic(data);
		// get(0) is the first BluetoothGatt the app opened for this device, so the screen must
		// already have connected. The service is made discoverable before the state change, so a
		// discovery started on connect finds it.
		shadowOf(shadowOf(device).getBluetoothGatts().get(0)).addDiscoverableService(service);
		// Reports a successful connection to the app's GATT callback; idle then lets the screen
		// update its state text.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle();
		return data;
	}

	/** The device notifies a new value of the characteristic. */
	private void deviceNotifies(String address, BluetoothGattCharacteristic characteristic, int... value) {
		// Uses the same first GATT client as acceptConnection, so both helpers must target the
		// same connection.
		BluetoothGatt gatt = shadowOf(bt.getRemoteDevice(address)).getBluetoothGatts().get(0);
		// The value is set on the characteristic object itself before the callback, because
		// onCharacteristicChanged hands over the characteristic rather than the bytes.
		characteristic.setValue(bytes(value));
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		idle();
	}

	/** Picks an entry of the member / reading-type popup the screen opened. */
	private void pick(int position) {
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.formcustomspinner_list);
		// Passes the position as both position and id, with no row view.
		list.performItemClick(null, position, position);
	}

	private String readings(int indextype) {
		StringBuilder values = new StringBuilder();
		for (IndexApi.Reading reading : stand.backend.area(IndexApi.class).readings(memberid, indextype)) {
			// Each value is prepended, so the string lists readings in reverse of the backend's
			// order; a backend list [37.00, 36.54] gives "36.54 37.00".
			values.insert(0, reading.value + " ");
		}
		// trim drops the one trailing space; with no readings the result is "".
		return values.toString().trim();
	}

	private int pages(int pager) {
		ViewPager view = main.findViewById(pager);
		// Returns 0 while the pager is not inflated or has no adapter yet, so waitFor can poll
		// this before the tab has loaded.
		return view == null || view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	private static String started(Activity from) {
		// Consumes the next started Intent; it throws a NullPointerException when nothing was
		// started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static byte[] bytes(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// The cast keeps only the low eight bits, so 0xFF becomes -1 and 256 would become 0.
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	private static void idle() {
		// Runs every task already due on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void devicesTabShowsServerDevicesAndOpensCollectorScreen() {
		devicesTab();
		// Both grids are filled from server responses, so the test waits until each pager has at
		// least one page.
		Stand.waitFor(() -> pages(R.id.index_viewpager) > 0 && pages(R.id.jijiang_viewpager) > 0);
		// 5 supported devices: pages of 3 and 2, with a dot each; 2 coming soon: one page.
		assertEquals(2, pages(R.id.index_viewpager));
		assertEquals(2, ((PointTips) main.findViewById(R.id.index_pointTips)).getChildCount());
		// The coming-soon pager holds only one page.
		assertEquals(1, pages(R.id.jijiang_viewpager));
		main.findViewById(R.id.ll_showDTZ).performClick();
		// With no collector bound, the collector tile starts the screen that registers one.
		assertEquals(AddDuotizhengActivity.class.getName(), started(main));

		// Once the server knows a collector of the user's, the tile opens the bound collector.
		stand.backend.area(IndexApi.class).devices.put(user.id, "A00000000001");
		// A freshly built MainActivity is used, so the devices tab asks the server again after the
		// binding exists.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb3).performClick();
		Stand.waitFor(() -> main.findViewById(R.id.ll_showDTZ) != null && pages(R.id.index_viewpager) > 0);
		main.findViewById(R.id.ll_showDTZ).performClick();
		assertEquals(BindDuotizhengActivity.class.getName(), started(main));
	}

	/** The tile at the position of the first page of a devices grid, as the grid shows it. */
	private View tile(int pager, int position) {
		// Child 0 of the pager is taken as the grid of the first page; `position` indexes that
		// grid's children.
		GridView grid = (GridView) ((ViewPager) main.findViewById(pager)).getChildAt(0);
		return grid.getChildAt(position);
	}

	@Test
	public void supportedDeviceTileOpensItsGoodAndComingSoonOpensNothing() {
		devicesTab();
		Stand.waitFor(() -> pages(R.id.index_viewpager) > 0 && pages(R.id.jijiang_viewpager) > 0);
		// The second tile of the supported grid opens a goods detail whose Common has id 3.
		tile(R.id.index_viewpager, 1).performClick();
		Intent good = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodStoreDetailActivity.class.getName(), good.getComponent().getClassName());
		Common common = good.getParcelableExtra("goodstore");
		assertEquals("3 蓝牙耳温枪", common.getId() + " " + common.getTitle());
		tile(R.id.jijiang_viewpager, 0).performClick();
		// No Intent is queued after the coming-soon tile is clicked.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void scanShowsTheKindsFoundAndOpensTheirScreens() {
		devicesTab();
		main.findViewById(R.id.ll_discover).performClick();
		DevicesShowActivity list = next(main);
		// Each device kind's row stays hidden until a device of that kind is found.
		assertEquals(View.GONE, list.findViewById(R.id.rl_devxty).getVisibility());
		advertise("Sinocare", GLUCO);
		// A device advertising as "Electronic Scale" makes the scale row (rl_devtzc) appear.
		advertise("Electronic Scale", "00:11:22:33:44:04");
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_devxty).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_devtzc).getVisibility());
		// No thermometer was advertised, so its row stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.rl_devtemp).getVisibility());

		list.findViewById(R.id.tv_devices_help).performClick();
		// The help screen opened from the list mentions 蓝牙 (Bluetooth) in its content.
		assertTrue(text(next(list), R.id.tv_devhelp_content).contains("蓝牙"));
		list.findViewById(R.id.rl_devxty).performClick();
		Intent glucose = shadowOf(list).getNextStartedActivity();
		assertEquals(GlucoseActivity.class.getName(), glucose.getComponent().getClassName());
		// The found device's address is handed to the glucose screen as the DEVICE_ADDRESS extra.
		assertEquals(GLUCO, glucose.getStringExtra("DEVICE_ADDRESS"));
		// The scale screen is started, and cannot open: its code makes UUID.fromString("") (an
		// emptied literal) when the class loads.
		list.findViewById(R.id.rl_devtzc).performClick();
		Intent scale = shadowOf(list).getNextStartedActivity();
		try {
			Robolectric.buildActivity(Class.forName(scale.getComponent().getClassName()).asSubclass(Activity.class), scale);
			// Reached only if building the scale screen did not throw.
			throw new AssertionError("scale screen opened");
		} catch (ExceptionInInitializerError | ClassNotFoundException e) {
			// The class load fails with ExceptionInInitializerError, whose cause must be the
			// IllegalArgumentException raised by UUID.fromString.
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IllegalArgumentException);
		}
	}

	/** A scan asked for while the adapter is still off starts once the adapter reports it is on. */
	@Test
	public void scanStartsWhenBluetoothComesOn() {
		devicesTab();
		main.findViewById(R.id.ll_discover).performClick();
		DevicesShowActivity list = next(main);
		// With scanning while off disallowed, the OFF state really blocks the scan the refresh
		// button asks for.
		shadowOf(bt).setBleScanAlwaysAvailable(false);
		shadowOf(bt).setState(BluetoothAdapter.STATE_OFF);
		list.findViewById(R.id.btn_dev_refresh).performClick();
		shadowOf(bt).setState(BluetoothAdapter.STATE_ON);
		// The screen learns the adapter is on only from this broadcast; idle delivers it, and the
		// scan it starts registers the callback that the next advertise reaches.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_ON));
		idle();
		advertise("Sinocare", GLUCO);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_devxty).getVisibility());
	}

	@Test
	public void thermometerShowsReadingsAndSavesThemForTheMember() {
		devicesTab();
		// Connects through the list, so the thermometer screen is scanning when packets arrive.
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		// Packet 1: 36.54 ℃, battery 80 %.
		advertise("xicoo", THERMO, 5, 0xFF, 1, 0x0E, 0x46, 80);
		// The value is shown with one decimal, 36.54 as "36.5".
		assertEquals("36.5", text(thermo, R.id.tv_twnum_show));
		assertEquals("温度正常", text(thermo, R.id.tv_tw_state));
		assertEquals("设备号：" + THERMO, text(thermo, R.id.tv_sbh_num));
		// A battery byte of 80 selects the batt100 image.
		assertEquals(R.mipmap.batt100_3x, shadowOf(((android.widget.ImageView) thermo.findViewById(R.id.iv_battery))
				.getDrawable()).getCreatedFromResId());
		// Moves the clock three seconds, so the needle animation reaches its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The needle ends at a rotation of 135 degrees.
		assertEquals(4 * 30 + 5 * 3, thermo.findViewById(R.id.rl_jiantou).getRotation(), 0.01);

		thermo.findViewById(R.id.btn_save).performClick();
		// Saving before a member is chosen only shows this toast and stores nothing.
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		thermo.findViewById(R.id.btn_change_meb).performClick();
		// Chooses the first entry of the member popup opened by btn_change_meb.
		pick(0);
		thermo.findViewById(R.id.btn_save).performClick();
		// Saved through the server, so the test waits until the member's readings of type 9 hold
		// exactly this value.
		Stand.waitFor(() -> readings(9).equals("36.54"));
		// The check button becomes visible only after a save.
		assertEquals(View.VISIBLE, thermo.findViewById(R.id.btn_check).getVisibility());

		// Automatic saving: the thread sleeps 30 minutes (at once on Robolectric's clock) and then
		// saves; holding the clock's lock keeps it in its first sleep (once it got there) until saving is off again.
		advertise("xicoo", THERMO, 5, 0xFF, 2, 0x0E, 0x74, 80);
		synchronized (ShadowPausedSystemClock.class) {
			thermo.findViewById(R.id.btn_save_on).performClick();
			// Reads the screen's private `thread` field, which the save-on click has just started.
			Thread saver = org.robolectric.util.ReflectionHelpers.getField(thermo, "thread");
			// BLOCKED means the thread is waiting for the clock's lock, so it has reached its
			// sleep.
			while (saver.getState() != Thread.State.BLOCKED) {
				Thread.yield();
			}
			thermo.findViewById(R.id.btn_save_off).performClick();
		}
		// Once the lock is released, the thread finishes its one sleep and saves the latest
		// reading, so exactly one more value (37.00) appears.
		Stand.waitFor(() -> readings(9).equals("36.54 37.00"));
	}

	@Test
	public void thermometerAlarmRingsAfterCountdownWhenOutOfRange() {
		devicesTab();
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		thermo.findViewById(R.id.tv_change_high).performClick();
		// The third entry of the high-limit list is 37.4 ℃, so later readings above it count as
		// high.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("37.4℃", text(thermo, R.id.tv_change_high));
		advertise("xicoo", THERMO, 5, 0xFF, 1, 0x0E, 0xBA, 50);
		assertEquals("温度过高", text(thermo, R.id.tv_tw_state));
		// The alarm icon stays hidden while the countdown runs.
		assertEquals(View.INVISIBLE, thermo.findViewById(R.id.iv_nz).getVisibility());
		// Robolectric draws no frames: the countdown (one tick a drawing, 180 s) is drawn once a
		// second as the screen would.
		Canvas screen = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// Draws 182 times, one second apart, which covers the 180 s countdown with a second to
		// spare.
		for (int second = 0; second <= 181; second++) {
			thermo.findViewById(R.id.cv_warning).draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(View.VISIBLE, thermo.findViewById(R.id.iv_nz).getVisibility());
		thermo.findViewById(R.id.iv_nz).performClick();
		// Tapping the alarm hides it and brings the warning view back.
		assertEquals(View.INVISIBLE, thermo.findViewById(R.id.iv_nz).getVisibility());
		assertEquals(View.VISIBLE, thermo.findViewById(R.id.cv_warning).getVisibility());
	}

	@Test
	public void thermometerWithoutBluetoothShowsTheCodesMessages() {
		devicesTab();
		// The feature is turned off before the thermometer screen opens, so that screen toasts and
		// finishes at once.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		assertEquals("您的设备不支持蓝牙4.0", ShadowToast.getTextOfLatestToast());
		assertTrue(thermo.isFinishing());

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Sticky events are cleared again, so the second screen starts as it would after @Before.
		EventBus.getDefault().removeAllStickyEvents();
		// Built without an Intent, it still shows the adapter state it receives.
		thermo = Robolectric.buildActivity(ConnectHardwareActivity.class).setup().get();
		bt.disable();
		// Disabling alone is not seen by the screen; it reacts to this STATE_CHANGED broadcast.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF));
		idle();
		assertEquals("请打开手机蓝牙", text(thermo, R.id.tv_tw_state));
	}

	@Test
	public void glucometerShowsFramesAndSavesAfterMealReading() {
		devicesTab();
		GlucoseActivity glucose = device("Sinocare", GLUCO, R.id.rl_devxty);
		BluetoothGattCharacteristic data = acceptConnection(GLUCO);
		// Each frame goes through the GATT notify callback. The first two each only produce a
		// toast.
		deviceNotifies(GLUCO, data, 0x53, 0x4E, 0x06, 0x00, 0x04, 0x03, 0x00, 0x18, 0x25);
		assertEquals("插入试纸成功，请吸取血样", ShadowToast.getTextOfLatestToast());
		deviceNotifies(GLUCO, data, 0x53, 0x4E, 0x06, 0x00, 0x04, 0x02, 0x01, 0x01, 0x0E);
		assertEquals("血糖太高啦！请注意身体", ShadowToast.getTextOfLatestToast());
		// The third frame carries the measured value, which the screen shows as "6.0".
		deviceNotifies(GLUCO, data, 0x53, 0x4E, 0x0A, 0x00, 0x04, 0x04, 0, 0, 0, 0, 0, 0x00, 0x3C, 0x00);
		assertEquals("6.0", text(glucose, R.id.tv_glucose_data));

		glucose.findViewById(R.id.btn_glucose_save).performClick();
		// Chooses the second entry of the popup that the save button opens.
		pick(1);
		// The saved value is stored under index type 163 for the member.
		Stand.waitFor(() -> readings(163).equals("6.0"));
		glucose.findViewById(R.id.iv_glucose_help).performClick();
		assertTrue(text(next(glucose), R.id.tv_xtyhelp_content).startsWith("了解血糖值"));
	}

	@Test
	public void bloodPressureMeterScreenConnectsToTheDeviceFound() {
		devicesTab();
		DeviceControlActivity meter = device("1688 BLPS", BP, R.id.rl_devxyj);
		// The screen shows the address of the device tapped in the list.
		assertEquals(BP, text(meter, R.id.tv_device_address));
		BluetoothGattCharacteristic data = acceptConnection(BP);
		// The state text changes only after acceptConnection reports the connection.
		assertEquals("已连接", text(meter, R.id.tv_device_state));
		deviceNotifies(BP, data, 0x02, 0x7A, 0x50);
		// Notified bytes are shown as upper-case hex pairs separated by spaces.
		assertEquals("02 7A 50", text(meter, R.id.tv_device_data));
	}

	@Test
	public void viewInIndexesSwitchesTheMainScreenToTheIndexTab() {
		devicesTab();
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		advertise("xicoo", THERMO, 5, 0xFF, 1, 0x0E, 0x46, 80);
		thermo.findViewById(R.id.btn_change_meb).performClick();
		pick(0);
		thermo.findViewById(R.id.btn_save).performClick();
		Stand.waitFor(() -> !readings(9).isEmpty());
		// btn_check finishes the thermometer screen.
		thermo.findViewById(R.id.btn_check).performClick();
		assertTrue(thermo.isFinishing());
		// The main screen changes tab on resume, so pause and resume make it act on the check
		// button's request.
		home.pause().resume();
		// tab_rb2 is the index tab.
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_rb2)).isChecked());
	}

	/** Nothing starts it: it asks the server for the user's collector; a device not found opens its good. */
	@Test
	public void discoverHardwareOpensTheBoundCollectorAndTheGoodOfADeviceNotFound() {
		user = stand.login();
		stand.backend.area(IndexApi.class).devices.put(user.id, "A00000000001");
		// Started directly with its own Intent, with no devices tab involved.
		DiscoverHardwareActivity hardware = Robolectric.buildActivity(DiscoverHardwareActivity.class,
				new Intent(app, DiscoverHardwareActivity.class)).setup().get();
		// The screen records a bound collector in preferences under isBindCJY once the server
		// reports one; that flag is the signal it has finished loading.
		Stand.waitFor(() -> PreferenceUtils.getPrefBoolean(hardware, "isBindCJY", false));
		hardware.findViewById(R.id.tezheng).performClick();
		// With a collector bound, the feature tile opens the bound-collector screen.
		assertEquals(BindDuotizhengActivity.class.getName(), started(hardware));
		hardware.findViewById(R.id.imageView2).performClick();
		Intent good = shadowOf(hardware).getNextStartedActivity();
		assertEquals(GoodStoreDetailActivity.class.getName(), good.getComponent().getClassName());
		// The other tile opens the goods detail with id 3.
		assertEquals(3, ((Common) good.getParcelableExtra("goodstore")).getId());
	}

	@Test
	public void thermometerOpensForAUserWithoutMembers() {
		user = stand.login();
		// Waits for zero members, so the screen must open even with an empty member list.
		openDevicesTab(0);
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		advertise("xicoo", THERMO, 5, 0xFF, 1, 0x0E, 0x46, 80);
		assertEquals("36.5", text(thermo, R.id.tv_twnum_show));
	}

	@Test
	public void thermometerCountdownEndingBeforeAnyReadingKeepsTheScreen() {
		devicesTab();
		ConnectHardwareActivity thermo = device("xicoo", THERMO, R.id.rl_devtemp);
		Canvas screen = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		// The full countdown is drawn out before any reading arrives.
		for (int second = 0; second <= 181; second++) {
			thermo.findViewById(R.id.cv_warning).draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// 38.5 ℃, above the default alarm limit of 38.0 ℃: the alarm rings at once.
		advertise("xicoo", THERMO, 5, 0xFF, 1, 0x0F, 0x0A, 50);
		assertEquals("38.5", text(thermo, R.id.tv_twnum_show));
		// After the countdown has already ended, a high reading shows the alarm at once.
		assertEquals(View.VISIBLE, thermo.findViewById(R.id.iv_nz).getVisibility());
	}
}
