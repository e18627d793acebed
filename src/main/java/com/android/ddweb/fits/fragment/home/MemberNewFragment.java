/*
 * Shows the signed-in user's family members in a pull-to-refresh list with a swipe-to-delete
 * action and a footer that opens the add-member screen. getMemberListByUserid posts a request to
 * the server and rebuilds the shared datas list from the JSON reply. memberAdapter holds a
 * reference to that same list, so a callback changes datas and then calls notifyDataSetChanged to
 * redraw the rows. The list is reloaded when the view is set up, on every onResume, on pull-down
 * and after an add result that reports success. Deleting goes confirm dialog, progress dialog,
 * deleteMemberInfo, then removal by index from both datas and FitsApplication.members;
 * measuredHeight resizes the list after each load or delete and makes the footer visible.
 */
package com.android.ddweb.fits.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.adapter.MemberAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewAdd;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员页面
 *
 */
public class MemberNewFragment extends BaseFragment {


    /**
     * 返回码
     */
    public static final int resultCode = 99;

    /**
     * 布局试图
     **/
    private View layoutView = null;

    /**
     * 家庭集合
     **/
    private List<Member> datas = new ArrayList<Member>();

    /**
     * ListView
     **/
    private SwipeMenuListView mListView;

    /**
     * 适配器
     **/
    private MemberAdapter memberAdapter;

    /**
     * pullToRefreshListView
     **/
    private PullToRefreshListViewAdd mPullRefreshListView;

    /**
     * Footer row that starts AddMemberActivity when tapped; it is made visible in measuredHeight
     * once the list has been sized.
     */
    private View footview;

    /**
     * pullToRefreshListView控件高度
     **/
    private int mPullRefreshListViewHeight = -1;

    /**
     * 条目高度
     **/
    private float listViewItemHeight = -1;

