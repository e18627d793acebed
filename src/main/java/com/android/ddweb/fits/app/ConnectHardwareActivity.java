/*
 * Runs a screen that shows live readings from a Bluetooth LE thermometer, sounds an alarm when a
 * reading leaves a chosen range, and sends readings to a server for a chosen family member.
 * Packets reach OnDataHandlerCallback, which drops repeats by serial number and posts a sticky
 * BleDataEventBus whose text is either "temperature,battery" or a status message.
 * GetBluetoothDataMainThread splits that text to drive the number, colours, dial needle and
 * battery icon. The alarm is armed only after the ClockView countdown ends, and from then on each
 * reading is compared against the bounds shown in high_tv and low_tv. Saving goes through save,
 * from the save button or from a background thread that posts to handler every 30 minutes while
 * auto-save is on; both need a reading and a picked member first.
 */
package com.android.ddweb.fits.app;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bussiness.Bluetooth;
import bussiness.BluetoothEnvironment;
import bussiness.IBleDataHandlerCallback;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.ui.MMAlert;
import com.android.ddweb.fits.views.ClockView;
import com.android.ddweb.fits.views.ClockView.OnEndListener;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import xicoo.atm07.BleDataEventBus;

/**
 * Serves as the listener for the alarm on and off buttons and as the IBleDataHandlerCallback that
 * receives raw packets and adapter state.
 */
public class ConnectHardwareActivity extends ThreadBaseActivity implements IBleDataHandlerCallback,OnClickListener{

    private ImageView iv_nz;
	private Button btn_warning_off;
	private Button btn_warning_on;
	private ClockView cv_warning;
	/**
	 * Auto-save worker, replaced each time auto-save is switched on.
	 */
	private Thread thread;
	private RelativeLayout rl_temprature;
	private TextView tepNameTV,tepNumTV;
	/**
	 * Member nicknames in the same order as FitsApplication.members, so a picker position can be
	 * matched back to a member.
	 */
	private ArrayList<String> spinnerDatas = new ArrayList<String>();
	/**
	 * Dial range in whole degrees: readings whose whole part is at or below 32, or at or above 43,
	 * leave the needle at 0 degrees.
	 */
	public static final int sInitTemprature = 32;
	public static final int sEndTemprature = 43;
	/**
	 * Set when the countdown ends; while true, every new reading is checked against the bounds.
	 */
	public Boolean isWarning = false;//是否开启报警
	/**
	 * Non-null once the alarm has shaken at least once; it is cancelled but kept, and callers test
	 * it before cacelnz.
	 */
	private ObjectAnimator objectAnimator;
	private Button btn_check;
	private RelativeLayout rl_jiantou;
	private ImageView iv_jiantou;
	private TextView tv_ssd;
	private TextView mTemperatureTextView;
	public Button spinnerBtn;
	private TextView high_tv,low_tv;
	public ImageView iv_save_show;
	/**
	 * Volatile because the auto-save thread reads it while the UI thread writes it.
	 */
	private volatile boolean isSave = false;  //设定是否自动保存
	private Button save_btn;
	private Button btn_save_off;
	private Button btn_save_on;

