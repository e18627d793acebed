/*
 * Connects to a Bluetooth scale that reports weight and body-composition values, either over
 * Bluetooth LE through BluetoothLeService or over a classic RFCOMM socket, and reports every event
 * to the caller's Handler as a Message whose what is one of the ACTION_ constants. On the LE path,
 * connectBluetoothDevice registers a broadcast receiver and binds the service; the service
 * connection then connects to the stored address, and the receiver reacts to connect, disconnect,
 * services-discovered and data broadcasts. On the classic path, bindToDevice opens a socket and a
 * ConnectedThread reads it. Both paths hex-encode incoming bytes and can pass a frame to parse,
 * which turns it into seven formatted readings. setSupportBle and then setBlueSingleton or
 * onResume must run before scanning or connecting, because they fill the static adapter and the
 * singleton that the receiver and scanLeDevice use.
 */
package com.android.ddweb.fits.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import bussiness.IBleDataHandlerCallback;

import com.lefuc.es.ble.BluetoothLeService;
import com.utils.PrintlnUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import youten.redo.ble8.readwrite2.BleReceiveData;
import youten.redo.ble8.readwrite2.Receive;
import youten.redo.ble8.util.ScannedDevice;

@SuppressLint("NewApi")
public class LefuScaleController {
    /**
     * Values for Message.what on mHandler; parse and ConnectedThread post the literal 0x34, which
     * is the same code as ACTION_DATA_AVAILABLE.
     */
    public static final int ACTION_ACL_DISCONNECTED = 0X36;
    public static final int ACTION_BIND_DEVICE_FAILURED = 0X38;
    public static final int ACTION_BIND_DEVICE_SUCCESS = 0X37;
    public static final int ACTION_DATA_AVAILABLE = 0X34;
    public static final int ACTION_FOUND = 0X35;
    public static final int ACTION_GATT_DISCONNECTED = 0X32;
    public static final int ACTION_GATT_SERVICES_DISCOVERED = 0X33;
    public static final int ACTION_ON_LE_SCAN = 0X3b;
    public static final int ACTION_POWSER_OFF = 0X3c;
    public static final int ACTION_START_SCAN = 0X39;
    public static final int ACTION_STOP_SCAN = 0X3a;
    public static final int MSG_BLUETOOTH_FAT_FAILURED = 0X5b;
    /**
     * Static and filled only by setSupportBle; the services-discovered branch of the receiver
     * resolves the device through it, so setSupportBle must run before an LE connection gets that
     * far.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced by every getInstance call, so it holds the most recently created controller.
     */
    private static LefuScaleController mLefuScaleController;
    /**
     * True while mGattUpdateReceiver is not registered; connectBluetoothDevice registers only when
     * it is true and onPause unregisters only when it is false, so the receiver is never
     * registered or unregistered twice.
     */
    private boolean receiverReleased = true;
    private boolean bleflag;
    Intent gattServiceIntent;
    private BluetoothAdapter mBTAdapter;
    private BluetoothLeService mBluetoothLeService;
    private ConnectedThread mConnectedThread;
    private BluetoothDevice mDevice;
    private String mDeviceAddress;
    private boolean mIsScanning;
    public List<ScannedDevice> mList;
    /**
     * Set to 0 when the GATT link drops and to 2 once services are discovered.
     */
    private int mStatus;
	private BlueSingletonNew singleton;
	
	private BluetoothSocket socket;
	public String TAG = "LefuScaleController" ;
	/**
	 * True only after the service connection succeeded in initializing and connecting; every
	 * unbindService call checks it first and clears it afterwards.
	 */
	private boolean isServiceReg = false;
	
	private boolean bluetooth4 = true;

    /**
     * Keeps at most one decimal and drops a trailing zero, so 66.66 becomes "66.7" and 20.0
     * becomes "20".
     */
    private DecimalFormat dfc = new DecimalFormat("#.#");

