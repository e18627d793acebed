/*
 * Stand-in for the BLE sample library's received-data record (youten.redo.ble8.readwrite2.Receive),
 * which no registry serves: what came in (as hex text) and when.
 */
package youten.redo.ble8.readwrite2;

import java.util.Date;

public class Receive {
	public String content;
	public Date date;
}
