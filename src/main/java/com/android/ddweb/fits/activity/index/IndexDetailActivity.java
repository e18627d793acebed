/*
 * Shows one member's health index detail: three summary texts, a smoothed line chart of the index
 * history and a list of history rows. onCreate reads the member id, index type and index name from
 * the intent extras. It draws a five-point placeholder chart so the chart view has data before any
 * reply, shows a loading dialog and posts the detail request. The success callback parses
 * infoMap.indexinfo into MemberIndex beans and writes the lastvalue, unit, maxvalue and minvalue
 * fields as it goes. It then fills the summary texts, redraws the chart through
 * generateInitialLineData and binds an IndexHistoryAdapter to the list. Both callbacks hide the
 * dialog; a JSONException or a transport failure ends in a toast.
 */
package com.android.ddweb.fits.activity.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.IndexHistoryAdapter;
import com.android.ddweb.fits.bean.MemberIndex;
import com.android.ddweb.fits.fragment.custom.MyListView;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.home.HealthCardFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标详情
 */
public class IndexDetailActivity extends ThreadBaseActivity {

    /**
     * Kept so the anonymous response handlers can reach this activity as a Context for their
     * toasts and for the list adapter.
     */
    private Context mContext = this;
    /**
     * memberid and indextype come from the intent extras and only feed
     * ReqPackageMember.getMemberIndexDetail to build the request URL; both stay null when the
     * intent carries no extras.
     */
    private String memberid;
    private String indextype;
    /**
     * Shown in the action bar and in titlelabel; the parsing code declares locals with the same
     * name, which hide this field inside those blocks, so the server's index name never overwrites
     * it.
     */
    private String indexname;
    private TextView titlelabel;
    private TextView lastvalueText;
    private TextView maxText;
    private TextView minText;
    private MyListView myListView;
    /**
     * Written by the response parser from indexhistoryinfo.lastvalue and read for the
     * last-measurement text; null, an empty string or the text "null" is shown as "0.0".
     */
    private String lastvalue;
    /**
     * Written only from infoMap.indexinfo.indexinfo.unit; each history row's unit is a separate
     * local. A null or "null" unit is turned into an empty string before it is appended to the
     * summary texts.
     */
    private String unit;
    /**
     * maxvalue and minvalue keep their previous values (0.0 at first) when a reply has no usable
     * indexhistoryinfo, so such a reply shows "0.00" for both.
     */
    private double maxvalue;
    private double minvalue;
    /**
     * Color passed to Line.setColor for the history curve.
     */
    private int red_color = Color.parseColor("#f7a0a0");

    /**
     * Assigned in findViews and read by every generateInitialLineData call.
     */
    private LineChartView lineChartView;
    /**
     * Replaced with a new LineChartData object each time the chart is redrawn.
     */
    private LineChartData lineData;

    /**
     * The order of steps matters: findViews must come before initBlankList because the chart
     * method calls methods on lineChartView, which is still null until findViews assigns it. The
     * dialog goes into the inherited mProgressDialog field before the request is sent, so it is
     * showing when either callback calls hideProgressDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_detail);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null){//传过来不为空数据
            memberid = bundle.getString("memberid");
            indextype = bundle.getString("indextype");
            indexname = bundle.getString("indexname");
            // The action bar title is set only when extras exist; without a bundle indexname stays
            // null and titlelabel gets null too.
            initCustomStringSpinnerActionBar(indexname,true,"");
        }

        findViews();
        //需要放在findViews(); 的下面，不然图表无法显示
        initBlankList();
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        //获取网络数据
        getMemberIndexDetail();
    }

    /**
     * Builds five placeholder rows with value "-1", max 50 and min 0 and draws them. Traced
     * through generateInitialLineData: each value parses to -1.0, so currentIndexValue ends at -1
     * and the y axis is built from -1.0 twice. maxindexvalue becomes max(0, 50, -1) = 50, so the
     * viewport spans 0 to 62.5 vertically and 0 to 4 horizontally, with every -1 point below its
     * bottom edge.
     */
    private void initBlankList() {

        List<MemberIndex.HistoryList> temphistoryList = new ArrayList<MemberIndex.HistoryList>();
        // The same HistoryList object is added five times; this is enough here because every
        // placeholder holds identical values and the chart only reads them.
        MemberIndex.HistoryList historyList = new MemberIndex().new HistoryList();
        String indexname = "";
        String updatetime = "";
        for(int i=0;i<5;i++){
            historyList.setIndexvalue(String.valueOf(-1));
            historyList.setUpdatetime(updatetime);
            historyList.setIndexname(indexname);
            historyList.setMax(50d);
            historyList.setMin(0d);
            temphistoryList.add(historyList);
        }

        generateInitialLineData(lineChartView,temphistoryList);
    }

