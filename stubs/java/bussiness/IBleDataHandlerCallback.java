/*
 * Stand-in for the BLE thermometer vendor SDK's data callback (bussiness.IBleDataHandlerCallback),
 * which no registry serves: the app is told each advertised packet and the adapter's on/off state.
 */
package bussiness;

public interface IBleDataHandlerCallback {
	/** One packet from the thermometer (see Bluetooth for its layout). */
	void OnDataHandlerCallback(byte[] data);

	/** The phone's Bluetooth was switched on (true) or off (false). */
	void OnState(boolean isOpened);
}
