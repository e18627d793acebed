/*
 * Shows a member fragment under a custom action bar whose title works as a dropdown for choosing
 * one of the current user's members. On create it embeds MemberFragment with the intent extras. It
 * then builds the dropdown from the shared FitsApplication.members list, or, when that list is
 * null or empty, shows a loading dialog and fetches the list from the server. The response handler
 * rebuilds FitsApplication.members and calls memberData, which fills spinnerDatas with nicknames;
 * initSpinnerTitle then makes a title tap open a popup over them. Picking an item stores the index
 * in MainActivity.tabPosition, tags the title with the member id and calls the fragment's
 * spinnerChangeEvent.
 */
package com.android.ddweb.fits.activity.member;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.fragment.home.MemberFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class MemberUserDetailActivity extends ThreadBaseActivity {


    /**
     * Held so the anonymous handlers and listeners can pass the activity where their own `this`
     * would be the inner object.
     */
    private Activity mContext = this;
    private SelectSpinnerPopupWindow spinnerPopupWindow;
    public TextView spinnerText;
    public ImageView arrowImage;
    /**
     * Nicknames in the same order as FitsApplication.members, so popup index i and members.get(i)
     * refer to the same member; memberData clears and refills it.
     */
    private ArrayList<String> spinnerDatas = new ArrayList<String>();
    private View titleView;
    /**
     * Created with the activity so that the instance placed in the container is the same one later
     * told about selections through spinnerChangeEvent.
     */
    MemberFragment fragment = new MemberFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because memberData and the response handler later look up the spinner
        // views inside this title view.
        titleView = initCustomSpinnerActionBar(R.string.member_me);
        setContentView(R.layout.activity_framelayout);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment gets this activity's intent extras as its arguments.
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.sample_content_fragment, fragment);
        transaction.commit();

        // A cached list skips the request; the title shows the nickname at the saved tabPosition.
        if(FitsApplication.members != null && FitsApplication.members.size() > 0){
            memberData(titleView, MainActivity.tabPosition);
        }else{
            // Shown through the framework fragment manager; both onSuccess and onFailure call
            // hideProgressDialog to close it.
            mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
            mProgressDialog.show(getFragmentManager(),null);
            getMemberListByUserid();
        }
    }

    public void getMemberListByUserid(){
        // The URL is built from the logged-in user's userid and is sent as a POST at the end of
        // this method.
        final String url = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // A persistent cookie store is attached so the request carries the cookies kept for this
        // app.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(mContext, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // Any code other than PARSE_ERROR goes on to parse the member list; PARSE_ERROR
                // clears the cached members and shows the message taken from the response.
                int flag = JSONParser.parseJSONCode(content);
                if (flag != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        if(jsonObject.isEmpty()){
                            Toast.makeText(mContext,"暂无数据",Toast.LENGTH_SHORT).show();
                        }else {
                            jsonObject.getJSONObject("infoMap");

                            JSONArray resultArray = jsonObject.getJSONArray("resultList");


                            // The cached list is replaced only when resultList has entries; a
                            // missing or empty list keeps the old members, though memberData still
                            // runs below.
                            if(resultArray != null && resultArray.size() >0) {
                                // Cleared before the loop, so if a JSONException is thrown midway
                                // the list keeps only the members added so far.
                                FitsApplication.members.clear();
                                for (int i = 0; i < resultArray.size(); i++) {
                                    Member member = new Member();
                                    String sickname = "";

                                    JSONObject jsonObjectList = resultArray.getJSONObject(i);
                                    JSONArray sicklist = jsonObjectList.getJSONArray("sicklist");
                                    // Without a sicklist, setSickname is never called for this
                                    // member.
                                    if (sicklist != null) {
                                        for (int j = 0; j < sicklist.size(); j++) {
                                            JSONObject jsonObjectsick = sicklist.getJSONObject(j);
                                            String name = jsonObjectsick.getString("sickname");
                                            // Joining rule: with several entries each name is
                                            // followed by a space, so "a" and "b" give "a b ";
                                            // with exactly one entry the name is used alone; an
                                            // empty array leaves "".
                                            if (sicklist.size() > 1) {
                                                sickname = (sickname + name + " ");
                                            } else {
                                                sickname = name;
                                            }
                                        }
                                        member.setSickname(sickname);
                                    }

                                    String id = jsonObjectList.getString("id");
                                    String nickname = jsonObjectList.getString("nickname");
                                    String headimgurl = jsonObjectList.getString("headimgurl");
                                    String weight = jsonObjectList.getString("weight");
                                    String height = jsonObjectList.getString("height");

                                    String city = jsonObjectList.getString("city");
                                    String bloodType = jsonObjectList.getString("bloodType");
                                    String sex = jsonObjectList.getString("sex");
                                    // Birth falls back to "" when the key is absent or null; the
                                    // other fields keep whatever getString returns.
                                    String birth = "";
                                    if(jsonObjectList.get("birth") != null){
                                        birth = jsonObjectList.getString("birth");
                                    }
                                    String userid = jsonObjectList.getString("userid");
                                    member.setNickname(nickname);
                                    member.setId(id);
                                    member.setHeadimgurl(headimgurl);
                                    member.setBloodType(bloodType);
                                    member.setCity(city);
                                    member.setWeight(weight);
                                    member.setHeight(height);
                                    member.setSex(sex);
                                    member.setBirth(birth);
                                    member.setUserid(userid);
                                    FitsApplication.members.add(member);
                                }
                            }
                            // Rebuilds the dropdown from the refreshed list at the saved tab
                            // position.
                            memberData(titleView, MainActivity.tabPosition);
                        }
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FitsApplication.members.clear();
                    String resultMsg = JSONParser.parseJSONMessage(content);
                    Toast.makeText(mContext, resultMsg, Toast.LENGTH_SHORT).show();

                    // Looks up the title views only when no earlier setup did, so the click
                    // handlers find spinnerText and arrowImage set even after an error response.
                    if (spinnerText == null) {
                        LinearLayout layout = (LinearLayout) titleView.findViewById(R.id.spinnerLayout);
                        spinnerText = (TextView)  layout.findViewById(R.id.title);
                        arrowImage = (ImageView) layout.findViewById(R.id.arrowImage);
                    }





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
        asyncHttpClient.post(url, asyncHttpResponseHandler);
    }



    /**
     * Refills the nickname list from the shared members and resets
     * FitsApplication.memberIsChangeId to null when its value matches any member's id, then sets
     * up the title.
     */
    private void memberData(View titleView,int position){
        spinnerDatas.clear();
        String changeid =  FitsApplication.memberIsChangeId;
        if(FitsApplication.members != null && FitsApplication.members.size()>0){
            for(int i = 0; i<FitsApplication.members.size(); i++){
                Member member = FitsApplication.members.get(i);
                String nickName = member.getNickname();
                String id = member.getId();
                spinnerDatas.add(nickName);

                if(changeid != null && changeid.equals(id)){
                    FitsApplication.memberIsChangeId = null;
                }
            }
        }
        initSpinnerTitle(position,titleView);
    }

    /**
     * Looks the title views up again on every call and replaces the click listener, so repeated
     * calls after a reload leave only one listener.
     */
    private void initSpinnerTitle(int position,View titleView) {
        LinearLayout layout = (LinearLayout)  titleView.findViewById(R.id.spinnerLayout);
        spinnerText = (TextView) layout.findViewById(R.id.title);
        arrowImage = (ImageView) layout.findViewById(R.id.arrowImage);
        // The title text is only replaced when position is within the nickname list.
        if (position < spinnerDatas.size()) {
            String text = spinnerDatas.get(position);
            spinnerText.setText(text);
        }
        arrowImage.setVisibility(View.VISIBLE);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is made on each tap and stored in the field, because
                // onItemClickListener dismisses whichever popup is stored there.
                spinnerPopupWindow = new SelectSpinnerPopupWindow(mContext, onItemClickListener, spinnerDatas, 1);

                // 下拉式 弹出 pop菜单
                spinnerPopupWindow.showAsDropDown(v,0,12);
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            spinnerPopupWindow.dismiss();

            // The same position indexes spinnerDatas and FitsApplication.members, which memberData
            // fills in the same order.
            String text = spinnerDatas.get(position);
            // Stored statically so the same member is preselected when this screen is built again.
            MainActivity.tabPosition = position;

            List<Member> members = FitsApplication.members;
            Member member_ = null;
            String memberid = "";
            if (members != null && members.size() > 0) {
                member_ = members.get(position);
                memberid = member_.getId();
                // The member id is attached as the title's tag only when the members list has
                // entries.
                spinnerText.setTag(memberid);
            }
            spinnerText.setText(text);
            arrowImage.setVisibility(View.VISIBLE);

            fragment.spinnerChangeEvent(position,true);

        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // When that flag is 1 the list is fetched again. memberData here uses the list as it is
        // before the asynchronous response arrives; the success handler calls memberData again
        // with the new data.
        if(AddMemberActivity.doResult==1){
            mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
            mProgressDialog.show(getFragmentManager(),null);
            getMemberListByUserid();
            if(FitsApplication.members != null && FitsApplication.members.size()>0) {
                memberData(titleView, MainActivity.tabPosition);
            }
        }
    }
}
