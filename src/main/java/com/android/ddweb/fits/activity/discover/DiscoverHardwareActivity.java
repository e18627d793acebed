/*
 * Shows a hardware discovery screen that scans for Bluetooth LE devices and lets the user either
 * open a found device or view a store page for it. onCreate wires the views, checks for BLE
 * support and a Bluetooth adapter, then asks the server whether a collector is bound and stores
 * the answer in preferences. The "tezheng" click later reads that preference to pick the bind or
 * add screen. onResume starts a ten-second scan and onPause stops it, while the scan callback
 * records each device in mLeDevices and highlights the matching tile on the UI thread. Tile clicks
 * search mLeDevices by device name, so a tile only leads to a device that a scan has already
 * reported.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.activity.healthcard.AddDuotizhengActivity;
import com.android.ddweb.fits.activity.healthcard.BindDuotizhengActivity;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.app.ConnectHardwareActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 发现硬件
 * **/
public class DiscoverHardwareActivity extends BaseActivity {
	/**
	 * Posts the delayed stop that ends each scan after SCAN_PERIOD; it is created in onCreate, so
	 * scanLeDevice must not run before that.
	 */
	private Handler mHandler;
	/**
	 * True while a scan started by scanLeDevice(true) is running; onBlueClick reads it to stop the
	 * scan before leaving the screen.
	 */
	private boolean mScanning;
	private TextView index_add, index_connhw, index_tezheng;
	/**
	 * Request code that onActivityResult matches to recognise the result of the enable-Bluetooth
	 * prompt.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	// 10秒后停止查找搜索.
	private static final long SCAN_PERIOD = 10000;
	/**
	 * Set once in onCreate and used directly by the lifecycle methods and the scan code.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	private ImageView imageView1, imageView2, imageView3;
	private RelativeLayout layout1, layout2, layout3;
	private TextView search_hardware;
	private WebView loading;
	private SelectSpinnerPopupWindow spinnerPopupWindow;
	/**
	 * Distinct devices reported by scans; entries are only ever added, so devices seen in an
	 * earlier scan stay matchable by the tile clicks.
	 */
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	/**
	 * Member nicknames in the same order as FitsApplication.members; the popup shows them and its
	 * click listener maps a position back through this list.
	 */
	private ArrayList<String> spinnerDatas = new ArrayList<String>();
	private ImageButton imageButton;
	/**
	 * Starts as the "memberid" extra and is replaced by the id of the member picked in the popup.
	 */
	private String memberid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.discover_hardware, true, false, 0);
		setContentView(R.layout.activity_discover_hardware);
		memberid = getIntent().getStringExtra("memberid");
		imageButton = (ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(this);
		index_add = (TextView) findViewById(R.id.index_add);
		index_add.setOnClickListener(this);
		index_connhw = (TextView) findViewById(R.id.index_connhw);
		index_connhw.setOnClickListener(this);
		index_tezheng = (TextView) findViewById(R.id.tezheng);
		index_tezheng.setOnClickListener(this);
		search_hardware = (TextView) findViewById(R.id.search_hardware);

		layout1 = (RelativeLayout) findViewById(R.id.r1);
		layout2 = (RelativeLayout) findViewById(R.id.r2);
		layout3 = (RelativeLayout) findViewById(R.id.r3);

		imageView1 = (ImageView) findViewById(R.id.imageView);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);

		// Initial state shows all three tiles with the plain border1 background; the scan callback
		// switches a found device's tile to border2.
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);

		imageView1.setBackgroundResource(R.mipmap.border1);
		imageView2.setBackgroundResource(R.mipmap.border1);
		imageView3.setBackgroundResource(R.mipmap.border1);
		imageView1.setImageResource(R.mipmap.sphygmomanometer);
		imageView2.setImageResource(R.mipmap.thermometer);
		imageView3.setImageResource(R.mipmap.xuetangyi);
		search_hardware.setText("没有设备？大家都在用：");

		loading = (WebView) findViewById(R.id.imageLoading);
		// The loading page stays hidden until the user starts a search with index_connhw.
		loading.setVisibility(View.GONE);

		mHandler = new Handler();
		// Fills spinnerDatas from the members known at creation, so later changes to
		// FitsApplication.members do not reach the popup.
		initSpinnerTitle(0);
		// 判断设备是否支持BLE
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// A null adapter means the device has no Bluetooth, so the server request is only made
		// when an adapter exists.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			getData();
		}
	}

	/***
	 * 判断是否绑定了采集器
	 ***/
	private void getData() {
		// Posts to the undispatched-data endpoint with a persistent cookie store, so the request
		// carries the cookies saved by earlier requests.
		String requestUrl = ReqPackageMember.getUndispatchedData();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
				DiscoverHardwareActivity.this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Any code other than 0xFFFF sets "isBindCJY" to true; nothing in this class sets
				// it back to false.
				int error_code = JSONParser.parseJSONCode(content);
				if (error_code == 0xFFFF) {// 0XFFFF:没有绑定采集器

				} else {
					// 已经绑定的的采集器， 存储状态
					PreferenceUtils.setPrefBoolean(DiscoverHardwareActivity.this,
							"isBindCJY", true);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On failure the stored flag keeps whatever value it had before.
				super.onFailure(error, content);
				Toast.makeText(DiscoverHardwareActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		client.post(requestUrl, asyncHttpResponseHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stops any running scan and restores the default three-tile view, undoing what
		// index_connhw and the scan callback changed.
		if (v.getId() == R.id.imageButton) {
			scanLeDevice(false);
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			imageView1.setBackgroundResource(R.mipmap.border1);
			imageView2.setBackgroundResource(R.mipmap.border1);
			imageView3.setBackgroundResource(R.mipmap.border1);
			imageView1.setImageResource(R.mipmap.sphygmomanometer);
			imageView2.setImageResource(R.mipmap.thermometer);
			imageView3.setImageResource(R.mipmap.xuetangyi);
			loading.setVisibility(View.GONE);
			search_hardware.setText("没有设备？大家都在用：");
		} else if (v.getId() == R.id.index_add) {
			// A new popup is built on each click from the current spinnerDatas and shown 12 pixels
			// below the tapped view.
			spinnerPopupWindow = new SelectSpinnerPopupWindow(this,
					onItemClickListener, spinnerDatas, 1);
			spinnerPopupWindow.showAsDropDown(v, 0, 12);
		} else if (v.getId() == R.id.imageView) {
			// Looks for a scanned device named "1688 BLPS"; if one is found, onBlueClick opens its
			// control screen, otherwise the store detail for item id 5 opens.
			boolean hasMatch = false;
			for (BluetoothDevice device : mLeDevices) {
				if ("1688 BLPS".equals(device.getName())) {
					hasMatch = true;
					onBlueClick(device);
					break;
				}
			}
			if (hasMatch == false) {
				Intent intent = new Intent(DiscoverHardwareActivity.this,
						GoodStoreDetailActivity.class);
				Common common = new Common();
				common.setId((long) 5);
				common.setTitle("蓝牙血压计");
				common.setUrl("http://images.example:8080/deadmine/upload/resources/images/small/lyxyj100x100.png");
				intent.putExtra("goodstore", common);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.imageView2) {
			// A scanned "xicoo" device opens ConnectHardwareActivity without passing the device;
			// otherwise the store detail for item id 3 opens.
			boolean hasMatch = false;
			for (BluetoothDevice device : mLeDevices) {
				if ("xicoo".equals(device.getName())) {
					hasMatch = true;
					Intent intent = new Intent(DiscoverHardwareActivity.this,
							ConnectHardwareActivity.class);
					startActivity(intent);
					break;
				}
			}
			if (hasMatch == false) {
				Intent intent = new Intent(DiscoverHardwareActivity.this,
						GoodStoreDetailActivity.class);
				Common common = new Common();
				common.setId((long) 3);
				common.setTitle("蓝牙温度计");
				common.setUrl("http://images.example:8080/deadmine/upload/resources/images/small/lywdj100x100.png");
				intent.putExtra("goodstore", common);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.imageView3) {
			// The third tile does not check scan results and always opens the store detail for
			// item id 1.
			Intent intent = new Intent(DiscoverHardwareActivity.this,
					GoodStoreDetailActivity.class);
			Common common = new Common();
			common.setId((long) 1);
			common.setTitle("多体征采集仪");
			common.setUrl("http://images.example:8080/deadmine/upload/resources/images/small/dtz100x100.png");
			intent.putExtra("goodstore", common);
			startActivity(intent);
		} else if (v.getId() == R.id.index_connhw) {
			// Tiles are hidden here and only reappear when the scan callback reports a matching
			// device.
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			search_hardware.setText("正在搜寻设备...");
			loading.setVisibility(View.VISIBLE);
			String webstring = "file:///android_asset/loading.htm";
			loading.loadUrl(webstring);
			// Stopping before starting restarts a scan that is already running.
			scanLeDevice(false);
			scanLeDevice(true);

		} else if (v.getId() == R.id.tezheng) {
			Intent intent;
			// Reads the flag stored by getData; it is false by default if that request has not
			// succeeded yet.
			if (PreferenceUtils.getPrefBoolean(DiscoverHardwareActivity.this,
					"isBindCJY", false)) {
				// 已经绑定
				intent = new Intent(DiscoverHardwareActivity.this,
						BindDuotizhengActivity.class);// 绑定
			} else {
				 intent = new Intent(DiscoverHardwareActivity.this,
				 AddDuotizhengActivity.class);// 添加

			}
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If Bluetooth is off the user is asked to enable it, but the scan below starts either
		// way.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		scanLeDevice(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining the Bluetooth prompt closes the screen; every other result goes to the base
		// class.
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == Activity.RESULT_CANCELED) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the scan so the callback does not keep adding devices or changing views while the
		// screen is hidden.
		scanLeDevice(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != loading) {
			loading.stopLoading();
			loading = null;
		}
	}

	public void addDevice(BluetoothDevice device) {
		// 如果列表中没有该设备则将其加入列表中
		if (!mLeDevices.contains(device)) {// 新设备
			mLeDevices.add(device);
		}
	}

	/**
	 * Passes the device name and address to DeviceControlActivity, stopping a running scan first
	 * so the radio is not left scanning.
	 */
	protected void onBlueClick(BluetoothDevice device) {
		// 连接具体的设备.
		if (device != null) {
			final Intent intent = new Intent(DiscoverHardwareActivity.this,
					DeviceControlActivity.class);
			intent.putExtra("DEVICE_NAME",
					device.getName());
			intent.putExtra("DEVICE_ADDRESS",
					device.getAddress());

			if (mScanning) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mScanning = false;
			}

			startActivity(intent);
		}

	}

	// 搜索设备的方法
	private void scanLeDevice(final boolean enable) {
		// For example, a call with true at time 0 starts scanning and posts a stop that runs 10000
		// ms later, at 10 seconds.
		if (enable) {
			// 固定时间后停止搜索.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					invalidateOptionsMenu();
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// Asks the system to rebuild the options menu after every start or stop.
		invalidateOptionsMenu();
	}

	/**
	 * Scan results arrive off the main thread, so addDevice runs there and all view changes are
	 * moved onto the UI thread.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// 这里写了一个内部类，就是为了实现搜索到了设备进行的具体操作.
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			addDevice(device);
			Log.e("device", device + ">>>>");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != device) {
						Log.e("device.getName()", device.getName() + ">>>>");
						// Any reported device changes the header text and hides the loading page,
						// even one that matches no tile.
						search_hardware.setText("搜索到如下设备：");
						loading.setVisibility(View.GONE);

						// Only the names "xicoo" and "1688 BLPS" reveal and highlight a tile;
						// other devices leave the tiles unchanged.
						if ("xicoo".equals(device.getName())) {
							
							layout2.setVisibility(View.VISIBLE);
							imageView2.setBackgroundResource(R.mipmap.border2);
							imageView2.setImageResource(R.mipmap.thermometer);
						}
						if ("1688 BLPS".equals(device.getName())) {
							layout1.setVisibility(View.VISIBLE);
							imageView1.setBackgroundResource(R.mipmap.border2);
							imageView1.setImageResource(R.mipmap.sphygmomanometer);
						}
					}
				}
			});
		}
	};

	/**************************************************************
	 * Fills the spinner data with the nicknames of the members.
	 * 
	 * @param selectPosition
	 *            not used
	 *********************************************************************/
	private void initSpinnerTitle(int selectPosition) {
		// Clearing first keeps repeated calls from duplicating nicknames.
		spinnerDatas.clear();
		if (FitsApplication.members != null && FitsApplication.members.size() > 0) {
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickname;
				nickname = member.getNickname();
				spinnerDatas.add(nickname);
			}
		}
	}

	/***********************************************************
	 * Clicking a member in the list opens the index analysis of that member.
	 ********************************************************/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The popup is dismissed before the lookup, so it closes even when no member matches.
			spinnerPopupWindow.dismiss();
			if (FitsApplication.members != null && FitsApplication.members.size() > 0) {
				for (int i = 0; i < FitsApplication.members.size(); i++) {
					Member member = FitsApplication.members.get(i);
					String nickname;
					nickname = member.getNickname();
					// Members are matched by nickname, so with duplicate nicknames the first
					// member in the list wins.
					if (spinnerDatas.get(position).equals(nickname)) {
						memberid = member.getId();
						Intent intent = null;
						try {
							intent = new Intent(DiscoverHardwareActivity.this,
									IndexAnalysisActivity.class);
							// The id is sent as an int; a non-numeric id throws in parseInt, which
							// is caught, so no screen opens.
							intent.putExtra("memberid",
									Integer.parseInt(memberid));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						break;
					}
				}
			}
		}
	};

}
