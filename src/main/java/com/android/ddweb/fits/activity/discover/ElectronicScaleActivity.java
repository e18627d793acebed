/*
 * Drives a body-fat scale measurement screen. On create it enables Bluetooth, builds the scale
 * controller with mHandler as its message sink, and three seconds later starts an LE scan. When
 * the controller reports a device named "Electronic Scale" (message 59), the screen connects and
 * stops scanning. Measurement data arriving as message 52 fills the result views once per round,
 * gated by isShow. The member picked in the popup supplies memberid and height, which feed the BMI
 * derived from the weight, and saving sends weight and BMI to the server. A separate GATT callback
 * path hex-encodes notification bytes and shows parsed results in a dialog.
 */
package com.android.ddweb.fits.activity.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bussiness.IBleDataHandlerCallback;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.bluetooth.LefuScaleController;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.ParseUtil;
import com.utils.PrintlnUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

import xicoo.atm07.BleDataEventBus;

import youten.redo.ble8.readwrite2.BleReceiveData;

/**
 * 电子秤体脂测量界面
 *
 */
public class ElectronicScaleActivity extends ThreadBaseActivity implements BluetoothAdapter.LeScanCallback,
        LefuScaleController.CommandObtian, IBleDataHandlerCallback {


    /**
     * Device handed in through the intent extra "ELscleDev"; read only by getDevicefromShowDev.
     */
    private BluetoothDevice ELscleDev;

    private BluetoothAdapter mBTAdapter;
    private LinearLayout ll_tzc_finish;
    private String mTZCDevName;
    private String mTZCDevAddress;
    private LinearLayout ll_tzj_datashow;
    private TextView tv_tzj_tz;
    private TextView tv_tzj_gg;
    private TextView tv_tzj_rtzf;
    private TextView tv_tzj_jr;
    private TextView tv_tzj_sf;
    private TextView tv_tzj_nzzf;
    private TextView tv_tzj_bmi;
    private TextView tv_tzj_bmr;
    private ImageView iv_save_show;
    private Button btn_weight_save;
    private Button btn_weight_check;
    private TextView tv_jxcl_lebtn;
    private ProgressDialog progressDialog;


    private Button scanButton;
    private Button operateButton;
    private TextView deviceNameText;
    /**
     * Lowercase hex text of the last notification value. It is written on the GATT callback thread
     * and read later inside a runOnUiThread runnable, so the runnable parses whatever value is
     * current when it runs.
     */
    private String deviceResponse = null;


    private IBleDataHandlerCallback iBleDataHandlerCallback;
    private LefuScaleController mBluetoothController;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mDevice;
    private LinearLayout ll_dev_ivshow;
    private Button btn_change_meb;
    private SelectSpinnerPopupWindow spinnerPopupWindow;
    private ArrayList<String> spinnerDatas = new ArrayList<String>();
    /**
     * Height of the selected member, parsed from Member.getHeight(). showResult1 divides it by 100
     * before squaring, so 175 becomes a divisor of 1.75 × 1.75.
     */
    private float high;
    /**
     * Text form of the last computed BMI, sent alongside the weight by save().
     */
    private String BMI;
    private String memberid;
    private BluetoothGatt mConnGatt;
    private BluetoothGattCharacteristic writeCharacter =null;
    /**
     * Becomes true once a result is on screen or a save succeeds. While true, message 52 data is
     * ignored, until "continue measuring" resets it.
     */
    private Boolean isShow = false;
    /**
     * Stays null until the first measurement; save() is called only when it is set.
     */
    private String weightvalue= null;

    String[] string = {"wode:100", "nide:200"};

    /**
     * Descriptor that setCharacteristicNotification looks up on a characteristic to switch its
     * notifications.
     */
    protected static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("");

    /**
     * Enables or disables notifications for one characteristic in two steps: first locally on
     * mConnGatt, then by writing ENABLE_NOTIFICATION_VALUE (or two zero bytes) into the descriptor
     * so the peripheral starts or stops sending. It returns whether the descriptor write was
     * queued. Services must already be discovered on mConnGatt, because getService and
     * getDescriptor results are dereferenced directly.
     */
    @SuppressLint("NewApi")
    public boolean setCharacteristicNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = mConnGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
        mConnGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : new byte[] { 0x00, 0x00 });
        return mConnGatt.writeDescriptor(descriptor);
    }

	/**
	 * Handles GATT events in a fixed chain: connect, discover services, write the command, enable
	 * notifications once the write completes, then receive data in onCharacteristicChanged. These
	 * callbacks arrive off the main thread.
	 */
	private BluetoothGattCallback mGattcallback = new BluetoothGattCallback() {


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,
                                            int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                System.out.println("设备连接成功");
                // Characteristics can only be looked up after discovery completes in
                // onServicesDiscovered, so discovery is started here.
                mConnGatt.connect();
                // 连接成功时发现服务
                mConnGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                System.out.println("设备断开连接");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            System.out.println(gatt.getServices().size() + "");
            // Checks every discovered service against a fixed UUID. Only a match sets
            // writeCharacter and issues a write, whose completion drives onCharacteristicWrite.
            for (BluetoothGattService gattService : gatt.getServices()) {
                if (gattService == null || gattService.getUuid() == null) {
                    continue;
                }
                if (
                        // 找到server
                        (""
                                .equalsIgnoreCase(gattService.getUuid().toString()))) {
                    // 找到和应用相同UUID的service
                    writeCharacter = gattService
                            .getCharacteristic(
                                    UUID.fromString(
                                            ""
                                    ));
                    // writeCharacteristic returning true only means the write was queued; its
                    // completion is reported later in onCharacteristicWrite.
                    writeCharacter.setValue(new byte[]{});
                    if (mConnGatt.writeCharacteristic(writeCharacter)) {
                        System.out.println( "");
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            System.out.println( "");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            System.out.println( "");
            // Notifications are enabled only after the command write finishes. Android GATT
            // handles one outstanding operation at a time, so issuing the descriptor write earlier
            // could be rejected.
            setCharacteristicNotification(mDevice, UUID.fromString(""),
                    UUID.fromString(""), true);

        }

        @SuppressLint("NewApi")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            if ("".equalsIgnoreCase(characteristic
                    .getUuid().toString())) {
                byte[] buff = characteristic.getValue();
                StringBuilder sBuilder = new StringBuilder("");
                // Hex-encodes the value byte by byte. Masking with 0xff maps a signed byte to
                // 0..255, so -1 becomes "ff", and single digits are padded, so 5 becomes "05"; the
                // bytes {5, -1} therefore yield "05ff".
                for (int i = 0; i < buff.length; i++) {
                    int v = ((int) buff[i]) & 0xff;
                    String hv = Integer.toHexString(v);
                    if (hv.length() < 2) {
                        sBuilder.append(0);
                    }
                    sBuilder.append(hv);
                }
                deviceResponse = sBuilder.toString();
                System.out.println(deviceResponse + "");
                // Compares the hex reply against fixed responses. One re-sends the command,
                // another shows a toast, and any other reply is parsed and displayed.
                if ("".equals(deviceResponse)) {

                    writeCharacter.setValue(new byte[]{});
                    if (mConnGatt.writeCharacteristic(writeCharacter)) {
                        System.out.println("重新写入数据发送成功");
                    }


                } else if ("".equals(deviceResponse)) {
                    Toast.makeText(
                            ElectronicScaleActivity.this, "", Toast.LENGTH_LONG)
                            .show();
                } else {

                    // Parsing and the dialog are posted to the UI thread because this callback
                    // runs on a Binder thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String[] result = ParseUtil
                                    .parse(deviceResponse);
                            showResult(result);
                        }
                    });
                }
            }
        }

    };


    /**
     * 处理蓝牙控制器消息
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 50:

                    System.out.println( "");
                    break;
                case 51:
                    System.out.println("检测 Gatt service");
                    break;
                case 52:

                    System.out.println( "");
                    // msg.obj carries a BleReceiveData whose rec array holds "label:value"
                    // strings. It is shown only when no result is already on screen.
                    BleReceiveData dataInfo = (BleReceiveData) msg.obj;
                    String[] rec = dataInfo.rec;
                    if (!isShow) {
                        showResult1(rec);
                    }
                    break;
                case 53:
                    System.out.println("ACTION_FOUND");
                    break;
                case 54:
                    System.out.println("ACTION_ACL_DISCONNECTED");
                    break;
                case 55:
                    System.out.println("ACTION_BIND_DEVICE_SUCCESS");
                    break;
                case 56:
                    System.out.println("ACTION_BIND_DEVICE_FAILURED");
                    break;
                case 57:
                    System.out.println( "ZZS-28-开始扫描设备"
                            + mBluetoothAdapter.getState());
                    break;
                case 58:
                    System.out.println( ""
                            + mBluetoothAdapter.getState());
                    break;
                case 59:
                    // Code 59 reports a scanned device in the "device" bundle entry. Only one
                    // named exactly "Electronic Scale" is connected, after which scanning stops.
                    mDevice = msg.getData().getParcelable("device");
                    System.out.println("" + mDevice.getName() + "," + mDevice.getAddress());
                    if ("Electronic Scale".equals(mDevice.getName())) {
                        connectDevice();
                        mBluetoothController.scanLeDevice(false);
                    }
                    break;
                case 91:
                    System.out.println("MSG_BLUETOOTH_FAT_FAILURED");
                    break;
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Code 0 closes the progress dialog if it is showing and halts scanning.
                    mBluetoothController.scanLeDevice(false);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_electronic_scale);
        // Order matters: initView picks the default member (memberid, high) first; the controller
        // must exist before the delayed scan uses it.
        initView();
        initBle();
        initBlueTooth();
        scanDevice();
    }

    private void scanDevice() {
        // The Handler is created on the main thread, so the scan starts there 3000 ms after
        // creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothController.scanLeDevice(true);
            }
        }, 3000);
    }

    /**
     * Does nothing until a scan has set mDevice. "Continue measuring" reuses it to reconnect to
     * the same device.
     */
    private void connectDevice() {
        if (mDevice != null) {
            mBluetoothController.connectBluetoothDevice(mDevice);
        }
    }

    /**
     * Copies the name and address of the device passed in by the launching screen; the extra must
     * be present.
     */
    private void getDevicefromShowDev() {
        Intent intent = getIntent();
        ELscleDev = (BluetoothDevice) intent.getParcelableExtra("ELscleDev");
        // 获得设备名和address
        mTZCDevName = ELscleDev.getName();
        mTZCDevAddress = ELscleDev.getAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards the resume to the controller.
        mBluetoothController.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // The controller is powered off before its pause hook and before the activity is torn
        // down.
        mBluetoothController.powerOff();
        mBluetoothController.onPause();
        super.onDestroy();
    }

    private void initView() {
        ll_tzc_finish = (LinearLayout) findViewById(R.id.ll_tzc_finish);
        btn_change_meb = (Button) findViewById(R.id.btn_change_meb);
        ll_tzj_datashow = (LinearLayout) findViewById(R.id.ll_tzj_datashow);
        ll_dev_ivshow = (LinearLayout) findViewById(R.id.ll_dev_ivshow);

        tv_tzj_tz = (TextView) findViewById(R.id.tv_tzj_tz);
        tv_tzj_gg = (TextView) findViewById(R.id.tv_tzj_gg);
        tv_tzj_rtzf = (TextView) findViewById(R.id.tv_tzj_rtzf);
        tv_tzj_jr = (TextView) findViewById(R.id.tv_tzj_jr);
        tv_tzj_sf = (TextView) findViewById(R.id.tv_tzj_sf);
        tv_tzj_nzzf = (TextView) findViewById(R.id.tv_tzj_nzzf);
        tv_tzj_bmi = (TextView) findViewById(R.id.tv_tzj_bmi);
        tv_tzj_bmr = (TextView) findViewById(R.id.tv_tzj_bmr);
        iv_save_show = (ImageView) findViewById(R.id.iv_save_show);
        ll_tzc_finish = (LinearLayout) findViewById(R.id.ll_tzc_finish);
        btn_weight_save = (Button) findViewById(R.id.btn_weight_save);
        btn_weight_check = (Button) findViewById(R.id.btn_weight_check);
        tv_jxcl_lebtn = (TextView) findViewById(R.id.tv_jxcl_lebtn);
        // All four controls route to this activity's onClick.
        ll_tzc_finish.setOnClickListener(this);
        btn_weight_save.setOnClickListener(this);
        btn_weight_check.setOnClickListener(this);
        tv_jxcl_lebtn.setOnClickListener(this);
        // Selects the first member as the default for height and memberid.
        initSpinnerTitle(0);
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.ll_tzc_finish:
                finish();
                break;
            // 保存信息
            case R.id.btn_weight_save:
                // The button states switch to the "saved" layout before the request returns. The
                // request itself is sent only if a weight was measured.
                btn_weight_save.setVisibility(View.INVISIBLE);
                tv_jxcl_lebtn.setVisibility(View.VISIBLE);
                btn_weight_check.setVisibility(View.VISIBLE);
                iv_save_show.setVisibility(View.VISIBLE);
                if(weightvalue!=null) {
                    System.out.println("weightvalue"+weightvalue);
                    save();
                }
                break;
            // 查看信息
            case R.id.btn_weight_check:
                // Returns RESULT_OK with "returnDevs" = 11 and sets the static
                // MainActivity.isOpenIndex before closing.
                Intent intent = new Intent();
                intent.putExtra("returnDevs", 11);
                setResult(Activity.RESULT_OK, intent);
                MainActivity.isOpenIndex = true;
                finish();
                break;
            // 继续测量
            case R.id.tv_jxcl_lebtn:
                // Clearing isShow lets the next message 52 fill the views again. The results are
                // hidden, the device image is shown, and mDevice is reconnected.
                isShow = false;
                tv_jxcl_lebtn.setVisibility(View.INVISIBLE);
                ll_tzj_datashow.setVisibility(View.INVISIBLE);
                iv_save_show.setVisibility(View.INVISIBLE);
                btn_weight_check.setVisibility(View.INVISIBLE);
                btn_weight_save.setVisibility(View.GONE);
                ll_dev_ivshow.setVisibility(View.VISIBLE);
                connectDevice();
                break;
        }
    }




    /**
     * 初始化蓝牙
     */
    private void initBle() {

        // BluetoothManager exists only from API 18. On older systems the class lookup fails,
        // mBluetoothAdapter stays null, and the "not supported" toast is shown.
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "你的手机不支持蓝牙", Toast.LENGTH_LONG).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // enable() switches Bluetooth on without asking the user and returns before the
                // adapter is actually on.
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * 初始化蓝牙控制器
     */
    private void initBlueTooth() {
        Log.e("michael", "initBlueTooth");
        // The controller receives mHandler plus this activity as its scan and command callbacks;
        // its events come back through mHandler codes.
        mBluetoothController = LefuScaleController.getInstance(this, mHandler, this, this, iBleDataHandlerCallback);
        // The manager's adapter, when available, replaces the default one.
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (manager != null) {
            mBTAdapter = manager.getAdapter();
        }
        // Without an adapter the screen closes, and the controller is never initialised.
        if (mBTAdapter == null) {
            Toast.makeText(this, "", 0).show();
            finish();
        } else {
            mBluetoothController.init(mBTAdapter);
            mBluetoothController.setSupportBle(true);
        }
    }


    /**
     * Fills the result views from rec. It needs at least seven "label:value" entries: entries 0 to
     * 5 go to the six views in order, and entry 6 goes to tv_tzj_bmr after division by ten. Entry
     * 0 also supplies the weight used for BMI and saving.
     */
    public void showResult1(String[] result) {


        if (result != null && result.length >= 0) {
            tv_tzj_tz.setText(spiltString(result[0]));
            tv_tzj_gg.setText(spiltString(result[1]));
            tv_tzj_rtzf.setText(spiltString(result[2]));
            tv_tzj_jr.setText(spiltString(result[3]));
            tv_tzj_sf.setText(spiltString(result[4]));
            tv_tzj_nzzf.setText(spiltString(result[5]));
            tv_tzj_bmr.setText(spiltString2(spiltString(result[6])));
            weightvalue = spiltString3(spiltString(result[0]));
            PrintlnUtil.print("weightvalue:" + weightvalue);
            // BMI = weight / (height/100)². For example, weight 70.0 with high 175 gives 70 / 1.75
            // / 1.75 = 22.857…, displayed as "22.8". Float.parseFloat throws if the weight text is
            // not numeric.
            float bmi = Float.parseFloat(weightvalue ) / (high / 100) / (high / 100);
            BMI = String.valueOf(bmi);
            if (BMI.equals("0")){
                BMI="";
            }
            // When the second entry's value reads "0%", the BMI view shows "0" instead of the
            // computed figure.
            if (spiltString(result[1]).equals("0%")){
                tv_tzj_bmi.setText("0");
            }else
            tv_tzj_bmi.setText(BMI.substring(0, Math.min(4, BMI.length())));
            ll_tzj_datashow.setVisibility(View.VISIBLE);
            tv_jxcl_lebtn.setVisibility(View.VISIBLE);
            btn_weight_save.setVisibility(View.VISIBLE);
            // Further message 52 data is ignored from here until "continue measuring" is tapped.
            isShow = true;
        } else {
            System.out.println( "");
        }
    }

    /**
     * Returns the part between the first and second colon, so "a:70.0" gives "70.0". Input without
     * a colon throws ArrayIndexOutOfBoundsException.
     */
    public String spiltString(String rec) {
        String[] split = rec.split(":");
        String tzstr = split[1];
        return tzstr;
    }
    /**
     * Parses the first element of the split as a float, divides it by ten and appends the unit
     * suffix. A non-numeric element makes Float.parseFloat throw.
     */
    public String spiltString2(String rec) {
        String[] split = rec.split("");
        String tzstr = split[0];
        float flo = Float.parseFloat(tzstr)/10;

        String value=String.valueOf(flo)+"kacl";

        return value;
    }
    /**
     * Returns the first element of the split; showResult1 uses it as the weight for BMI and
     * save().
     */
    public String spiltString3(String rec) {
        String[] split = rec.split("");
        String tzstr = split[0];

        return tzstr;
    }

    /**
     * Lists the parsed GATT result in a dialog. Its negative button powers off the controller as
     * well as closing the dialog.
     */
    void showResult(String[] result) {
        if (result != null && result.length >= 0) {
            new AlertDialog.Builder(this).setTitle("")
                    .setItems(result, null)
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBluetoothController.powerOff();
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            System.out.println( "");
        }

    }


    /**
     * 初始化成员选择
     */

    private void initSpinnerTitle(int position) {
        // Rebuilds the nickname list from FitsApplication.members. The first member's id and
        // height become the selection whatever position is passed.
        spinnerDatas.clear();
        if (FitsApplication.members != null && FitsApplication.members.size() > 0) {

            for (int i = 0; i < FitsApplication.members.size(); i++) {

                Member member = FitsApplication.members.get(i);
                String nickName = member.getNickname();
                spinnerDatas.add(nickName);
                if (i == 0) {
                    memberid = member.getId();
                    String height = member.getHeight();
                    high = Float.parseFloat(height);
                }
            }

        }

        btn_change_meb = (Button) findViewById(R.id.btn_change_meb);
        // A position outside the list leaves the button label as null.
        String text = position < spinnerDatas.size() ? spinnerDatas.get(position) : null;
        btn_change_meb.setText(text);
        btn_change_meb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启成员选择弹出框
                spinnerPopupWindow = new SelectSpinnerPopupWindow(ElectronicScaleActivity.this,
                        onItemClickListener, spinnerDatas, 0);
                spinnerPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Closes the popup, shows the chosen nickname and switches memberid and high to that
            // member.
            spinnerPopupWindow.dismiss();
            String sub = spinnerDatas.get(position);
            btn_change_meb.setText(sub);
            getMemberid(position);
        }
    };


    /**
     * Finds the member by nickname, not by index. With duplicate nicknames the earliest member
     * wins; with no match, memberid and high keep their previous values.
     */
    private void getMemberid(int position) {
        if (FitsApplication.members != null && FitsApplication.members.size() > 0) {

            for (int i = 0; i < FitsApplication.members.size(); i++) {

                Member member = FitsApplication.members.get(i);
                String nickName = member.getNickname();
                if (spinnerDatas.get(position).equals(nickName)) {
                    memberid = member.getId();
                    String height = member.getHeight();
                    high = Float.parseFloat(height);
                    return;
                }
            }
        }
    }


    /**
     * 保存数据
     */
    public void save() {
        // Shows a progress dialog, then sends types "3,5" with the values weight and BMI joined by
        // a comma, for example "70.0,22.857143", for the selected member.
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources()
                        .getString(R.string.save));
        mProgressDialog.show(getFragmentManager(), null);


        String requestUrl = ReqPackageMember.saveMemberIndex(

                memberid,
                "3,5",//类型体重,BMI
                weightvalue+","+BMI//体重数值,BMI数值

        );


        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // A persistent cookie store is attached so stored session cookies accompany the request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                this, Integer.valueOf(0)) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                hideProgressDialog();

                // Any code other than PARSE_ERROR counts as success. Setting isShow then keeps new
                // scale data from replacing the saved result until "continue measuring".
                int code = JSONParser.parseJSONCode(content);

                if (code != JSONParser.PARSE_ERROR) {

                    isShow = true;

                } else {
                    // The server's message is shown when the reply cannot be parsed as success.
                    Toast.makeText(ElectronicScaleActivity.this,
                            JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The progress dialog is hidden on failure as well, before the connection-error
                // toast.
                hideProgressDialog();
                Toast.makeText(ElectronicScaleActivity.this,
                        R.string.tips_connection_error,
                        Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };

        // The GET runs asynchronously; success or failure arrives through the handler above.
        asyncHttpClient.get(requestUrl, handler);
    }



    /**
     * Command hook called by the controller; it supplies no command.
     */
    @Override
    public String getCommand() {
        System.out.println("getCommand");
        return null;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        System.out.println("" + device.getName() + "," + device.getAddress());


    }

    @Override
    public void OnDataHandlerCallback(byte[] cbDatas) {

        // Raw bytes are posted as a sticky event, so a subscriber that registers later still
        // receives the latest packet.
        EventBus.getDefault().postSticky(new BleDataEventBus(cbDatas));
    }

    /**
     * State changes reported by the data handler are ignored.
     */
    @Override
    public void OnState(boolean state) {

    }


}
