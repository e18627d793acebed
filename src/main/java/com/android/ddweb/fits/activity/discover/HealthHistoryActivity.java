/*
 * Shows one family member's health history in a list and lets the user switch to a report-only
 * view or to another member. onCreate first builds the title spinner from FitsApplication.members
 * through memberData and initSpinnerTitle, which sets memberisid. It then calls send(), which
 * fetches the member list and, on success, loads history for memberisid through getHealthHistory.
 * History entries are parsed into list1 and bound to listview with a fresh HealthHistoryAdapter.
 * The linearLayout1 click alternates between loading reports into baogao (getInitBaogao) and
 * reloading history, with selectid tracking which one is shown. Picking a member in the popup
 * clears list1 and reloads history for that member.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.adapter.HealthHistoryAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康历史
 */
public class HealthHistoryActivity extends ThreadBaseActivity {

    /**
     * Shows either the history rows (list1) or the report rows (baogao), depending on which
     * adapter was bound last.
     */
    private ListView listview;
    private ListView listViewbaogao;
    /**
     * Filled by init with one Member per entry of the member-list response; each Member carries
     * only its id.
     */
    private List<Member> list = new ArrayList<Member>();
    /**
     * Holds the last Member created by init.
     */
    private Member member;
    private LinearLayout linearLayout;
    private LinearLayout linearLayout1;
    /**
     * History rows appended by initInfo; callers clear it before requesting history again so rows
     * are not doubled.
     */
    private List<Mall> list1 = new ArrayList<Mall>();
    private HealthHistoryAdapter healthHistoryAdapter;
    /**
     * Spinner index used when no preselected member id is pending; 0 selects the first member.
     */
    private int tabPosition = 0;
    /**
     * True while history is shown, so the next linearLayout1 click loads reports; false while
     * reports are shown, so the next click reloads history.
     */
    private boolean selectid = true;
    public TextView spinnerText;
    public ImageView arrowImage;
    private SelectSpinnerPopupWindow spinnerPopupWindow;
    private TextView tv_baogao;
    /**
     * Report rows; initHealth clears it before refilling, so repeated toggles do not duplicate
     * entries.
     */
    private List<Mall> baogao = new ArrayList<Mall>();
    /**
     * Index i holds the nickname of FitsApplication.members[i]; the popup and onItemClickListener
     * both index by this same position.
     */
    private ArrayList<String> spinnerDatas = new ArrayList<String>();
    /**
     * Index i holds the id of FitsApplication.members[i], read by initSpinnerTitle to set
     * memberisid.
     */
    private ArrayList<String> spinnerid = new ArrayList<String>();
    /**
     * Id string of the selected member. It is null when the spinner position is out of range, and
     * it is passed through Integer.parseInt before each history request, so a non-numeric id
     * throws NumberFormatException.
     */
    private String memberisid;
    private Integer num = 0;
    private Integer id;
    private View titleView;

    /**
     * Evaluated once, when the class loads.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * Disk cache directory for the image loader, a demo/images folder under external storage, with
     * a trailing separator.
     */
    public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator + "demo" + File.separator + "images" + File.separator;

