/*
 * Stand-in for the body-fat scale vendor SDK's GATT service (com.lefuc.es.ble.BluetoothLeService),
 * which no registry serves. It connects to one BLE device by address and broadcasts the connection
 * state, the discovered services and the data the device sends (ACTION_DATA_AVAILABLE with
 * EXTRA_DATA as the raw bytes); the scale's own commands and UUIDs are the app's business.
 */
package com.lefuc.es.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final IBinder binder = new LocalBinder();
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	public static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GATT_CONNECTED);
		filter.addAction(ACTION_GATT_DISCONNECTED);
		filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(ACTION_DATA_AVAILABLE);
		return filter;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		return adapter != null;
	}

	public boolean connect(String address) {
		if (adapter == null || address == null) {
			return false;
		}
		close();
		gatt = adapter.getRemoteDevice(address).connectGatt(this, false, callback);
		return true;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return gatt == null ? null : gatt.getServices();
	}

	/** The characteristic with this UUID (text) among the services, or null. */
	public BluetoothGattCharacteristic getCharacteristic(List<BluetoothGattService> services, String uuid) {
		if (services == null) {
			return null;
		}
		for (BluetoothGattService service : services) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if (characteristic.getUuid().toString().equalsIgnoreCase(uuid)) {
					return characteristic;
				}
			}
		}
		return null;
	}

	public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (gatt != null) {
			gatt.writeCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (gatt == null) {
			return;
		}
		gatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	public void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
		}
	};
}
