/*
 * Turns the integer codes Android reports for GATT services, characteristics and descriptors into
 * readable names for logs. The three flag decoders share flags, which walks parallel arrays of bit
 * masks and names. The service type is one value rather than a set of bits, so it is compared
 * directly.
 */
package com.android.ddweb.fits.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * 把GATT服务、特征和描述符的类型、权限、属性数值转成可读文字（用于日志）。
 */
public class Utils {

	public static String getServiceType(int type) {
		if (type == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
			return "SERVICE_TYPE_PRIMARY";
		} else if (type == BluetoothGattService.SERVICE_TYPE_SECONDARY) {
			return "SERVICE_TYPE_SECONDARY";
		}
		// Any other type, for example 5, gives "UNKNOWN 5".
		return "UNKNOWN " + type;
	}

	public static String getCharPermission(int permission) {
		// Both arrays must stay the same length and in matching order, because flags pairs mask
		// and name by index.
		return flags(permission, new int[] { BluetoothGattCharacteristic.PERMISSION_READ,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
				BluetoothGattCharacteristic.PERMISSION_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
				BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
				BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
				BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM }, new String[] { "READ",
				"READ_ENCRYPTED", "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED",
				"WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM" });
	}

	public static String getCharPropertie(int property) {
		// A value can hold several bits. WRITE plus NOTIFY gives "WRITE|NOTIFY", in array order.
		return flags(property, new int[] { BluetoothGattCharacteristic.PROPERTY_BROADCAST,
				BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_INDICATE,
				BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
				BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS }, new String[] { "BROADCAST",
				"READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE",
				"EXTENDED_PROPS" });
	}

	public static String getDescPermission(int permission) {
		// These are the same names as the characteristic permissions, but the masks come from
		// BluetoothGattDescriptor's constants.
		return flags(permission, new int[] { BluetoothGattDescriptor.PERMISSION_READ,
				BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED,
				BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM,
				BluetoothGattDescriptor.PERMISSION_WRITE,
				BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED,
				BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM,
				BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED,
				BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM }, new String[] { "READ",
				"READ_ENCRYPTED", "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED",
				"WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM" });
	}

	// 列出value中含有的各个标志位名称，如 "READ|NOTIFY"
	private static String flags(int value, int[] bits, String[] names) {
		StringBuilder sb = new StringBuilder();
		// Names come out in the order of the arrays, not in the order of the bit values.
		for (int i = 0; i < bits.length; i++) {
			if ((value & bits[i]) != 0) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(names[i]);
			}
		}
		// When no listed bit is set, for example value 0, the decimal number is returned, so a log
		// entry is never empty. Bits that are not in the list are dropped whenever a listed bit is
		// present.
		return sb.length() > 0 ? sb.toString() : String.valueOf(value);
	}
}