    /**
     * Handles the LE broadcasts from BluetoothLeService; it is registered in
     * connectBluetoothDevice and unregistered in onPause.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("action = "+action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            	
            	// The singleton's connected flag also controls the notification thread below, and
            	// a data broadcast clears it.
            	singleton.setmConnected(true);
                
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            	if(singleton.getmConnected()){
            		singleton.setmConnected(false);
            	}
                // The disconnect message carries a null obj because mDevice is cleared first; the
                // service is then unbound so the next connectBluetoothDevice call binds it again
                // and reconnects.
                mStatus = 0;
                mDevice = null;
                
                System.out.println("!!!!!!!!!!!!!!!");
                Message message = mHandler.obtainMessage(ACTION_GATT_DISCONNECTED);
                message.obj = mDevice;
                mHandler.sendMessage(message);

                if(isServiceReg){
                	 mContext.unbindService(mServiceConnection);
                	 isServiceReg = false;
                 }
                
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                mStatus = 2;
                // getRemoteDevice needs the static adapter set by setSupportBle, and
                // mDeviceAddress comes from connectBluetoothChen.
                mDevice = LefuScaleController.mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                Message message = mHandler.obtainMessage(ACTION_GATT_SERVICES_DISCOVERED);
                message.obj = mDevice;
                mHandler.sendMessage(message);
                
                System.out.println("ACTION_GATT_SERVICES_DISCOVERED");
                
             // Runs on a separate thread because of the 500 ms sleep, so the broadcast receiver
             // returns at once.
             final  Thread thread = new Thread(new Runnable() {
				
				// Starts true, so the first pass always goes into the block below and reaches the
				// break; the loop therefore runs at most once, and not at all if the connected
				// flag is already false.
				boolean flag = true ;
				
				@Override
				public void run() {
					
					while(singleton.getmConnected()) {
						
						// A null service means the binding was lost or never finished, so the
						// thread ends without touching any characteristic.
						if (mBluetoothLeService == null) {
							 System.out.println("mBluetoothLeService null");
							return ;
						} else {
							String strData = "";
							
							Log.d(TAG, "  ACTION_GATT_SERVICES_DISCOVERED , strData = "+strData);
							strData = strData.replace(" ", "");
							// write the command once, then enable notifications
							if (flag) {
								BluetoothGattCharacteristic notifyCharacteristic = mBluetoothLeService
										.getCharacteristic(
												mBluetoothLeService
														.getSupportedGattServices(),
												"");
								if (notifyCharacteristic != null) {

									if (strData != null) {
										byte[] sendData = hexStringToBytes(strData);
										notifyCharacteristic.setValue(sendData);
										mBluetoothLeService
												.wirteCharacteristic(notifyCharacteristic);
										flag = false;
										System.out.println("FUCK OFF"
												+ notifyCharacteristic
														.getProperties());
									}

								}
								
								// The pause lets the characteristic write finish before
								// notifications are enabled on the same GATT connection.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								BluetoothGattCharacteristic characteristic = mBluetoothLeService
										.getCharacteristic(
												mBluetoothLeService
														.getSupportedGattServices(),
												"");
								mBluetoothLeService.setCharacteristicNotification(
										characteristic, true);
								break;
							}
							
						}
					
						
					}
					
					
				}
			});
             
               thread.start();
                
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            	
            	System.out.println("RRRRRRRRRRRRRR");

                // Each byte is turned into two lowercase hex digits with a zero in front when
                // needed, so 0x0A becomes "0a" and 0xCF becomes "cf"; hexStringToBytes upper-cases
                // its input later, so parse accepts this form.
                byte bytes[] = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                StringBuilder stringbuilder = new StringBuilder("");
                for (int i = 0;i<bytes.length;i++) {
                	
                    int tem = bytes[i] & 255;
                    String s1 = Integer.toHexString(tem);
                    if (s1.length() < 2)
                        stringbuilder.append(0);
                    stringbuilder.append(s1);
                    

                    PrintlnUtil.print("" + i + ":" + s1);
                }

                String content = stringbuilder.toString();
                
                String array[];
                array = null;
                // Cleared before the BleReceiveData is built, so the data message always carries a
                // null device.
                mDevice = null;
                Receive receive = new Receive();
                receive.content = content;
                receive.date = new Date();
                
                
                 if(content.startsWith("") || content.length() < 32)
				    {
				    	
				    }else {
				    	// parse reads bytes 0 to 15, so it needs at least 32 hex characters, which
				    	// the length test checks.
				    	array = parse(content);
				    }
				    // Clearing the connected flag after a reading means each connection delivers
				    // one reading and then unbinds below.
				    if(singleton.getmConnected()){
				    	singleton.setmConnected(false);
				    }
				    
				BleReceiveData belReceive = new BleReceiveData(receive, array, mDevice);
		        Message message1 = mHandler.obtainMessage(ACTION_DATA_AVAILABLE);
		        message1.obj = belReceive;
		        mHandler.sendMessage(message1);
		        
		       
		        // unbindService throws when the service is not bound, so the call is guarded by
		        // isServiceReg and also wrapped in a catch.
		        try {
					if (isServiceReg) {
						mContext.unbindService(mServiceConnection);
						isServiceReg = false;
					}
				} catch (Exception e) {
					Log.e(TAG, " error : "+e.getMessage());
				}
            }
        }
    };
    /**
     * Bound by connectBluetoothChen and unbound in several places; the address to connect to must
     * be stored in mDeviceAddress before the bind completes.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            System.out.println("init mBluetoothLeService999999999999999");
        	// The binder is cast to BluetoothLeService.LocalBinder, so this connection only works
        	// with that service in the same process.
        	mBluetoothLeService = ((BluetoothLeService.LocalBinder) ibinder).getService();
        	if ( !mBluetoothLeService.initialize()) {
        	    System.out.println("Unable to initialize Bluetooth");
        	} else {
        		System.out.println(""+mBluetoothLeService.connect(mDeviceAddress));
        		// isServiceReg is set only when initialize succeeds; on failure the binding stays
        		// open but no later unbind call will release it.
        		isServiceReg = true;
        	}
        	
        }

        public void onServiceDisconnected(ComponentName componentname) {
            mBluetoothLeService = null;
            isServiceReg = false;
            System.out.println("onServiceDisconnected!!!!!!!!!!!!!!!!!!!");
        }

    };

    /**
     * Supplies the hex command that autoWriteData sends after a classic socket connects; spaces in
     * it are removed before it is converted.
     */
    public interface CommandObtian {
        String getCommand();
    }

