/*
 * Lets the user review the device's unassigned multi-sign readings, link them to family members,
 * save that assignment or unbind the device. onCreate fills spinnerDatas from
 * FitsApplication.members, wires the back, unbind and save controls, then calls getData. getData
 * fetches the records for one device into list and editText2 and shows them in lv_bindDTZ_content
 * through MyDTZAdpter. send reads member ids from those same list entries, and dissociate reads
 * the device number back from editText2. The getData1, dissociate1 and send1 variants run through
 * the kstone client as GET tasks on the app thread pool, and getData1 and send1 build and read
 * rows in ll_bind instead of the adapter.
 */
package com.android.ddweb.fits.activity.healthcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.MyDTZAdpter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.bean.MultiSign;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定多体征界面
 */
public class BindDuotizhengActivity extends ThreadBaseActivity {
    /**
     * ll_bind is the container that addTitleItem and addItem append rows to and that send1 walks
     * to collect record and member ids.
     */
    private LinearLayout ll_tzc_bind_finish, ll_bind;
    /**
     * editText2 shows the device number taken from the first result object; dissociate and
     * dissociate1 read it back, trimmed, as the device to unbind.
     */
    private TextView btn, editText2;
    private Button btnOk;
    /**
     * Created in onCreate; addTitleItem and addItem do nothing while it is still null.
     */
    private LayoutInflater inflater;
    private ListView lv_bindDTZ_content;
    private MyDTZAdpter mAapter;

