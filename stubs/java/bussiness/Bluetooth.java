/*
 * Stand-in for the BLE thermometer vendor SDK (bussiness.Bluetooth), which no registry serves.
 * The thermometer broadcasts its readings in its advertisements; this stand-in scans for the
 * thermometer's names ("xic..." / "Quintic BLE"), hands the app the manufacturer-specific data
 * (AD type 0xFF) of each advertisement, and reports the adapter being switched on or off.
 * The vendor's packet layout is not known; this stand-in reads its own plain one:
 * byte 0 packet serial number, bytes 1-2 temperature in hundredths of a degree Celsius (big
 * endian), byte 3 battery level in percent. The device id is the advertiser's address.
 */
package bussiness;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;
import java.util.Locale;

public class Bluetooth {
	private static final Bluetooth instance = new Bluetooth();

	private IBleDataHandlerCallback callback;
	private BluetoothAdapter adapter;
	private Context receiverContext;
	private String deviceId = "";

	public static Bluetooth GetInstance() {
		return instance;
	}

	public void InitBluetooth(Context context, IBleDataHandlerCallback callback) {
		this.callback = callback;
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		Context application = context.getApplicationContext();
		if (receiverContext != application) {
			receiverContext = application;
			receiverContext.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
	}

	public void StartMonitorBroadcast() {
		adapter.startLeScan(scanCallback);
	}

	public void StopMonitorBroadcast() {
		adapter.stopLeScan(scanCallback);
	}

	/** Undoes InitBluetooth; like Context.unregisterReceiver it throws when nothing is registered. */
	public void unRegisterReceiver() {
		if (receiverContext == null) {
			throw new IllegalArgumentException("Receiver not registered: " + stateReceiver);
		}
		receiverContext.unregisterReceiver(stateReceiver);
		receiverContext = null;
		StopMonitorBroadcast();
	}

	public int GetPackageSerialNumber(byte[] data) {
		return data[0] & 0xff;
	}

	/** The temperature in degrees Celsius with two decimals, e.g. "36.55". */
	public String GetTemperature(byte[] data) {
		return String.format(Locale.US, "%.2f", ((data[1] & 0xff) << 8 | (data[2] & 0xff)) / 100.0);
	}

	public int GetBatteryPower(byte[] data) {
		return data[3] & 0xff;
	}

	/** The id of the thermometer whose packet came last. */
	public String GetDevice_Id() {
		return deviceId;
	}

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON) {
				callback.OnState(true);
			} else if (state == BluetoothAdapter.STATE_OFF) {
				callback.OnState(false);
			}
		}
	};

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String name = device.getName();
			if (name == null || !(name.startsWith("xic") || name.equals("Quintic BLE"))) {
				return;
			}
			byte[] data = manufacturerData(scanRecord);
			if (data != null && data.length >= 4) {
				deviceId = device.getAddress();
				callback.OnDataHandlerCallback(data);
			}
		}
	};

	/** The data of the advertisement's first AD structure of type 0xFF, or null. */
	private static byte[] manufacturerData(byte[] record) {
		int i = 0;
		while (record != null && i + 1 < record.length) {
			int length = record[i] & 0xff;
			if (length == 0 || i + 1 + length > record.length) {
				return null;
			}
			if ((record[i + 1] & 0xff) == 0xff) {
				return Arrays.copyOfRange(record, i + 2, i + 1 + length);
			}
			i += 1 + length;
		}
		return null;
	}
}