    private Context mContext;
    private Handler mHandler;
    CommandObtian mComandobtian;
    IBleDataHandlerCallback iBleDataHandlerCallback;

    BluetoothAdapter.LeScanCallback mLeScanCallback;

    /**
     * Private so that callers go through getInstance; all five arguments are stored as they are.
     */
    private LefuScaleController(Context context, Handler handler,
            BluetoothAdapter.LeScanCallback l, CommandObtian commandobtian, IBleDataHandlerCallback iBleDataHandlerCallback) {
        mLeScanCallback = l;
        mContext = context;
        mHandler = handler;
        mComandobtian = commandobtian;
        this.iBleDataHandlerCallback = iBleDataHandlerCallback;
    }

    /**
     * Builds a new controller on every call and replaces the static reference, so earlier
     * instances keep their own receivers, sockets and flags.
     */
    public static LefuScaleController getInstance(Context context,
            Handler handler, BluetoothAdapter.LeScanCallback l,
            CommandObtian commandobtian, IBleDataHandlerCallback iBleDataHandlerCallback) {

        System.out.println("mLefuScaleController is null");
        mLefuScaleController = new LefuScaleController(context, handler, l,
                commandobtian, iBleDataHandlerCallback);
        return mLefuScaleController;
    }

	/**
	 * Besides storing the flag, this fills the static adapter the LE receiver needs, so it must be
	 * called before an LE connection reaches service discovery.
	 */
	public void setSupportBle(boolean flag) {
		this.bleflag = flag;
		 BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
	     
		 PrintlnUtil.print("bluetoothManager:222-"+bluetoothManager);
	     mBluetoothAdapter= bluetoothManager.getAdapter();
	}
    