    /**
     * Rebuilt on every tap of a title row's btnok view, so it always holds the popup anchored to
     * the row last tapped, which onItemClickListener relies on.
     */
    private SelectSpinnerPopupWindow spinnerPopupWindow;
    /**
     * Cleared before each parse and in onDestroy; getData fills it and hands it to the adapter,
     * and send later reads the member ids set on its entries.
     */
    private ArrayList<MultiSign> list = new ArrayList<MultiSign>();// 绑定源和平台原数据
    private ArrayList<MultiSign> bpList = new ArrayList<MultiSign>();
    private ArrayList<MultiSign> bgList = new ArrayList<MultiSign>();
    private ArrayList<MultiSign> spo2List = new ArrayList<MultiSign>();
    private ArrayList<MultiSign> tempList = new ArrayList<MultiSign>();
    /**
     * Member nicknames in the order of FitsApplication.members; popup positions index this list,
     * and the click handler maps them back to members by nickname.
     */
    private ArrayList<String> spinnerDatas = new ArrayList<String>();
    /**
     * Maps a picked nickname back to a member by scanning FitsApplication.members for the first
     * equal nickname, then writes that member's id as the tag and the nickname as the text of the
     * anchor view. If two members share a nickname the first one always wins; if none matches the
     * anchor stays unchanged.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            // Dismissed before the lookup so the popup closes even when no member matches the
            // chosen nickname.
            spinnerPopupWindow.dismiss();
            if (FitsApplication.members != null
                    && FitsApplication.members.size() > 0) {
                for (int i = 0; i < FitsApplication.members.size(); i++) {
                    Member member = FitsApplication.members.get(i);
                    String nickName = member.getNickname();
                    if (spinnerDatas.get(position).equals(nickName)) {
                        // This local btn shadows the field: it is the anchor handed to the popup
                        // in addTitleItem, a row's btnok view, not button4.
                        TextView btn = (TextView) spinnerPopupWindow.getView();
                        btn.setTag(member.getId());
                        btn.setText(member.getNickname());
                        break;
                    }
                }
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bind_duotizheng);
        // Filling the nickname list here means it is ready before any popup can open; the position
        // argument is not used by initSpinnerTitle.
        initSpinnerTitle(0);
        inflater = LayoutInflater.from(BindDuotizhengActivity.this);
        lv_bindDTZ_content = (ListView) findViewById(R.id.lv_bindDTZ_content);
        editText2 = (TextView) findViewById(R.id.editText2);

        ll_tzc_bind_finish = (LinearLayout) findViewById(R.id.ll_tzc_bind_finish);
        ll_tzc_bind_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn = (TextView) findViewById(R.id.button4);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the button labelled as confirm (set as the negative button) calls
                // dissociate; the neutral button just closes the dialog.
                new AlertDialog.Builder(BindDuotizhengActivity.this)
                        .setMessage("确定要解除绑定吗？")
                        .setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dissociate();
                                    }
                                }).setNeutralButton("取消", null).show();
            }
        });
        btnOk = (Button) findViewById(R.id.btnsave);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();

            }
        });
        // Runs last, after editText2 and lv_bindDTZ_content are bound, because the success
        // callback writes into both.
        getData();
    }

    /**
     * 获取未分配的多体征数据
     */
    private void getData() {
        // Shows a loading dialog, then posts to the undispatched-data URL with a
        // PersistentCookieStore for this context so stored cookies go with the request. Both
        // callbacks hide the dialog before doing anything else.
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        String requestUrl = ReqPackageMember.getUndispatchedData();
        System.out.println("requestUrl+BindDUotizheng" + requestUrl);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                BindDuotizhengActivity.this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                BindDuotizhengActivity.this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                System.out.println("content:BindDUotizheng" + content);
                // Any code other than PARSE_ERROR counts as success; on PARSE_ERROR the server's
                // message is toasted and nothing is changed.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    try {
                        JSONArray jsonArray = JSONParser.parseJSONData(content);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Only the first element of the data array is used: its devicenumber
                            // fills editText2 and its multiSignHistoryList becomes the list
                            // entries.
                            JSONObject json = jsonArray.getJSONObject(0);
                            editText2.setText(json.getString("devicenumber"));
                            // Cleared before refilling so a repeated load does not append
                            // duplicates.
                            list.clear();
                            JSONArray ja = json
                                    .getJSONArray("multiSignHistoryList");
                            if (ja != null && ja.length() > 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject j = ja.getJSONObject(i);
                                    // Every field is read with getInt, getString or getLong, which
                                    // throw JSONException when a key is missing; the catch below
                                    // then only prints the trace, leaving list filled up to the
                                    // bad record and no adapter set.
                                    MultiSign multiSign = new MultiSign();
                                    multiSign.setId(j.getInt("id"));
                                    multiSign.setState(j.getInt("state"));
                                    multiSign.setDevicenumber(j
                                            .getString("devicenumber"));
                                    multiSign.setDiastolic(j
                                            .getString("diastolic"));
                                    multiSign.setGlucose(j.getString("glucose"));
                                    multiSign.setGlucosecode(j
                                            .getString("glucosecode"));
                                    multiSign.setHeartrate(j
                                            .getString("heartrate"));
                                    multiSign.setMap(j.getString("map"));
                                    multiSign.setOximetry(j
                                            .getString("oximetry"));
                                    multiSign.setOximetrypi(j
                                            .getString("oximetrypi"));
                                    multiSign.setSigntype(j
                                            .getString("signtype"));
                                    multiSign
                                            .setSystolic(j.getString("systolic"));
                                    multiSign.setTemperature(j.getString("temperature"));
                                    multiSign.setTimestamp(j.getLong("timestamp"));
                                    list.add(multiSign);
                                }
                                // The adapter is replaced only when the history array has entries;
                                // a response with an empty array clears list but sets no new
                                // adapter.
                                addItemListView(list);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(BindDuotizhengActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                // Logs the raw failure body; String.valueOf turns a null body into the text "null"
                // instead of throwing.
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * 设置item
     */
    private void addItemListView(ArrayList<MultiSign> mlist) {
        // An empty list leaves whatever adapter the ListView already has in place.
        if (mlist.size() != 0) {
            mAapter = new MyDTZAdpter(this, mlist);
            lv_bindDTZ_content.setAdapter(mAapter);
        }

    }

    /**
     * 获取未分配的多体征数据
     */
    private void getData1() {
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        String requestUrl = ReqPackageMember.getUndispatchedData();
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(
                requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    try {
                        JSONArray jsonArray = JSONParser.parseJSONData(content);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            editText2.setText(json.getString("devicenumber"));
                            list.clear();
                            JSONArray ja = json.getJSONArray("multiSignHistoryList");
                            if (ja != null && ja.length() > 0) {
                                // A new table is made for each record so records never share field
                                // values.
                                Hashtable<String, String> hash;
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject j = ja.getJSONObject(i);
                                    hash = new Hashtable<String, String>();
                                    MultiSign multiSign = new MultiSign();
                                    multiSign.setId(j.getInt("id"));
                                    multiSign.setState(j.getInt("state"));
                                    multiSign.setDevicenumber(j.getString("devicenumber"));
                                    // Only id, state, device number and timestamp are set directly
                                    // on the MultiSign here; the measurement fields live in its
                                    // table.
                                    multiSign.setTimestamp(j.getLong("timestamp"));

                                    hash.put("diastolic", j.getString("diastolic"));
                                    hash.put("glucose", j.getString("glucose"));
                                    hash.put("glucosecode", j.getString("glucosecode"));
                                    hash.put("heartrate", j.getString("heartrate"));
                                    hash.put("map", j.getString("map"));
                                    hash.put("oximetry", j.getString("oximetry"));
                                    hash.put("oximetrypi", j.getString("oximetrypi"));
                                    hash.put("systolic", j.getString("systolic"));
                                    hash.put("temperature", j.getString("temperature"));
                                    multiSign.setHashtable(hash);
                                    list.add(multiSign);
                                }
                                Hashtable<String, String> hashtable;
                                MultiSign multiSign;
                                for (int j = 0; j < list.size(); j++) {
                                    multiSign = list.get(j);
                                    hashtable = multiSign.getHashtable();
                                    // A record without fields gets no title row either, so send1
                                    // never sees it.
                                    if (hashtable == null || hashtable.isEmpty()) {
                                        continue;
                                    }
                                    // The title shows the timestamp formatted by
                                    // DateTool.changeDate2, and the record id goes on the title's
                                    // tag, which send1 later reads as the record to dispatch.
                                    addTitleItem(DateTool.changeDate2(multiSign.getTimestamp()), multiSign.getId());
                                    // Hashtable iteration follows hash order, not insertion order,
                                    // so field rows can appear in any order under their title.
                                    Iterator<String> itr = hashtable.keySet().iterator();
                                    while (itr.hasNext()) {
                                        String key = itr.next();
                                        String value = hashtable.get(key);
                                        // Skips empty values and the literal text "null", which is
                                        // what getString yields for a JSON null, so missing
                                        // measurements get no row.
                                        if (TextUtils.isEmpty(value) || value.equals("null")) {
                                            continue;
                                        }
                                        addItem(key, value);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(BindDuotizhengActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        // Nothing is sent until the task runs on the app thread pool.
        mApp.getThreadPool().execute(asyncHttpClient);
    }

    /**
     * 解除绑定
     */
    private void dissociate() {
        // Posts an unbind request for the device number currently shown in editText2, using the
        // same cookie-backed client as getData.
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        String requestUrl = ReqPackageMember.dissociate(editText2.getText()
                .toString().trim());
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                BindDuotizhengActivity.this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                BindDuotizhengActivity.this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONSuccMessage(content),
                            Toast.LENGTH_SHORT).show();
                    // On success resets the stored isBindCJY flag to false, closes this screen
                    // with onBackPressed, then opens AddDuotizhengActivity.
                    PreferenceUtils.setPrefBoolean(BindDuotizhengActivity.this, "isBindCJY", false);
                    onBackPressed();
                    Intent intent = new Intent(BindDuotizhengActivity.this, AddDuotizhengActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(BindDuotizhengActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * 解除绑定
     */
    private void dissociate1() {
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        String requestUrl = ReqPackageMember.dissociate(editText2.getText()
                .toString().trim());
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(
                requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONSuccMessage(content),
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(BindDuotizhengActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        mApp.getThreadPool().execute(asyncHttpClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared record list when the activity is torn down.
        list.clear();
    }

    /**
     * 填充多体征title
     */
    private void addTitleItem(String timestr, int id) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.ui_duotizheng_title_item,
                    null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(timestr);
            title.setTag(id);
            TextView btnok = (TextView) view.findViewById(R.id.btnok);
            btnok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    spinnerPopupWindow = new SelectSpinnerPopupWindow(
                            BindDuotizhengActivity.this, onItemClickListener,
                            spinnerDatas, v, 0);
                    // The dropdown opens 12 pixels below the tapped view.
                    spinnerPopupWindow.showAsDropDown(v, 0, 12);
                }
            });
            // Rows are appended in call order, so each record's title sits directly above its
            // field rows.
            ll_bind.addView(view);
        }
    }

    /**
     * 填充多体征具体项目
     */
    private void addItem(String namestr, String value) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.ui_duotizheng_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(namestr);
            TextView indicatortext = (TextView) view
                    .findViewById(R.id.indicator);
            indicatortext.setText(value);
            ll_bind.addView(view);
        }
    }

    /**
     * 填充成员昵称下拉数据
     */
    private void initSpinnerTitle(int position) {
        spinnerDatas.clear();
        if (FitsApplication.members != null
                && FitsApplication.members.size() > 0) {
            for (int i = 0; i < FitsApplication.members.size(); i++) {
                Member member = FitsApplication.members.get(i);
                String nickName = member.getNickname();
                spinnerDatas.add(nickName);
            }
        }

    }

    /**
     * Collects, in list order, the ids of entries that have a member id into multisids and those
     * member ids into memberids, so position n in both strings refers to the same record. Example:
     * ids 11, 12, 13 with member ids 5, null, 7 give multisids "11,13" and memberids "5,7".
     */
    private void send() {
        StringBuilder memberids = new StringBuilder();
        StringBuilder multisids = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMemberid() != null) {
                multisids.append(list.get(i).getId());
                if (i != (list.size() - 1)) {
                    multisids.append(",");
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMemberid() != null) {
                memberids.append(list.get(i).getMemberid());
                if (i != (list.size() - 1)) {
                    memberids.append(",");
                }
            }
        }
        // The dialog shows the save string here instead of the loading string used by the other
        // requests.
        mProgressDialog = ProgressDialogFragment.getInstance(
                "default", getResources().getString(R.string.save));
        mProgressDialog.show(getFragmentManager(), null);
        String requestUrl = ReqPackageMember.saveMultiSignData(memberids.toString(), multisids.toString());
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient
                .getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                BindDuotizhengActivity.this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
                BindDuotizhengActivity.this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // On success the server's success message is toasted and the screen closes.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(BindDuotizhengActivity.this,
                            JSONParser.parseJSONSuccMessage(content),
                            Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    // On a PARSE_ERROR reply a fixed prompt asking the user to associate members
                    // is shown instead of the server's message.
                    Toast.makeText(BindDuotizhengActivity.this,
                            "请关联成员",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(BindDuotizhengActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * 批量分配多体征数据给所选成员
     */
    private void send1() {
        int count = ll_bind.getChildCount();
        boolean isFlag = true;
        for (int i = 0; i < count; i++) {
            View view = ll_bind.getChildAt(i);
            // Only RelativeLayout children are read as rows that carry title and btnok views;
            // other children are passed over in both loops.
            if (view instanceof RelativeLayout) {
                TextView indicatorvalue = (TextView) view
                        .findViewById(R.id.btnok);
                Log.e("BIND1111", indicatorvalue.getTag() + ">>>>>>>" + count);
                // A missing tag or the text "null" means no member was picked for that record; the
                // first such row stops the check with a toast and nothing is sent.
                if (indicatorvalue.getTag() == null
                        || "null".equals(indicatorvalue.getTag())) {
                    isFlag = false;
                    Toast.makeText(BindDuotizhengActivity.this, "成员信息不全！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        }
        if (isFlag) {

            StringBuilder indextypes = new StringBuilder();
            StringBuilder indicatorkeys = new StringBuilder();
            for (int i = 0; i < count; i++) {
                View view = ll_bind.getChildAt(i);
                if (view instanceof RelativeLayout) {
                    TextView indicator = (TextView) view
                            .findViewById(R.id.title);
                    TextView indicatorvalue = (TextView) view
                            .findViewById(R.id.btnok);
                    // The title tag holds the record id set in addTitleItem and the btnok tag the
                    // member id set by the popup, so both lists stay in row order.
                    indextypes.append(indicator.getTag());
                    // The separator is decided by the child's index against the total child count.
                    if (i != (count - 1)) {
                        indextypes.append(",");
                    }
                    indicatorkeys.append(indicatorvalue.getTag());
                    if (i != (count - 1)) {
                        indicatorkeys.append(",");
                    }
                }
            }
            mProgressDialog = ProgressDialogFragment.getInstance(
                    "default", getResources().getString(R.string.loading));
            mProgressDialog.show(getFragmentManager(), null);
            String requestUrl = ReqPackageMember.dispatchBatchMultiSignData(
                    indextypes.toString(), indicatorkeys.toString());
            com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(
                    requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    hideProgressDialog();
                    if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                        Toast.makeText(BindDuotizhengActivity.this,
                                JSONParser.parseJSONSuccMessage(content),
                                Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(BindDuotizhengActivity.this,
                                JSONParser.parseJSONMessage(content),
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    hideProgressDialog();
                    Toast.makeText(BindDuotizhengActivity.this,
                            R.string.tips_connection_error, Toast.LENGTH_SHORT)
                            .show();
                    Log.e("TAG", String.valueOf(content));
                }
            }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
            mApp.getThreadPool().execute(asyncHttpClient);
        }
    }

}
