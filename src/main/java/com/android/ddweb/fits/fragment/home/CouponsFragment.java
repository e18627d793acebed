/*
 * Loads the user's point history and shows the current point balance plus one row per history
 * entry. onActivityCreated finds the views and calls send(), which posts the request with a
 * PersistentCookieStore attached. On success, initAdinfoshop parses the response with fastjson
 * into list and the balance text, and a new CouponsIntegralAdapter is then set on the list view. A
 * failure only shows a toast and logs the response body.
 */
package com.android.ddweb.fits.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.CouponsIntegralAdapter;
import com.android.ddweb.fits.bean.CouponsIntegral;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment {
    private View layoutView = null;
    private LayoutInflater inflater;
    private ListView listView;
    private TextView tv_num;
    private CouponsIntegralAdapter couponsIntegralAdapter;
    /**
     * Filled by initAdinfoshop and handed to each adapter built after a successful response.
     */
    private List<CouponsIntegral> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_coupons, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, once layoutView exists; send() must run after this because the
        // response handler writes to tv_num and listView.
        listView = (ListView) layoutView.findViewById(R.id.listView);
        tv_num = (TextView) layoutView.findViewById(R.id.tv_num);
        send();
    }

    private void send() {
        String requestUrl = ReqPackageDiscover.getUserPointHistoryInfo();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(), 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                initAdinfoshop(content);
                // A fresh adapter is built on every success, after initAdinfoshop has refilled
                // list, so the view shows the latest rows.
                couponsIntegralAdapter = new CouponsIntegralAdapter(mActivity, list);
                listView.setAdapter(couponsIntegralAdapter);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // getActivity() can be null if the fragment was detached before the response
                // arrived, so the toast is skipped in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                }
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * Only a resultCode of "0000" updates anything; any other code leaves tv_num and list as they
     * were, and the caller still sets an adapter over the old list.
     */
    private void initAdinfoshop(String content) {
        JSONObject result = JSONObject.parseObject(content);
        String resultCode = result.getString("resultCode");
        if (resultCode.equals("0000")) {
            JSONObject infoMap = result.getJSONObject("infoMap");
            // The point value is shown as text unchanged, read from the infoMap object.
            String point = infoMap.getString("point");
            tv_num.setText(point);

            JSONArray resultList = result.getJSONArray("resultList");
            System.out.println("this is size" + resultList.size());
            // list is cleared before entries are appended, so each call to send() replaces the
            // earlier rows.
            list.clear();
            for (Object object : resultList) {
                // Each element is turned back into a string and parsed again as a JSONObject
                // before its fields are read.
                JSONObject jsonObject = JSONObject.parseObject(object.toString());

                CouponsIntegral couponsIntegral = new CouponsIntegral();
                String description = jsonObject.getString("description");
                Integer pointvalue = jsonObject.getInteger("pointvalue");
                // crdate is read as a Long and stored through setCedate.
                Long cedate = jsonObject.getLong("crdate");
                System.out.println("this is cedate" + cedate);
                couponsIntegral.setDescription(description);
                couponsIntegral.setPointvalue(pointvalue);
                couponsIntegral.setCedate(cedate);

                list.add(couponsIntegral);
            }
        }
    }
}