    /**
     * On the LE path this writes an empty value to the characteristic, clears the connected flag,
     * posts ACTION_POWSER_OFF with a null obj, and then blocks the calling thread for one second
     * before unbinding the service. On the classic path it writes an empty array through the
     * reader thread, and any exception, including a missing thread, is swallowed.
     */
    public void powerOff() {
    	if(bluetooth4){
    		if (mBluetoothLeService != null) {
           	 
           	 BluetoothGattCharacteristic notifyCharacteristic = mBluetoothLeService
                      .getCharacteristic(
                              mBluetoothLeService
                                      .getSupportedGattServices(),
                              "");
              if (notifyCharacteristic != null) {

                  byte[] sendData = new byte[]{};
                  notifyCharacteristic.setValue(sendData);
                  mBluetoothLeService
                          .wirteCharacteristic(notifyCharacteristic);
              }
           	 
           	 if(singleton.getmConnected()){
           		singleton.setmConnected(false);
               }
                mDevice = null;
                 Message message = mHandler.obtainMessage(ACTION_POWSER_OFF);
                 message.obj = mDevice;
                 mHandler.sendMessage(message);
            	
            	
            	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                
                if(isServiceReg){
                	mContext.unbindService(mServiceConnection);
                	isServiceReg = false;
                }


           }
    		
    	}else{
    	        try {
    	            ConnectedThread connectedThread;
    	            // mConnectedThread is read under the controller's lock so the reference is
    	            // taken once, even while bindToDevice replaces the thread.
    	            synchronized (this) {
    	                connectedThread = mConnectedThread;
    	            }
    	            connectedThread.write(new byte[] {});
    	        } catch (Exception localException) {
    	        }
    	}
    	
    }

    /**
     * The singleton is fetched only when setSupportBle(true) was called; otherwise singleton stays
     * null and scanLeDevice or the LE receiver would fail on it.
     */
    public void onResume() {
    	if(bleflag){
    		 singleton = BlueSingletonNew.getInstance(mHandler);
    	}
       
    }

    /**
     * startScan and stopScan use this adapter, not the static one, so init must be called before
     * scanning or both do nothing.
     */
    public void init(BluetoothAdapter bluetoothadapter) {
        mBTAdapter = bluetoothadapter;
    }
    
    public void setBlueSingleton() {
    	if(bleflag){
    		singleton = BlueSingletonNew.getInstance(mHandler);
    	}
    }


