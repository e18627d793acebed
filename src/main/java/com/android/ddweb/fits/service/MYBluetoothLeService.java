/*
 * Holds a single GATT connection for clients bound through LocalBinder. The call order is
 * initialize, then connect with an address, then, after ACTION_GATT_SERVICES_DISCOVERED,
 * getSupportedGattServices and setCharacteristicNotification. The GATT callback turns link
 * changes, finished discovery and each notification into broadcasts, so clients hear results
 * through receivers, not through return values. The connection is closed once all clients have
 * unbound.
 */
package com.android.ddweb.fits.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE连接服务：按地址连接一个设备，广播连接状态、发现的服务和设备发来的数据。
 * The data the device sends comes as ACTION_DATA_AVAILABLE with EXTRA_DATA as a String holding the
 * bytes one character a byte (ISO-8859-1), which is how GlucoseActivity reads it back.
 */
public class MYBluetoothLeService extends Service {
	private final static String TAG = MYBluetoothLeService.class.getSimpleName();

	/**
	 * Every action is sent with no extras, except ACTION_DATA_AVAILABLE, which carries EXTRA_DATA.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	// 标准的特征值配置描述符（开启通知时写入）
	private final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * This is the address of the last new connection, which lets connect reuse mBluetoothGatt for
	 * the same device.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	/**
	 * These are callbacks from the Bluetooth stack for mBluetoothGatt. Each one either sends a
	 * broadcast or starts the next step.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts as soon as the link is up, and its outcome arrives in
				// onServicesDiscovered. The logged boolean says only whether the request was
				// started.
				Log.i(TAG, "Connected, discovering services: " + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Only a successful discovery is broadcast. On any other status, nothing is sent.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			if (data != null) {
				try {
					// The receiver gets back the exact bytes with getBytes("ISO-8859-1"). A
					// charset such as UTF-8 would replace byte sequences that are not valid text.
					sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA,
							new String(data, "ISO-8859-1")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	public class LocalBinder extends Binder {
		public MYBluetoothLeService getService() {
			return MYBluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 解绑后关闭连接
		if (mBluetoothGatt != null) {
			// Clearing the field makes the next connect build a new connection, instead of calling
			// connect on this closed object.
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * This must return true before connect can work, because connect returns false while
	 * mBluetoothAdapter is null. It returns false when there is no Bluetooth manager or adapter.
	 */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	/**
	 * Connects to the device at this address; a second call for the same address reconnects the
	 * existing connection. The result comes as a broadcast.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// For the same address with an existing GATT object, this reconnects that object instead
		// of opening a second connection.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// autoConnect false asks for a direct connection attempt now, and mGattCallback receives
		// the result.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		// true only means connectGatt was called. Whether the link came up is known only from the
		// broadcast that follows.
		return true;
	}

	/** The connected device's services, once discovered; null before connecting. */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		// The list is empty until onServicesDiscovered has run for this connection.
		return mBluetoothGatt.getServices();
	}

	/** Turns the device's notifications of this characteristic on or off. */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		// The local setting only lets Android pass notifications on. The device sends them only
		// after its configuration descriptor is written, which happens next. Without that
		// descriptor, only the local setting changes.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// writeDescriptor only starts the write. Its outcome goes to onDescriptorWrite, which
			// mGattCallback does not override.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
