/*
 * Shows the signed-in user's member list as a drop-down in the title bar and hosts an
 * IndexFragment below it. The fragment reacts to the chosen member. onCreate either uses the
 * members already cached in FitsApplication.members or fetches them with getMemberListByUserid.
 * That request refills the cache and then calls memberData. memberData copies the nicknames into
 * spinnerDatas, which initSpinnerTitle shows as the title and the popup list. Picks from the
 * popup, and results returned to this activity, go to the fragment, and MainActivity.tabPosition
 * holds the selected index.
 */
package com.android.ddweb.fits.activity.member;

import android.app.Activity;
import android.content.Intent;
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.fragment.home.IndexFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class MemberIndexListActivity extends ThreadBaseActivity {

    /**
     * Kept as a field so the anonymous network handler and listeners can reach the activity for
     * toasts and the popup.
     */
    private Activity mContext = this;
    private View titleView;
    /**
     * Holds one nickname per cached member, in the same order as FitsApplication.members, so a
     * spinner index is also a member index.
     */
    private ArrayList<String> spinnerDatas = new ArrayList<String>();   //定义一个下拉的数据源

    private SelectSpinnerPopupWindow spinnerPopupWindow;   //定义一个下拉弹出框
    public TextView spinnerText;   //获取title部分TextView控件
    public ImageView arrowImage;   //获取title部分图标控件
    /**
     * Created once with the activity; the same instance receives the intent extras, the spinner
     * changes and the activity results.
     */
    IndexFragment fragment = new IndexFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned title view is kept because the spinner text, arrow and click target are
        // looked up inside it later.
        titleView = initCustomSpinnerActionBar(R.string.member_me);        //显示自定义的背景(中间有个下拉箭头)
        setContentView(R.layout.activity_framelayout);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment gets the same extras this activity was started with.
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.sample_content_fragment, fragment);
        transaction.commit();
        // A non-empty cache skips the network and builds the title at once; otherwise a loading
        // dialog stays up until the request calls hideProgressDialog.
        if(FitsApplication.members != null && FitsApplication.members.size() > 0){
            memberData(titleView, MainActivity.tabPosition);
        }else{
            mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
            mProgressDialog.show(getFragmentManager(), null);
            getMemberListByUserid();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the fragment's onResume directly each time this activity resumes.
        fragment.onResume();
    }

    public void getMemberListByUserid(){

        // Posts the current user's id; FitsApplication.mUser must already be set, or this line
        // throws.
        String requestURL = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
        FasyncHttpClient client = new FasyncHttpClient();
        AsyncHttpClient ahc = client.getAsyncHttpClient();
        // Gives the client a cookie store built on this context, so cookies are kept between
        // requests.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        ahc.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler responHandler = new AsyncHttpResponseHandler(this, Integer.valueOf(0)) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hideProgressDialog();
                // parseJSONCode decides between the data branch and the error branch, where the
                // server message is shown.
                int flag = JSONParser.parseJSONCode(content);

                if (flag != JSONParser.PARSE_ERROR) {
                    try {
                        JSONObject resultobject = JSONObject.parseObject(content);
                        // An empty response object only shows a toast: the cache stays as it was
                        // and the title is not built.
                        if(resultobject.isEmpty()){
                            Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject infoMapobject=resultobject.getJSONObject("infoMap");
                        JSONArray  resultListArray=resultobject.getJSONArray("resultList");
                        // The cache is cleared and refilled only when resultList has entries; with
                        // a missing or empty list the old members stay and memberData redraws
                        // them.
                        if(resultListArray!=null&&resultListArray.size()>0){
                            FitsApplication.members.clear();
                            for (int i = 0; i < resultListArray.size(); i++) {
                                Member member=new Member();
                                JSONObject itemobject=resultListArray.getJSONObject(i);
                                //疾病信息处理
                                JSONArray sicklist = itemobject.getJSONArray("sicklist");
                                if(sicklist!=null){
                                    String sicklistname="";
                                    for (int j = 0; j < sicklist.size(); j++) {
                                        JSONObject objectsick=sicklist.getJSONObject(j);
                                        String sickname=objectsick.getString("sickname");
                                        // Several diseases are joined with a space after each, so
                                        // two entries "A" and "B" give "A B "; a single entry is
                                        // used as is, with no trailing space.
                                        if(sicklist.size()>1){
                                            sicklistname=sicklistname+sickname+" ";
                                        }else{
                                            sicklistname=sickname;
                                        }
                                    }
                                    member.setSickname(sicklistname);
                                }
                                //会员信息处理
                                String id=itemobject.getString("id");
                                String nickname=itemobject.getString("nickname");
                                String headimgurl=itemobject.getString("headimgurl");
                                String bloodType=itemobject.getString("bloodType");
                                String city=itemobject.getString("city");
                                String weight=itemobject.getString("weight");
                                String height=itemobject.getString("height");
                                String sex=itemobject.getString("sex");
                                String birth="";
                                // birth stays an empty string when the key is missing, so Member
                                // never holds null for it from this path.
                                Object object=itemobject.get("birth");
                                if(object!=null){
                                    birth=itemobject.getString("birth");
                                }
                                String userid=itemobject.getString("userid");
                                member.setNickname(nickname);
                                member.setId(id);
                                member.setHeadimgurl(headimgurl);
                                member.setCity(city);
                                member.setBloodType(bloodType);
                                member.setWeight(weight);
                                member.setHeight(height);
                                member.setSex(sex);
                                member.setBirth(birth);
                                member.setUserid(userid);
                                FitsApplication.members.add(member);
                            }
                        }
                        // Runs after the cache is rebuilt, so the title uses the new list and the
                        // saved tab position.
                        memberData(titleView, MainActivity.tabPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.tips_data_error,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a server-reported error the cache is emptied, so the next onCreate
                    // fetches again.
                    FitsApplication.members.clear();
                    Toast.makeText(mContext,
                            JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
                    // Binds the title views even though no spinner is built here, so spinnerText
                    // and arrowImage are no longer null after this branch.
                    if(spinnerText==null){
                        LinearLayout layout = (LinearLayout) titleView.findViewById(R.id.spinnerLayout);       //获取title部分布局
                        spinnerText = (TextView) layout.findViewById(R.id.title);
                        arrowImage = (ImageView) layout.findViewById(R.id.arrowImage);            //获取title部分图标控件
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                error.printStackTrace();
                // The loading dialog is closed on both success and failure, so the screen does not
                // stay blocked.
                hideProgressDialog();
                Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                // String.valueOf turns a null body into "null" for the log.
                Log.e("TAG", String.valueOf(content));
            }
        };
        ahc.post(requestURL, responHandler);
    }

    /**
     * 加载头部下拉框数据
     */
    private void memberData(View titleView,int position){
        // Cleared first so a second call, such as a refetch after cached data, does not add the
        // names twice.
        spinnerDatas.clear();
        String changeid=FitsApplication.memberIsChangeId;
        if(FitsApplication.members!=null&&FitsApplication.members.size()>0){
            for(int i=0;i<FitsApplication.members.size();i++){
                Member member=FitsApplication.members.get(i);
                String nickName=member.getNickname();
                String id=member.getId();
                spinnerDatas.add(nickName);
                // memberIsChangeId is reset to null once a member with that id is found in the
                // cache; if no member matches, it is left as it was.
                if(changeid != null && changeid.equals(id)){
                    FitsApplication.memberIsChangeId=null;
                }
            }
        }
        initSpinnerTitle(position,titleView);
    }

    private void initSpinnerTitle(int position,View titleView) {
        LinearLayout layout = (LinearLayout) titleView.findViewById(R.id.spinnerLayout);       //获取title部分布局
        spinnerText = (TextView) layout.findViewById(R.id.title);
        arrowImage = (ImageView) layout.findViewById(R.id.arrowImage);            //获取title部分图标控件
        // spinnerDatas holds one entry per cached member; with no entries the title is left as
        // is, and a position outside the list falls back to the first entry, also for the
        // fragment, which reads MainActivity.tabPosition.
        if (spinnerDatas.isEmpty()) {
            return;
        }
        if (position < 0 || position >= spinnerDatas.size()) {
            position = 0;
            MainActivity.tabPosition = 0;
        }
        String title = spinnerDatas.get(position);      //获取选择项数据
        spinnerText.setText(title);
        arrowImage.setVisibility(View.VISIBLE);
        // Each click builds a new popup over the current spinnerDatas, so it always shows the
        // latest names; it opens 12 pixels below the title.
        layout.setOnClickListener(new View.OnClickListener() {         //定义标题的点击时间,弹出下拉框
            @Override
            public void onClick(View v) {
                spinnerPopupWindow = new SelectSpinnerPopupWindow(mContext,onItemClickListener, spinnerDatas, 1);
                spinnerPopupWindow.showAsDropDown(v, 0, 12);
            }
        });
    }
    /**
     * The clicked position indexes spinnerDatas and FitsApplication.members alike, because
     * memberData fills them in the same order.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {          //下拉框实现监听事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            spinnerPopupWindow.dismiss();
            String title = spinnerDatas.get(position);              //获取点击项的数据
            // Saving the index in MainActivity.tabPosition makes a later memberData call show this
            // member again.
            MainActivity.tabPosition = position;
            List<Member> members=FitsApplication.members;
            if(members!=null&&members.size()>0){
                Member member=members.get(position);
                String memberid=member.getId();
                // The member id is stored as the title's tag so it can be read back from the view.
                spinnerText.setTag(memberid);
            }
            spinnerText.setText(title);
            arrowImage.setVisibility(View.VISIBLE);
            // The fragment is told the new index after the title is updated, so it can reload its
            // content for that member.
            fragment.spinnerChangeEvent(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 29 is handled; any other code is ignored.
            case 29:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String location_indexName = bundle.getString("location");
                    // ReturnIndex defaults to 0 when the result has no such extra; the location
                    // string and the index are passed to the fragment unchanged.
                    int ReturnIndex = bundle.getInt("ReturnIndex", 0);
                    fragment.indexActivityResult(ReturnIndex, location_indexName);
                }
                break;
            default:
                break;
        }
    }
}