    /**
     * Static and rebuilt by every initImageloader call, which also installs it as the loader's
     * default display options.
     */
    public static DisplayImageOptions mNormalImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_history);
        // The returned action-bar view contains the spinner layout that memberData and
        // initSpinnerTitle look up, so it must exist before memberData runs.
        titleView = initCustomSpinnerActionBar(R.string.member_me, true,"");
        // Must run before send(), because send's success callback reads the memberisid that this
        // call sets.
        memberData(titleView, tabPosition);
        listview = (ListView) findViewById(R.id.listview);
        tv_baogao = (TextView) findViewById(R.id.tv_baogao);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

        send();
    }

    /**
     * 获取该用户下的所有人员
     */
    private void send() {

        // Each request gets a new client backed by the persistent cookie store, so stored session
        // cookies go out with the request.
        String requestUrl = ReqPackageDiscover.getMemberListByUserid();
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // After the list is parsed, history is requested only if a member was selected;
                // with memberisid null no history request is made and the list stays empty.
                init(content);
                if (memberisid != null) {
                    getHealthHistory(Integer.parseInt(memberisid));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failure only logs the body and shows a toast; nothing is retried and the list is
                // left unchanged.
                Log.e("TAG", String.valueOf(content));
                Toast.makeText(HealthHistoryActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
            }
        };
        asyncHttpClient.get(requestUrl, handler);
    }

    /**
     * Parses the member-list JSON. Each resultList entry becomes a Member with its id, appended to
     * list. When resultList is absent, nothing is added.
     */
    private void init(String  content) {
        JSONObject result = JSONObject.parseObject(content);
        JSONArray resultList = result.getJSONArray("resultList");
        if (resultList != null) {
            for (Object obj : resultList) {
                JSONObject object = JSONObject.parseObject(obj.toString());
                String id = object.getString("id");
                member = new Member();
                member.setId(id);
                list.add(member);
                JSONArray memberIndexList = object.getJSONArray("memberIndexList");
                for (Object obj1 : memberIndexList) {
                    JSONObject object1 = JSONObject.parseObject(obj1.toString());
                    String indextype = object1.getString("indextype");
                    String resultcode = object1.getString("resultcode");
                    String unit = object1.getString("unit");
                    String sorttype = object1.getString("sorttype");
                    String memberid = object1.getString("memberid");
                    String crdate = object1.getString("crdate");
                    String indexname = object1.getString("indexname");
                    String attention = object1.getString("attention");
                    String updatetime = object1.getString("updatetime");
                    String value = object1.getString("value");
                    String id1 = object1.getString("id");
                    String result1 = object1.getString("result");
                }
            }
        }
    }

    /**
     * 获取健康历史
     */
    private void getHealthHistory(final Integer id) {

        // id is final because the linearLayout1 listener created on success captures it to request
        // reports for the same member.
        String requestUrl = ReqPackageDiscover.getMemberHeathHistory(id);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // initInfo appends to list1 first, then a new adapter over list1 replaces whatever
                // adapter listview had.
                initInfo(content);
                healthHistoryAdapter = new HealthHistoryAdapter(HealthHistoryActivity.this, list1);
                listview.setAdapter(healthHistoryAdapter);
                // Opens IndexAnalysisActivity with no extras.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(HealthHistoryActivity.this, IndexAnalysisActivity.class);
                        startActivity(intent);
                    }
                });
                // Listeners are set again on every successful load, replacing earlier ones, so the
                // captured id is always the one from the latest history request.
                linearLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectid) {
                            // First click: fetch reports for the captured member, change the
                            // label, and mark reports as shown.
                            getInitBaogao(id);
                            tv_baogao.setText("查看全部");
                            selectid = false;
                        } else {
                            // Second click: list1 is emptied and notified at once, so the list
                            // shows nothing until the new history response rebuilds the adapter.
                            list1.clear();
                            getHealthHistory(Integer.parseInt(memberisid));
                            if (healthHistoryAdapter != null) {
                               healthHistoryAdapter.notifyDataSetChanged();
                            }
                            tv_baogao.setText("只看报告");
                            selectid = true;
                        }
                    }
                });
                // The image loader is configured again after every successful history load, once
                // the rows whose urls it will fetch exist.
                initImageloader(HealthHistoryActivity.this);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("TAG", String.valueOf(content));
                Toast.makeText(HealthHistoryActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
            }
        };
        asyncHttpClient.get(requestUrl, handler);
    }

    /**
     * 配置图片加载及显示选项
     */
    private void initImageloader(Context context){
        //缓存文件的目录
        File cacheDir = new File(IMAGES_FOLDER);
        //使用可用内存的1/5作为图片缓存
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);

        MemoryCacheAware<String, Bitmap> memoryCache;
        //使用Least-Recently-Used cache
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            memoryCache = new LruMemoryCache(memoryCacheSize);
        } else {
            memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
        }

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        // 普通网络的显示图片配置
        mNormalImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)//对设置新的图片时先重置
                .build();
        // LIFO makes the most recently requested image load first. Thread priority is
        // NORM_PRIORITY-2, that is 5-2=3, with three worker threads.
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per image key.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(mNormalImageOptions)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache(cacheDir))
                .memoryCache(memoryCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(Thread.NORM_PRIORITY-2)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * Parses infoMap.healthHistory. Each entry becomes a Mall with name=date, state=type, type=raw
     * content, and url=server path plus the content without "/large".
     */
    private void initInfo(String  content) {
        JSONObject object = JSONObject.parseObject(content);
        JSONObject obj1 = object.getJSONObject("infoMap");
        JSONArray healthHistory = obj1.getJSONArray("healthHistory");
        // Logs the entry count, printing 0 when healthHistory is absent.
        System.out.println("this is healthHistory" + (healthHistory == null ? 0 : healthHistory.size()));
        if (healthHistory != null && healthHistory.size() != 0) {
            for (Object obj : healthHistory) {
                JSONObject object1 = JSONObject.parseObject(obj.toString());
                String date = object1.getString("date");
                Integer type = object1.getInteger("type");
                String content1 = object1.getString("content");
                Mall mall = new Mall();
                if (content1.replace("/large", "") != null) {
                    // replace removes every "/large" occurrence, so content "img/large/x.png"
                    // yields a url ending in "img/x.png"; the unmodified content is still stored
                    // through setType.
                    String url = "http://files.example:8080/deadmine/" + content1.replace("/large", "");
                    System.out.println("this is url" + content1);
                    mall.setUrl(url);
                }
                mall.setName(date);
                // Every row gets the launcher icon as its background resource.
                mall.setItembg(R.mipmap.ic_launcher);
                mall.setState(type);
                mall.setType(content1);
                list1.add(mall);
            }
        }
        // Missing or empty history only shows a toast; list1 keeps whatever it already held.
        if (healthHistory==null||healthHistory.size()==0) {
            Toast.makeText(HealthHistoryActivity.this,"健康历史为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查看报告
     */
    private void getInitBaogao(Integer id) {
        String requestUrl = ReqPackageDiscover.getArchivesList(id, 1, 20);
        FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
        AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        asyncHttpClient.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject object = JSONObject.parseObject(content);
                String resultCode = object.getString("resultCode");
                // "0000" is the success code. Any other code shows the server's infoMap.errormsg
                // as a toast, and the list keeps its current adapter.
                if (resultCode.equals("0000")) {
                    // baogao is filled before list1 is cleared. A new adapter over baogao then
                    // replaces the history adapter, so later notifyDataSetChanged calls through
                    // healthHistoryAdapter refresh the report list until history is reloaded.
                    initHealth(content);
                    list1.clear();
                    healthHistoryAdapter = new HealthHistoryAdapter(HealthHistoryActivity.this, baogao);
                    listview.setAdapter(healthHistoryAdapter);
                    healthHistoryAdapter.notifyDataSetChanged();
                } else {
                    JSONObject object1 = JSONObject.parseObject(content);
                    JSONObject object2 = object1.getJSONObject("infoMap");
                    String errormsg = object2.getString("errormsg");
                    toast(errormsg);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.e("TAG", String.valueOf(content));
                Toast.makeText(HealthHistoryActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
            }
        };
        asyncHttpClient.get(requestUrl, handler);
    }

    /**
     * Turns each report in resultList into a Mall with name=crdate, type=smallimgurl and
     * url=server path plus bigimgurl. A missing or empty list shows a toast and leaves baogao
     * empty.
     */
    private void initHealth(String  content) {
        JSONObject result = JSONObject.parseObject(content);
        System.out.println("this is urlgetbaogao" + result);
        JSONArray resultList = result.getJSONArray("resultList");
        Log.e("this is www",""+resultList);
        baogao.clear();
        if (resultList != null && resultList.size() != 0) {
            for (Object obj : resultList) {
                JSONObject object = JSONObject.parseObject(obj.toString());
                String bigimgurl = object.getString("bigimgurl");
                String crdate = object.getString("crdate");
                String id = object.getString("id");
                String smallimgurl = object.getString("smallimgurl");
                String memberid = object.getString("memberid");
                Mall mall1 = new Mall();
                mall1.setName(crdate);
                mall1.setItembg(R.mipmap.ic_launcher);
                mall1.setType(smallimgurl);
                mall1.setUrl("http://health.example:8080/deadmine/" + bigimgurl);
                baogao.add(mall1);
            }
        } else {
            Toast.makeText(this, "报告为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换成员
     */
    private void memberData(View titleView, int position) {
        // Only spinnerDatas is cleared here before both lists are refilled from
        // FitsApplication.members.
        spinnerDatas.clear();
        // A pending member id from FitsApplication takes priority over position, and it is reset
        // to null once matched so it applies only once.
        String changeid= FitsApplication.memberIsChangeId;
        System.out.println("this is changeid"+changeid);
        int changen=-1;
        if (FitsApplication.members != null && FitsApplication.members.size() > 0) {
            for (int i = 0; i < FitsApplication.members.size(); i++) {
                Member member = FitsApplication.members.get(i);
                String nickName = member.getNickname();
                String id = member.getId();
                spinnerDatas.add(nickName);
                spinnerid.add(id);
                // Example: member ids ["7","9"] with changeid "9" gives changen=1, so the spinner
                // opens on the second member; with no match, the passed position is used.
                if (changeid!=null&&changeid.equals(id)) {
                    changen=i;
                    FitsApplication.memberIsChangeId=null;
                }
            }
        }
        if (FitsApplication.membersChanged == 1) {

        }
        if (changen!=-1) {
           initSpinnerTitle(changen,titleView);
        }else {
            initSpinnerTitle(position,titleView);
        }

    }

    /**
     * Shows the chosen member's nickname and sets memberisid. When position is past the end of the
     * lists (for example, no members and position 0), both the title text and memberisid become
     * null.
     */
    private void initSpinnerTitle(int position, View titleView) {
        LinearLayout titleLayout = (LinearLayout) titleView.findViewById(R.id.spinnerLayout);
        spinnerText = (TextView) titleLayout.findViewById(R.id.title);
        arrowImage = (ImageView) titleLayout.findViewById(R.id.arrowImage);
        String text = position < spinnerDatas.size() ? spinnerDatas.get(position) : null;
        spinnerText.setText(text);
        memberisid = position < spinnerid.size() ? spinnerid.get(position) : null;
        arrowImage.setVisibility(View.VISIBLE);
        // Tapping the title opens SelectSpinnerPopupWindow below it, offset 12 px down; the choice
        // is delivered to onItemClickListener.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerPopupWindow = new SelectSpinnerPopupWindow(HealthHistoryActivity.this, onItemClickListener, spinnerDatas, 1);
                spinnerPopupWindow.showAsDropDown(view, 0, 12);
            }
        });
    }

    /**
     * Handles a popup choice. It restores the window alpha to 1 (fully opaque) and dismisses the
     * popup. The tapped position is used both in spinnerDatas and in FitsApplication.members,
     * which memberData filled in the same order.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
            spinnerPopupWindow.dismiss();
            String text = spinnerDatas.get(position);
            String memberid = null;
            List<Member> members = FitsApplication.members;
            if (members != null && members.size() > 0) {
                Member member1 = members.get(position);
                // Updating memberisid makes a later history reload from the linearLayout1 toggle
                // use the newly chosen member.
                memberisid = member1.getId();
                memberid = member1.getId();
                spinnerText.setTag(memberid);
                // list1 is cleared before the request so the new member's history does not get
                // appended to the old member's rows.
                list1.clear();
                getHealthHistory(Integer.parseInt(memberid));
                if (healthHistoryAdapter != null) {
                    healthHistoryAdapter.notifyDataSetChanged();
                }
            }
            // The title text is updated even when FitsApplication.members is empty, in which case
            // no history request is made.
            spinnerText.setText(text);
            arrowImage.setVisibility(View.VISIBLE);
        }
    };

}
