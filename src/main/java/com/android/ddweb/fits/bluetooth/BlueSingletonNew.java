/*
 * Scans for Bluetooth LE devices and hands each advertisement from a device named "Electronic
 * Scale" to a shared Handler as a message carrying the device, its signal strength and its raw
 * scan record. getInstance must supply that handler before a matching device is seen, because the
 * scan callback reads the static mHandler. scanLeDevice starts or stops the scan through the
 * adapter of the Context it is given, and on start it also stores the byte-data callback. linkout
 * stops a running scan only while no connection has been reported through setmConnected.
 */
package com.android.ddweb.fits.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bussiness.IBleDataHandlerCallback;

import com.utils.PrintlnUtil;

/**
 * 
* @ClassName   BlueSingletonNew
*
* @Description 蓝牙扫描  
 */
@SuppressLint("NewApi")
public class BlueSingletonNew {
	private final int SEARCH_DEVICE = 100;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mConnected = false;
	private ServiceConnection mServiceConnection;

	private boolean mScanning = false;
	/**
	 * Cleared each time a scan starts and latched true by setmConnected(true).
	 */
	private boolean oncelinked =false;
	/**
	 * Process-wide flag shared across every caller, read and written only through the synchronized
	 * static accessors at the bottom.
	 */
	static boolean isdoings =false;
	private static final int SCAN_PERIOD = 30000;
	private Context scanActivity;

	private static BlueSingletonNew uniqueInstance = null;
	private static Handler mHandler = null;	
	/**
	 * Static, so it is replaced by whichever scan start ran last; CallBroadCastDataHandler
	 * forwards raw bytes to it.
	 */
	private static IBleDataHandlerCallback iBleDataHandlerCallback;
	private BlueSingletonNew() {

	}// 私有化构造器
	//数据处理接口
	private void CallBroadCastDataHandler(byte[] receiveBytes) {
		// Bytes are dropped when no scan start has registered a callback yet.
		if (iBleDataHandlerCallback != null)
			iBleDataHandlerCallback.OnDataHandlerCallback(receiveBytes);
	}

	/**
	 * The instance is built once; each call replaces the shared static handler, so scan results
	 * always go to the handler passed in last.
	 */
	public static BlueSingletonNew getInstance(Handler handler) {
		Log.e("michael123","getting instance");
		if (uniqueInstance == null)
			uniqueInstance = new BlueSingletonNew();
		mHandler = handler;
		return uniqueInstance;
	}

	// 开始或停止扫描
	public void scanLeDevice(final boolean enable, Context scanActivity, ServiceConnection mServiceConnection, IBleDataHandlerCallback iBleDataHandlerCallback) {
		this.scanActivity = scanActivity;
		this.mServiceConnection = mServiceConnection;
		// The adapter is fetched again on every call, both to start and to stop, from whatever
		// Context is passed in.
		final BluetoothManager bluetoothManager = (BluetoothManager) scanActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (enable) {
			oncelinked = false;
			mScanning = true;
			BlueSingletonNew.iBleDataHandlerCallback = iBleDataHandlerCallback;
			// Stopping must pass this same callback object, which is why both branches use the one
			// instance field.
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// 只处理电子秤设备
			if (  "Electronic Scale".equals(device.getName())) {
				// The Runnable is run directly, so the message is built on the scan callback's
				// thread and only its handling moves to the handler's looper.
				Runnable rn = new Runnable() {
					@Override
					public void run() {
						// Receivers match on what 0x3b and read the keys "device", "rssi" and
						// "scanRecord" from the bundle.
						Message msg = mHandler.obtainMessage();
						msg.what = 0x3b;
						Bundle b = new Bundle();
						b.putParcelable("device", device);
						PrintlnUtil.print("device:name--"+device.getName());
						b.putInt("rssi", rssi);
						b.putByteArray("scanRecord", scanRecord);
						PrintlnUtil.print("device:name--"+device.getName());
						PrintlnUtil.print("device:rssi--"+rssi);
						PrintlnUtil.print("device:rscanRecord--"+scanRecord);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				};
				rn.run();
			}
		}
	};

	public void linkout() {
		// Reuses the context, connection and callback stored by the last scanLeDevice call, so a
		// scan must have been started first.
		if (mScanning && !mConnected)
			scanLeDevice(false, scanActivity, mServiceConnection, iBleDataHandlerCallback);
	}

	public boolean getmScanning() {
		return mScanning;
	}

	public void setmScanning(boolean b) {
		this.mScanning = b;
	}

	public boolean getmConnected() {
		return mConnected;
	}

	public void setmConnected(boolean b) {
		// Only a true value sets oncelinked; passing false leaves it as it was.
		if (b)
			oncelinked=true;
		this.mConnected = b;
	}

	public void setmServiceConnection(ServiceConnection mServiceConnection) {
		this.mServiceConnection = mServiceConnection;
	}

	public synchronized static boolean isIsdoing() {
		return isdoings;
	}

	public synchronized static void setIsdoing(boolean isdoing) {
		isdoings = isdoing;
	}

}