	protected ConnectHardwareActivity mActivity;
	private LinearLayout ll_twj_finish;
	private TextView title;
	/**
	 * Filled from the arrays below by initData and offered by the bound pickers.
	 */
	public static    ArrayList<String> tempHigh_list = new ArrayList<String>() ;
	public static ArrayList<String> tempLow_list = new ArrayList<String>() ;
	public static String [] tempLow = { "34.0℃","34.2℃","34.4℃","34.6℃","34.8℃",
	                                        "35.0℃","35.2℃","35.4℃","35.6℃","35.8℃",
	                                        "36.0℃","36.2℃","36.4℃","36.6℃","36.8℃","37.0℃"};
	public static String [] tempHigh = {"37.0℃","37.2℃","37.4℃","37.6℃","37.8℃","38.0℃","38.2℃","38.4℃","38.6℃","38.8℃","39.0℃"};
	private TextView tepStateTV;
	private TextView tv_jxck_btn;// 继续查看
	/**
	 * Last displayed temperature text and battery text, both taken from the event string.
	 */
	String teprature,battery;
	private static final String TAG = ConnectHardwareActivity.class.getSimpleName();
	/**
	 * Request code passed with the system dialog that asks to turn Bluetooth on.
	 */
	private static final int ENABLE_BLUETOOTH = 1;
	// ***是否支持蓝牙
	private static boolean IsBleSupported = false;
	// ***是否打开蓝牙
	private static boolean IsBleOpened = false;
	private MediaPlayer mp3;
	public ImageView mBatteryImageView;
	/**
	 * Serial number of the last accepted packet; a packet with the same serial is ignored.
	 */
	private int mOldSerialNumber;
	/**
	 * Full temperature text from the last new packet, sent by save; null until the first packet
	 * arrives.
	 */
	private String temperaturevalue;//测量的温度：
	/**
	 * Id of the member readings are saved for; initSpinnerTitle sets it to the first member by
	 * default.
	 */
	private String memberid;
	private SelectSpinnerPopupWindow spinnerPopupWindow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_connect_hardware1);
		ll_twj_finish = (LinearLayout) findViewById(R.id.ll_twj_finish);
		title = (TextView) findViewById(R.id.title);
		iv_nz = (ImageView) findViewById(R.id.iv_nz);
		btn_warning_off = (Button) findViewById(R.id.btn_warning_off);
		btn_warning_on = (Button) findViewById(R.id.btn_warning_on);
		cv_warning = (ClockView) findViewById(R.id.cv_warning);
		cv_warning.setOnClickListener(this);
		btn_warning_off.setOnClickListener(this);
		btn_warning_on.setOnClickListener(this);
		// The alarm sound player, restarted by startWarning and stopped by stopWarning.
		mp3 = MediaPlayer.create(this, R.raw.alarm);
		initData();
		ll_twj_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectHardwareActivity.this.finish();
			}
		});

		// Tapping the shaking icon silences the alarm, disarms it and restarts the countdown; the
		// null test keeps cacelnz from touching an animator that was never made.
		iv_nz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (objectAnimator != null) {
					cv_warning.setVisibility(View.VISIBLE);
					iv_nz.setVisibility(View.INVISIBLE);
					cacelnz();
					stopWarning();
					cv_warning.stop();
					cv_warning.start();
					isWarning = false;
				}
			}
		});

		rl_temprature = (RelativeLayout) findViewById(R.id.rl_temprature);
		// Sizes the dial before any reading rotates the needle.
		setRelativeSize();
		tv_ssd = (TextView) findViewById(R.id.tv_ssd);
		mTemperatureTextView = (TextView) findViewById(R.id.tv_twnum_show);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
		rl_jiantou = (RelativeLayout) findViewById(R.id.rl_jiantou);
		high_tv = (TextView) findViewById(R.id.tv_change_high);
		low_tv = (TextView) findViewById(R.id.tv_change_low);
		tepStateTV = (TextView) findViewById(R.id.tv_tw_state);
		tepNameTV = (TextView) findViewById(R.id.tv_twj_name);
		tepNumTV = (TextView) findViewById(R.id.tv_sbh_num);
		mBatteryImageView= (ImageView)findViewById(R.id.iv_battery);
		// Runs before Bluetooth starts so spinnerBtn exists when readings and save checks use it.
		initSpinnerTitle(0);
		// Unsupported devices finish here, so no picker, save or alarm listener below is set up.
		if(!IsDeviceSupported())
        	{
        		Toast.makeText(this, "您的设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();  
        		finish();
        	}
        	else
        	{
        		// This activity implements IBleDataHandlerCallback, so it can be passed in that
        		// role as well as the Context.
        		Bluetooth.GetInstance().InitBluetooth(this, this);
            		OpenBluetooth();
			// Sticky registration hands over the last posted event at once; "GetBluetoothData" is
			// the name prefix of GetBluetoothDataMainThread, whose MainThread suffix has EventBus
			// deliver it on the main thread.
			EventBus.getDefault().registerSticky(this, "GetBluetoothData", BleDataEventBus.class);

			//添加初始化的数据：
			high_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// showWarningTotemprature later reads the first four characters of this text
					// as the upper bound.
					MMAlert.showTemprature(ConnectHardwareActivity.this, high_tv, tempHigh_list );
				}
			});
			
			
			//添加初始化的数据
			low_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MMAlert.showTemprature(ConnectHardwareActivity.this, low_tv, tempLow_list);
				}
			});
			
			
			//保存体温值：
			save_btn = (Button) findViewById(R.id.btn_save);
			btn_check = (Button) findViewById(R.id.btn_check);
			tv_jxck_btn = (TextView) findViewById(R.id.tv_jxck_btn);
			iv_save_show = (ImageView) findViewById(R.id.iv_save_show);
			save_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The button still shows the placeholder until a member is picked, and
					// temperaturevalue stays null until a packet arrives.
					if (temperaturevalue == null || spinnerBtn.getText().toString().trim().equals("请选择成员")) {
						ToastUtil.toast("请选择成员", Toast.LENGTH_SHORT);
	                } else {
	                	// Source 1 marks a manual save; the saved state is shown at once, before
	                	// the request answers.
	                	save(1);
	                	save_btn.setVisibility(View.INVISIBLE);
	        			iv_save_show.setVisibility(View.VISIBLE);
	        			btn_check.setVisibility(View.VISIBLE);
	        			tv_jxck_btn.setVisibility(View.VISIBLE);
	                }
				}
			});
			//继续查看
			tv_jxck_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					save_btn.setVisibility(View.VISIBLE);
	    			iv_save_show.setVisibility(View.INVISIBLE);
	    			btn_check.setVisibility(View.INVISIBLE);
	    			tv_jxck_btn.setVisibility(View.INVISIBLE);
				}
			});
			
			btn_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Returns code 11 with RESULT_OK to the caller and sets
					// MainActivity.isOpenIndex before closing.
					Intent data = new Intent();
					//把返回数据存入Intent
					data.putExtra("returnDevs",11);
					//设置返回数据
					ConnectHardwareActivity.this.setResult(RESULT_OK, data);
					MainActivity.isOpenIndex = true;
					ConnectHardwareActivity.this.finish();
				}
			});
			
			btn_save_off = (Button) findViewById(R.id.btn_save_off);
			btn_save_on = (Button) findViewById(R.id.btn_save_on);
			btn_save_off.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View argo) {
					// Only the flag is cleared; the running thread sees it after its current
					// sleep.
					isSave = false;
					btn_save_off.setVisibility(View.INVISIBLE);
					btn_save_on.setVisibility(View.VISIBLE);
					Toast toast = Toast.makeText(ConnectHardwareActivity.this, "自动保存已关闭", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			
			
			btn_save_on.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						isSave = true;
						btn_save_on.setVisibility(View.INVISIBLE);
						btn_save_off.setVisibility(View.VISIBLE);
						// The old thread is interrupted so it ends without saving;
						// newThreadToSaveData only assigns thread, so start must follow.
						if (thread != null) {
							thread.interrupt();
						}
						newThreadToSaveData();
						thread.start();
						Toast toast = Toast.makeText(ConnectHardwareActivity.this, "自动保存已开启", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
				}
			});
			//报警
			cv_warning.setTime(180);
			cv_warning.setTextSize(8);
			cv_warning.setOnEndListener(new OnEndListener() {
				@Override
				public void onTimeEnd() {
					cv_warning.setVisibility(View.GONE);
					isWarning = true;
					showWarningTotemprature();
				}
			});
			cv_warning.start();
        	}

	}

	/**
	 * Appends every array entry to the matching static list, keeping array order.
	 */
	public static void initData(){
		for(int k = 0 ; k<tempHigh.length;k++){
			tempHigh_list.add(tempHigh[k]);
		}
		for(int k = 0 ; k<tempLow.length;k++){
			tempLow_list.add(tempLow[k]);
		}

	}


	// 计算出需要多少角度变化
	public void fomateTemprature(float curT) {
		// Works in tenths: 36.5 gives curM 365, cutF 5 and cutInt 36, so offsetInt is 4 and the
		// needle turns 4*30 + 5*3 = 135 degrees.
		int curM = (int) (curT * 10);
		int cutF = curM % 10;
		int cutInt = curM / 10;
		int offsetInt = cutInt - sInitTemprature;
		int cur = 0;
		// Both ends are excluded, so 32.9 and 43.0 both leave the needle at 0; the largest angle
		// is 327 for 42.9.
		if (cutInt <= sInitTemprature
				|| cutInt >= sEndTemprature) {
			cur = 0;
			rl_jiantou.animate().rotation(cur).setDuration(2000);
			return;
		}
		// Each whole degree is 30 degrees of rotation and each tenth is 3.
		cur = offsetInt * 10 * 3;
		cur += cutF * 3;
		rl_jiantou.animate().rotation(cur).setDuration(2000);
	}

	/**
	 * Needs objectAnimator to be non-null; every caller checks this first.
	 */
	private void cacelnz() {
		iv_nz.setRotation(0);
		objectAnimator.cancel();
	}

	/**
	 * The loop tests isSave only after each 30-minute sleep. The first automatic save therefore
	 * comes 30 minutes after enabling, and turning it off ends the thread only after the current
	 * sleep. Turning it on again, or closing the screen, interrupts the thread, which then ends
	 * after its current sleep without saving.
	 */
	private void newThreadToSaveData(){
		thread = new Thread(){
			@Override
			public void run() {
				super.run();
				while(isSave){
					SystemClock.sleep(30*60*1000);//暂停30分钟
					if (isInterrupted()) {
						break;
					}
					// handler was made on the main thread, so the save runs there and not on this
					// thread.
					handler.sendEmptyMessage(0);
				}
			}
		};
	}


	/**
	 * Runs each automatic save tick. It is skipped with a toast while no reading has arrived or
	 * no member has been picked.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(temperaturevalue == null || spinnerBtn.getText().toString().trim().equals("请选择成员")){
				ToastUtil.toast("请选择成员", Toast.LENGTH_SHORT);
			}else{
				save(0);
			}
		}
	};
    /**
     * Handles the alarm off and on buttons; clicks on cv_warning fall through to default.
     */
    @Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Turning the alarm off stops the countdown, disarms checks and silences any sound already
		// playing.
		case R.id.btn_warning_off:
			btn_warning_on.setVisibility(View.VISIBLE);
			btn_warning_off.setVisibility(View.GONE);
			cv_warning.setVisibility(View.INVISIBLE);
			cv_warning.stop();
			iv_nz.setVisibility(View.INVISIBLE);
			isWarning = false;
			if (objectAnimator != null) {
				cacelnz();
				stopWarning();
			}
			break;
		// Turning it on only restarts the countdown; checks resume when it ends.
		case R.id.btn_warning_on:
			btn_warning_off.setVisibility(View.VISIBLE);
			btn_warning_on.setVisibility(View.GONE);
			cv_warning.setVisibility(View.VISIBLE);
			cv_warning.start();
			break;

		default:
			break;
		}
	}
	
	//获取屏幕高度
	public int getDeviceHeight(){
		// Returns the display height in pixels from the default display.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
		int height = wm.getDefaultDisplay().getHeight();//手机屏幕的高度
		return height;
	}

	//获取屏幕宽度
	public int getDeviceParams(){
		// Returns the display width in pixels; setRelativeSize is its only caller shown.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
		int height = wm.getDefaultDisplay().getHeight();//手机屏幕的高度
		return width;
	}


	private void setRelativeSize(){
		// The dial area is made as tall as the screen is wide; LinearLayout.LayoutParams requires
		// rl_temprature to sit in a LinearLayout.
		int height = getDeviceParams()/1;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		rl_temprature.setLayoutParams(params);
	}


	private void animationForNZ(ImageView imageView){
		// Cancelling first keeps repeated out-of-range readings from stacking animations on the
		// icon.
		if (objectAnimator != null) {
			objectAnimator.cancel();
		}
		// Swings the icon 0, -20, 0, 20 degrees every 300 ms, repeating Integer.MAX_VALUE times.
		objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0,
				-20, 0, 20).setDuration(300);
		objectAnimator.setRepeatCount(Integer.MAX_VALUE);
		objectAnimator.start();
	}

	public void GetBluetoothDataMainThread(final BleDataEventBus event) {
	      String[] temptureStr = event.GetData().split(",");
		 System.out.print("event.GetData()"+event.GetData());
		 // "设备不支持" and "请打开手机蓝牙" carry no reading: they are shown as the state.
		 if (temptureStr.length < 2) {
			 tepStateTV.setText(event.GetData());
			 tepStateTV.setVisibility(View.VISIBLE);
			 return;
		 }
		  // The first field is the four-character temperature set in OnDataHandlerCallback.
		  Double tep = Double.parseDouble(temptureStr[0]);
		//解析体温数据，正常为36度-37度
		if (tep > 37) {
			if (tep > 50) {
				mTemperatureTextView.setText(">50");
			}
			tepStateTV.setText("温度过高");
			tepStateTV.setTextColor(Color.RED);
			tepStateTV.setVisibility(View.VISIBLE);
			mTemperatureTextView.setTextColor(Color.RED);
			tv_ssd.setTextColor(Color.RED);
		}else if(tep < 36){
			if (tep < 20) {
				mTemperatureTextView.setText("<20");
			}
			tepStateTV.setText("温度过低");
			tepStateTV.setTextColor(Color.BLUE);
			tepStateTV.setVisibility(View.VISIBLE);
			tv_ssd.setTextColor(Color.BLUE);
			mTemperatureTextView.setTextColor(Color.BLUE);
		}else{
			tepStateTV.setText("温度正常");
			tv_ssd.setTextColor(Color.GREEN);
			tepStateTV.setVisibility(View.VISIBLE);
			mTemperatureTextView.setTextColor(Color.GREEN);
		}
		mTemperatureTextView.setText(temptureStr[0]);
		// The text is read back from the view so the dial and the alarm use the same value that is
		// shown.
		teprature = (String) mTemperatureTextView.getText();
		fomateTemprature(Float.parseFloat(teprature));
	    tepNumTV.setText("设备号：" + Bluetooth.GetInstance().GetDevice_Id());
       battery = temptureStr[1];
		setBatteryImageView();
		// Once armed, every new reading re-checks the bounds, so the alarm starts or stops as
		// readings change.
		if(isWarning){
			showWarningTotemprature();
		}
	}
	
	private void showWarningTotemprature(){
		//获温度和报警值进行比较
		if (teprature == null) {
			return;
		}
		// Bounds come from the first four characters, so "37.4℃" gives 37.4.
		Double tepCurrent= Double.parseDouble(teprature);
		String ht  =(String) high_tv.getText();
		String lt = (String) low_tv.getText();
		Double tepHigh  = Double.parseDouble(ht.substring(0, 4));
		Double tepLow  = Double.parseDouble(lt.substring(0, 4));
		// The range is inclusive: with bounds 36.0 and 37.4, 37.4 is in range and 37.6 raises the
		// alarm.
		if(tepCurrent >= tepLow && tepCurrent <= tepHigh){
			iv_nz.setVisibility(View.INVISIBLE);
			// Only an alarm that has fired is reset here; otherwise isWarning stays true and
			// checks go on.
			if (objectAnimator != null) {
				cacelnz();
				stopWarning();
				cv_warning.setVisibility(View.VISIBLE);
			    isWarning = false;
			    cv_warning.stop();
			    cv_warning.start();
			}
		}else{
			iv_nz.setVisibility(View.VISIBLE);
			animationForNZ(iv_nz);
			startWarning();
		}
	}
	
	private void startWarning(){
		try {
			if (mp3!=null) {
				// A MediaPlayer must be prepared again after stop before it can start, so each
				// alarm restarts the sound from the beginning.
				mp3.stop();
			}
			mp3.prepare();
			mp3.start();
			// Looping keeps the sound going until stopWarning.
			mp3.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopWarning(){
		try {
			if (mp3!=null) {
				mp3.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setBatteryImageView()
	{
		// Buckets are 1-25, 26-50, 51-75 and 76-100; 0, a negative value or anything over 100
		// shows the empty icon, and 60 shows batt75.
		Integer bat = Integer.parseInt(battery);
		if(bat>0 && bat<=25)
    	{
    		mBatteryImageView.setImageResource(R.mipmap.batt25_3x);
    	}
    	else if(bat>25 && bat<=50)
    	{
    		mBatteryImageView.setImageResource(R.mipmap.batt50_3x);
    	}
    	else if(bat>50 && bat<=75)
    	{
    		mBatteryImageView.setImageResource(R.mipmap.batt75_3x);
    	}
    	else if(bat>75 && bat<=100)
    	{
    		mBatteryImageView.setImageResource(R.mipmap.batt100_3x);
    	}
    	else
    	{
    		mBatteryImageView.setImageResource(R.mipmap.batt0_3x);
    	}
	}
	
	
private boolean IsDeviceSupported()
	{
		boolean isSupported = BluetoothEnvironment.IsDeviceSupported(this);
		if(isSupported)
		{
			// Stored in a static flag that OnState reads.
			IsBleSupported = true;//设备支持蓝牙4.0
		}
		else
		{
			IsBleSupported = false;//设备不支持蓝牙4.0
			// A status text with no comma, which the subscriber shows as the state rather than a
			// reading.
			EventBus.getDefault().postSticky(new BleDataEventBus("设备不支持"));
		}
		
		return isSupported;
	}

private void OpenBluetooth()
	{
		Logger(TAG, BluetoothAdapter.getDefaultAdapter().isEnabled()+">>>>>>");
		// When Bluetooth is off, monitoring is not started here; within this file it starts only
		// once OnState reports the adapter on.
		if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
		{
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
			startActivityForResult(intent, ENABLE_BLUETOOTH);
		}
		else
		{
			IsBleOpened = true;
			StartMonitorBroadcast();
		}
	}

	private void StartMonitorBroadcast()
	{
		// Monitoring is started only while the adapter is known to be on.
		if(IsBleOpened)
		{
			Bluetooth.GetInstance().StartMonitorBroadcast();
		}
	}

	@Override
	public void OnDataHandlerCallback(byte[] data) 
	{
		// Packets repeating the last serial number are dropped, so one reading is shown and stored
		// once.
		int serialNumber = Bluetooth.GetInstance().GetPackageSerialNumber(data);
		boolean isSame = false;
		if(serialNumber == mOldSerialNumber)
		{
			isSame = true;
		}
		else
		{
			isSame = false;
		}
		if(!isSame)
		{
			// The full text is kept for saving, while only its first four characters are shown;
			// "36.55" would be posted as "36.5," followed by the battery value.
			temperaturevalue = Bluetooth.GetInstance().GetTemperature(data);
			mOldSerialNumber = serialNumber;
			String temprature = Bluetooth.GetInstance().GetTemperature(data).substring(0,4);
			// Posting through EventBus lets the subscriber update views on the main thread; sticky
			// keeps the last reading for a later registration.
			EventBus.getDefault().postSticky(new BleDataEventBus(temprature+","+Bluetooth.GetInstance().GetBatteryPower(data)));
			System.out.println("温度:444444444444444444444"+Bluetooth.GetInstance().GetTemperature(data)+Bluetooth.GetInstance().GetBatteryPower(data));
		}
	}
	
	@Override
	public void OnState(boolean isOpened) 
	{
		// State changes are ignored on devices without Bluetooth 4.0 support.
		if(IsBleSupported) {
			if (isOpened) {
				IsBleOpened = true;
				StartMonitorBroadcast();
			} else {
				IsBleOpened = false;
				// Posted without a comma so the screen shows it as a state message.
				EventBus.getDefault().postSticky(new BleDataEventBus("请打开手机蓝牙"));
				Bluetooth.GetInstance().StopMonitorBroadcast();
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Only the "Receiver not registered" IllegalArgumentException is swallowed; any other
			// is thrown again.
			mp3.release();
			Bluetooth.GetInstance().unRegisterReceiver();
		} catch (IllegalArgumentException e) {
			if (!e.getMessage().contains("Receiver not registered")) {
				// Raise again the exception since it's not the expected one
				throw e;
			}
		}
		// Clearing isSave and interrupting the auto-save thread end its loop after its current
		// sleep, without saving.
		this.isSave = false;
		if (thread != null) {
			thread.interrupt();
		}
		// Drops pending auto-save ticks so no save runs after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		// Disarms the alarm so a late reading does not start it again.
		this.isWarning = false;
	}
	/**
	 * spinnerDatas is read at position only when it holds that many members. memberid defaults to the
	 * first member until one is chosen.
	 */
	private void initSpinnerTitle(int position) {
		spinnerDatas.clear();
		if (FitsApplication.members != null
				&& FitsApplication.members.size() > 0)
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();
				spinnerDatas.add(nickName);  
				if(i == 0){
					memberid = member.getId();
				}

			}
	  // The bounds test keeps get from failing when there are fewer members than position.
	  String s = position < spinnerDatas.size() ? spinnerDatas.get(position) : null;
		spinnerBtn = (Button) findViewById(R.id.btn_change_meb);
		// save and the auto-save handler compare against this placeholder to tell that no member
		// has been picked.
		spinnerBtn.setText("请选择成员");
		spinnerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap from the current nickname list.
				spinnerPopupWindow = new SelectSpinnerPopupWindow(
						ConnectHardwareActivity.this, onItemClickListener, spinnerDatas, 0);
				spinnerPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
	}
 
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Sets the window alpha back to fully opaque before the popup is dismissed.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
			spinnerPopupWindow.dismiss();
			String text = spinnerDatas.get(position);
			spinnerBtn.setText(text);
			// The id is found by nickname, so the shown name and memberid stay in step.
			getMemberid(position);
		}
	};
   
	private void getMemberid(int position){
		if (FitsApplication.members != null
				&& FitsApplication.members.size() > 0)
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();
				// If two members share a nickname, the first one's id is used.
				if(spinnerDatas.get(position).equals(nickName)){
					memberid = member.getId();
					break;
				}
			}
	}
//保存数据测量
	public void save(final int sourceid) {
		// The dialog stays up until the request succeeds or fails.
		mProgressDialog = ProgressDialogFragment.getInstance("default",
				getResources().getString(R.string.save));
		mProgressDialog.show(getFragmentManager(), null);
		String requestUrl ="";
		// Source 0 marks an automatic save and adds sourceid=0; a manual save adds nothing.
		if(sourceid==0){
			//自动保存
			//member的id
			requestUrl = ReqPackageMember.saveMemberIndex(memberid, "9", temperaturevalue)+"&sourceid=0";
		}else{
			//手动保存
			requestUrl = ReqPackageMember.saveMemberIndex(memberid, "9", temperaturevalue);
		}
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();

		// A persistent cookie store is attached so stored session cookies go with the request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		// This local handler hides the Handler field of the same name inside save.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				 
				hideProgressDialog();
				
				// A reply that parses as an error shows the server's message; other replies need
				// no action here.
				if (JSONParser.parseJSONCode(content) == JSONParser.PARSE_ERROR) {
					Toast.makeText(ConnectHardwareActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network failures hide the dialog and show a connection error.
				hideProgressDialog();
				Toast.makeText(ConnectHardwareActivity.this,
						R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.get(requestUrl, handler);
	}
}