    /**
     * A start or stop reaches the singleton only when its scanning state differs, so a repeated
     * call has no effect; the service connection and data callback are handed over for the
     * singleton to use.
     */
    public void scanLeDevice(boolean flag) {
    	if(flag) {
    		if(!singleton.getmScanning()){
    			singleton.scanLeDevice(true,mContext, mServiceConnection, iBleDataHandlerCallback);
    		}
    	}else {
    		if(singleton.getmScanning()){
    			singleton.scanLeDevice(false, mContext, mServiceConnection, iBleDataHandlerCallback);
    		}
    	}
    }
    
    
    /**
     * Decodes a frame of at least 16 bytes. Byte 0 selects the weight unit, byte 2 is masked to 7
     * bits, bytes 4 and 5 are the weight, and the later byte pairs are read as big-endian values
     * scaled by 0.1. An empty string instead posts an empty 0x34 message and returns null.
     */
    public String[] parse(String content){
        if (content.compareToIgnoreCase("") == 0) {
            mHandler.sendEmptyMessage(0x34);
            return null;
        }
        
        byte bytes[] = hexStringToBytes(content);
        // Masking with 255 makes the header unsigned, so it can be compared with case labels such
        // as 0xCF.
        int i = bytes[0] & 255;
        
        int k = bytes[1];
        int j = k >> 4 & 0xf;
        k &= 0xf;

        // This value is overwritten on the next line, where age becomes the low 7 bits of byte 2.
        int age = bytes[2] >> 7 & 1;
        
        age = bytes[2] & 127;
        
         int height = bytes[3] & 255;
        
        // bytes[4] is not masked, so a high byte of 0x80 or more sign-extends and gives a negative
        // result, which is made positive below.
        int ti = (bytes[4] << 8 | bytes[5] & 255);
        // the header byte selects the weight resolution
        float tempWeight_02 = 0.1f;
        float weightRec_02 = 0;
        switch(i){
          case 0xCF:
        	  tempWeight_02 = 0.1f;
        	  break;
          case 0xCE:
        	  tempWeight_02 = 0.1f;
        	  break;
          case 0xCB:
        	  tempWeight_02 = 0.01f;
        	  break;
          case 0xCA:
        	  tempWeight_02 = 0.001f;
        	  break;
        }
        weightRec_02 = ti * tempWeight_02;
		if (weightRec_02 < 0) {
			weightRec_02 *= -1;
		}
        
        PrintlnUtil.print("weightRec02-02:"+weightRec_02);
        
        int a4 = bytes[6];
        int rate_flag_02 = bytes[7] & 255;
        // For example, 0x00 and 0xC8 give 200, then 20.0 after scaling, which is formatted as
        // "20%".
        int rate_02 = a4 << 8 | rate_flag_02;
        float http_bmi = (float) (rate_02 * 0.1);
        
        
        
        int subcutaneous_fat = bytes[8] & 255;
        
        // The raw byte is scaled as byte*5*0.1, divided by the weight and turned into a
        // percentage. A byte of 100 with a weight of 66.6 gives 50 / 66.6 * 100, which is about
        // 75.1. A weight of zero makes the float division return infinity or NaN instead of
        // throwing.
        float subcutaneous_fat_temp = (float)(subcutaneous_fat*5 * 0.1/ weightRec_02)*100;

        int a5 = bytes[9];
        int a6 = bytes[10] & 255;
        int muscle_rate = a5 << 8 | a6;
        float muscle_bmi = (float) (muscle_rate * 0.1);
        

        int visceral_fat = bytes[11] & 255;
        
        int visceral_fat_temp = visceral_fat*1;

        int a9 = bytes[12];
        int a10 = bytes[13] & 255;
        int water_rate = a9 << 8 | a10;
        float water_bmi = (float) (water_rate * 0.1);
        

        int a13 = bytes[14];
        int a14 = bytes[15] & 255;
        // For example, 0x06 and 0x40 give 1600, which is formatted as "1600kcal".
        int calorie = a13 << 8 | a14;

        // Each value is made positive because the unmasked high bytes above can sign-extend into
        // negatives.
        if (subcutaneous_fat_temp < 0) {
            subcutaneous_fat_temp = -subcutaneous_fat_temp;
        }
        if (http_bmi < 0) {
            http_bmi = -http_bmi;
        }
        if (muscle_bmi < 0) {
            muscle_bmi = -muscle_bmi;
        }
        if (water_bmi < 0) {
            water_bmi = -water_bmi;
        }
        if (visceral_fat_temp < 0) {
            visceral_fat_temp = -visceral_fat_temp;
        }
        if (calorie < 0) {
            calorie = -calorie;
        }
        
        String array[];
        // The order is fixed for receivers of BleReceiveData: weight, subcutaneous fat %, the
        // bytes 6-7 value %, muscle %, water %, visceral fat, calories.
        array = new String[7];
        array[0] = dfc.format(weightRec_02)+"" + ""; 
        array[1] = dfc.format(subcutaneous_fat_temp) + "" + "%";
        array[2] = dfc.format(http_bmi) + "" + "%";
        array[3] = dfc.format(muscle_bmi) + "" + "%";
        array[4] = dfc.format(water_bmi) + "" + "%";
        array[5] = dfc.format(visceral_fat_temp) + "" + "";
        array[6] = dfc.format(calorie) + "" + "kcal";
        
        
        return array;
      }
    
    
    
	/**
	 * Shared by every ConnectedThread: the time and hex content of the previous read, used to drop
	 * repeated frames.
	 */
	private long time = System.currentTimeMillis();
	private String ret = "";
    /**
     * On the LE path this registers the GATT receiver once until onPause releases it, then binds
     * the service for the device's address. On the classic path it connects the socket directly
     * with bindToDevice, which blocks.
     */
    public void connectBluetoothDevice(BluetoothDevice bluetoothdevice) {
        if (bluetooth4) {
		    
        	  if(receiverReleased){
        		  mContext.registerReceiver(mGattUpdateReceiver,
                          BluetoothLeService.makeGattUpdateIntentFilter());
        		  PrintlnUtil.print("");
        		  Log.e("jordan", "receiverReleased = " + receiverReleased);
        		  receiverReleased = false;
        	  }
             
            String address = bluetoothdevice.getAddress();
              connectBluetoothChen(address);
        } else {
        	PrintlnUtil.print("");
            bindToDevice(bluetoothdevice);
        }
    }

