/*
 * Shows the logged-in user's members in a pull-to-refresh list with swipe menus. It fills the list
 * by POSTing the member-list request and parsing the JSON reply into Member objects in datas,
 * which the adapter shares. onCreate wires the listeners, shows the progress dialog and starts a
 * load, and onResume clears datas and loads again. Tapping a row stores the chosen member id and
 * the change flag in FitsApplication static fields and returns to MainActivity. The footer opens
 * AddMemberActivity, a successful add reloads the list, and deleteMemberInfo drops a row once the
 * server accepts the delete.
 */
package com.android.ddweb.fits.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.MemberAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuLayout;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends ThreadBaseActivity{

    private SwipeMenuListView mListView;
    private MemberAdapter memberAdapter; // 成员列表数据适配器
    public static final int resultCode = 99;
    /**
     * Set to 1 after a successful delete and copied into the application object through
     * setIschange.
     */
    private Integer ischange = 0;
    private Context mContext = this;
   /**
    * The same list object is handed to MemberAdapter, so every clear, add or remove here changes
    * what the adapter shows once notifyDataSetChanged runs.
    */
   private List<Member> datas = new ArrayList<Member>();// 成员信息
    private PullToRefreshListViewAdd mPullRefreshListView;
    private View footview;
    /**
     * Stays -1 until the runnable posted in onCreate reads the laid-out height, and measuredHeight
     * compares the rows' total height against it.
     */
    private int mPullRefreshListViewHeight = -1;

    /**
     * One row's height in pixels, read from dimen_100dp, and used to size the list to its rows.
     */
    private float listViewItemHeight = -1;

    /**
     * Starts at -1 and becomes 1 after a delete or a successful add. It is copied to
     * FitsApplication.membersChanged on row click, on back() and on the back key.
     */
    private int memberIsChange = -1;//成员列表是否改变，删除、添加其中一项发生后，标记为1
    @Override
    protected void onResume() {
        super.onResume();
        // 重新执行网络请求
        datas.clear();
        getMemberListByUserid();
        // The request is asynchronous, so this notify runs with datas already cleared, and the
        // list is empty until the reply refills it.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the action bar title shown for this screen.
        initCustomStringSpinnerActionBar("成员管理", true, "");
        FitsApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_member_list);
        mPullRefreshListView = (PullToRefreshListViewAdd) findViewById(R.id.mylist);
        footview = findViewById(R.id.footerLinearLayout);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // 下拉刷新
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        // 上拉加载
                    }
                });

        // The OnRefreshListener2 set above has empty callbacks; this single-callback listener is
        // the one that reloads on pull.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        getMemberListByUserid();
                    }
                });

        // mListView is the inner SwipeMenuListView that holds the rows, swipe menus and item
        // clicks.
        mListView = mPullRefreshListView.getRefreshableView();
        // 成员列表数据适配器
        memberAdapter = new MemberAdapter(MemberListActivity.this, datas,mListView);
        mPullRefreshListView.setAdapter(memberAdapter);
        // item click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions are one ahead of datas, so tapping position 1 reads datas index 0
                // and sets MainActivity.tabPosition to 0.
                Member member = datas.get(position-1);
                String idString=member.getId();
                // The flag, the member id and the tab index pass to MainActivity only through
                // static fields, so they must all be set before the activities above MainActivity
                // are popped.
                FitsApplication.membersChanged = memberIsChange;
                FitsApplication.memberIsChangeId = idString;
                MainActivity.tabPosition = position-1;
                FitsApplication.getApplication().popAllActivityExceptOne(MainActivity.class);
            }
        });

        footview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The limit of 8 is checked against FitsApplication.members, not against datas.
                if (FitsApplication.members.size() >= 8) {
                    Toast.makeText(MemberListActivity.this, "最多只能添加8位成员", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.setClass(mContext, com.android.ddweb.fits.activity.member.AddMemberActivity.class);
                    // Request code 102 is not checked in onActivityResult; only the add_result
                    // extra decides whether to reload.
                    startActivityForResult(intent, 102);
                }
            }
        });
        // Posting defers the read until the view has been laid out, when getHeight returns its
        // real size instead of 0.
        mPullRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListViewHeight = mPullRefreshListView.getHeight();
            }
        });
        listViewItemHeight = getResources().getDimension(R.dimen.dimen_100dp);
        // The dialog shown here is hidden by hideProgressDialog in either callback of the list
        // request.
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
        //显示等待转盘
        mProgressDialog.show(this.getFragmentManager(), null);

        getMemberListByUserid();
    }

    /**
     * 关闭当前展开的滑动菜单
     */
    public void listModeEvent() {
        // getTouchView gives the row whose menu is being swiped, or null when none is, and the
        // null check covers that case.
        SwipeMenuLayout mTouchView = mListView.getTouchView();

        if (mTouchView != null) {
            mTouchView.smoothCloseMenu();//让这项menu滚动过去
        }

    }

    /**
     * 展开第一个可见成员项的滑动菜单
     */
    public void editModeEvent() {
        int firstVisible = mListView.getFirstVisiblePosition();
        // Position 0 is not a member row, so when the top of the list is visible the menu opens on
        // position 1, the first member.
        if (firstVisible == 0) {
            firstVisible++;
        }
        mListView.smoothOpenMenu(firstVisible);
    }

    // ---------------成员列表---
    public void getMemberListByUserid() {
        // The request is keyed by the logged-in user's userid and is sent as a POST at the end of
        // this method.
        String requestUrl = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
        System.out.println("数据 = " + requestUrl);
        FasyncHttpClient client = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = client.getAsyncHttpClient();

        // Each call builds a new client but attaches the persisted cookie store, so saved session
        // cookies go with every request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
                MemberListActivity.this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // A PARSE_ERROR code sends control to the else branch, which shows the server's
                // message instead of parsing members.
                int code = JSONParser.parseJSONCode(content);
                if (code != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        // An empty JSON object ends the refresh and leaves datas as it was.
                        if (jsonObject.isEmpty()) {
                            Toast.makeText(MemberListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            mPullRefreshListView.onRefreshComplete();
                            return;
                        }
                        JSONObject infoMap = jsonObject.getJSONObject("infoMap");
                        int totalRecords = infoMap.getInteger("totalRecords");

                        JSONArray resultList = jsonObject.getJSONArray("resultList");
                        // A missing or empty resultList returns before datas.clear, so the list
                        // keeps whatever it held before this reply.
                        if (resultList == null || resultList.size() <= 0) {
                            mPullRefreshListView.onRefreshComplete();
                            return;
                        }
                        // Clearing here makes a pull-to-refresh replace the rows rather than
                        // append to them, because that path does not clear datas first.
                        datas.clear();
                        for (int i = 0; i < resultList.size(); i++) {
                            Member member = new Member();
                            String sickname = "";
                            JSONObject itemobject = resultList.getJSONObject(i);
                            JSONArray sicklist = itemobject.getJSONArray("sicklist");
                            if (sicklist != null) {
                                for (int j = 0; j < sicklist.size(); j++) {
                                    JSONObject objectsick = sicklist.getJSONObject(j);
                                    String sicknameA = objectsick.getString("sickname");
                                    // With several diseases the names are joined with a trailing
                                    // space, so "A" and "B" give "A B ", while a single entry
                                    // gives "A" alone. When sicklist is absent, setSickname is
                                    // never called.
                                    if (sicklist.size() > 1) {
                                        sickname += (sicknameA + " ");
                                    } else {
                                        sickname = sicknameA;
                                    }
                                }
                                member.setSickname(sickname);
                            }
                            String id = itemobject.getString("id");
                            String nickname = itemobject.getString("nickname");
                            String headimgurl = itemobject.getString("headimgurl");
                            String sex = itemobject.getString("sex");
                            String userid = itemobject.getString("userid");
                            String age = itemobject.getString("age");
                            String city = itemobject.getString("city");
                            String bloodType = itemobject.getString("bloodType");
                            String birth = "";
                            // birth stays "" when the key is absent or null, so the member never
                            // gets a null birth.
                            if (itemobject.get("birth") != null) {
                                birth = itemobject.getString("birth");
                            }

                            String crdate = itemobject.getString("crdate");
                            int state = itemobject.getInteger("state");
                            String height = itemobject.getString("height");
                            String weight = itemobject.getString("weight");


                            member.setNickname(nickname);
                            member.setHeadimgurl(headimgurl);
                            member.setId(id);
                            member.setSex(sex);
                            member.setUserid(userid);
                            member.setBirth(birth);
                            member.setAge(age);
                            member.setCrdate(crdate);

                            member.setBloodType(bloodType);
                            member.setCity(city);
                            member.setState(state);
                            member.setHeight(height);
                            member.setWeight(weight);

                            StringBuffer hcardbuffer = new StringBuffer();

                            // Card names are each followed by two spaces, so "X" and "Y" give "X
                            // Y  ", and a missing or empty hcardList gives "".
                            if (itemobject.get("hcardList") != null) {
                                JSONArray hcardList = itemobject.getJSONArray("hcardList");
                                if (hcardList != null && hcardList.size() > 0) {
                                    for (int k = 0; k < hcardList.size(); k++) {
                                        JSONObject hcardListObject = hcardList.getJSONObject(k);
                                        String hcardname = hcardListObject.getString("hcardname");
                                        hcardbuffer.append(hcardname).append("  ");
                                    }
                                }
                            }
                            //-------首页指标------------

                            List<Member.MemberWithIndex> memberIndexList = new ArrayList<Member.MemberWithIndex>();
                            List<Member.MemberWithIndex> memberIndexList_un = new ArrayList<Member.MemberWithIndex>();
                            List<Member.MemberWithIndex> memberIndexList_nor = new ArrayList<Member.MemberWithIndex>();
                            if (itemobject.get("memberIndexList") != null) {
                                JSONArray memberIndexListArray = itemobject.getJSONArray("memberIndexList");
                                if (memberIndexListArray != null && memberIndexListArray.size() > 0) {
                                    for (int k = 0; k < memberIndexListArray.size(); k++) {
                                        JSONObject memberIndexObject = memberIndexListArray.getJSONObject(k);
                                        // MemberWithIndex is an inner class, so it needs an
                                        // enclosing Member, and a throwaway Member is created for
                                        // that.
                                        Member.MemberWithIndex memberWithIndex = new Member().new MemberWithIndex();
                                        String unit = memberIndexObject.getString("unit");
                                        String sorttype = memberIndexObject.getString("sorttype");
                                        String indexname = memberIndexObject.getString("indexname");
                                        int updatetime = 0;
                                        // Each integer field is read inside its own try, so a
                                        // missing or unconvertible value leaves that field at 0
                                        // without losing the rest of the entry.
                                        try {
                                            updatetime = memberIndexObject.getInteger("updatetime");
                                        } catch (Exception e) {
                                        }
                                        int indextype = 0;
                                        try {
                                            indextype = memberIndexObject.getInteger("indextype");
                                        } catch (Exception e) {
                                        }

                                        String resultcode = memberIndexObject.getString("resultcode");

                                        int memberid = 0;
                                        try {
                                            memberid = memberIndexObject.getInteger("memberid");
                                        } catch (Exception e) {
                                        }
                                        int crdate_MI = 0;
                                        try {
                                            crdate_MI = memberIndexObject.getInteger("crdate");
                                        } catch (Exception e) {
                                        }
                                        int attention = 0;
                                        try {
                                            attention = memberIndexObject.getInteger("attention");
                                        } catch (Exception e) {
                                        }
                                        String value = memberIndexObject.getString("value");
                                        int _id = 0;
                                        try {
                                            _id = memberIndexObject.getInteger("id");
                                        } catch (Exception e) {
                                        }
                                        String result = memberIndexObject.getString("result");

                                        memberWithIndex.setUnit(unit);
                                        memberWithIndex.setSorttype(sorttype);
                                        memberWithIndex.setIndexname(indexname);
                                        memberWithIndex.setUpdatetime(updatetime);
                                        memberWithIndex.setIndextype(indextype);
                                        memberWithIndex.setResultcode(resultcode);
                                        memberWithIndex.setMemberid(memberid);
                                        memberWithIndex.setCrdate(crdate_MI);
                                        memberWithIndex.setAttention(attention);
                                        memberWithIndex.setValue(value);
                                        memberWithIndex.setId(_id);
                                        memberWithIndex.setResult(result);
                                        // The entry is filled before this check, but any with a
                                        // null, empty or literal "null" indexname is dropped
                                        // before it reaches either list.
                                        if (indexname == null || indexname.equals("") || indexname.equals("null")) {
                                            continue;//过滤垃圾数据
                                        }
                                        // Only a resultcode of exactly "1" counts as abnormal; a
                                        // null code or any other value puts the entry in the
                                        // normal list.
                                        if (resultcode != null && resultcode.equals("1")) {
                                            //异常指标放一个表
                                            memberIndexList_un.add(memberWithIndex);
                                        } else {
                                            //正常指标放另一张表
                                            memberIndexList_nor.add(memberWithIndex);
                                        }
                                    }
                                    //指标整理，先加载有异常指标
                                    memberIndexList.addAll(memberIndexList_un);
                                    // Abnormal entries come first and each group keeps the
                                    // server's order, so entries coded 0, 1, 0, 1 end up ordered
                                    // second, fourth, first, third.
                                    memberIndexList.addAll(memberIndexList_nor);
                                }
                            }
                            // A member without memberIndexList still gets an empty list here,
                            // never null.
                            member.setMemberIndexList(memberIndexList);
                            member.setHcardname(hcardbuffer.toString());
                            datas.add(member);
                        }
                        // The adapter is set again and the rows resized once the parsed rows are
                        // in datas.
                        measuredHeight();
                        mPullRefreshListView.setAdapter(memberAdapter);
                        memberAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();

                        measuredHeight();
                        // The extra pass 100 ms later sizes the list again after pending layout
                        // work, including the posted height read if the reply came before layout.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                measuredHeight();
                            }
                        }, 100L);

                    } catch (JSONException e) {
                        // Only JSONException is caught here, and it shows the generic data error
                        // toast.
                        e.printStackTrace();
                        Toast.makeText(MemberListActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // On an error code the list is still resized and the footer shown, and the
                    // refresh header is closed.
                    measuredHeight();
                    String errorMessage = JSONParser
                            .parseJSONMessage(content);
                    Toast.makeText(MemberListActivity.this,
                            errorMessage, Toast.LENGTH_SHORT).show();
                    mPullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                mPullRefreshListView.onRefreshComplete();

                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(
                requestUrl,
                asyncHttpResponseHandler);
    }

    /**
     * Shrinks the list to its rows only when they fit. With 200 px rows and an 800 px view, 3 rows
     * give 600 px, while 5 rows need 1000 px and the height stays as it is. While the measured
     * height is still -1, any row count passes the test, so the height is never changed.
     */
    private void measuredHeight() {
        //调整ListView的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
        if (!(datas.size() * listViewItemHeight > mPullRefreshListViewHeight)) {
            // The cast applies to the row height before multiplying, so the fractional part of
            // each row's pixels is dropped.
            layoutParams.height = datas.size() * (int) listViewItemHeight;
        }
        // The footer with the add action is made visible on every call, whatever the row count.
        footview.setVisibility(View.VISIBLE);
        mPullRefreshListView.setLayoutParams(layoutParams);
    }

    // 删除成员信息
    public void deleteMemberInfo(String id, final int position) {
        String requestUrl = ReqPackageMember.deleteMemberInfo(id);

        FasyncHttpClient client = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = client.getAsyncHttpClient();

        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
                MemberListActivity.this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // An error code shows the server message; any other response removes the
                // row.
                if (JSONParser.parseJSONCode(content) == JSONParser.PARSE_ERROR) {
                    // The toast shows the server's message and the row stays in place.
                    Toast.makeText(MemberListActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Removing from the shared list and then notifying is what drops the row from
                    // the screen.
                    datas.remove(position);
                    // Both flags are raised so that other screens can see the member set has
                    // changed.
                    memberIsChange = 1;
                    memberAdapter.notifyDataSetChanged();
                    ischange = 1;
                    FitsApplication application = FitsApplication.getApplication();
                    application.setIschange(ischange);
                    System.out.println("this is ischange" + application.getIschange());
                    // Resizing after the remove lets the list shrink by one row height.
                    measuredHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MemberListActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();

                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(
                requestUrl,
                asyncHttpResponseHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked; a result without extras, or with
        // add_result other than 1, changes nothing.
        if (data != null && data.getExtras() != null) {
            int add_result = data.getExtras().getInt("add_result");  // 1 添加成功
            if (add_result == 1) {
                // memberIsChange becomes 1, the same value a delete sets.
                memberIsChange = add_result;

                // The refresh header is shown here and closed by onRefreshComplete when the reload
                // answers.
                mPullRefreshListView.setRefreshing(true);
                getMemberListByUserid();
            }

        }
    }

    @Override
    protected void back() {
        // The flag is stored before the base back handling runs, so whichever screen comes next
        // can read it.
        FitsApplication.membersChanged = memberIsChange;

        super.back();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeats from a held key go to the default
        // handling. The flag is stored and the activity finished without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            FitsApplication.membersChanged = memberIsChange;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
