/*
 * Connects to one Bluetooth LE device through a bound MYBluetoothLeService and mirrors its state
 * and data on screen. onCreate registers a receiver for the service's GATT broadcasts and then
 * binds the service. Once bound, the service is initialised and asked to connect to the address
 * from the intent. A services-discovered broadcast turns on notifications for every notifying or
 * indicating characteristic, and each data broadcast is shown as hex bytes. onDestroy undoes both
 * the registration and the binding.
 */
package com.android.ddweb.fits.activity.discover;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.service.MYBluetoothLeService;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 血压计连接界面：通过MYBluetoothLeService连接传入的设备（DEVICE_NAME、DEVICE_ADDRESS），
 * 显示连接状态和设备发来的数据（十六进制）。
 */
public class DeviceControlActivity extends BaseActivity {
	public final static String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public final static String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private TextView tv_device_state, tv_device_data;
	private String mDeviceAddress;
	/**
	 * Null until onServiceConnected runs, and null again after the service disconnects.
	 */
	private MYBluetoothLeService mBluetoothLeService;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((MYBluetoothLeService.LocalBinder) service).getService();
			// When initialize fails, no connect is attempted and the state line shows the
			// not-supported message.
			if (!mBluetoothLeService.initialize()) {
				tv_device_state.setText(R.string.error_bluetooth_not_supported);
				return;
			}
			mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (MYBluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				tv_device_state.setText(R.string.device_connected);
			} else if (MYBluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				tv_device_state.setText(R.string.device_disconnected);
			} else if (MYBluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// Reads mBluetoothLeService, so it depends on the service having been bound first.
				enableNotifications(mBluetoothLeService.getSupportedGattServices());
			} else if (MYBluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				displayData(intent.getStringExtra(MYBluetoothLeService.EXTRA_DATA));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_control);
		Intent intent = getIntent();
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);
		((TextView) findViewById(R.id.tv_device_name)).setText(intent.getStringExtra(EXTRAS_DEVICE_NAME));
		((TextView) findViewById(R.id.tv_device_address)).setText(mDeviceAddress);
		tv_device_state = (TextView) findViewById(R.id.tv_device_state);
		tv_device_data = (TextView) findViewById(R.id.tv_device_data);
		LinearLayout ll_device_finish = (LinearLayout) findViewById(R.id.ll_device_finish);
		ll_device_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The receiver is registered before binding, so no broadcast caused by the connect made
		// after binding is missed.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		bindService(new Intent(this, MYBluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration and the binding made in onCreate.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
	}

	// 订阅设备所有可通知的特征值
	private void enableNotifications(List<BluetoothGattService> services) {
		if (services == null) {
			return;
		}
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				int properties = characteristic.getProperties();
				// Either the notify bit or the indicate bit is enough; characteristics with
				// neither are skipped.
				if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
					mBluetoothLeService.setCharacteristicNotification(characteristic, true);
				}
			}
		}
	}

	// 以十六进制显示设备发来的数据，如 "02 1A FF"
	private void displayData(String data) {
		if (data == null) {
			return;
		}
		try {
			StringBuilder sb = new StringBuilder();
			// ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so the
			// string's chars come back as raw bytes. Each byte becomes two uppercase hex digits
			// and a space: chars 0x02 and 0xFF give "02 FF ", and trim then drops the last space.
			for (byte b : data.getBytes("ISO-8859-1")) {
				sb.append(String.format("%02X ", b));
			}
			tv_device_data.setText(sb.toString().trim());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MYBluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(MYBluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(MYBluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(MYBluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
}