    /**
     * The address is stored before bindService because onServiceConnected reads mDeviceAddress to
     * connect; the bind result is only printed.
     */
    public void connectBluetoothChen(String mDeviceAddress) {
    	this.mDeviceAddress = mDeviceAddress;
    	gattServiceIntent = new Intent(mContext,
                BluetoothLeService.class);
    	boolean bll = mContext.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    	if(bll){
    		System.out.println(""+bll);
    	}else {
    		System.out.println(""+bll);
		}

    }
    
    /**
     * Does anything only while the receiver is registered; it then also disconnects, closes and
     * stops the LE service, and resets receiverReleased so the next connectBluetoothDevice
     * registers again.
     */
    public void onPause(){
    	
    	if( !receiverReleased){
    		receiverReleased = true;
    		mContext.unregisterReceiver(mGattUpdateReceiver);
    		if (mBluetoothLeService != null) {
    			mBluetoothLeService.disconnect();
    			mBluetoothLeService.close();
    			mBluetoothLeService.stopSelf();
    		}
    		System.out.println("release register000000");
    	}else{
    		System.out.println("onpause  1111 "+receiverReleased);
    	}
    }

    /**
     * Returns without posting anything when init has not supplied an adapter or mIsScanning is
     * set. LE scans report through the LeScanCallback given to getInstance, and classic discovery
     * reports through ActionFoundReceiver.
     */
    public void startScan() {
        if (mBTAdapter == null || mIsScanning) {
            return;
        }
        if (bluetooth4) {
        	mBTAdapter.startLeScan(mLeScanCallback);
        	System.out.println("IIIIIIIIIIIIIIIII");
		} else {
			
			mContext.registerReceiver(ActionFoundReceiver, new IntentFilter(
                    BluetoothDevice.ACTION_FOUND));
			 mBTAdapter.startDiscovery();
		}
       
        mHandler.sendEmptyMessage(ACTION_START_SCAN);
    }

    /**
     * On the classic path, stopping discovery also connects at once to the chosen device with a
     * blocking call. On the LE path only the LE scan is stopped.
     */
    public void stopScan(BluetoothDevice bluetoothdevice) {
        if (mBTAdapter != null && !bluetooth4) {
        	mBTAdapter.cancelDiscovery();
			bindToDevice(bluetoothdevice);
			mHandler.sendEmptyMessage(ACTION_STOP_SCAN);
		} else if (mBTAdapter != null) {
			mBTAdapter.stopLeScan(mLeScanCallback);
		}
        mHandler.sendEmptyMessage(ACTION_STOP_SCAN);
    }

