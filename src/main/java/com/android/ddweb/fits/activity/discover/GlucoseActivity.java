/*
 * Reads blood glucose from a Bluetooth LE meter and uploads the reading for a chosen family
 * member. onCreate binds MYBluetoothLeService, and once bound the connection callback connects to
 * the address passed in the launching intent. The service's broadcasts reach mGattUpdateReceiver,
 * which is registered only between onResume and onPause. On service discovery it turns on
 * notifications, and each data packet goes to displayData, which shows status toasts or stores a
 * reading in glucoseValue. After that the save button opens a meal-timing picker, whose choice
 * calls save with the current memberid and glucoseValue.
 */
package com.android.ddweb.fits.activity.discover;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bussiness.Bluetooth;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.service.MYBluetoothLeService;
import com.android.ddweb.fits.service.Utils;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlucoseActivity extends ThreadBaseActivity {

	private static final String TAG = GlucoseActivity.class.getSimpleName();
	/**
	 * Intent extra keys the caller must set; onCreate reads the device name and the address from
	 * them, and the address is used by every connect call.
	 */
	public final static String GLUCOSE_DEVICE_NAME = "DEVICE_NAME";
	public final static String GLUCOSE_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private Intent intent;
	private LinearLayout ll_glucose_datashow, ll_glucose_imageshow,
			ll_glucose_finish;
	private TextView tv_glucose_data, tv_jxck_btn;
	private ImageView iv_glucose_help, iv_save_show;

	private Button btn_glucose_save, btn_glucose_check, btn_change_meb;
	private Toast toast;
	private String mXTYDevName, mXTYDevAddress;
	private boolean mConnected = false;
	/**
	 * Meal-timing labels shown by the save popup; position 0 leads to save(0) and any other
	 * position to save(1), so the order of the two entries matters.
	 */
	private ArrayList<String> glucoseDatas = new ArrayList<String>();
	private MYBluetoothLeService mBluetoothLeService;
	private Bluetooth mSinocareDevice;
	/**
	 * Stays null until a reading packet (byte 5 equal to 0x04) arrives; the save button does
	 * nothing while it is null.
	 */
	private String glucoseValue;
	/**
	 * Holds whichever characteristic displayGattServices visited last, since it is overwritten on
	 * every loop pass.
	 */
	private BluetoothGattCharacteristic mGattCharacteristic = null;
	/**
	 * Both popups are built anew on each click, and their item listeners dismiss them.
	 */
	private SelectSpinnerPopupWindow spinnerPopupWindow,glucose_popupwindow;
	/**
	 * Member nicknames, filled in the same order as FitsApplication.members by initSpinnerTitle.
	 */
	private ArrayList<String> spinnerDatas = new ArrayList<String>();
	/**
	 * Set to the first member's id by initSpinnerTitle, so saving without picking a member files
	 * the reading under that member; stays null if there are no members.
	 */
	private String memberid;
	private Intent gattServiceIntent;

	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Turns the written bytes back into a String with the platform default charset for logging
		// only.
		Log.e(TAG,
				"onCharWrite " + gatt.getDevice().getName() + " write "
						+ characteristic.getUuid().toString() + " -> "
						+ new String(characteristic.getValue()));
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder is cast to the service's LocalBinder to reach the service object; if
			// initialize fails the activity finishes, and the connect below then reaches the
			// intent's address.
			mBluetoothLeService = ((MYBluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Automatically connects to the device.
			mBluetoothLeService.connect(mXTYDevAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_glucose);
		// setContentView must come first, since intiView and initSpinnerTitle both look up views
		// in that layout.
		intiView();

		// 初始化Spinner
		initSpinnerTitle(0);

		Intent intent = getIntent();
		mXTYDevName = intent.getStringExtra(GLUCOSE_DEVICE_NAME);
		mXTYDevAddress = intent.getStringExtra(GLUCOSE_DEVICE_ADDRESS);
		glucoseDatas.add("空腹血糖(餐前)");
		glucoseDatas.add("餐后血糖");

		// Kept in a field so bindServiceToGlucose can reuse the same intent.
		gattServiceIntent = new Intent(GlucoseActivity.this,
				MYBluetoothLeService.class);
		bindServiceToGlucose();
	}

	private void bindServiceToGlucose() {
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means GATT broadcasts are handled only
		// while the activity is in the foreground. On the first resume the service is usually not
		// bound yet, so the null check skips the connect and onServiceConnected makes it instead.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mXTYDevAddress);
			Log.d(TAG, "Connect request result=" + result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
		System.out.println("unregisterReceiver(mGattUpdateReceiver);");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds and then stops the service, so the Bluetooth connection does not outlive this
		// screen.
		unbindService(mServiceConnection);
		mBluetoothLeService.stopSelf();
	}

	/**
	 * 初始化控件、点击事件
	 */
	private void intiView() {
		tv_glucose_data = (TextView) findViewById(R.id.tv_glucose_data);
		iv_glucose_help = (ImageView) findViewById(R.id.iv_glucose_help);
		iv_save_show = (ImageView) findViewById(R.id.iv_save_show);
		btn_glucose_save = (Button) findViewById(R.id.btn_glucose_save);
		btn_glucose_check = (Button) findViewById(R.id.btn_glucose_check);
		tv_jxck_btn = (TextView) findViewById(R.id.tv_jxck_btn);
		ll_glucose_finish = (LinearLayout) findViewById(R.id.ll_glucose_finish);
		ll_glucose_datashow = (LinearLayout) findViewById(R.id.ll_glucose_datashow);
		ll_glucose_imageshow = (LinearLayout) findViewById(R.id.ll_glucose_imageshow);
		// Every one of these views routes its clicks to onClick below.
		ll_glucose_finish.setOnClickListener(this);
		iv_glucose_help.setOnClickListener(this);
		btn_glucose_save.setOnClickListener(this);
		btn_glucose_check.setOnClickListener(this);
		tv_jxck_btn.setOnClickListener(this);
	}
	
	private AdapterView.OnItemClickListener onItemGluClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk" + position);
			// Switches to the after-save layout and brings window alpha back to fully opaque
			// before dismissing the meal-type popup.
			btn_glucose_save.setVisibility(View.GONE);
			tv_jxck_btn.setVisibility(View.VISIBLE);
			btn_glucose_check.setVisibility(View.VISIBLE);
			iv_save_show.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			glucose_popupwindow.dismiss();
			if (position == 0) {
				save(0);
			} else {
				save(1);
			}
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jxck_btn:
			// Restarts a measurement: hides the result and shows the waiting image and save
			// button, then asks the service to connect again.
			tv_jxck_btn.setVisibility(View.INVISIBLE);
			ll_glucose_datashow.setVisibility(View.GONE);
			iv_save_show.setVisibility(View.INVISIBLE);
			btn_glucose_check.setVisibility(View.GONE);
			btn_glucose_save.setVisibility(View.VISIBLE);
			ll_glucose_imageshow.setVisibility(View.VISIBLE);

			mBluetoothLeService.connect(mXTYDevAddress);
			break;
		case R.id.ll_glucose_finish:
			finish();
			break;
		case R.id.iv_glucose_help:
			intent = new Intent(this, XTYhelpActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_glucose_save:
			// Without a reading there is nothing to save, so the meal-type popup is not shown.
			if (glucoseValue == null) {
				break;
			}
			glucose_popupwindow = new SelectSpinnerPopupWindow(GlucoseActivity.this, onItemGluClick,
					glucoseDatas, 0);
			glucose_popupwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.btn_glucose_check:
			// Reports back to the launching activity with returnDevs set to 11 and sets
			// MainActivity.isOpenIndex before closing.
			Intent intent = new Intent();
			intent.putExtra("returnDevs", 11);
			setResult(RESULT_OK, intent);
			MainActivity.isOpenIndex = true;
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析蓝牙设备返回的血糖数据
	 * 
	 * @param data
	 */
	private void displayData(String data) {
		if (data != null) {
			Log.e(TAG, "Sinocare+Sinocare+Sinocare+Sinocare:" + data);
			try {
				// The broadcast carries the packet as a String; ISO-8859-1 maps each char from 0
				// to 255 to one byte, so the raw bytes come back as long as the string was built
				// that way.
				byte[] dataBytes = data.getBytes("ISO-8859-1");
				Log.e(TAG,
						"Sinocare+Sinocare+Sinocare+Sinocare:"
								+ dataBytes.toString());
				StringBuilder stringBuilder = new StringBuilder(
						dataBytes.length);
				// Hex dump used only for the log lines, e.g. bytes 0x0A and 0xFF become "0A FF ".
				for (byte byteChar : dataBytes)
					stringBuilder.append(String.format("%02X ", byteChar));

				Log.e(TAG, "stringBuilder+stringBuilder"
						+ stringBuilder.toString());
				// Packets are read by fixed offsets: byte 5 picks the branch, and bytes 6 and 7
				// refine it. A packet shorter than 8 bytes throws ArrayIndexOutOfBoundsException
				// here, and the catch below logs and drops it.
				if ((dataBytes[5] == 0x02) && (dataBytes[6] == 0x00)) {
					toast = Toast.makeText(GlucoseActivity.this, "测试出错，请插入新试纸",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "ERROR+ERROR+ERROR" + stringBuilder.toString());
				} else if ((dataBytes[5] == 0x02) && (dataBytes[6] == 0x01)
						&& (dataBytes[7] == 0x01)) {
					toast = Toast.makeText(GlucoseActivity.this, "血糖太高啦！请注意身体",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "SINOCARE_VALU_HI:" + stringBuilder.toString());
				} else if ((dataBytes[5] == 0x02) && (dataBytes[6] == 0x01)
						&& (dataBytes[7] == 0x02)) {
					toast = Toast.makeText(GlucoseActivity.this,
							"这么低的血糖，我都测不出来。。。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "SINOCARE_VALU_LO:" + stringBuilder.toString());
				}
				// 开始测量中...
				else if (dataBytes[5] == 0x03) {
					toast = Toast.makeText(GlucoseActivity.this, "插入试纸成功，请吸取血样",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "SINOCARE_VALU_START:" + stringBuilder.toString());
				}
				else if ((dataBytes[5] == 0x03) && (dataBytes[7] == 0x05)) {
					Log.e(TAG,
							"SINOCARE_VALU_START2:" + stringBuilder.toString());
				}
				// 正在测量中...
				else if (dataBytes[5] == 0x0A) {
					toast = Toast.makeText(GlucoseActivity.this, "正在测量中，请稍后。。。",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "SINOCARE_VALU_LOADING:"
							+ stringBuilder.toString());
				}
				// 测试结束
				else if (dataBytes[5] == 0x0B) {
					toast = Toast.makeText(GlucoseActivity.this,
							"测量结束了，少挨一针是一针，爱惜身体最紧要", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Log.e(TAG, "SINOCARE_VALU_END:" + stringBuilder.toString());
				} else if (dataBytes[5] == 0x04) {
					// 血糖浓度
					int valueH = dataBytes[11] << 8 & 0xffff;
					Log.e(TAG, "valueH:" + valueH);
					int valueL = dataBytes[12] & 0xff;
					Log.e(TAG, "valueL:" + valueL);
					float glucoseValue10 = (valueH + valueL) / 10.0f;
					// The same string is shown on screen and later sent by save.
					glucoseValue = String.valueOf(glucoseValue10);
					tv_glucose_data.setText(glucoseValue);
					ll_glucose_imageshow.setVisibility(View.GONE);
					ll_glucose_datashow.setVisibility(View.VISIBLE);
					Log.e(TAG, "glucoseValue" + glucoseValue);
				} else {
					Log.e(TAG, "glucoseValue难道不对吗？？");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e2) {
				Log.e(TAG, "packet too short", e2);
			}
		}
	}

	/**
	 * 查看设备交互服务和特征
	 * 
	 * @param gattServices
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {

		// Null means the service has no discovered services yet, so there is nothing to subscribe
		// to.
		if (gattServices == null)
			return;
		String unknownServiceString = getResources().getString(
				R.string.unknown_service);
		String unknownCharaString = getResources().getString(
				R.string.unknown_characteristic);
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			// 查看服务类型
			int serviceType = gattService.getType();
			Log.e(TAG, "-->service type:" + Utils.getServiceType(serviceType));
			List<BluetoothGattService> bluetoothGattServices = gattService
					.getIncludedServices();
			Log.e(TAG, "-->includedServices size:"
					+ bluetoothGattServices.size());
			Log.e(TAG, "-->service uuid:" + gattService.getUuid());

			// 查看特征，并订阅通知得到的值
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				mGattCharacteristic = gattCharacteristic;
				Log.e(TAG, "Sinocare>char uuid:" + gattCharacteristic.getUuid());

				int permission = gattCharacteristic.getPermissions();
				Log.e(TAG, "Sinocare>char permission:"
						+ Utils.getCharPermission(permission));

				int property = gattCharacteristic.getProperties();
				Log.e(TAG, "Sinocare>char property:"
						+ Utils.getCharPropertie(property));

				// A characteristic's cached value is usually empty before any read, so only the
				// length is logged.
				byte[] data = gattCharacteristic.getValue();
				if (data != null && data.length > 0) {
					Log.e(TAG, "Sinocare>char value:" + data.length);
				} else {
					Log.e(TAG, "Sinocare>char value: null");
				}

				List<BluetoothGattDescriptor> bluetoothGattDescriptors = gattCharacteristic
						.getDescriptors();
				
				for (BluetoothGattDescriptor descriptor : bluetoothGattDescriptors) {
					Log.e(TAG, "-------->desc uuid:" + descriptor.getUuid());
					int permissions = descriptor.getPermissions();
					Log.e(TAG, "-------->desc permission:"
							+ Utils.getDescPermission(permissions));

					byte[] desData = descriptor.getValue();
					if (desData != null && desData.length > 0) {
						Log.e(TAG, "-------->desc value:" + desData.length);
					}
				}
				// 订阅特征值通知
				mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
			}
			
			System.out.println("-->service uuid:end" + gattService.getUuid());
		}
	}

	/**
	 * These action strings must match those the service broadcasts and those compared in
	 * mGattUpdateReceiver; a mismatch silently drops that event.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * On disconnect the activity calls connect again at once, so it keeps retrying for as long as
	 * the receiver is registered.
	 */
	private void updateConnectionState(Boolean connect) {
		if (connect) {
			Log.d(TAG, "Connect 已经连接 XTY");
		} else {
			Log.d(TAG, "Connect 已经断开连接 XTY");
			mBluetoothLeService.connect(mXTYDevAddress);
		}
	}

	// 操作蓝牙模块返回的消息
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				mConnected = true;
				updateConnectionState(mConnected);
				invalidateOptionsMenu();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
				updateConnectionState(mConnected);
				invalidateOptionsMenu();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// The service list is fetched from the service at broadcast time rather than
				// passed in the intent.
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"
					.equals(action)) {
				// The packet arrives as a String extra under this key and is handed to displayData
				// unchanged.
				displayData((intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")));
			}
		}
	};

	/**
	 * 初始化spinner里面的内容
	 */
	private void initSpinnerTitle(int type) {
		// Cleared first so the list is rebuilt from FitsApplication.members and memberid defaults
		// to the first member. The button still shows the prompt text even though a member is
		// already selected.
		spinnerDatas.clear();
		if (FitsApplication.members != null
				&& FitsApplication.members.size() > 0) {
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();
				spinnerDatas.add(nickName);
				if (i == 0) {
					memberid = member.getId();
				}
			}
		}

		btn_change_meb = (Button) findViewById(R.id.btn_change_glumeb);
		btn_change_meb.setText("请选择成员");
		btn_change_meb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spinnerPopupWindow = new SelectSpinnerPopupWindow(
						GlucoseActivity.this, onItemClickListener,
						spinnerDatas, 0);
				spinnerPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * 选择Spinner成员后的点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Brings the window back to full opacity, then shows the picked nickname on the button
			// and resolves its id.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			spinnerPopupWindow.dismiss();
			String text = spinnerDatas.get(position);
			btn_change_meb.setText(text);
			// 获取所选择成员的memberid
			getMemberid(position);
		}
	};

	/**
	 * 获取所选择成员的memberid
	 */
	private void getMemberid(int position) {
		// Finds the id by comparing nicknames rather than by position; the loop stops at the first
		// match, so with duplicate nicknames the first member bearing that name wins. With no
		// members, memberid is left as it was.
		if (FitsApplication.members != null
				&& FitsApplication.members.size() > 0) {
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();
				// 根据选择后spinner内容，查询出对应nickname
				if (spinnerDatas.get(position).equals(nickName)) {
					memberid = member.getId();
					break;
				}
			}
		}
	}

	/**
	 * 保存血糖数据
	 * 
	 * @param type
	 */
	public void save(int type) {
		// The progress dialog must be hidden in both response callbacks, because nothing else
		// dismisses it.
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.save));
		mProgressDialog.show(getFragmentManager(), null);
		String requestUrl = null;
		// Type 0 (fasting) sends index "47", and every other type sends "163"; the request is
		// built from memberid and glucoseValue as they stand now.
		if (type == 0) {
			requestUrl = ReqPackageMember.saveMemberIndex(memberid, "47",
					glucoseValue);
		} else {
			requestUrl = ReqPackageMember.saveMemberIndex(memberid, "163",
					glucoseValue);
		}
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// A persistent cookie store is attached so the GET carries the cookies saved on the
		// device.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler ahrh = new AsyncHttpResponseHandler(this, Integer.valueOf(0)) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				GlucoseActivity.this.hideProgressDialog();
				int code = JSONParser.parseJSONCode(content);
				// Only code 0xFFFF shows the server's message; every other code finishes silently
				// with just the dialog hidden.
				if (code == 0xFFFF) {
					Toast.makeText(GlucoseActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				GlucoseActivity.this.hideProgressDialog();
				// 连接网络错误
				Toast.makeText(GlucoseActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				// Failures show a generic connection-error toast and log only the response body,
				// which may be null.
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.get(requestUrl, ahrh);
	}
}
