/*
 * Builds the home screen from three server replies plus a Bluetooth check. After the layout is
 * inflated it wires two tappable areas, starts three independent asynchronous POST requests and
 * reads the Bluetooth adapter. One reply only sets a preference flag, which later decides which
 * screen the health-card area opens. The other two replies are parsed into item lists and split
 * into pages of three, each page a GridView inside its own ViewPager. The shared field selectid is
 * set by whichever of those two replies succeeds, just before its pages are built, so every page
 * adapter receives the value of the section it shows.
 */
package com.android.ddweb.fits.fragment.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.DevicesShowActivity;
import com.android.ddweb.fits.activity.healthcard.AddDuotizhengActivity;
import com.android.ddweb.fits.activity.healthcard.BindDuotizhengActivity;
import com.android.ddweb.fits.adapter.DiscoverGridShopAdapter;
import com.android.ddweb.fits.adapter.HomeGridViewAdapter;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.HomeGridItem;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.network.req.ReqPackageSubscriptionCenter;
import com.android.ddweb.fits.ui.PointTips;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PreferenceUtils;
import com.utils.PrintlnUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager index_viewpager;
    private ViewPager jijiang_viewpager;
    private HomeGridViewAdapter index_adapter;
    private HomeGridViewAdapter index_adapter2;

    /**
     * Items per grid page. With 7 items the page builders make pages of 3, 3 and 1.
     */
    private static final int GRIDVIEW_ITEM_COUNT = 3;

    private LinearLayout ll_discover;
    private PointTips index_pointTips;
    /**
     * Supported-device items for index_viewpager; getinitshebei clears and refills it on each
     * reply.
     */
    private List<HomeGridItem> gridCenter = new ArrayList<>();
    /**
     * Coming-soon items for jijiang_viewpager; getCommingSoon clears and refills it on each reply.
     */
    private List<HomeGridItem> gridCenterTwo = new ArrayList<>();
    /**
     * One adapter per page of gridCenter, rebuilt from scratch by initIndexView.
     */
    private List<DiscoverGridShopAdapter> gridview_adapter = new ArrayList<>();
    private List<DiscoverGridShopAdapter> gridviewTwo_adapter = new ArrayList<>();
    private List<GridView> gridViewList = new ArrayList<>();
    private List<GridView> gridViewTwoList = new ArrayList<>();
    private View layoutView;
    private LinearLayout ll_showDTZ;
    /**
     * Set to 1 by the supported-devices reply and to 2 by the coming-soon reply, then passed to
     * each DiscoverGridShopAdapter built right after.
     */
    private Integer selectid;
    private TextView tv_gengduo;
    private PointTips index_pointTips_jijang;
    private BluetoothAdapter mBluetoothAdapter;
    private ProgressDialog progressDialog;
    /**
     * onClick stores the target screen here; the Bluetooth confirmation callback reads it later,
     * when the user agrees.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because every later view lookup, including those made from network
        // callbacks, goes through it.
        layoutView = inflater.inflate(R.layout.activity_discover_devices, container, false);


        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so the view fields exist before any reply can build pages into them.
        // The three requests run concurrently and their callbacks can arrive in any order.
        initView();
        getData();
        getshebei();
        getForthcoming();
        initBluetoothAdapter();
    }

    //初始化蓝牙管理器
    private void initBluetoothAdapter() {
        // Missing BLE support only shows a toast and logs; execution continues and reads the
        // adapter in either case.
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mActivity, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            PrintlnUtil.print("蓝牙管理器为空");

        }

        final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);

        // Stays null on a device without Bluetooth; onClick checks for that before it uses the
        // adapter.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            PrintlnUtil.print("蓝牙为空");
            Toast.makeText(mActivity, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();

        }

    }

    private void initView() {
        jijiang_viewpager = (ViewPager) layoutView.findViewById(R.id.jijiang_viewpager);
        ll_discover = (LinearLayout) layoutView.findViewById(R.id.ll_discover);
        ll_showDTZ = (LinearLayout) layoutView.findViewById(R.id.ll_showDTZ);
        index_viewpager = (ViewPager) layoutView.findViewById(R.id.index_viewpager);
        index_pointTips = (PointTips) layoutView.findViewById(R.id.index_pointTips);
        ll_showDTZ.setOnClickListener(this);
        ll_discover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_discover://点击设备
                intent = new Intent(mActivity, DevicesShowActivity.class);
                // With no adapter the device screen is never opened; only the toast is shown.
                if (mBluetoothAdapter == null) {
                    Toast.makeText(mActivity, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    // When Bluetooth is off, the device screen opens only after the user answers
                    // "是"; "否" just closes the dialog.
                    new AlertDialog.Builder(mActivity).setTitle("确认要开启蓝牙吗?")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // enable() returns before Bluetooth is actually on. A
                                    // non-cancelable progress dialog covers the wait, message 0 is
                                    // posted to close it 3000 ms later, and the device screen
                                    // starts at once.
                                    mBluetoothAdapter.enable();
                                    progressDialog = ProgressDialog.show(mActivity, null, "开启蓝牙中...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    MYHandler.sendEmptyMessageDelayed(0, 3000);
                                    // Request code 1234 is the one myOnActivityResult checks for.
                                    startActivityForResult(intent, 1234);
                                    dialogInterface.dismiss();

                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    startActivityForResult(intent, 1234);
                }
                break;
            case R.id.ll_showDTZ:
                // The flag written by getData picks the target: true opens the bound-card screen;
                // false, which is also the default when the flag was never written, opens the add
                // screen.
                if (PreferenceUtils.getPrefBoolean(mActivity, "isBindCJY", false)) {
                    intent = new Intent(mActivity, BindDuotizhengActivity.class);
                } else {
                    intent = new Intent(mActivity, AddDuotizhengActivity.class);
                }

                startActivity(intent);
                break;
        }
    }

    /**
     * Message 0 closes the dialog opened in the Bluetooth confirmation, so it is only sent after
     * progressDialog has been assigned there.
     */
    Handler MYHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Not an override; it is called from elsewhere with the device screen's result. For request
     * 1234, an extra returnIndex of 12 calls MainActivity.backOne(). Any other value does nothing,
     * including the default 0 when the extra is absent.
     */
    public void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (data.getIntExtra("returnIndex", 0) == 12) {
                System.out.println("onActivityResult66666666666666");
                ((MainActivity) mActivity).backOne();
            }
        }
    }

    //用户绑定的设备
    private void getData() {
        // Each request builds its own client and attaches a PersistentCookieStore, so stored
        // cookies are sent with the POST.
        String requestUrl = ReqPackageMember.getUndispatchedData();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Any parsed code other than 0xFFFF marks the user as bound. This method only ever
                // writes true, so the flag does not revert to false here.
                int code = JSONParser.parseJSONCode(content);
                if (code != 0xFFFF) {
                    PreferenceUtils.setPrefBoolean(mActivity, "isBindCJY", true);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error,
                        Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));

            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    //获取设备列表
    private void getshebei() {
        String requestUrl = ReqPackageSubscriptionCenter.getSupportedDevices();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PrintlnUtil.print("requestUrl:" + requestUrl);
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Set immediately before the pages are built, so the device-page adapters receive
                // 1.
                selectid = 1;
                getinitshebei(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error,
                        Toast.LENGTH_SHORT).show();

            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }


    private void getinitshebei(String content) {
        // Clearing first means a repeated reply replaces the list instead of appending to it. A
        // missing resultList is treated as an empty array, which hides rLayout below.
        gridCenter.clear();
        String pointlimit, post, realcost;
        String discount, selltype;
        JSONObject jsonObject = JSONObject.parseObject(content);
        JSONArray resultList = jsonObject.getJSONArray("resultList");
        if (resultList == null) {
            resultList = new JSONArray();
        }
        for (Object object : resultList) {
            // Each entry is reparsed from its string form. The item takes its image from smallimg
            // appended to a fixed base path, its title from name and its id from goodid.
            JSONObject obj = JSONObject.parseObject(object.toString());
            pointlimit = obj.getString("pointlimit");
            post = obj.getString("post");
            String smallimg = obj.getString("smallimg");
            String name = obj.getString("name");
            realcost = obj.getString("realcost");
            discount = obj.getString("discount");
            String goodid = obj.getString("goodid");
            selltype = obj.getString("selltype");
            HomeGridItem home = new HomeGridItem();
            home.setUrl("http://appcon.example:8080/deadmine/" + smallimg);
            home.setItembg(R.mipmap.ic_launcher);
            home.setTitle(name);
            // goodid must be a decimal integer string; otherwise Integer.parseInt throws and the
            // loop stops.
            home.setId(Integer.parseInt(goodid));
            gridCenter.add(home);
        }

        // With no items the shared rLayout container is hidden; otherwise the device pages are
        // built.
        if (gridCenter == null || gridCenter.isEmpty()) {
            layoutView.findViewById(R.id.rLayout).setVisibility(View.GONE);
        } else {
            initIndexView();
        }


    }

    //获取即将上线数据
    private void getForthcoming() {
        String url = ReqPackageSubscriptionCenter.getCommingSoon();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Set immediately before the coming-soon pages are built, so their adapters
                // receive 2.
                selectid = 2;
                getCommingSoon(content);


            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error,
                        Toast.LENGTH_SHORT).show();

            }
        };
        asyncHttpClient.post(url, handler);
    }


    private void getCommingSoon(String content) {
        gridCenterTwo.clear();
        String smallimg;
        JSONObject jsonObject = JSONObject.parseObject(content);
        JSONArray resultList = jsonObject.getJSONArray("resultList");
        Log.i("this is resultList", resultList + "");
        // When resultList is missing, the list has already been cleared but no view is touched:
        // rLayout is neither hidden nor are pages rebuilt. When the array is present but empty,
        // rLayout is hidden.
        if (resultList != null) {
            for (Object object : resultList) {
                JSONObject obj = JSONObject.parseObject(object.toString());
                smallimg = obj.getString("smallimg");
                System.out.println("this is smallimg" + "http://appcon.example:8080/deadmine/" + smallimg);
                String name = obj.getString("name");
                String goodid = obj.getString("goodid");
                HomeGridItem home = new HomeGridItem();
                home.setItembg(R.mipmap.ic_launcher);
                // goodid must parse as an integer, or Integer.parseInt throws and the remaining
                // entries are skipped.
                home.setId(Integer.parseInt(goodid));
                home.setUrl("http://appcon.example:8080/deadmine/" + smallimg);
                home.setId(Integer.parseInt(goodid));
                home.setTitle(name);
                gridCenterTwo.add(home);
            }
            if (gridCenterTwo == null || gridCenterTwo.isEmpty()) {
                layoutView.findViewById(R.id.rLayout).setVisibility(View.GONE);
            } else {
                initIndexTwoView();
            }
        }

    }

    private void initIndexTwoView() {
        // The reply can arrive after the fragment is detached; without an activity no page views
        // are built.
        if (getActivity() == null) {
            return;
        }
        int leftItem = gridCenterTwo.size();
        gridviewTwo_adapter.clear();
        DiscoverGridShopAdapter tempAdapter;

        // Slices the list into pages. With 7 items: i=0 copies 0..3, i=1 copies 3..6, then
        // leftItem is 1 and i=2 copies 6..7, and the loop ends when leftItem drops to -2. Copying
        // into a new ArrayList keeps each adapter off a subList view of a list that the next reply
        // clears.
        for (int i = 0; leftItem > 0; i++) {
            if (leftItem >= GRIDVIEW_ITEM_COUNT) {
                System.out.print("this is selectid" + selectid);
                List<HomeGridItem> tempList = new ArrayList<>(gridCenterTwo.subList(i
                        * GRIDVIEW_ITEM_COUNT, (i + 1) * GRIDVIEW_ITEM_COUNT));
                tempAdapter = new DiscoverGridShopAdapter(getActivity(), tempList, selectid);
                gridviewTwo_adapter.add(tempAdapter);
            } else {
                System.out.print("this is selectid" + selectid);
                List<HomeGridItem> tempList = new ArrayList<>(gridCenterTwo.subList(i
                        * GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT + leftItem));
                tempAdapter = new DiscoverGridShopAdapter(getActivity(), tempList, selectid);
                gridviewTwo_adapter.add(tempAdapter);
            }
            leftItem -= GRIDVIEW_ITEM_COUNT;
        }

        gridViewTwoList.clear();
        for (int j = 0; j < gridviewTwo_adapter.size(); j++) {
            LayoutInflater inflaterTwo = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Each page inflates its own viewpage_gridview, with no parent, and takes the vp_gv
            // GridView from it.
            View layoutTwo = inflaterTwo.inflate(R.layout.viewpage_gridview, null);
            GridView tempGridView = (GridView) layoutTwo.findViewById(R.id.vp_gv);
            // A fully transparent drawable replaces the default selection highlight.
            tempGridView.setSelector(new ColorDrawable(0));
            tempGridView.setAdapter(gridviewTwo_adapter.get(j));
            gridViewTwoList.add(tempGridView);
        }

        // The pager adapter receives the finished GridView list, one entry per page.
        index_adapter2 = new HomeGridViewAdapter(getActivity(), gridViewTwoList);
        jijiang_viewpager.setAdapter(index_adapter2);
        if (index_adapter2.getGridViewListSize() > 1) {
            jijiang_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }


                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
        }
    }


    /**
     * Same paging as initIndexTwoView, applied to the supported-device list, plus the dot
     * indicator under index_viewpager.
     */
    private void initIndexView() {
        if (getActivity() == null) {
            return;
        }
        int leftItem = gridCenter.size();
        gridview_adapter.clear();
        DiscoverGridShopAdapter tempAdapter;

        // With 4 items: i=0 copies 0..3, then leftItem is 1 and i=1 copies 3..4, giving two pages.
        for (int i = 0; leftItem > 0; i++) {
            if (leftItem >= GRIDVIEW_ITEM_COUNT) {
                List<HomeGridItem> tempList = new ArrayList<>(gridCenter.subList(i
                        * GRIDVIEW_ITEM_COUNT, (i + 1) * GRIDVIEW_ITEM_COUNT));
                System.out.print("this is selectid" + selectid);
                tempAdapter = new DiscoverGridShopAdapter(getActivity(), tempList, selectid);
                gridview_adapter.add(tempAdapter);
            } else {


                System.out.print("this is selectid" + selectid);
                List<HomeGridItem> tempList = new ArrayList<>(gridCenter.subList(i
                        * GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT + leftItem));
                tempAdapter = new DiscoverGridShopAdapter(getActivity(), tempList, selectid);
                gridview_adapter.add(tempAdapter);
            }
            leftItem -= GRIDVIEW_ITEM_COUNT;
        }

        gridViewList.clear();
        for (int j = 0; j < gridview_adapter.size(); j++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.viewpage_gridview, null);
            GridView tempGridView = (GridView) layout.findViewById(R.id.vp_gv);
            tempGridView.setSelector(new ColorDrawable(0));
            tempGridView.setAdapter(gridview_adapter.get(j));
            gridViewList.add(tempGridView);
        }

        index_adapter = new HomeGridViewAdapter(getActivity(), gridViewList);
        index_viewpager.setAdapter(index_adapter);
        // Dots are sized to the page count only when there are at least two pages; a single page
        // hides the indicator.
        if (index_adapter.getGridViewListSize() > 1) {
            PrintlnUtil.print("index_adapter.getGridViewListSize() :" + index_adapter.getGridViewListSize());
            index_pointTips.setPointSize(index_adapter.getGridViewListSize());
            index_pointTips.setCurrent(0);
        } else {
            index_pointTips.setVisibility(View.GONE);
        }
        Log.e("this is pointTios", "" + index_adapter.getGridViewListSize());
        index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                PrintlnUtil.print("arg0:" + arg0);
                // The first argument is the position of the leftmost visible page. The modulo
                // keeps the dot index below the page count; with 3 pages, position 4 would give
                // dot 1.
                index_pointTips.setCurrent(arg0 % index_adapter.getGridViewListSize());
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

}