    /**
     * Registered in startScan for ACTION_FOUND only; it forwards each found device with its RSSI
     * in arg1 and clears the socket when the current device's ACL link drops.
     */
    private final BroadcastReceiver ActionFoundReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (android.bluetooth.BluetoothDevice.ACTION_FOUND.equals(s)) {
                BluetoothDevice bluetoothdevice = (BluetoothDevice) intent
                        .getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                short rrsi = intent.getShortExtra(
                        "android.bluetooth.device.extra.RSSI", Short.MIN_VALUE);
                Message message = mHandler.obtainMessage(ACTION_FOUND);
				message.arg1 = rrsi;
				message.obj = bluetoothdevice;
				mHandler.sendMessage(message);
            } else if (android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(s)) {
                BluetoothDevice bluetoothdevice1 = (BluetoothDevice) intent
                        .getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // The device is compared by reference, so a BluetoothDevice object from the
                // broadcast that is equal to mDevice but not the same object does not match.
                if (mDevice == bluetoothdevice1) {
                    mDevice = null;
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        socket = null;
                    }
                    Message message2 = mHandler
                            .obtainMessage(ACTION_ACL_DISCONNECTED);
                    message2.obj = mDevice;
                    mHandler.sendMessage(message2);
                }
            }
        }
    };

    /**
     * Both bond-state branches run the same steps. connect() blocks until the RFCOMM link is up or
     * fails, so this must not run on the UI thread. On success the old reader thread is cancelled
     * before a new one starts on the new socket, and the command is sent. On any exception the
     * socket is closed and a failure message with a null obj is posted.
     */
    public void bindToDevice(BluetoothDevice bluetoothdevice) {
        if (bluetoothdevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                java.util.UUID uuid = UUID
                        .fromString("");
                // Closing the earlier socket first means at most one RFCOMM socket stays open.
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                socket = bluetoothdevice.createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                mDevice = bluetoothdevice;
                Message message = mHandler
                        .obtainMessage(ACTION_BIND_DEVICE_SUCCESS);
                message.obj = mDevice;
                mHandler.sendMessage(message);
                // Cancelling closes the old thread's socket, which makes its blocking read throw
                // and ends that thread.
                if (mConnectedThread != null) {
                    mConnectedThread.cancel();
                    mConnectedThread = null;
                }
                mConnectedThread = new ConnectedThread(socket,  "");
                mConnectedThread.start();
                autoWriteData();

            } catch (Exception e) {

                try {
                    socket.close();
                } catch (IOException ex) {
                }
                socket = null;
                mDevice = null;
                Message message1 = mHandler
                        .obtainMessage(ACTION_BIND_DEVICE_FAILURED);
                message1.obj = mDevice;
                mHandler.sendMessage(message1);
            }
            
        } else{
             try {
                 java.util.UUID uuid = UUID
                         .fromString("");
                 if (socket != null) {
                     socket.close();
                     socket = null;
                 }
                 socket = bluetoothdevice.createRfcommSocketToServiceRecord(uuid);
                 socket.connect();
                 mDevice = bluetoothdevice;
                 Message message = mHandler
                         .obtainMessage(ACTION_BIND_DEVICE_SUCCESS);
                 message.obj = mDevice;
                 mHandler.sendMessage(message);
                 if (mConnectedThread != null) {
                     mConnectedThread.cancel();
                     mConnectedThread = null;
                 }
                 mConnectedThread = new ConnectedThread(socket,  "");
                 mConnectedThread.start();
                 autoWriteData();

             } catch (Exception e) {

                 try {
                     socket.close();
                 } catch (IOException ex) {
                 }
                 socket = null;
                 mDevice = null;
                 Message message1 = mHandler
                         .obtainMessage(ACTION_BIND_DEVICE_FAILURED);
                 message1.obj = mDevice;
                 mHandler.sendMessage(message1);
             }
        	
        	}
    }

    /**
     * getCommand is called on both paths, so the CommandObtian given to getInstance must be
     * non-null and return a non-null string. Only the classic path sends it, and only when it is
     * not empty after spaces are removed; write errors are swallowed.
     */
    private void autoWriteData() {

    	 String command = mComandobtian.getCommand();
         command = command.replace(" ", "");
    if (!bluetooth4) {
    	
         try {
             ConnectedThread connectedThread;
             synchronized (this) {
                 connectedThread = mConnectedThread;
             }
             if(command.length() > 0)
                connectedThread.write(hexStringToBytes(command));
         } catch (Exception localException) {
         }

    }
    }

    /**
     * Each pair of hex characters becomes one byte, case-insensitive, so "0a1F" gives {0x0A,
     * 0x1F}. An odd final character is ignored. A null or empty input returns null.
     */
    private byte[] hexStringToBytes(String hexString) {
	    	if (hexString == null || hexString.equals("")) {
	    	return null;
	    	}
	    	hexString = hexString.toUpperCase();
	    	int length = hexString.length() / 2;
	    	char[] hexChars = hexString.toCharArray();
	    	byte[] d = new byte[length];
		    for (int i = 0; i < length; i++) {
		    	int pos = i * 2;
		    	d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		    }
		    return d;
    }
    
    private byte charToByte(char c) {
	   // A character that is not a hex digit maps to -1. As the low digit this makes the whole
	   // byte 0xFF; as the high digit it gives 0xF0 combined with the low digit.
	   return (byte) "0123456789ABCDEF".indexOf(c);
	}

    /**
     * Owns one connected RFCOMM socket: run reads frames until an IOException, write sends bytes,
     * and cancel closes the socket to end the read loop.
     */
    private class ConnectedThread extends Thread {

        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket, String socketType) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            mmSocket = socket;
            // If either stream cannot be obtained it stays null; run then loops without reading
            // and write does nothing.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
        	
        	PrintlnUtil.print("EEEEEEEEEEEE");
            byte[] buffer = new byte[1024];
            int bytes;
            while (true) {
                try {
                    if(mmInStream != null){
                    	// Blocks until data arrives. A return of -1 at end of stream builds an
                    	// empty string instead of throwing.
                    	bytes = mmInStream.read(buffer);

                        StringBuilder stringbuilder = new StringBuilder("");
                        for (int i = 0; i < bytes; i++) {
                            short byte0 = (short) (buffer[i] & 0xFF);
                            String s1 = Integer.toHexString(byte0);
                            if (s1.length() < 2)
                                stringbuilder.append(0);
                            stringbuilder.append(s1);

                        }

                        String content = stringbuilder.toString();
                        
                        long a = System.currentTimeMillis();

                        // repeated data is only reported again after more than a second
                        if(!ret.equals(content)){
                        	String array[];
                        	array = null;
                        	Receive receive = new Receive();
                            receive.content = content;
                            receive.date = new Date();
                            if(content.startsWith("") || content.length() < 32)
                            {
                            	
                            }else {
                            	array = parse(content);
                            }
                            BleReceiveData belReceive = new BleReceiveData(receive, array, mDevice);
                            Message message1 = mHandler.obtainMessage(0x34);
                            message1.obj = belReceive;
                            mHandler.sendMessage(message1);
                         }else{
                        	 // Integer division means a repeated frame is reported again only
                        	 // after at least 2000 ms, since 1999 ms gives 1 and 2000 ms gives 2.
                        	 // Because time is updated after every read, a frame repeated every
                        	 // 500 ms is never reported again.
                        	 if(((a - time)/1000) > 1) {
                        		 
                        		 String array[];
                             	 array = null;
                             	 Receive receive = new Receive();
                                 receive.content = content;
                                 receive.date = new Date();
                                 if(content.startsWith("") || content.length() < 32)
                                 {
                                 	
                                 }else {
                                 	array = parse(content);
                                 }
                                 BleReceiveData belReceive = new BleReceiveData(receive, array, mDevice);
                                 Message message1 = mHandler.obtainMessage(0x34);
                                 message1.obj = belReceive;
                                 mHandler.sendMessage(message1);
							}
                         }
                        // These are controller fields, so a newer reader thread starts from the
                        // last thread's frame and time.
                        time = a;
                        ret = content;

                    }

                } catch (IOException e) {
                    if (mmInStream != null) 
                    {
                        try {
                            mmInStream.close();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    if (mmOutStream != null) 
                    {
                        try {
                            mmOutStream.close();
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                    }
                    if (mmSocket != null) 
                    {
                        try {
                            mmSocket.close();
                        } catch (Exception ex4) {
                            ex4.printStackTrace();
                        }
                    }
                    // Cleanup of the controller's shared socket and device runs on a new thread
                    // while this reader exits through the break; the disconnect message carries a
                    // null obj because mDevice is cleared first.
                    new Thread() {

                        public void run() {
                            mDevice = null;
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException ex1) {
                                    ex1.printStackTrace();
                                }
                                socket = null;
                            }
                            Message message1 = mHandler
                                    .obtainMessage(ACTION_ACL_DISCONNECTED);
                            message1.obj = mDevice;
                            mHandler.sendMessage(message1);
                        }

                    }
                    .start();
                    break;
                }
            }

        }

        /**
         * Errors are swallowed, so the caller cannot tell whether the bytes were sent.
         */
        public void write(byte[] buffer) {
            try {
                if(mmOutStream != null) mmOutStream.write(buffer);
            } catch (IOException e) {
            }
        }

        /**
         * Closing the socket makes the blocking read in run throw IOException, which starts the
         * cleanup path and ends the thread.
         */
        public void cancel() {
            try {
            	if(mmSocket != null) mmSocket.close();
            } catch (IOException e) {
            }
        }

    }

}