    /**
     * Must run after the extras are read, since it copies indexname into titlelabel.
     */
    private void findViews() {
        titlelabel = (TextView) findViewById(R.id.titlelabel);
        lastvalueText = (TextView) findViewById(R.id.lastvalueText);
        maxText = (TextView) findViewById(R.id.maxText);
        minText = (TextView) findViewById(R.id.minText);

        lineChartView = (LineChartView) findViewById(R.id.chart_top);
        myListView = (MyListView) findViewById(R.id.mylist);

        titlelabel.setText(indexname);
    }


    /**
     * 通过 FasyncHttpClient 获取指标详情数据
     */
    public void getMemberIndexDetail() {
        // Builds the URL from memberid and indextype and sends it as a POST through the
        // AsyncHttpClient held by a new FasyncHttpClient. A PersistentCookieStore built on this
        // activity is attached to that client. The reply is handled by the anonymous handler
        // below, and only that handler fills the views.
        String requestUrl = ReqPackageMember.getMemberIndexDetail(memberid,indextype);
        Log.i("999999999999999999", "99999999999999999999 IndexDetailActivity getMemberIndexDetail url:" + requestUrl);

        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);

        // onSuccess hides the dialog before it checks the return code, so a reply whose code
        // equals PARSE_ERROR closes the dialog and then shows nothing more: no toast, no texts, no
        // chart.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                IndexDetailActivity.this.hideProgressDialog();
                Log.i("999999999999999999", "99999999999999999999 IndexDetailActivity content:" + content);
                int flag = JSONParser.parseJSONCode(content);//解析返回码
                if (flag != JSONParser.PARSE_ERROR) {//65535不行
                    try {

                        JSONObject rootObject = new JSONObject(content);
                        // infoMap and infoMap.indexinfo are required: getJSONObject throws
                        // JSONException when either is missing, which jumps to the catch with no
                        // view updated.
                        JSONObject infoMapObject = rootObject.getJSONObject("infoMap");

                        JSONObject indexinfoRowObject = infoMapObject.getJSONObject("indexinfo");

                        MemberIndex memberIndex = new MemberIndex();
                        MemberIndex.IndexHistoryInfo indexHistoryInfo = new MemberIndex().new IndexHistoryInfo();
                        // indexhistoryinfo is optional. It is read only when it is present, not
                        // JSON null, an object and holds an "indexname" key; otherwise
                        // indexHistoryInfo stays an empty bean and the lastvalue, maxvalue and
                        // minvalue fields are left as they were.
                        if (!indexinfoRowObject.isNull("indexhistoryinfo")) {//不为空
                            JSONObject indexhistoryinfoObject = indexinfoRowObject.optJSONObject("indexhistoryinfo");
                            if (indexhistoryinfoObject != null && indexhistoryinfoObject.has("indexname")) {
                                // Every key read with a get method in this block is required: one
                                // missing key or a value of the wrong type throws JSONException
                                // and aborts the whole parse, not just one row.
                                int listsize = indexhistoryinfoObject.getInt("listsize");
                                int indexid = indexhistoryinfoObject.getInt("indexid");

                                indexHistoryInfo.setListsize(listsize);
                                indexHistoryInfo.setIndexid(indexid);

                                List<MemberIndex.HistoryList> historyList = new ArrayList<MemberIndex.HistoryList>();
                                if (!indexhistoryinfoObject.isNull("historylist")) {//不为空
                                    JSONArray historylistArray = indexhistoryinfoObject.getJSONArray("historylist");
                                    if (historylistArray != null && historylistArray.length() > 0) {//有几个指标
                                        for (int n = 0; n < historylistArray.length(); n++) {
                                            MemberIndex.HistoryList historylistItem = new MemberIndex().new HistoryList();
                                            JSONObject historylistObject = historylistArray.getJSONObject(n);
                                            int indexid2 = historylistObject.getInt("indexid");
                                            int id = historylistObject.getInt("id");
                                            String state = historylistObject.getString("state");
                                            double max = historylistObject.getDouble("max");
                                            double min = historylistObject.getDouble("min");
                                            int indextype2 = historylistObject.getInt("indextype");
                                            long crdate =historylistObject.getLong("crdate");
                                            String indexname = historylistObject.getString("indexname");

                                            int memberid = historylistObject.getInt("memberid");
                                            // indextime is the only optional key per row; when it
                                            // is absent the row's time is 0, which formats as the
                                            // epoch date in the device's time zone instead of
                                            // failing.
                                            long updatetime = historylistObject.optLong("indextime",0);
                                            String indexvalue = historylistObject.getString("indexvalue");

                                            String indexsourceid = historylistObject.getString("indexsourceid");
                                            // This local hides the unit field, so per-row units
                                            // never change the unit shown in the summary texts.
                                            String unit = historylistObject.getString("unit");

                                            // Both formatters use the default locale and time zone
                                            // and are created anew for each row; the "MM-dd" text
                                            // becomes the chart's x-axis label, while the second
                                            // pattern adds month and day characters and is stored
                                            // as updatetime2.
                                            SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd");
                                            Date mydate = new Date();
                                            mydate.setTime(updatetime);
                                            String newdate = myFormatter.format(mydate);

                                            SimpleDateFormat myFormatter2 = new SimpleDateFormat("MM月-dd日");
                                            Date mydate2 = new Date();
                                            mydate2.setTime(updatetime);
                                            String newdate2 = myFormatter2.format(mydate2);

                                            historylistItem.setIndexid(indexid2);
                                            historylistItem.setId(id);
                                            historylistItem.setState(state);
                                            historylistItem.setMax(max);
                                            historylistItem.setMin(min);
                                            historylistItem.setIndextype(indextype2);
                                            historylistItem.setCrdate(crdate);
                                            historylistItem.setIndexname(indexname);
                                            historylistItem.setMemberid(memberid);
                                            historylistItem.setUpdatetime(newdate);//用于曲线横坐标
                                            historylistItem.setUpdatetime2(newdate2);
                                            historylistItem.setIndexvalue(indexvalue);
                                            historylistItem.setIndexsourceid(indexsourceid);
                                            historylistItem.setUnit(unit);
                                            historyList.add(historylistItem);

                                        }
                                    }
                                }

                                // On this path the list is attached even when historylist is
                                // missing or empty, so the size check below sees an empty list.
                                indexHistoryInfo.setHistoryList(historyList);

                                int indextype = indexhistoryinfoObject.getInt("indextype");
                                // Writes the field, not a local. org.json's getString turns a JSON
                                // null into the text "null", which is why the later check also
                                // compares against "null".
                                lastvalue = indexhistoryinfoObject.getString("lastvalue");
                                double safemax = indexhistoryinfoObject.getDouble("safemax");
                                double safemin = indexhistoryinfoObject.getDouble("safemin");

                                // Written to the fields so they can be formatted to two decimals
                                // for the summary texts.
                                maxvalue = indexhistoryinfoObject.getDouble("maxvalue");
                                minvalue = indexhistoryinfoObject.getDouble("minvalue");
                                int lastdate = indexhistoryinfoObject.getInt("lastdate");
                                String indexname = indexhistoryinfoObject.getString("indexname");

                                indexHistoryInfo.setIndextype(indextype);
                                indexHistoryInfo.setLastvalue(lastvalue);
                                indexHistoryInfo.setSafemax(safemax);
                                indexHistoryInfo.setSafemin(safemin);
                                indexHistoryInfo.setLastdate(lastdate);
                                indexHistoryInfo.setIndexname(indexname);
                            }

                        }

                        memberIndex.setIndexHistoryInfo(indexHistoryInfo);

                        MemberIndex.Indexinfo indexinfo = new MemberIndex().new Indexinfo();

                        // The nested indexinfo.indexinfo object is optional; only this block sets
                        // the unit field, so without it unit keeps its earlier value (null at
                        // first, turned into an empty string below).
                        if (!indexinfoRowObject.isNull("indexinfo")) {//不为空
                            JSONObject indexinfoObject = indexinfoRowObject.getJSONObject("indexinfo");

                            String value = indexinfoObject.getString("value");
                            int id = indexinfoObject.getInt("id");
                            String result = indexinfoObject.getString("result");
                            int indextype = indexinfoObject.getInt("indextype");
                            int crdate = indexinfoObject.getInt("crdate");
                            unit = indexinfoObject.getString("unit");
                            String sorttype = indexinfoObject.getString("sorttype");
                            String indexname = indexinfoObject.getString("indexname");
                            int memberid = indexinfoObject.getInt("memberid");
                            int updatetime = indexinfoObject.getInt("updatetime");
                            int attention = 0;

                            indexinfo.setValue(value);
                            indexinfo.setId(id);
                            indexinfo.setResult(result);
                            indexinfo.setIndextype(indextype);
                            indexinfo.setCrdate(crdate);
                            indexinfo.setIndexname(indexname);
                            indexinfo.setMemberid(memberid);
                            indexinfo.setUpdatetime(updatetime);
                            indexinfo.setAttention(attention);
                            indexinfo.setUnit(unit);
                            indexinfo.setSorttype(sorttype);
                        }

                        memberIndex.setIndexinfo(indexinfo);

                        //处理数据
                        if(lastvalue==null || lastvalue.equals("") || lastvalue.equals("null")){
                            lastvalue = "0.0";
                        }
                        if(unit==null || unit.equals("null")){
                            unit = "";
                        }

                        // "##0.00" always prints two decimals and at least one integer digit,
                        // rounding half-even: 3.14159 gives "3.14", 0 gives "0.00", 1234.5 gives
                        // "1234.50".
                        DecimalFormat fnum=new DecimalFormat("##0.00");
                        String maxvalue1=fnum.format(maxvalue);
                        String minvalue1=fnum.format(minvalue);

                        //赋值
                        lastvalueText.setText("最后一次测量："+lastvalue+unit);
                        // For example, maxvalue 7.5 with unit "mmol/L" shows "最大值：7.50mmol/L".
                        maxText.setText("最大值："+maxvalue1+unit);
                        minText.setText("最小值："+minvalue1+unit);

                        // The chart is redrawn only when at least one history row was parsed;
                        // otherwise the placeholder chart drawn in onCreate stays on screen.
                        List<MemberIndex.HistoryList> historyList  = indexHistoryInfo.getHistoryList();
                        if(historyList!=null && historyList.size()>0){
                            generateInitialLineData(lineChartView,new ArrayList<MemberIndex.HistoryList>(historyList));
                        }
                        // setAdapter runs on every successful parse, so a later reply replaces the
                        // rows of an earlier one.
                        IndexHistoryAdapter indexHistoryAdapter = new IndexHistoryAdapter(IndexDetailActivity.this.mContext,historyList);
                        myListView.setAdapter(indexHistoryAdapter);

                    } catch (JSONException e) {
                        // The views are updated only after the whole parse succeeds, so any
                        // JSONException leaves the summary texts, the placeholder chart and the
                        // list as they were, with this toast as the only sign.
                        e.printStackTrace();
                        Toast.makeText(IndexDetailActivity.this.mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // content may be null here; String.valueOf turns it into the text "null" for the
                // log line.
                super.onFailure(error, content);
                error.printStackTrace();
                IndexDetailActivity.this.hideProgressDialog();
                Toast.makeText(IndexDetailActivity.this.mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };

        // Sent as a POST, while getMemberIndexDetail1 sends the same URL as a GET.
        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * 通过线程池执行 GET 请求获取指标详情数据
     */
    public void getMemberIndexDetail1() {

        // Builds the same URL but sends it as a GET through the kstone http AsyncHttpClient, which
        // is handed to mThreadPool as a task instead of being posted directly, and no cookie store
        // is attached. The parsing and view updates match getMemberIndexDetail, except that the
        // parsed list itself, not a copy, is passed to the chart method.
        String requestUrl = ReqPackageMember.getMemberIndexDetail(memberid,indextype);
        Log.i("999999999999999999", "99999999999999999999 IndexDetailActivity getMemberIndexDetail url:" + requestUrl);

        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override //网络访问成功
            public void onSuccess(String content) {
                super.onSuccess(content);
                IndexDetailActivity.this.hideProgressDialog();
                Log.i("999999999999999999", "99999999999999999999 IndexDetailActivity content:" + content);
                int flag = JSONParser.parseJSONCode(content);//解析返回码
                if (flag != JSONParser.PARSE_ERROR) {//65535不行
                    try {

                        JSONObject rootObject = new JSONObject(content);
                        JSONObject infoMapObject = rootObject.getJSONObject("infoMap");

                        JSONObject indexinfoRowObject = infoMapObject.getJSONObject("indexinfo");

                        MemberIndex memberIndex = new MemberIndex();
                        MemberIndex.IndexHistoryInfo indexHistoryInfo = new MemberIndex().new IndexHistoryInfo();
                        if (!indexinfoRowObject.isNull("indexhistoryinfo")) {//不为空
                            JSONObject indexhistoryinfoObject = indexinfoRowObject.optJSONObject("indexhistoryinfo");
                            if (indexhistoryinfoObject != null && indexhistoryinfoObject.has("indexname")) {
                                int listsize = indexhistoryinfoObject.getInt("listsize");
                                int indexid = indexhistoryinfoObject.getInt("indexid");

                                indexHistoryInfo.setListsize(listsize);
                                indexHistoryInfo.setIndexid(indexid);

                                List<MemberIndex.HistoryList> historyList = new ArrayList<MemberIndex.HistoryList>();
                                if (!indexhistoryinfoObject.isNull("historylist")) {//不为空
                                    JSONArray historylistArray = indexhistoryinfoObject.getJSONArray("historylist");
                                    if (historylistArray != null && historylistArray.length() > 0) {//有几个指标
                                        for (int n = 0; n < historylistArray.length(); n++) {
                                            MemberIndex.HistoryList historylistItem = new MemberIndex().new HistoryList();
                                            JSONObject historylistObject = historylistArray.getJSONObject(n);
                                            int indexid2 = historylistObject.getInt("indexid");
                                            int id = historylistObject.getInt("id");
                                            String state = historylistObject.getString("state");
                                            double max = historylistObject.getDouble("max");
                                            double min = historylistObject.getDouble("min");
                                            int indextype2 = historylistObject.getInt("indextype");
                                            long crdate =historylistObject.getLong("crdate");
                                            String indexname = historylistObject.getString("indexname");

                                            int memberid = historylistObject.getInt("memberid");
                                            long updatetime = historylistObject.optLong("indextime",0);
                                            String indexvalue = historylistObject.getString("indexvalue");

                                            String indexsourceid = historylistObject.getString("indexsourceid");
                                            String unit = historylistObject.getString("unit");

                                            SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd");
                                            Date mydate = new Date();
                                            mydate.setTime(updatetime);
                                            String newdate = myFormatter.format(mydate);

                                            SimpleDateFormat myFormatter2 = new SimpleDateFormat("MM月-dd日");
                                            Date mydate2 = new Date();
                                            mydate2.setTime(updatetime);
                                            String newdate2 = myFormatter2.format(mydate2);

                                            historylistItem.setIndexid(indexid2);
                                            historylistItem.setId(id);
                                            historylistItem.setState(state);
                                            historylistItem.setMax(max);
                                            historylistItem.setMin(min);
                                            historylistItem.setIndextype(indextype2);
                                            historylistItem.setCrdate(crdate);
                                            historylistItem.setIndexname(indexname);
                                            historylistItem.setMemberid(memberid);
                                            historylistItem.setUpdatetime(newdate);
                                            historylistItem.setUpdatetime2(newdate2);
                                            historylistItem.setIndexvalue(indexvalue);
                                            historylistItem.setIndexsourceid(indexsourceid);
                                            historylistItem.setUnit(unit);
                                            historyList.add(historylistItem);

                                        }
                                    }
                                }

                                indexHistoryInfo.setHistoryList(historyList);

                                int indextype = indexhistoryinfoObject.getInt("indextype");
                                lastvalue = indexhistoryinfoObject.getString("lastvalue");
                                double safemax = indexhistoryinfoObject.getDouble("safemax");
                                double safemin = indexhistoryinfoObject.getDouble("safemin");

                                maxvalue = indexhistoryinfoObject.getDouble("maxvalue");
                                minvalue = indexhistoryinfoObject.getDouble("minvalue");
                                int lastdate = indexhistoryinfoObject.getInt("lastdate");
                                String indexname = indexhistoryinfoObject.getString("indexname");

                                indexHistoryInfo.setIndextype(indextype);
                                indexHistoryInfo.setLastvalue(lastvalue);
                                indexHistoryInfo.setSafemax(safemax);
                                indexHistoryInfo.setSafemin(safemin);
                                indexHistoryInfo.setLastdate(lastdate);
                                indexHistoryInfo.setIndexname(indexname);
                            }

                        }

                        memberIndex.setIndexHistoryInfo(indexHistoryInfo);

                        MemberIndex.Indexinfo indexinfo = new MemberIndex().new Indexinfo();

                        if (!indexinfoRowObject.isNull("indexinfo")) {//不为空
                            JSONObject indexinfoObject = indexinfoRowObject.getJSONObject("indexinfo");

                            String value = indexinfoObject.getString("value");
                            int id = indexinfoObject.getInt("id");
                            String result = indexinfoObject.getString("result");
                            int indextype = indexinfoObject.getInt("indextype");
                            int crdate = indexinfoObject.getInt("crdate");
                            unit = indexinfoObject.getString("unit");
                            String sorttype = indexinfoObject.getString("sorttype");
                            String indexname = indexinfoObject.getString("indexname");
                            int memberid = indexinfoObject.getInt("memberid");
                            int updatetime = indexinfoObject.getInt("updatetime");
                            int attention = 0;

                            indexinfo.setValue(value);
                            indexinfo.setId(id);
                            indexinfo.setResult(result);
                            indexinfo.setIndextype(indextype);
                            indexinfo.setCrdate(crdate);
                            indexinfo.setIndexname(indexname);
                            indexinfo.setMemberid(memberid);
                            indexinfo.setUpdatetime(updatetime);
                            indexinfo.setAttention(attention);
                            indexinfo.setUnit(unit);
                            indexinfo.setSorttype(sorttype);
                        }

                        memberIndex.setIndexinfo(indexinfo);

                        //处理数据
                        if(lastvalue==null || lastvalue.equals("") || lastvalue.equals("null")){
                            lastvalue = "0.0";
                        }
                        if(unit==null || unit.equals("null")){
                            unit = "";
                        }

                        DecimalFormat fnum=new DecimalFormat("##0.00");
                        String maxvalue1=fnum.format(maxvalue);
                        String minvalue1=fnum.format(minvalue);

                        //赋值
                        lastvalueText.setText("最后一次测量："+lastvalue+unit);
                        maxText.setText("最大值："+maxvalue1+unit);
                        minText.setText("最小值："+minvalue1+unit);

                        List<MemberIndex.HistoryList> historyList  = indexHistoryInfo.getHistoryList();
                        if(historyList!=null && historyList.size()>0){
                            generateInitialLineData(lineChartView,historyList);
                        }
                        IndexHistoryAdapter indexHistoryAdapter = new IndexHistoryAdapter(IndexDetailActivity.this.mContext,historyList);
                        myListView.setAdapter(indexHistoryAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(IndexDetailActivity.this.mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override //网络访问失败
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                IndexDetailActivity.this.hideProgressDialog();
                Toast.makeText(IndexDetailActivity.this.mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);

        // The request starts when the pool runs this task, not at this call.
        mThreadPool.execute(asyncHttpClient);//放在线程池中等待调用

    }

    /**
     * 绘制自变量/因变量关系图表
     */
    private void generateInitialLineData(LineChartView chartTop, List<MemberIndex.HistoryList> historyList) {
        // Reverses the caller's list in place, not a copy. getMemberIndexDetail passes a copy, so
        // its list view keeps the server's newest-first order; getMemberIndexDetail1 passes the
        // list it then hands to IndexHistoryAdapter, whose list view shows the reversed order.
        Collections.reverse(historyList);//颠倒顺序
        // Turns the rows into one cubic line: row i becomes point (i, value) labelled with its
        // updatetime, and each row's max and min feed the y axis and the viewport height. The
        // minimum viewport width is set on the chart's computator before the new data is applied.
        ChartComputator chartComputator1 = chartTop.getChartComputator();
        chartComputator1.setMinViewportWidth(6.20f);//最小视口宽度
        //图1
        int numValues;
        // numValues counts every row, including any the loop later skips, and the viewport width
        // below is based on it.
        numValues = historyList.size();//数据点个数
        List<AxisValue> mAxisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        // Starts at 0 and only grows, so data whose values and maxes are all negative leaves it at
        // 0 and gives a viewport with top and bottom both at 0.
        Double maxindexvalue = 0.0;
        // After the loop safemax and safemin hold the max and min of the last row the loop
        // reached, which after the reverse was the caller's first row; these two build the y axis.
        double safemax =0.0;
        double safemin =0.0;
        // Changes only for values without a decimal point, so it ends as the last such value, or
        // 0.0 if every value had one; for "5.8", "6", "7.2" it ends at 6. The check after the loop
        // uses it to tell placeholder data (-1) from real data.
        double currentIndexValue =0.0;
        for (int i = 0; i < numValues; ++i) {
            try {
                //获取item
                MemberIndex.HistoryList historyListItem  = historyList.get(i);
                safemax = historyListItem.getMax();
                safemin = historyListItem.getMin();
                String indexvalue = historyListItem.getIndexvalue();
                String updatetime = historyListItem.getUpdatetime();
                String indexname = historyListItem.getIndexname();
                Double indexvaluef=0.0;
                //带小数点的值只取整数部分
                if(indexvalue!=null && indexvalue.contains(".")){
                    // Keeps only the digits before the point: "12.9" gives "12" and plots as 12.0,
                    // and "-0.5" plots as -0.0.
                    int indexlen = indexvalue.indexOf(".");
                    String  str1 = indexvalue.substring(0,indexlen);
                    indexvaluef = Double.valueOf(str1);
                }else {
                    // Values without a point are parsed whole, so "120" gives 120.0; a null or
                    // non-numeric value throws here and the catch below skips the rest of the row.
                    indexvaluef = Double.valueOf(indexvalue);
                    currentIndexValue = indexvaluef;
                }
                // Takes the larger of the running maximum, the row's max and the row's value: with
                // a row max of 140 and a value of 152 it becomes at least 152.
                maxindexvalue = maxindexvalue > safemax ? maxindexvalue : safemax;
                maxindexvalue = maxindexvalue > indexvaluef ? maxindexvalue : indexvaluef;
                // The point's label is the truncated value as text, for example "12.0".
                values.add(new PointValue(i, indexvaluef.floatValue(), String.valueOf(indexvaluef), true));
                // The x-axis label at index i is the row's "MM-dd" text. A row that throws before
                // these two adds leaves its index empty, while later rows keep their own index, so
                // the curve skips that position.
                mAxisValues.add(new AxisValue(i, updatetime.toCharArray()));
            }catch (Exception e){
                // The loop goes on after a bad row, so one unparsable value does not blank the
                // chart.
                e.printStackTrace();
            }
        }

        // A single cubic line in red_color carries all points.
        Line line = new Line(values);
        line.setColor(red_color).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        lineData = new LineChartData(lines);
        //成为实际的y轴坐标轴值
        if(currentIndexValue != -1){//不等于-1表示有数据
            // With real data the y axis is built from the last row's safemax and safemin; with
            // placeholder data it is built from -1.0 twice, and the x axis is built the same way
            // in both branches.
            lineData.setAxisXBottom(new Axis(mAxisValues).setHasLines(true)); //x轴
            lineData.setAxisYLeft(new Axis(safemax, safemin).setHasLines(true).setMaxLabelChars(4)); //y轴
        }else {//显示空白表格
            lineData.setAxisXBottom(new Axis(mAxisValues).setHasLines(true)); //x轴
            lineData.setAxisYLeft(new Axis(-1.0,-1.0).setHasLines(true).setMaxLabelChars(4)); //y轴
        }

        //图1赋值数据
        chartTop.setLineChartData(lineData);
        // Turning off automatic viewport calculation keeps the chart from replacing the viewports
        // set below with ones computed from the data.
        chartTop.setViewportCalculationEnabled(false);
        // A quarter of the maximum is added on top: maxindexvalue 120 gives an offset of 30 and a
        // top of 150, with the bottom fixed at 0.
        float offsetheight =  maxindexvalue.floatValue()/ 4;
        // Viewport arguments are left, top, right and bottom. For 10 rows the current viewport
        // spans x from 0 to 9 and the maximum viewport reaches 9.2; with one row the current
        // viewport's left and right are both 0.
        Viewport v = new Viewport(0, maxindexvalue.floatValue()+offsetheight, numValues- 1, 0);
        Viewport v2 = new Viewport(0, maxindexvalue.floatValue()+offsetheight, numValues- 1+0.2f, 0);
        chartTop.setMaximumViewport(v2);
        chartTop.setCurrentViewport(v);
        // Only horizontal zoom and horizontal container scrolling are enabled, so the vertical
        // range fixed above stays put while the user moves along the dates.
        chartTop.setInteractive(true);
        chartTop.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartTop.setZoomType(ZoomType.HORIZONTAL);
        chartTop.startDataAnimation(0);
    }

    /**
     * Runs the base back handling first, then clears HealthCardFragment's static iscome flag and
     * finishes this activity; because the flag is static, HealthCardFragment code that runs after
     * this activity closes sees the cleared value.
     */
    @Override
    protected void back() {
        super.back();
        HealthCardFragment.iscome = false;
        finish();
    }
}
