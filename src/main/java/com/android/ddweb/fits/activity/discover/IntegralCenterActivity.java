/*
 * Shows the user's points total and a list of point records fetched from the server. onCreate
 * fills the total from FitsApplication.mUser, sets up an XListView with pull-to-refresh on and
 * load-more off, binds an IntegralAdapter to datas, wires the button to MemberCenterActivity and
 * calls send. send posts to the user points URL. On success or failure it closes the progress
 * dialog and the list indicators via onLoad1, and on success it also appends one Common per array
 * element and notifies the adapter. send1 does the same parsing through a GET request run on the
 * application thread pool.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.IntegralAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.ddweb.fits.ui.listview.XListView;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现页面==积分中心
 *
 */
public class IntegralCenterActivity extends ThreadBaseActivity {

    private XListView listView;
    /**
     * Backing list for the adapter. onRefresh clears it and the response handlers append to it, so
     * a refresh replaces the records, while sends without a refresh add to them.
     */
    private List<Common> datas = new ArrayList<Common>();
    private IntegralAdapter adapter;
    private TextView my_integral; //我的积分
    private Button button;
    private int start = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomActionBar(R.string.discover_grid_jfzx, true, false, R.string.how_toget_integral);
        setContentView(R.layout.activity_integral_center);
        my_integral = (TextView) findViewById(R.id.my_integral);
        // The total is read once from the cached user object; a refresh reloads the list but does
        // not update this text.
        my_integral.setText(FitsApplication.mUser.integraltotal);
        listView = (XListView) findViewById(R.id.list1);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The old rows are cleared and the adapter notified before the request goes out,
                // so the list is empty while the response is pending; send's handler then appends
                // the new records.
                datas.clear();
                adapter.notifyDataSetChanged();
                send();
            }

            @Override
            public void onLoadMore() {
                start++;
                send();
            }
        });
        // The refresh listener above uses adapter, which is assigned here during onCreate, before
        // the user can pull to refresh.
        adapter = new IntegralAdapter(this, datas);
        listView.setAdapter(adapter);
        button = (Button) findViewById(R.id.button);
        // Opens MemberCenterActivity with startActivity, so no result comes back to this screen.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegralCenterActivity.this, MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        send();
    }
    /**
     * Ends both the refresh and load-more animations and sets the header's last-refresh label,
     * followed by the current date and time from DateTool. Both success and failure handlers of
     * send and send1 call it.
     */
    private void onLoad1() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getResources().getString(R.string.p2refresh_refresh_lasttime) + DateTool.getDateAndTimeStringByPattern());
    }

    public void send() {
        String url = ReqPackageUserInfo.getUserIntegralInfo();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The dialog and indicators are closed before parsing, so they also end when the
                // body fails to parse.
                IntegralCenterActivity.this.hideProgressDialog();
                onLoad1();
                try {
                    // A null array leaves datas and the adapter untouched. Each element supplies
                    // id, pointvalue as the title, description as the detail and crdate, converted
                    // by DateTool.changeDate, as the time.
                    JSONArray array = JSONParser.parseJSONData(content);
                    if (array != null) {
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            Common common = new Common();
                            common.setId(array.getJSONObject(i).getInt("id"));
                            common.setTitle(array.getJSONObject(i).getString("pointvalue"));
                            common.setDetail(array.getJSONObject(i).getString("description"));
                            common.setTime(DateTool.changeDate(array.getJSONObject(i).getLong("crdate")));
                            datas.add(common);

                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast toast = Toast.makeText(IntegralCenterActivity.this,
                            R.string.tips_data_error, Toast.LENGTH_SHORT);
                    toast.show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                IntegralCenterActivity.this.hideProgressDialog();
                onLoad1();
                Toast toast = Toast.makeText(IntegralCenterActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT);
                toast.show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(url, handler);

    }

    /**
     * Alternative loader using the kstone.http client: it builds a GET request object with the
     * same success and failure handling as send, without the persistent cookie store.
     */
    public void send1() {
        String url = ReqPackageUserInfo.getUserIntegralInfo();
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(url,
                new com.android.kstone.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        IntegralCenterActivity.this.hideProgressDialog();
                        onLoad1();
                        try {
                            JSONArray array = JSONParser.parseJSONData(content);
                            if (array != null) {
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    Common common = new Common();
                                    common.setId(array.getJSONObject(i).getInt("id"));
                                    common.setTitle(array.getJSONObject(i).getString("pointvalue"));
                                    common.setDetail(array.getJSONObject(i).getString("description"));
                                    common.setTime(DateTool.changeDate(array.getJSONObject(i).getLong("crdate")));
                                    datas.add(common);

                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(IntegralCenterActivity.this,
                                    R.string.tips_data_error, Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        IntegralCenterActivity.this.hideProgressDialog();
                        onLoad1();
                        Toast toast = Toast.makeText(IntegralCenterActivity.this,
                                R.string.tips_connection_error, Toast.LENGTH_SHORT);
                        toast.show();
                        Log.e("TAG", String.valueOf(content));
                    }
                }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        // execute hands the request to the pool, so send1 returns without waiting for the
        // response.
        mApp.getThreadPool().execute(asyncHttpClient);
    }
}
