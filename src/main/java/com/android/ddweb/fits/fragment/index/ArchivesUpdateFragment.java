/*
 * Shows and edits one set of health indicator values (a name, an editable numeric value and a
 * hidden type id per row) together with a report image, then saves the set to the server. The rows
 * come from the "json" argument parsed in initView, from the archive fetched by getArchieves, or
 * from both. When an archiveid argument is present the screen is in edit mode: it fetches that
 * archive, shows a delete button and saves through the update request. Without one, it saves
 * through the add-indexes request for the member id. saveInfo validates the rows, joins them into
 * comma-separated lists and hands them to send; successful saves and deletes leave the screen
 * through onBackPressed.
 */
package com.android.ddweb.fits.fragment.index;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.network.req.ReqPackageArchives;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTimePickDialogUtil;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.ImageUtil;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PrintlnUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesUpdateFragment extends BaseFragment {

    /**
     * A non-empty value switches on edit mode: it triggers the fetch in onCreate, shows the delete
     * button and selects the update request in send.
     */
    private String archiveid;
    /**
     * Starts as "1" but is replaced by the "indexsourceid" argument whenever arguments exist, and
     * again by archivesinfo.id when a fetched archive is parsed.
     */
    private String sourceid = "1";
    private String jsonstr;
    private String imageUrl;
    /**
     * Member id read from the arguments; it is sent as the member id when saving and passed along
     * with archiveid when deleting.
     */
    private long id;
    /**
     * Kept from onCreate so addItem can inflate rows after asynchronous responses; addItem does
     * nothing while it is still null.
     */
    private LayoutInflater inflater;
    private View layoutView;
    // UI
    private LinearLayout ll;
    private Button btn_editData, btnOk;
    private ImageView imageView;
    /**
     * Image path sent with the save; the json argument's "picurl" replaces it, and send removes
     * the server prefix before an update.
     */
    private String imageurlsrc;

    /**
     * Reads all arguments before any view exists, then starts the archive fetch, so its response
     * can arrive before or after onCreateView and appends rows into ll when it does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mActivity);
        if (getArguments() != null) {
            id = getArguments().getLong("id");
            archiveid = getArguments().getString("archiveid");
            sourceid = getArguments().getString("indexsourceid");
            jsonstr = getArguments().getString("json");
            imageUrl = getArguments().getString("imageurl");
            imageurlsrc = getArguments().getString("imageurlsrc");
            PrintlnUtil.print("dbg-2-3-id:" + id);
            PrintlnUtil.print("dbg-2-3-archiveid:" + archiveid);
            PrintlnUtil.print("dbg-2-3-sourceid:" + sourceid);
            PrintlnUtil.print("dbg-2-3-jsonstr:" + jsonstr);
            PrintlnUtil.print("dbg-2-3-imageUrl:" + imageUrl);
            PrintlnUtil.print("dbg-2-3-imageurlsrc:" + imageurlsrc);

        }
        // The fetch is only issued in edit mode; in add mode the rows come solely from the json
        // argument.
        if (!TextUtils.isEmpty(archiveid)) {
            getArchieves();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_archives_update, container, false);
        initView();
        return layoutView;
    }

    /**
     * Binds the views, wires the date picker and the delete confirmation, then adds one row per
     * indicator found in the json argument.
     */
    private void initView() {

        ll = (LinearLayout) layoutView.findViewById(R.id.ll);
        imageView = (ImageView) layoutView.findViewById(R.id.imageView);
        btnOk = (Button) layoutView.findViewById(R.id.btnok);
        btn_editData = (Button) layoutView.findViewById(R.id.btn_editData);
        btn_editData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current date and time from DateTool and writes the
                // chosen value into the button's own text, which saveInfo later reads as the date.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(mActivity, DateTool.getDateAndTimeStringByPattern2());
                dateTimePicKDialog.dateTimePicKDialog(btn_editData);
            }
        });
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtil.loadImage(imageUrl, imageView);
        }
        // The delete button is shown and wired only in edit mode, because the delete request needs
        // archiveid.
        if (!TextUtils.isEmpty(archiveid)) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks whether to delete the report; only the button labelled as confirmation
                    // calls delArchieves, and the neutral one just closes the dialog.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("确定要删除报告吗？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delArchieves();
                                }
                            }).setNeutralButton("取消", null).show();
                }
            });
        }
        try {
            // An empty or absent json argument leaves the list with only the rows the archive
            // fetch adds.
            if (!TextUtils.isEmpty(jsonstr)) {
                Log.e("dbg", ">>>ArchivesUpdateFragment" + jsonstr);
                JSONObject json = new JSONObject(jsonstr);
                // getString throws when "picurl" is missing, and the catch below then skips every
                // row of the argument, so this key must be present for rows to appear.
                if (!TextUtils.isEmpty(json.getString("picurl"))) {
                    imageurlsrc = json.getString("picurl");
                    Log.e("showImgListUI", imageurlsrc + ">>>haha");
                    ImageUtil.loadImage(json.getString("picurl"), imageView);
                }
                // indicator entries are stored as "key0" .. "key1000"
                for (int i = 0; i <= 1000; i++) {
                    // Missing indices are skipped, so gaps such as key0 and key3 alone still
                    // produce two rows in index order.
                    if (json.has("key" + i)) {
                        JSONObject key = json.getJSONObject("key" + i);
                        addItem(key.getString("keyId"), key.getString("keyName"), key.getString("keyValue"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one editable row to ll; keyid is stored as the name label's tag and becomes the
     * indicator type that saveInfo sends.
     */
    private void addItem(String keyid, String indicatorstr, String value) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.ui_archives_edit_item, null);
            Button btnOk = (Button) view.findViewById(R.id.index_update);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView indicatortext = (TextView) view.findViewById(R.id.indicatortext);
            // With an empty name the label keeps its layout text and gets no tag.
            if (!TextUtils.isEmpty(indicatorstr)) {
                indicatortext.setText(indicatorstr);
                indicatortext.setTag(keyid);
            }
            // Normalises stored values before editing, for example "12_5 " becomes "12.5", so they
            // pass the numeric check in saveInfo.
            String value1 = value.replaceAll(" ", "").replaceAll("_", ".");
            EditText indicator = (EditText) view.findViewById(R.id.indicator);
            indicator.setText(value1);
            ll.addView(view);
        }
    }

    /**
     * Validates the date and every row, then sends all rows in one request; on the first failing
     * check it shows a centred message and sends nothing.
     */
    public void saveInfo() {

        final int count = ll.getChildCount();
        boolean isFlag = true;
        // The button text is the chosen date; its initial label text counts as no date chosen.
        if (TextUtils.isEmpty(btn_editData.getText().toString()) || btn_editData.getText().toString().equals("选择时间")) {
            Toast.makeText(mActivity, "日期不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Rows are checked in screen order and the loop stops at the first empty or
            // non-numeric value.
            for (int i = 0; i < count; i++) {
                View view = ll.getChildAt(i);
                EditText indicatorEdit = (EditText) view.findViewById(R.id.indicator);
                String indicatorvalue = indicatorEdit.getText().toString();
                if (TextUtils.isEmpty(indicatorvalue)) {
                    isFlag = false;
                    Toast t = Toast.makeText(mActivity, "指标值不能为空！", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    break;
                } else {
                    // Accepts digits with at most one dot, such as "12", "12.5", ".5" or "12.";
                    // signs, commas, spaces and a second dot fail, so "-3" and "1.2.3" are
                    // rejected.
                    Pattern p = Pattern.compile("[0-9]*[\\.]?[0-9]*");// 正则表达式
                    Matcher m = p.matcher(indicatorvalue);
                    PrintlnUtil.print("indicatorvalue" + indicatorvalue);
                    if (!m.matches()) {
                        isFlag = false;
                        Toast t = Toast.makeText(mActivity, "指标值只支持数字格式,请去掉特殊符号", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                        break;
                    }
                }
            }
        }
        // The three lists are built in the same row order, so the n-th type id, name and value
        // belong to the same row.
        if (isFlag) {
            StringBuilder indextypes = new StringBuilder();
            StringBuilder indicatorkeys = new StringBuilder();
            StringBuilder indicatorvalues = new StringBuilder();
            for (int i = 0; i < count; i++) {
                View view = ll.getChildAt(i);
                TextView indicatortext = (TextView) view.findViewById(R.id.indicatortext);
                EditText indicatorEdit = (EditText) view.findViewById(R.id.indicator);
                indextypes.append(indicatortext.getTag());
                // Commas go only between items, so two rows tagged 3 and 7 with values 1.2 and 5
                // give "3,7" and "1.2,5".
                if (i != (count - 1)) {
                    indextypes.append(",");
                }
                indicatorkeys.append(indicatortext.getText().toString());
                if (i != (count - 1)) {
                    indicatorkeys.append(",");
                }
                indicatorvalues.append(indicatorEdit.getText().toString());
                if (i != (count - 1)) {
                    indicatorvalues.append(",");
                }
            }
            // Appends the current second of the minute (0 to 59) to the picked text and encodes
            // spaces as %20 for the URL, so "... 10:30" becomes "...%2010:30:42".
            String date2 = (btn_editData.getText().toString() + ":" + new Date().getSeconds()).replace(" ", "%20");
            PrintlnUtil.print("dbg-2-3=date2: " + date2);
            // isEnd is true, so a successful save closes the screen.
            send(true, String.valueOf(id), indextypes.toString(), indicatorvalues.toString(), date2);
        }
    }

    /**
     * Builds the update request in edit mode and the add-indexes request otherwise, then posts it
     * with the shared persistent cookie store so the session cookies go along.
     */
    private void send(final boolean isEnd, String memberid, String indextype, String indexvlaue, String date) {
        String requestUrl = "";
        if (!TextUtils.isEmpty(archiveid)) {
            // Removes the fixed server address prefix so the update request carries the picture
            // path relative to the server.
            imageurlsrc = imageurlsrc.replace("http://app.example:8080/deadmine/", "");
            requestUrl = ReqPackageArchives.updateArchive(memberid, indextype, indexvlaue, date, archiveid, imageurlsrc);
            PrintlnUtil.print("dbg-2-3-requestUrl--1" + requestUrl);
        } else {
            requestUrl = ReqPackageMember.addMemberIndexes(memberid, indextype, indexvlaue, date, imageurlsrc);
            PrintlnUtil.print("dbg-2-3-requestUrl--2" + requestUrl);
        }
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    // The success message is shown only when leaving the screen throws; a normal
                    // success just closes it.
                    if (isEnd) {
                        try {
                            mActivity.onBackPressed();
                        } catch (Exception e) {
                            Toast t = Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT);
                            PrintlnUtil.print("dbg-2-3if" + JSONParser.parseJSONSuccMessage(content));
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    }
                } else {
                    Toast t = Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    PrintlnUtil.print("dbg-2-3else" + JSONParser.parseJSONSuccMessage(content));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * Same choice of URL as send but through the kstone client as a GET run on the application
     * thread pool; outside edit mode the URL stays empty.
     */
    private void send1(final boolean isEnd, String memberid, String indextype, String indexvlaue, String date) {
        String requestUrl = "";
        if (!TextUtils.isEmpty(archiveid)) {
            imageurlsrc = imageurlsrc.replace("http://app.example:8080/deadmine/", "");
            requestUrl = ReqPackageArchives.updateArchive(memberid, indextype, indexvlaue, date, archiveid, imageurlsrc);
        }
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
                new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                hideProgressDialog();
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {

                    // Unlike send, the success message is shown after leaving the screen as well.
                    if (isEnd) {
                        mActivity.onBackPressed();
                    }
                    Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        mApp.getThreadPool().execute(asyncHttpClient);
    }

    /**
     * Fetches the archive by archiveid and appends one row per entry of infoMap.indexInfo, in
     * array order, to whatever rows are already in ll.
     */
    private void getArchieves() {
        String requestUrl = ReqPackageArchives.getArchiveInfoById(archiveid);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject object = new JSONObject(content);
                        // Expects infoMap.indexInfo to be an array of objects each holding
                        // indextype, indexname and indexvalue; a missing key aborts parsing
                        // through the catch below.
                        JSONArray json = object.getJSONObject("infoMap").getJSONArray("indexInfo");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject key = json.getJSONObject(i);
                            addItem(key.getString("indextype"), key.getString("indexname"), key.getString("indexvalue"));
                        }
                        // Read after the rows, so an exception while adding rows leaves sourceid
                        // at its earlier value.
                        sourceid = object.getJSONObject("infoMap").getJSONObject("archivesinfo").getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * Same fetch and parsing as getArchieves, issued as a GET through the kstone client on the
     * fragment's own thread pool.
     */
    private void getArchieves1() {
        String requestUrl = ReqPackageArchives.getArchiveInfoById(archiveid);

        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
                new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject object = new JSONObject(content);
                        JSONArray json = object.getJSONObject("infoMap").getJSONArray("indexInfo");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject key = json.getJSONObject(i);
                            addItem(key.getString("indextype"), key.getString("indexname"), key.getString("indexvalue"));
                        }
                        sourceid = object.getJSONObject("infoMap").getJSONObject("archivesinfo").getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        mThreadPool.execute(asyncHttpClient);
    }

    /**
     * Deletes the archive for this member and, on a non-error body, shows the server's message and
     * leaves the screen.
     */
    private void delArchieves() {
        String requestUrl = ReqPackageArchives.deleteArchive(archiveid, id);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                    mActivity.onBackPressed();
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, handler);

    }

    /**
     * Same delete as delArchieves, issued as a GET through the kstone client on the fragment's
     * thread pool.
     */
    private void delArchieves1() {
        String requestUrl = ReqPackageArchives.deleteArchive(archiveid, id);
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
                new com.android.kstone.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                    mActivity.onBackPressed();
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        }, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
        mThreadPool.execute(asyncHttpClient);
    }
}
