/*
 * Stand-in for the BLE thermometer vendor SDK's environment check (bussiness.BluetoothEnvironment),
 * which no registry serves.
 */
package bussiness;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothEnvironment {
	/** True when the phone has Bluetooth 4.0 (BLE) and an adapter. */
	public static boolean IsDeviceSupported(Context context) {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null && manager.getAdapter() != null;
	}
}
