/*
 * Stand-in for the BLE sample library's scan-list entry (youten.redo.ble8.util.ScannedDevice),
 * which no registry serves; the app only names the type.
 */
package youten.redo.ble8.util;

public class ScannedDevice {
}
