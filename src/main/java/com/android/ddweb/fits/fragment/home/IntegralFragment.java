/*
 * Shows the list of usable coupons. Once the activity exists it finds the ListView and posts a
 * single request. A successful reply is parsed into Mall items in the shared list, and a new
 * CouponsAdapter is set over that list. Both callbacks check getActivity() first, so a reply
 * arriving after the fragment is detached is not parsed and shows no toast.
 */
package com.android.ddweb.fits.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.CouponsAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class IntegralFragment extends BaseFragment {
    private View layoutView = null;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * One list for the fragment's lifetime; initAdinfoshop clears and refills it, and each new
     * adapter is given this same list.
     */
    private List<Mall> list = new ArrayList<Mall>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_integral, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view must be found before send(), because the success callback sets its adapter.
        listView = (ListView) layoutView.findViewById(R.id.youhuiquan);
        send();
    }

    private void send() {
        String requestUrl = ReqPackageStoreGood.getUseableCouponList();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // Stored cookies are attached, so the request goes out with them.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(), 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A detached fragment drops the reply without parsing it or touching the list.
                if (getActivity() == null) {
                    return;
                }
                initAdinfoshop(content);
                // A new adapter is set on every success, even when resultList was missing and the
                // list was left unchanged.
                listView.setAdapter(new CouponsAdapter(list, getActivity()));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                }
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }
    /**
     * Replaces the list with one Mall per "resultList" entry, with a fixed base path in front of
     * "imgurl" and "value" as the number.
     */
    private void initAdinfoshop(String content) {
        JSONObject jsonObject = JSONObject.parseObject(content);
        JSONArray resultList = jsonObject.getJSONArray("resultList");

        // A missing resultList keeps the earlier contents; any present array clears the list, and
        // an empty array leaves it empty.
        if (resultList != null) {
            list.clear();
            for (Object object : resultList) {
                JSONObject resultObj = JSONObject.parseObject(object.toString());
                Mall mall = new Mall();
                mall.setItembg(R.mipmap.ic_launcher);
                mall.setUrl("http://appcon.example:8080/deadmine/" + resultObj.getString("imgurl"));
                mall.setNum(resultObj.getInteger("value"));
                list.add(mall);
            }

        }
    }
}
