/*
 * Account-info screen that shows the user's phone number and a collapsible list of family members
 * loaded from the server. onCreate binds the views and calls send(); on success, send() fills in
 * the phone number, asks shopone() for the member count, and only then attaches the click
 * handlers, so taps do nothing until that first request succeeds. Tapping iv_name1 toggles the
 * list: expanding calls shop(), which fetches the members and fills the row list and the parallel
 * addmembers list; collapsing empties the rows. A row tap opens AddMemberActivity, and result code
 * 1 removes that row, while onResume re-runs the toggle when the application's ischange flag is 1.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.adapter.PersonalCentersAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Addmember;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.view.PasswordPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

public class PersonalCentersActivity extends ThreadBaseActivity {
    private TextView ZHXX;
    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private RelativeLayout relativeLayout5;
    private RelativeLayout iv_name1;
    private ImageView iv_item;
    private ImageView iv_name;
    /**
     * True while the member list is collapsed, with the up arrow shown and list empty; each toggle
     * flips it and either fetches or clears the rows.
     */
    private boolean selectid = true;
    private ListView listview;
    private PersonalCentersAdapter personalCentersAdapter;
    private Integer id;
    private String nickname;
    private Integer sex;
    private Integer state;
    private Integer height;
    private Integer weight;
    private String city;
    private String bloodType;
    private String tel;
    private Integer userid;
    private String birth;
    private Integer age;
    private Long crdate;
    private String headimgurl;
    private Mall mall = null;
    /**
     * Bound once, when the activity is constructed, to whatever list FitsApplication.members
     * refers to at that moment.
     */
    List<Member> memberList = FitsApplication.members;
    private List<Member> members = new ArrayList<Member>();
    private List<Addmember> addmembers = new ArrayList<Addmember>();
    /**
     * Rows shown by the adapter; index i here matches index i in addmembers, which the row-tap and
     * removal code rely on.
     */
    private List<Mall> list = new ArrayList<Mall>();
    private Integer addchange;
    /**
     * Index of the last tapped row, read back in onActivityResult to remove the same entry from
     * both lists.
     */
    private Integer pos;
    private PasswordPopupWindow menuWindow;
    /**
     * Current member count, used to block adding a ninth member; set from the server in shopone()
     * and from FitsApplication.members in onResume.
     */
    private int jsonArray;
    private JSONArray jsonArray1;
    private Integer ischange;
    FitsApplication fitsApplication = FitsApplication.getApplication();

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read from the application object, so another screen can ask this one to
        // refresh the next time it resumes.
        ischange = fitsApplication.getIschange();
        System.out.println("this is &&getIntent()="
                + getIntent().getIntExtra("thisisaddmember", -1));
        if (ischange != null && ischange == 1) {
            System.out.println("this is jiushihao");
            // Both parallel lists are emptied together so that a refetch cannot leave row indexes
            // out of step with addmembers.
            list.clear();
            addmembers.clear();
            // Same toggle as the iv_name1 click: if collapsed it expands and refetches through
            // shop(); if expanded it collapses and clears the rows.
            if (selectid) {
                iv_name.setBackgroundResource(R.mipmap.tograydown_3x);
                selectid = false;
                shop();
            } else {
                iv_name.setBackgroundResource(R.mipmap.tograytop_3x);
                selectid = true;
                list.clear();
                personalCentersAdapter.notifyDataSetChanged();
            }
            // The count is taken from the application's member list here, not from the server as
            // in shopone().
            jsonArray = FitsApplication.members.size();
            System.out.println("this is jsonArray3" + jsonArray);
            // Resetting the flag to 0 means the refresh runs only once per change, not on every
            // resume.
            fitsApplication.setIschange(0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_centers);
        initCustomStringSpinnerActionBar("账号信息", true, "");
        ZHXX = (TextView) findViewById(R.id.ZHXX);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout5);
        iv_name1 = (RelativeLayout) findViewById(R.id.iv_name1);
        iv_item = (ImageView) findViewById(R.id.iv_item);
        iv_name = (ImageView) findViewById(R.id.iv_name);
        listview = (ListView) findViewById(R.id.listview);
        // The initial arrow matches selectid starting as true, the collapsed state.
        iv_name.setBackgroundResource(R.mipmap.tograytop_3x);
        // Click handlers are not registered here; send() registers them after the phone number
        // request succeeds.
        send();


    }

    /**
     * 设置点击事件
     */
    private void relativeLayout() {
        // Opens a popup anchored to the bottom centre of the screen and built with the current
        // phone number, which stays null if init() did not find infoMap.
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow = new PasswordPopupWindow(
                        PersonalCentersActivity.this, tel);
                // 显示窗口
                menuWindow
                        .setAnimationStyle(R.style.dialogWindowAnim);
                menuWindow.showAtLocation(
                        v,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

                // 这段代码许加上
                ColorDrawable cd = new ColorDrawable(0x000000);
                // The popup is given a background drawable before it can be dismissed by outside
                // taps.
                menuWindow.setBackgroundDrawable(cd);

                // Dims the whole window to 40% opacity while the popup is open; the dismiss
                // listener below restores it to full opacity.
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                menuWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams lp = getWindow()
                                        .getAttributes();
                                lp.alpha = 1f;
                                getWindow().setAttributes(lp);
                            }
                        });
            }
        });
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCentersActivity.this,
                        ChangePasswordActivity.class);
                // Passes the phone number read by init() to the password-change screen.
                intent.putExtra("zhanghaopassword", tel);
                startActivity(intent);
            }
        });
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCentersActivity.this,
                        Edit_ChooseActivity.class);
                startActivity(intent);
            }
        });
        relativeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("this is jsonArray" + jsonArray);
                // Limit of 8 members: with a count of 8 the toast is shown, with 7
                // AddMemberActivity opens in mode type 1 under request code 102.
                if (jsonArray >= 8) {
                    Toast.makeText(PersonalCentersActivity.this, "最多只能添加8位成员",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PersonalCentersActivity.this,
                            AddMemberActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 102);
                }
            }
        });
        // The null check on the adapter is needed because it exists only after shop() has
        // succeeded once.
        iv_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectid) {
                    iv_name.setBackgroundResource(R.mipmap.tograydown_3x);
                    selectid = false;
                    shop();
                } else {
                    iv_name.setBackgroundResource(R.mipmap.tograytop_3x);
                    selectid = true;
                    list.clear();
                    if (personalCentersAdapter != null) {
                        personalCentersAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * 刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so code 1 from any started
        // activity removes the row at pos.
        switch (resultCode) {
            case 1:
                // intValue() selects the remove-by-index overload rather than remove(Object); for
                // pos 2 the third entry is dropped from both parallel lists.
                list.remove(pos.intValue());
                addmembers.remove(pos.intValue());
                personalCentersAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * 登陆和手机号传递
     */
    private void send() {
        // First request of the screen; its success handler starts the rest of the loading chain.
        final String requestUrl = ReqPackageDiscover.getUserTel();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        // A persistent cookie store is attached so the request carries the stored session cookies.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
                this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);// 成功
                // Order matters: init() sets tel before relativeLayout() creates handlers that
                // read it, and shopone() sets the count checked by the add-member handler.
                init(content);
                shopone();
                relativeLayout();
            }

            @Override
            public void onFailure(Throwable error, String content) {// 失败
                super.onFailure(error, content);
                // On failure the progress dialog is hidden and an error toast is shown; no
                // handlers are attached, so the rows stay inert.
                hideProgressDialog();
                Toast.makeText(PersonalCentersActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, asyncHttpResponseHandler);
    }

    /**
     * 获取用户手机号
     */
    private void init(String content) {
        JSONObject jsonObject = JSONObject.parseObject(content);
        JSONObject infoMap = jsonObject.getJSONObject("infoMap");
        // Without infoMap the server's message is shown and tel stays null, leaving ZHXX
        // unchanged.
        if (infoMap == null) {
            Toast.makeText(PersonalCentersActivity.this,
                    JSONParser.parseJSONMessage(content),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        tel = infoMap.getString("tel");
        ZHXX.setText(tel);

    }

    /**
     * 获取家庭成员个数
     */
    private void shopone() {
        // This request only counts members; it does not fill the rows, so clearing them here just
        // leaves the list empty until shop() runs.
        list.clear();
        final String requestUrl = ReqPackageDiscover.getMemberList();
        System.out.println("this is requestUrl" + requestUrl);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
                this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);// 成功
                JSONObject jsonObject = JSONObject.parseObject(content);

                String resultcode = jsonObject.getString("resultCode");

                // Only the resultCode "0000" is treated as success; any other code shows the
                // message parsed from the response.
                if (resultcode.equals("0000")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("resultList");
                    // The local JSONArray hides the int field of the same name, so the outer class
                    // reference is needed to store the count.
                    PersonalCentersActivity.this.jsonArray = jsonArray.size();
                } else {
                    Toast.makeText(PersonalCentersActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {// 失败
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(PersonalCentersActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, asyncHttpResponseHandler);
    }

    /**
     * 获取list显示
     */
    private void shop() {
        // Only the row list is cleared here; addmembers is cleared by onResume, not by this
        // method.
        list.clear();
        final String requestUrl = ReqPackageDiscover.getMemberList();
        System.out.println("this is requestUrl" + requestUrl);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(
                this, 0) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);// 成功
                JSONObject jsonObject = JSONObject.parseObject(content);
                String resultcode = jsonObject.getString("resultCode");
                if (resultcode.equals("0000")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("resultList");
                    // The raw member array is kept in jsonArray1 as well as being turned into
                    // rows.
                    jsonArray1 = jsonArray;
                    for (Object object : jsonArray) {
                        // Each element is turned back into a JSONObject from its string form
                        // before its fields are read.
                        JSONObject object1 = JSONObject.parseObject(object
                                .toString());
                        // These values go into activity fields, which are overwritten for each
                        // member; only the last member's values remain afterwards.
                        id = object1.getInteger("id");
                        sex = object1.getInteger("sex");
                        nickname = object1.getString("nickname");
                        birth = object1.getString("birth");
                        state = object1.getInteger("state");
                        userid = object1.getInteger("userid");
                        age = object1.getInteger("年龄");
                        crdate = object1.getLong("crdate");
                        height = object1.getInteger("height");
                        weight = object1.getInteger("weight");
                        headimgurl = object1.getString("headimgurl");
                        bloodType = object1.getString("bloodType");
                        city = object1.getString("city");
                        // One display row per member, with the member's nickname, an image URL
                        // built by appending headimgurl to a fixed prefix, and the launcher icon
                        // as a placeholder.
                        mall = new Mall();
                        mall.setName(nickname);
                        mall.setUrl("http://app.example:8080/deadmine/" + headimgurl);
                        mall.setItembg(R.mipmap.ic_launcher);
                        list.add(mall);
                        Member member = new Member();
                        // id, userid and crdate are converted with toString() without a null
                        // check, while sex, age, weight and height are set only when present.
                        member.setId(id.toString());
                        if (sex != null) {
                            member.setSex(sex.toString());
                        }
                        member.setNickname(nickname);
                        member.setBirth(birth);
                        member.setState(state);
                        member.setUserid(userid.toString());
                        if (age != null) {
                            member.setAge(age.toString());
                        }
                        member.setCrdate(crdate.toString());
                        member.setHeadimgurl(headimgurl);
                        if (weight != null) {
                            member.setWeight(weight.toString());
                        }
                        if (height != null) {
                            member.setHeight(height.toString());
                        }
                        members.add(member);
                        // Built the same way as Member, plus city, blood type and illnesses; it is
                        // the object handed to AddMemberActivity when its row is tapped.
                        Addmember addmember = new Addmember();
                        addmember.setId(id.toString());
                        if (sex != null) {
                            addmember.setSex(sex.toString());
                        }
                        addmember.setNickname(nickname);
                        addmember.setBirth(birth);
                        addmember.setState(state);
                        addmember.setUserid(userid.toString());
                        if (age != null) {
                            addmember.setAge(age.toString());
                        }
                        addmember.setCrdate(crdate.toString());
                        addmember.setHeadimgurl(headimgurl);
                        if (weight != null) {
                            addmember.setWeight(weight.toString());
                        }
                        if (height != null) {
                            addmember.setHeight(height.toString());
                        }
                        addmember.setCity(city);
                        addmember.setBloodType(bloodType);
                        // Illness names are joined with a space after each when there are several,
                        // so ["A","B"] gives "A B "; a single entry gives just "A"; with no
                        // sicklist the sickname stays unset.
                        JSONArray array = object1.getJSONArray("sicklist");
                        String sicklistname = "";
                        if (array != null) {
                            for (Object object2 : array) {
                                JSONObject object3 = JSONObject
                                        .parseObject(object2.toString());
                                String sickname = object3.getString("sickname");
                                if (array.size() > 1) {
                                    sicklistname = sicklistname + sickname + " ";
                                } else {
                                    sicklistname = sickname;
                                }
                            }
                            System.out.println("this is sicklistname"
                                    + sicklistname);
                            addmember.setSickname(sicklistname);
                        }
                        addmembers.add(addmember);

                    }
                } else {
                    Toast.makeText(PersonalCentersActivity.this,
                            JSONParser.parseJSONMessage(content),
                            Toast.LENGTH_SHORT).show();
                }
                // A new adapter is created after every response, so on a non-"0000" result the
                // list is shown empty.
                personalCentersAdapter = new PersonalCentersAdapter(
                        PersonalCentersActivity.this, list);
                listview.setAdapter(personalCentersAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(PersonalCentersActivity.this,
                                AddMemberActivity.class);
                        // Opens AddMemberActivity in mode type 2 with the tapped member attached;
                        // pos records the index so a result code of 1 can remove that row.
                        intent.putExtra("type", 2);
                        intent.putExtra("Addlist", 1);
                        System.out.println("this is addmembers"
                                + addmembers.get(position).getNickname());
                        // The cast assumes Addmember implements Parcelable; otherwise this throws
                        // ClassCastException at tap time.
                        intent.putExtra("Addmember", (Parcelable) addmembers.get(position));
                        Log.e("this is weight",
                                "this is weight"
                                        + addmembers.get(position).getWeight());
                        pos = position;
                        startActivityForResult(intent, 100);
                    }
                });

            }

            @Override
            public void onFailure(Throwable error, String content) {// 失败
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(PersonalCentersActivity.this,
                        R.string.tips_connection_error, Toast.LENGTH_SHORT)
                        .show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        asyncHttpClient.post(requestUrl, asyncHttpResponseHandler);
    }

    private void initmap(String content) {

    }


}
