/*
 * Lets the user enter index readings for a member by hand and posts each reading to the server.
 * onCreate reads the member id, a starting indicator (name, type, unit) and three parallel lists
 * of names, units and types from the arguments; onActivityCreated then adds the first entry row to
 * ll. Each row has an indicator label whose tag holds the index type, a unit label, a value field
 * and a button whose text is taken as the date. Tapping a row's indicator area opens a popup, and
 * the chosen position fills that row from the same position in all three lists. save() checks
 * every row, then sends one request per row; the response for the last row sets isSave, returns a
 * result to the host activity and goes back.
 */
package com.android.ddweb.fits.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.view.SelectIndexPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTimePickDialogUtil;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.FasyncHttpClient;
import com.utils.PrintlnUtil;

import java.util.ArrayList;
import java.util.Date;

public class IndexHandRecordFragment extends BaseFragment {
    private View layoutView = null;
    private LayoutInflater inflater;
    private Button btnOk;
    private int current = 0;
    private LinearLayout ll;

    /**
     * These fields are reassigned by each addItem call, so after several rows they refer to the
     * views of the most recently added row.
     */
    private TextView indicator, dangwei;
    private EditText indicatorvalue;
    private String memberid;
    private String indexname;
    private String unit;
    private String indextype;
    private String id;
    private String indexvalue;
    /**
     * Set true when save() starts checking rows and reset to false by the first row that fails a
     * check; it stays true once every row has been sent.
     */
    public boolean isFlag;// is upload data

    /**
     * Becomes true only in the success handler of the last row's request, so it stays false if any
     * check fails or that request fails.
     */
    public boolean isSave;// is save success

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        current = 0;
        // The fragment must be created with an arguments Bundle, since getArguments() is
        // dereferenced for every key here.
        memberid = getArguments().getString("memberid");
        indexname = getArguments().getString("indexname");
        unit = getArguments().getString("unit");
        id = getArguments().getString("id");
        indexvalue = null;
        indextype = getArguments().getString("indextype");
        // These replace the empty default lists and must have the same length and order, because
        // onItemClick reads all three at one position.
        indexNameList = getArguments().getStringArrayList("indexNameList");
        indexUnitList = getArguments().getStringArrayList("indexUnitList");
        indexTypeList = getArguments().getStringArrayList("indexTypeList");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addItem does nothing while inflater is null, so the first row can only be added here,
        // after onCreateView has set up ll.
        inflater = LayoutInflater.from(mActivity);

