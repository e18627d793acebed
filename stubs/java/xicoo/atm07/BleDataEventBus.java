/*
 * Stand-in for the BLE thermometer vendor SDK's EventBus event (xicoo.atm07.BleDataEventBus),
 * which no registry serves: it carries one piece of device data, as text or as raw bytes.
 */
package xicoo.atm07;

import java.nio.charset.StandardCharsets;

public class BleDataEventBus {
	private final String data;

	public BleDataEventBus(String data) {
		this.data = data;
	}

	/** Raw bytes, kept one character a byte. */
	public BleDataEventBus(byte[] data) {
		this(new String(data, StandardCharsets.ISO_8859_1));
	}

	public String GetData() {
		return data;
	}
}
