/*
 * Scans for Bluetooth LE devices, shows a row for each known device type whose advertised name
 * appears, and on a tap opens that device's connection screen and closes itself. scanLeDevice
 * starts or stops the scan with one shared callback and keeps mScanning in step with it. onResume
 * clears the found devices, restarts the scan and registers a receiver that restarts it again when
 * the adapter turns on; onPause undoes both. The callback runs on the UI thread, adds each new
 * device once and maps names to rows. onActivityResult passes a "returnDevs" value of 11 up to the
 * caller as returnIndex 12.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.app.ConnectHardwareActivity;
import com.utils.PrintlnUtil;

import java.util.ArrayList;

/**
 * 展示智能设备连接情况的Activity
 */
public class DevicesShowActivity extends ThreadBaseActivity implements
		View.OnClickListener {
	/**
	 * Layout root; it is grown from zero scale on first creation.
	 */
	private RelativeLayout rootView;
	private Button btn_dev_refresh;
	
	/**
	 * The four device rows are made visible by the scan callback when a matching name is seen, and
	 * a refresh hides them all again.
	 */
	private RelativeLayout rl_devtemp;//耳温枪dev
	private RelativeLayout rl_devxyj;//血压计dev
	private RelativeLayout rl_devtzc;//体重称
	private RelativeLayout rl_devxty;//血糖仪
	
	private TextView tv_devfinish;
	private TextView tv_devices_help;
	private Intent intent;

	/**
	 * Cleared once the blood-pressure screen is launched, so later taps on that row do nothing.
	 */
	private Boolean flag = true;// 设定扫描，成功点击开关

	private static final String TAG = "zzs"
			+ DevicesShowActivity.class.getSimpleName();

	// 蓝牙适配器
	private BluetoothAdapter mBluetoothAdapter;

	private static final int REQUEST_ENABLE_BT = 1;

	private static final long SCAN_PERIOD = 10000;

	/**
	 * Request code used for every connection screen; onActivityResult checks for it to relay that
	 * screen's return value.
	 */
	private static final int FINISH = 10;

	/**
	 * Mirrors the last scanLeDevice call; the connection cases read it to stop the scan before
	 * leaving.
	 */
	private boolean mScanning;

	// 扫描到的蓝牙设备
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

	/**
	 * Loading animation; it is hidden when a new device is listed or a row is tapped.
	 */
	private WebView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devices_show);

		rootView = (RelativeLayout) findViewById(R.id.root_view);

		// 添加标题的层级动画
		if (savedInstanceState == null) {
			ViewTreeObserver vto = rootView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener removes itself so the animation runs once; returning true lets
					// this frame draw.
					rootView.getViewTreeObserver()
							.removeOnPreDrawListener(this);
					startRootAnimation();
					return true;
				}
			});
		}

		initBluetoothAdapter();// 初始化蓝牙
		initView();
		
	}

	private void startRootAnimation() {
		// The view starts at zero scale and grows to full size over 400 ms, pivoting on its own
		// position.
		rootView.setScaleY(0);
		rootView.setScaleX(0);

		rootView.setPivotY(rootView.getY());
		rootView.setPivotX(rootView.getX());
		rootView.animate().scaleY(1).scaleX(1).setDuration(400)
				.setInterpolator(new AccelerateInterpolator()).start();
	}

	/*******
	 * 初始化 界面
	 */
	private void initView() {
		rl_devtemp = (RelativeLayout) findViewById(R.id.rl_devtemp);
		rl_devxyj = (RelativeLayout) findViewById(R.id.rl_devxyj);
		rl_devtzc = (RelativeLayout) findViewById(R.id.rl_devtzc);
		rl_devxty = (RelativeLayout) findViewById(R.id.rl_devxty);

		tv_devfinish = (TextView) findViewById(R.id.tv_devfinish);
		btn_dev_refresh = (Button) findViewById(R.id.btn_dev_refresh);
		
		this.loading = (WebView) findViewById(R.id.imageLoading);
		tv_devices_help = (TextView) findViewById(R.id.tv_devices_help);
		
		tv_devices_help.setOnClickListener(this);
		rl_devtemp.setOnClickListener(this);
		rl_devxyj.setOnClickListener(this);
		rl_devtzc.setOnClickListener(this);
		rl_devxty.setOnClickListener(this);
		tv_devfinish.setOnClickListener(this);
		btn_dev_refresh.setOnClickListener(this);

		// 扫描蓝牙设备的方法：调用停止，调用开始，目的是每次进入更新
		scanLeDevice(false);
		scanLeDevice(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_devices_help:
			intent = new Intent(this, DevicesShowHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_devtemp:// 耳温枪设备建立连接
			// The thermometer screen is opened without any scanned device data, so this row works
			// even when no device is in the list.
			loading.setVisibility(View.GONE);
			loading.stopLoading();
			intent = new Intent(this, ConnectHardwareActivity.class);// xicoo连接界面
			startActivityForResult(intent, FINISH);
			finish();
			break;
		case R.id.rl_devxyj:// 血压计设备建立连接

			if (flag) {
				loading.setVisibility(View.GONE);
				loading.stopLoading();
				// 未连接的设备由于在mLeDevices中还没有数据，所以就绑定不了
				for (BluetoothDevice dev : mLeDevices) {
					//未连接的设备如果没有在此步添加名称对应的intent，即使　rl_devxyj 有效，点击时由于没有绑定对应数据而不能进入下一个页面，如血压计
					if (mLeDevices != null) {	
						if ("1688 BLPS".equals(dev.getName())||"1688BLPS".equals(dev.getName())) {
							intent = new Intent(this, DeviceControlActivity.class);//血压计连接界面
							// 把蓝牙设备的名字和地址传给连接界面
							intent.putExtra("DEVICE_NAME",
									dev.getName());
							intent.putExtra("DEVICE_ADDRESS",
									dev.getAddress());
							if (mScanning) {
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
								mScanning = false;
							}
							startActivityForResult(intent, FINISH);
							flag = false;
							finish();
						} 
					}else{
						break;
					}
				}
			}
			break;
		case R.id.rl_devtzc:// 体重称设备建立连接
			loading.setVisibility(View.GONE);
			loading.stopLoading();
			// The scale screen opens even when no "Electronic Scale" was found; in that case the
			// intent has no "ELscleDev" extra.
			intent = new Intent(this, ElectronicScaleActivity.class);//体重称连接界面
			for (BluetoothDevice dev : mLeDevices) {
				if (mLeDevices != null) {
					if ("Electronic Scale".equals(dev.getName())) {
						Bundle bundle1 = new Bundle();
						bundle1.putParcelable("ELscleDev", dev);
						intent.putExtras(bundle1);
						if (mScanning) {// 如果在扫描的话，把扫描状态关闭
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mScanning = false;
						}
					}
				}else{
					break;
				}
			}
			startActivityForResult(intent, FINISH);
			finish();
			
			break;
		case R.id.rl_devxty://血糖仪设备建立连接
			loading.setVisibility(View.GONE);
			loading.stopLoading();
			//未连接的设备由于在mLeDevices中还没有数据，所以就绑定不了
			for (BluetoothDevice dev : mLeDevices) {
				if (mLeDevices != null) {
					if ("Sinocare".equals(dev.getName())) {//血糖仪名字搜索过滤
						intent = new Intent(this, GlucoseActivity.class);//血糖仪连接界面
						intent.putExtra("DEVICE_NAME",
								dev.getName());
						intent.putExtra("DEVICE_ADDRESS",
								dev.getAddress());
						// 如果在扫描的话，把扫描状态关闭
						if (mScanning) {
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mScanning = false;
						}
						startActivityForResult(intent, FINISH);
						finish();
					}
				}else{
					break;
				}
			}
			break;
		case R.id.btn_dev_refresh:
			// Clearing the list lets the next scan report every device as new, so the callback
			// shows the rows again for whatever is still in range.
			mLeDevices.clear();// 清空，进行重新扫描
			//每次重新扫描要把所有连接按钮全部隐藏
			rl_devtemp.setVisibility(View.GONE);
			rl_devtzc.setVisibility(View.GONE);
			rl_devxyj.setVisibility(View.GONE);
			rl_devxty.setVisibility(View.GONE);
			scanLeDevice(false);
			scanLeDevice(true);
			break;
		case R.id.tv_devfinish:
			scanLeDevice(false);// 扫描状态关闭，
			finish();
			// 结束本页面
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLeDevices.clear();// 清空蓝牙队列，防止在其他界面停留出现信息重复显示的现象
		// Sets mScanning and starts the scan even if the adapter is still turning on;
		// mStateReceiver restarts it once the adapter is on.
		scanLeDevice(true);// 如果自初始化后退出再次进入，扫描如果是关闭的，则自动开始
		registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		unregisterReceiver(mStateReceiver);
		scanLeDevice(false);// 把扫描停止
	}

	// The adapter turns on some time after enable(); a scan started before that fails, so it is
	// started again once the adapter is on.
	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				scanLeDevice(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A missing BLE feature only shows a toast and setup goes on. A null adapter also shows a
	 * toast and returns before enabling. Otherwise the adapter is switched on directly, without
	 * asking the user.
	 */
	private void initBluetoothAdapter() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {

			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
		}

		// Initializes a Bluetooth adapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			// A canceled result for REQUEST_ENABLE_BT closes this screen.
			if (resultCode == Activity.RESULT_CANCELED) {
				PrintlnUtil.print("DeviceShow_ _finish");
				finish();
			}
		} else if (requestCode == FINISH) {
			// When the extra is missing the value is 0, which falls through to the default
			// handling below.
			int returnIndex = data.getIntExtra("returnDevs", 0);
			// A returned "returnDevs" of 11 is passed up as returnIndex 12 with RESULT_OK.
			if (returnIndex == 11) {
				intent = new Intent();
				intent.putExtra("returnIndex", 12);
				this.setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Rows are updated only when a new device arrives. The whole list is then
					// checked by name, so rows are only ever shown here, never hidden. For
					// example, a "Sinocare" device makes the glucose row visible.
					if (!mLeDevices.contains(device)) {
						mLeDevices.add(device);
						System.out.println("DevicesShowActivity--mLeDevices:"
								+ mLeDevices);
						if (mLeDevices != null) {
							for (BluetoothDevice dev : mLeDevices) {
								if ("1688 BLPS".equals(dev.getName())||"1688BLPS".equals(dev.getName())) {											
									rl_devxyj.setVisibility(View.VISIBLE);
								} else if ("xicoo".equals(dev.getName())
										||"Quintic BLE".equals(dev.getName())||"xic".equals(dev.getName())) {
									PrintlnUtil.print("xicoo:"+dev.getName());
									rl_devtemp.setVisibility(View.VISIBLE);
								} else if("Sinocare".equals(dev.getName())){
									System.out.println("这个是血糖仪吗？"+dev.getName());
									rl_devxty.setVisibility(View.VISIBLE);
								} else if ("Electronic Scale".equals(dev.getName())) {
									rl_devtzc.setVisibility(View.VISIBLE);
									Log.e(TAG, "dev.getName():" + dev.getName());
									Log.e(TAG,
											"dev.getAddress():"
													+ dev.getAddress());
								}else{
									System.out.println("这个是额外的什么呢？"+dev.getName());
								}
							}
							//隐藏掉webview动画
							loading.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	};

	/**
	 * Both branches use the same callback instance, which stopLeScan needs in order to stop the
	 * scan that startLeScan began. invalidateOptionsMenu asks for the options menu to be rebuilt
	 * after each change.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);// 启动蓝牙扫描设备，开启监听
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);// 关闭蓝牙扫描设备，关闭监听
		}
		invalidateOptionsMenu();
	}
}
