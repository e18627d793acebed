/*
 * Lists health-information articles for the user. onCreate sets the title bar and calls send(),
 * which POSTs to the read-list endpoint using the persisted cookies. On a "0000" result, init
 * fills list with one Mall per article, and tapping a row starts InformationTwoActivity with that
 * row's title and readid. Other result codes show infoMap.errormsg; network failures hide the
 * progress dialog and show a connection-error toast.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.InformationAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯
 */
public class InformationActivity extends ThreadBaseActivity {

    private ListView listview;
    /**
     * The same list object is handed to the adapter before init appends to it, so the adapter
     * reads the rows that init adds.
     */
    private List<Mall> list=new ArrayList<Mall>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initCustomStringSpinnerActionBar("健康资讯",true,"");
        listview= (ListView) findViewById(R.id.listview);
        send();
    }

    private void send() {
        // The request is a POST with no body; which user it applies to comes only from the stored
        // cookies.
        String requestUrl = ReqPackageDiscover.getReadByUserId();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore=new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(this,0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject object=JSONObject.parseObject(content);
                String resultCode = object.getString("resultCode");
                if (resultCode.equals("0000")) {
                    listview.setAdapter(new InformationAdapter(InformationActivity.this,list));
                    init(content);
                    // The row position is used directly as an index into list, so rows and list
                    // entries must stay in the same order.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            Intent intent=new Intent(InformationActivity.this,InformationTwoActivity.class);
                            intent.putExtra("title",list.get(position).getName());
                            intent.putExtra("readid",list.get(position).getId());
                            // Request code 100 tags the result coming back from
                            // InformationTwoActivity.
                            startActivityForResult(intent,100);
                        }
                    });
                } else {
                    JSONObject  object1=JSONObject.parseObject(content);
                    JSONObject  object2=object1.getJSONObject("infoMap");
                    String errormsg=object2.getString("errormsg");
                    toast(errormsg);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Unlike the success path, a failure also calls the inherited hideProgressDialog.
                hideProgressDialog();
                Toast.makeText(InformationActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl,handler);

    }

    /**
     * Maps each article to a Mall with name=title, typeid=hcardtype, type=content and id=readid
     * (null when absent). A missing resultList shows a toast; an empty array adds no rows and
     * shows no toast.
     */
    private void init(String content) {
        JSONObject object=JSONObject.parseObject(content);
        JSONArray resultList = object.getJSONArray("resultList");
        System.out.println("resultList++++++++++"+object);
        if (resultList!=null) {
            for (Object obj : resultList) {
                JSONObject object1 = JSONObject.parseObject(obj.toString());
                String title = object1.getString("title");
                Integer hcardtype = object1.getInteger("hcardtype");
                String content1=object1.getString("content");
                Integer readid=object1.getInteger("readid");
                Mall mall=new Mall();
                mall.setName(title);
                mall.setTypeid(hcardtype);
                mall.setType(content1);
                mall.setId(readid);
                list.add(mall);
            }
        }else {
            Toast.makeText(InformationActivity.this,"数据为空",Toast.LENGTH_SHORT).show();
        }

    }
}