    /**
     * 成员变化
     **/
    private int memberIsChange = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Dialogs, toasts and intents in this class use mActivity, so the host must be a
        // FragmentActivity or this cast throws ClassCastException.
        this.mActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        layoutView = inflater.inflate(R.layout.activity_member_list, container,
                false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, and every later callback assumes
        // mPullRefreshListView and footview are already set.
        mPullRefreshListView = (PullToRefreshListViewAdd) layoutView.findViewById(R.id.mylist);
        footview = layoutView.findViewById(R.id.footerLinearLayout);

        // This two-way listener has empty bodies; the single-callback listener set just below is
        // the one that reloads data.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
                    // 这个禁用了双向刷新功能
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                    }
                });
        // A pull-down here sends a new list request, and onRefreshComplete in either response
        // callback hides the refresh header again.
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {


                    @Override
                    public void onRefresh(
                            PullToRefreshBase<SwipeMenuListView> refreshView) {
                        getMemberListByUserid();
                    }
                });

        // The inner SwipeMenuListView owns the row click, swipe menu and swipe listeners set
        // below.
        mListView = mPullRefreshListView.getRefreshableView();
        // The adapter gets the datas list itself, so later clear, add and remove calls on datas
        // show up after notifyDataSetChanged.
        memberAdapter = new MemberAdapter(mActivity, datas, mListView);
        mPullRefreshListView.setAdapter(memberAdapter);
        // setSwipeMenu configures mListView, so it must run after mListView is assigned on the
        // line above.
        setSwipeMenu();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long rowId) {
                // The clicked position is reduced by one before indexing datas, so the first row
                // this listener reports does not map to a member.
                Member member = datas.get(position-1);

                    String id  = member.getId();
                    // The chosen member id is stored in an application-wide static for other
                    // screens to read.
                    FitsApplication.memberIsChangeId = id;
                    // Closes every activity on the stack except MainActivity, which returns the
                    // user to the main screen with the member id already set.
                    FitsApplication.getApplication().popAllActivityExceptOne(MainActivity.class);
            }
        });

        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(mActivity, AddMemberActivity.class);
                // Request code 102 is not checked in onActivityResult, which only looks at the
                // add_result extra.
                startActivityForResult(intent, 102);
            }
        });

        // 获取pullrefreshlistview的高度
        mPullRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, because getHeight returns 0 before the view is measured;
                // until then the field keeps its initial -1.
                mPullRefreshListViewHeight = mPullRefreshListView.getHeight();
            }
        });
        // 获取listview item的高度
        listViewItemHeight = getResources().getDimension(R.dimen.dimen_100dp);
        // This dialog stays up until hideProgressDialog runs in either the success or the failure
        // callback of the request below.
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
        mProgressDialog.show(mActivity.getFragmentManager(), null);
        // First load of the list; onResume also calls getMemberListByUserid, so on first display
        // two requests are sent.
        getMemberListByUserid();


    }

    /**
     * Same intent as the footer click: type extra 1 and request code 102, with the result handled
     * in onActivityResult.
     */
    public void addMember() {
        Intent intent = new Intent();
        intent.putExtra("type", 1);
        intent.setClass(mActivity, AddMemberActivity.class);
        startActivityForResult(intent, 102);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the static result flag in AddMemberActivity each time this fragment comes back to
        // the front.
        AddMemberActivity.doResult = -1;
        // Reloads on every resume so that changes made on other screens appear in the list.
        getMemberListByUserid();

    }


    /**
     * Each row gets one swipe menu item, a red delete button, and that item's click is handled as
     * index 0 below.
     */
    private void setSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem;


                // create "delete" item  删除控件

                deleteItem = new SwipeMenuItem(mActivity);
                // Red background of the delete button, RGB 255, 59, 48.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
                        0x30)));
                // The 70 dp width is turned into pixels for the current screen, for example 210 px
                // at density 3.0.
                deleteItem.setWidth(dp2px(70));
                deleteItem.setTitle(("删除"));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };
        mListView.setMenuCreator(creator);

        // set OnMenuItemClickListener
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int
                    index) {
                // The member is read from datas at the swipe position with no offset; it is
                // captured as final so the dialog's confirm listener can use it later.
                final Member member = datas.get(position);
                switch (index) {
                    case 0:
                        // A final copy of the position for the anonymous confirm listener, which
                        // deleteMemberInfo later uses as the removal index.
                        final int currentPosition = position;

                        new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("您确定要删除吗?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();

                                        // Replaces mProgressDialog with a deleting dialog, which
                                        // the delete callbacks close through hideProgressDialog.
                                        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.deleting));
                                        mProgressDialog.show(mActivity.getFragmentManager(), null);

                                        String id = member.getId();
                                        // The server deletes by member id, but the local removal
                                        // that follows a successful delete is done by this list
                                        // position.
                                        deleteMemberInfo(id, currentPosition);
                                    }
                                })
                                .show();

                        // Any other menu index does nothing; only the single delete item exists.
                        break;

                }
                // false : close the menu; true : not close the menu
                return false;
            }


        });

        // Both swipe callbacks are empty, so swiping alone changes no state.
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }


            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }

        });

    }


    /**
     * Converts dp to pixels with the display density; the int cast drops the fraction, so 70 dp at
     * density 2.625 gives 183 px rather than 183.75.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * 根据用户id获取成员列表信息
     */
    public void getMemberListByUserid() {
        //成员列表请求地址
        String memberListByUseridUrl = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);


        // A new client and handler are built on every call, so overlapping refreshes each run
        // their own request and callbacks.
        FasyncHttpClient httpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = httpClient.getAsyncHttpClient();
        // Cookies are kept in a persistent store tied to the activity, so the request carries the
        // session cookies saved there.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        //设置我们自定义的cookiestore
        asyncHttpClient.setCookieStore(myCookieStore);


        // The server URL is built from FitsApplication.mUser.userid, so a signed-in user must be
        // set before this method runs.
        AsyncHttpResponseHandler memberListResponseHandler = new AsyncHttpResponseHandler(getActivity(), 0) {


            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The progress dialog and the pull-to-refresh header are both cleared before
                // parsing, so a parse error does not leave them showing.
                hideProgressDialog();
                mPullRefreshListView.onRefreshComplete();

                Log.i("999999999999999999", "99999999999999999999 5566 new getMemberListByUserid content:" + content);
                // parseJSONCode turns the body into a status code; only PARSE_ERROR takes the else
                // branch, which shows the server message.
                int flag = JSONParser.parseJSONCode(content);
                if (flag != JSONParser.PARSE_ERROR) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSONObject.parseObject(content);
                        // 如果网络请求成功
                        if (jsonObject.isEmpty()) {
                            // An empty JSON object leaves datas and the list unchanged and only
                            // shows a no-data toast.
                            Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonInfo = jsonObject.getJSONObject("infoMap");
                            int totalRecords = jsonInfo.getInteger("totalRecords");
                            JSONArray datasJsonArray = jsonObject.getJSONArray("resultList");
                            // datas is cleared and rebuilt only when resultList has at least one
                            // entry, so a missing or empty list keeps the previous rows on screen.
                            if (datasJsonArray != null && datasJsonArray.size() > 0) {
                                datas.clear();
                                for (int index = 0; index < datasJsonArray.size(); index++) {
                                    Member member = new Member();
                                    String sicklistname = "";
                                    JSONObject itemobject = datasJsonArray.getJSONObject(index);
                                    JSONArray sicklist = itemobject.getJSONArray("sicklist");
                                    if (sicklist != null) {
                                        for (int j = 0; j < sicklist.size(); j++) {
                                            JSONObject objectsick = sicklist.getJSONObject(j);
                                            String sickname = objectsick.getString("sickname");
                                            // With more than one disease the names are joined with
                                            // a trailing space each, for example a then b gives "a
                                            // b "; with exactly one it is the bare name.
                                            if (sicklist.size() > 1) {
                                                sicklistname = sicklistname + sickname + " ";
                                            } else {
                                                sicklistname = sickname;
                                            }
                                        }
                                        // setSickname is only called when sicklist exists, so a
                                        // member without that key keeps whatever default Member
                                        // has.
                                        member.setSickname(sicklistname);
                                    }
                                    String id = itemobject.getString("id");
                                    String nickname = itemobject.getString("nickname");
                                    String headimgurl = itemobject.getString("headimgurl");
                                    String sex = itemobject.getString("sex");
                                    String userid = itemobject.getString("userid");
                                    String birth = "";
                                    // birth falls back to an empty string when the key is missing
                                    // or null.
                                    if (itemobject.get("birth") != null) {
                                        birth = itemobject.getString("birth");
                                    }
                                    String age = itemobject.getString("age");
                                    String crdate = itemobject.getString("crdate");
                                    String city = itemobject.getString("city");
                                    // getInteger returns a boxed Integer; unboxing it into int
                                    // throws if state is missing, and that exception is not a
                                    // JSONException so the catch below does not handle it.
                                    int state = itemobject.getInteger("state");
                                    String height = itemobject.getString("height");
                                    String weight = itemobject.getString("weight");
                                    String bloodType = itemobject.getString("bloodType");


                                    member.setNickname(nickname);
                                    member.setHeadimgurl(headimgurl);
                                    member.setId(id);
                                    member.setSex(sex);
                                    member.setUserid(userid);
                                    member.setBirth(birth);
                                    member.setAge(age);
                                    member.setCrdate(crdate);
                                    member.setCity(city);
                                    member.setBloodType(bloodType);
                                    member.setState(state);
                                    member.setHeight(height);
                                    member.setWeight(weight);

                                    // Collects the health card names, each followed by two spaces,
                                    // for example A and B give "A  B  "; it stays empty when
                                    // hcardList is missing.
                                    StringBuffer sb = new StringBuffer();

                                    if (itemobject.get("hcardList") != null) {
                                        JSONArray hcardList = itemobject.getJSONArray("hcardList");
                                        if (hcardList != null && hcardList.size() > 0) {
                                            for (int h = 0; h < hcardList.size(); h++) {
                                                JSONObject jsonhcard = hcardList.getJSONObject(h);
                                                String hcardname = jsonhcard.getString("hcardname");
                                                sb.append(hcardname).append("  ");
                                            }
                                        }
                                    }

                                    // The final index list is built from two buckets: entries with
                                    // resultcode "1" go in the first and all others in the second.
                                    List<Member.MemberWithIndex> memberIndexList2 = new ArrayList<Member.MemberWithIndex>();
                                    List<Member.MemberWithIndex> memberIndexList_un = new ArrayList<Member.MemberWithIndex>();   // 偏离部分的检测项
                                    List<Member.MemberWithIndex> memberIndexList2_nor = new ArrayList<Member.MemberWithIndex>();// 正常部分的检测项
                                    if (itemobject.get("memberIndexList") != null) {
                                        JSONArray memberIndexList = itemobject.getJSONArray("memberIndexList");
                                        if (memberIndexList != null && memberIndexList.size() > 0) {
                                            for (int l = 0; l < memberIndexList.size(); l++) {
                                                JSONObject indexjj = memberIndexList.getJSONObject(l);
                                                Member mm = new Member();
                                                Member.MemberWithIndex index1 = mm.new MemberWithIndex();
                                                String unit = indexjj.getString("unit");
                                                String sorttype = indexjj.getString("sorttype");
                                                //检测项  名称
                                                String indexname = indexjj.getString("indexname");
                                                // Each integer field starts at 0 and stays 0 when
                                                // the key is missing or not a number, since the
                                                // unboxing or parse exception is caught and ignored.
                                                int updatetime = 0;
                                                try {
                                                    updatetime = indexjj.getInteger("updatetime");
                                                } catch (Exception e) {
                                                }
                                                int indextype = 0;
                                                try {
                                                    indextype = indexjj.getInteger("indextype");
                                                } catch (Exception e) {
                                                }
                                                String resultcode = indexjj.getString("resultcode");
                                                int memberid = 0;
                                                try {
                                                    memberid = indexjj.getInteger("memberid");
                                                } catch (Exception e) {
                                                }
                                                int indexCrdate = 0;
                                                try {
                                                    indexCrdate = indexjj.getInteger("crdate");
                                                } catch (Exception e) {
                                                }
                                                int indexAttention = 0;
                                                try {
                                                    indexAttention = indexjj.getInteger("attention");
                                                } catch (Exception e) {
                                                }
                                                String value = indexjj.getString("value");
                                                int indexId = 0;
                                                try {
                                                    indexId = indexjj.getInteger("id");
                                                } catch (Exception e) {
                                                }
                                                String text = indexjj.getString("result");
                                                index1.setUnit(unit);
                                                index1.setSorttype(sorttype);
                                                index1.setIndexname(indexname);
                                                index1.setUpdatetime(updatetime);
                                                index1.setIndextype(indextype);
                                                index1.setResultcode(resultcode);
                                                index1.setMemberid(memberid);
                                                index1.setCrdate(indexCrdate);
                                                index1.setAttention(indexAttention);
                                                index1.setValue(value);
                                                index1.setId(indexId);
                                                index1.setResult(text);


                                                // Entries whose indexname is null, empty or the text
                                                // "null" are dropped and never reach the member.
                                                if (indexname != null && !indexname.equals("") && !indexname.equals("null")) {

                                                    // A resultcode of exactly "1" puts the entry in the
                                                    // first bucket; null or any other code puts it in
                                                    // the second.
                                                    if (resultcode != null && resultcode.equals("1")) {
                                                        memberIndexList_un.add(index1);
                                                    } else {
                                                        memberIndexList2_nor.add(index1);
                                                    }
                                                }
                                            }
                                            // Entries with code "1" come first, then the rest,
                                            // each group keeping server order; codes 0,1,0,1 come
                                            // out as 1,1,0,0.
                                            memberIndexList2.addAll(memberIndexList_un);
                                            memberIndexList2.addAll(memberIndexList2_nor);
                                        }

                                    }


                                    member.setMemberIndexList(memberIndexList2);
                                    member.setHcardname(sb.toString());

                                    datas.add(member);
                                }
                                // The adapter is set again on the refresh view before notifying,
                                // so the rebuilt datas list is drawn from the top.
                                mPullRefreshListView.setAdapter(memberAdapter);
                                memberAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();

                                // The 100 ms delay gives the list a layout pass with the new rows
                                // before measuredHeight reads and changes its layout params.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        measuredHeight();
                                    }
                                }, 100);


                            }
                        }

                    } catch (JSONException e1) {
                        // A malformed body is logged and reported with a data-error toast; datas
                        // may already have been cleared at this point.
                        e1.printStackTrace();
                        Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The list is still resized and the footer shown on a server error, so the add
                    // button appears even when no members load.
                    measuredHeight();
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On network failure datas is left as it was, and the dialog, refresh header and
                // toast are handled as in the success path.
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
                mPullRefreshListView.onRefreshComplete();

            }

        };
        // Sends the request as a POST; the handler above runs when the reply arrives.
        asyncHttpClient.post(memberListByUseridUrl, memberListResponseHandler);
    }

    /**
     * Chooses between letting the list fill the space by layout weight and fixing it to the height
     * measured after first layout.
     */
    private void measuredHeight() {
        // dh is the full display height in pixels, and the list is compared with 80 percent of it.
        int dh = this.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
        // On a 1920 px screen the limit is 1536; a list height of 1200, or the initial -1 before
        // measuring, gives weight 1, while 1600 gives weight 0 with a fixed height of 1600.
        if (dh * 0.80 > mPullRefreshListViewHeight) {
            layoutParams.weight = 1;
        } else {
            layoutParams.weight = 0;
            layoutParams.height = mPullRefreshListViewHeight;
        }
        // The footer is made visible here, so it only shows after a load or a delete has finished.
        footview.setVisibility(View.VISIBLE);
        mPullRefreshListView.setLayoutParams(layoutParams);
    }

    /**
     * 删除member
     **/
    public void deleteMemberInfo(String memberId, final int position) {

        //删除地址
        String requestUrl = ReqPackageMember.deleteMemberInfo(memberId);

        // Deletes on the server with a POST using the same cookie setup as the list request, then
        // removes the row locally only if the reply parses.
        FasyncHttpClient httpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = httpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                getActivity());
        //设置我们自定义的cookiestore
        asyncHttpClient.setCookieStore(myCookieStore);
        //删除请求响应处理
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(), 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();

                int flag = JSONParser.parseJSONCode(content);
                if (flag != JSONParser.PARSE_ERROR) {

                    try {

                        // The index is used on both datas and FitsApplication.members, which
                        // assumes the two lists hold members in the same order and of the same
                        // length.
                        datas.remove(position); //在集合中删除该Item
                        FitsApplication.members.remove(position);
                        // Sets MainActivity's static tab index back to 0 after a member is
                        // deleted.
                        MainActivity.tabPosition=0;
                        // Records that the member set changed; onActivityResult sets the same
                        // field after a successful add.
                        memberIsChange = 1;

                        memberAdapter.notifyDataSetChanged(); //通知改变
                        measuredHeight();


                    } catch (Exception jsonEx) {
                        jsonEx.printStackTrace();
                        // Any exception from the removals or the redraw, such as a position
                        // outside either list, ends in the data-error toast.
                        Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // When the body cannot be parsed the list is left unchanged and the server
                    // message is shown.
                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                // On network failure nothing is removed locally, so the row stays in the list.
                Log.e("TAG", String.valueOf(content));

            }
        };

        asyncHttpClient.post(requestUrl, handler);
    }

    /**
     * Same local handling as deleteMemberInfo, but the request goes through the other client class
     * as a GET on mThreadPool, with no cookie store set.
     */
    public void deleteMemberInfo1(String memberId, final int position) {

        //删除地址
        String requestUrl = ReqPackageMember.deleteMemberInfo(memberId);

        //删除请求响应处理
        com.android.kstone.http.AsyncHttpResponseHandler handler = new com.android.kstone.http.
                AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();

                int flag = JSONParser.parseJSONCode(content);
                if (flag != JSONParser.PARSE_ERROR) {

                    try {

                        datas.remove(position); //在集合中删除该Item
                        FitsApplication.members.remove(position);
                        MainActivity.tabPosition=0;

                        memberIsChange = 1;

                        memberAdapter.notifyDataSetChanged(); //通知改变
                        measuredHeight();


                    } catch (Exception jsonEx) {
                        jsonEx.printStackTrace();
                        Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                hideProgressDialog();
                Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));

            }
        };

        // The request object is built with the URL, handler and GET type, and runs when the thread
        // pool executes it.
        com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, handler, com.android.kstone.http.
                AsyncHttpClient.RequestType.GET, null);
        mThreadPool.execute(asyncHttpClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with extras is checked, whatever the request code; the resultCode
        // parameter shadows the class constant of the same name.
        if (data != null && data.getExtras() != null) {
            int add_result = data.getExtras().getInt("add_result");
            // Only add_result equal to 1 triggers a reload; a missing extra reads as 0 and is
            // ignored.
            if (add_result == 1) {
                memberIsChange = add_result;
                // Shows the refresh indicator while the list reloads; onRefreshComplete in the
                // response callbacks clears it.
                mPullRefreshListView.setRefreshing(true);
                // Reloads the list so the newly added member appears; the refresh indicator set
                // just above is cleared by onRefreshComplete in the callbacks.
                getMemberListByUserid();
            }
        }
    }


}
