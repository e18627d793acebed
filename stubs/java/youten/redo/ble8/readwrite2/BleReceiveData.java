/*
 * Stand-in for the BLE sample library's parsed-data holder (youten.redo.ble8.readwrite2.BleReceiveData),
 * which no registry serves: the received record, the values parsed from it and the sending device.
 */
package youten.redo.ble8.readwrite2;

import android.bluetooth.BluetoothDevice;

public class BleReceiveData {
	public Receive receive;
	public String[] rec;
	public BluetoothDevice device;

	public BleReceiveData(Receive receive, String[] rec, BluetoothDevice device) {
		this.receive = receive;
		this.rec = rec;
		this.device = device;
	}
}