        addItem(current);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_index_hand_record, container, false);
        initView();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        ll = (LinearLayout) layoutView.findViewById(R.id.ll);
        btnOk = (Button) layoutView.findViewById(R.id.btnaddok);
        btnOk.setOnClickListener(this);
        // The add button starts hidden; the btnaddok branch of onClick runs only if the button is
        // made visible again.
        btnOk.setVisibility(View.GONE);
    }

    /**
     * selIndicator and selDangwei are set when a row's indicator area is tapped and are read later
     * by onItemClick, so the popup writes into the row that opened it.
     */
    private SelectIndexPopupWindow index_popupwindow;
    private LinearLayout index_detail;
    private TextView selIndicator, selDangwei;
    private ArrayList<String> indexNameList = new ArrayList<String>();
    private ArrayList<String> indexUnitList = new ArrayList<String>();
    private ArrayList<String> indexTypeList = new ArrayList<String>();

    /**
     * The index argument is not read; every call inflates one row, fills it and appends it to ll.
     */
    private void addItem(int index) {
        if (inflater != null) {
            // Inflating with a null parent means the row root's layout parameters are not applied
            // until ll.addView attaches it.
            View view = inflater.inflate(R.layout.ui_index_hand_record, null);
            // A final copy of this row lets the click listener below find its own row's views
            // instead of the shared fields, which later rows overwrite.
            final View row = view;
            final Button btnOk = (Button) view.findViewById(R.id.btnok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker starts from the current date and time; save() later reads this
                    // button's text as the record's date.
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                            mActivity, DateTool.getDateAndTimeStringByPattern2());
                    dateTimePicKDialog.dateTimePicKDialog(btnOk);
                }
            });
            indicator = (TextView) view.findViewById(R.id.indicator);
            index_detail = (LinearLayout) view.findViewById(R.id.index_detail);
            index_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selIndicator = (TextView) row.findViewById(R.id.indicator);
                    selDangwei = (TextView) row.findViewById(R.id.dangwei);
                    index_popupwindow = new SelectIndexPopupWindow(mActivity, onItemClick, indexNameList);
                    index_popupwindow.showAsDropDown(view);
                }
            });
            dangwei = (TextView) view.findViewById(R.id.dangwei);
            indicatorvalue = (EditText) view.findViewById(R.id.editValue);

            // Every new row is pre-filled from the arguments, so all rows start with the same
            // indicator; the type goes into the tag because save() sends the tag, not the label.
            if (!TextUtils.isEmpty(indexname)) {
                indicator.setText(indexname);
                indicator.setTag(indextype);
            }

            // indexvalue is set to null in onCreate, so this branch is skipped and the value field
            // starts empty.
            if (!TextUtils.isEmpty(indexvalue)) {
                indicatorvalue.setText(indexvalue);
            }

            if (!TextUtils.isEmpty(unit)) {
                dangwei.setText(unit);
            }

            ll.addView(view);
        }
    }

    /**
     * Restores the window alpha to fully opaque, closes the popup, then reads the same position
     * from all three lists; for position 2 it takes the third name, unit and type, and a shorter
     * list would throw IndexOutOfBoundsException.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1f; // 0.0-1.0
            mActivity.getWindow().setAttributes(lp);
            index_popupwindow.dismiss();
            String indexName = indexNameList.get(position);
            String indexUnit = indexUnitList.get(position);
            String indeType = indexTypeList.get(position);
            // Writes into the indicator and dangwei of the row that opened the popup.
            selIndicator.setText(indexName);
            selIndicator.setTag(indeType);
            // The unit chosen here is prefixed with a label, while the unit pre-filled from the
            // arguments in addItem is shown without one.
            selDangwei.setText("单位:" + indexUnit);
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnaddok:
                addItem(current++);
                break;

            default:
                break;
        }
    }

    /**
     * Runs two passes over ll: the first checks every row and returns at the first failure with a
     * toast, so no request is sent unless all rows pass; the second sends one request per row.
     */
    public void save() {

        if (!TextUtils.isEmpty(memberid)) {
            isFlag = true;
            final int count = ll.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = ll.getChildAt(i);
                Button btnOk = (Button) view.findViewById(R.id.btnok);
                TextView indicator = (TextView) view.findViewById(R.id.indicator);
                EditText indicatorvalue = (EditText) view.findViewById(R.id.editValue);
                Log.e("IndexFragment", btnOk.getText().toString() + ">>>>");
                // Checks run in the order indicator, value, date, and only the first failing one
                // is reported.
                if (TextUtils.isEmpty(indicator.getText().toString())) {
                    isFlag = false;
                    Toast.makeText(mActivity, "指标不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(indicatorvalue.getText().toString())) {
                    isFlag = false;
                    Toast.makeText(mActivity, "指标值不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(btnOk.getText().toString()) || btnOk.getText().toString().equals("选择时间")) {
                    isFlag = false;
                    Toast.makeText(mActivity, "日期不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            for (int i = 0; i < count; i++) {
                final View view = ll.getChildAt(i);
                Button btnOk = (Button) view.findViewById(R.id.btnok);
                TextView indicator = (TextView) view.findViewById(R.id.indicator);
                EditText indicatorvalue = (EditText) view.findViewById(R.id.editValue);
                Log.e("IndexFragment", btnOk.getText().toString() + ">>>>");
                // The index type sent is the label's tag, which addItem, onItemClick and
                // onActivityResult set together with the label text.
                PrintlnUtil.print("indicator.getTag().toString()" + indicator.getTag().toString());
                // Only the last row gets isEnd true: with three rows the calls get false, false,
                // true. The requests run asynchronously, so their responses may arrive in any
                // order.
                send(((i == (count - 1)) ? true : false), memberid,
                        indicator.getTag().toString(), indicatorvalue.getText().toString(),
                        btnOk.getText().toString());
            }
        } else {
            Toast.makeText(mActivity, "成员信息不能为空！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The date sent is the button text plus ":" and the current second of the minute;
     * concatenation does not pad, so second 7 adds ":7".
     */
    private void send(final boolean isEnd, String memberid, String indextype, String indexvlaue, String date) {
        Date mDate = new Date();
        String requestUrl = ReqPackageMember.updateMemberIndexes(memberid, indextype, indexvlaue, date + ":" + mDate.getSeconds());

        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // A persistent cookie store is attached so the request carries the cookies stored for the
        // app.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        asyncHttpClient.setCookieStore(myCookieStore);
        // 创建EntityHandler对象
        com.android.kstones.AsyncHttpResponseHandler entityHandler = new com.android.kstones.AsyncHttpResponseHandler(getActivity(), 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // Success is decided only by parseJSONCode not returning PARSE_ERROR; any other
                // code counts as success.
                if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                    if (isEnd) {
                        isSave = true;

                        Intent intent = new Intent();
                        // The location returned is the label text of the most recently added row,
                        // through the shared indicator field.
                        String location_indexName = getIndexnameForExpand();
                        Bundle bundle = new Bundle();
                        bundle.putString("location", location_indexName);
                        // The result bundle carries the location and a ReturnIndex of 24 for the
                        // calling activity to read.
                        bundle.putInt("ReturnIndex", 24);
                        PrintlnUtil.print("location_indexName:" + location_indexName);

                        intent.putExtras(bundle);
                        ((IndexAnalysisActivity) getActivity()).setResult(mActivity.RESULT_OK, intent);

                        // This runs only on the response for the last row.
                        mActivity.onBackPressed();
                    }
                    // The success toast is shown for each successful response, including the last
                    // one after the back navigation.
                    Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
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
        asyncHttpClient.post(requestUrl, entityHandler);
    }

    private void send1(final boolean isEnd, String memberid, String indextype, String indexvlaue, String date) {
        String requestUrl = ReqPackageMember.updateMemberIndexes(memberid, indextype, indexvlaue, date);
        com.android.kstone.http.AsyncHttpClient client = new com.android.kstone.http.AsyncHttpClient(requestUrl,
                new com.android.kstone.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        hideProgressDialog();
                        if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
                            if (isEnd) {
                                mActivity.onBackPressed();
                            }
                            Toast.makeText(mActivity, JSONParser.parseJSONSuccMessage(content), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, JSONParser.parseJSONMessage(content),
                                    Toast.LENGTH_SHORT).show();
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
        mApp.getThreadPool().execute(client);
    }


    /**
     * Handles only request code 101 with extras of type 2; the "current" extra must be the
     * position of an existing row in ll, for example 1 for the second row, or getChildAt returns
     * null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            String commonid = data.getExtras().getString("commonid");
            String commonname = data.getExtras().getString("commonname");
            String danwei = data.getExtras().getString("danwei");
            if (data.getExtras().getInt("type") == 2) {
                int current1 = data.getExtras().getInt("current");
                View view = ll.getChildAt(current1);
                TextView indicator = (TextView) view.findViewById(R.id.indicator);
                TextView dangwei = (TextView) view.findViewById(R.id.dangwei);
                indicator.setText(commonname);
                indicator.setTag(commonid);
                dangwei.setText(danwei);
            }
        }
    }

    /**
     * Reads the shared indicator field, so the name comes from the last row added, not from the
     * row that was sent last.
     */
    public String getIndexnameForExpand() {
        String name = indicator.getText().toString().trim();
        PrintlnUtil.print("indicator-name " + name);
        return name;
    }
}
