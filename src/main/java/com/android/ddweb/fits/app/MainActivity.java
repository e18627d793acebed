/*
 * Hosts five tab fragments behind a radio-group tab bar and rebuilds the title bar for whichever
 * tab is checked. On the member and index tabs the title is a drop-down of member nicknames built
 * from the shared FitsApplication.members list. That list is fetched from the server when it is
 * empty at creation or when FitsApplication.membersChanged is 1 on resume; the reply replaces the
 * list and memberData refills the drop-down. Choosing a nickname stores its index in tabPosition
 * and passes it to the fragment that tabOption names. The title-bar right buttons start activities
 * chosen by the checked tab, and back must be pressed twice within two seconds to leave.
 */
package com.android.ddweb.fits.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.discover.DevicesShowHelpActivity;
import com.android.ddweb.fits.activity.discover.OrderGoodsActivity;
import com.android.ddweb.fits.activity.discover.shopActivity;
import com.android.ddweb.fits.activity.healthcard.AddHealthCardActivity;
import com.android.ddweb.fits.activity.index.IndexHealthActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.activity.member.MemberListActivity;
import com.android.ddweb.fits.adapter.FragmentTabTwoAdapter;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.ddweb.fits.fragment.home.ArchivesFragment;
import com.android.ddweb.fits.fragment.home.DiscoverFragment;
import com.android.ddweb.fits.fragment.home.HealthCardFragment;
import com.android.ddweb.fits.fragment.home.HomeFragment;
import com.android.ddweb.fits.fragment.home.IndexFragment;
import com.android.ddweb.fits.fragment.home.MallFragment;
import com.android.ddweb.fits.fragment.home.MemberFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.Utils;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PrintlnUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ThreadBaseActivity {
	private RadioButton rb1,rb2,rb3,rb4,rb5,homeBtn;
	private ImageButton leftBtn,rightBtn,user_status;
	private FrameLayout user_statusframe;
	private FragmentTabTwoAdapter tabAdapter;  
	private RadioGroup rgs;  
	private TextView textView,rightText2;
	/**
	 * Static, so one list is shared by every instance of this activity; onCreate empties it and
	 * refills it in tab order.
	 */
	private static List<Fragment> fragments = new ArrayList<Fragment>(); 
    private HomeFragment homeFragment;
    private MemberFragment memberFragment;
    private HealthCardFragment healthCardFragment;
    private ArchivesFragment archivesFragment;
    private MallFragment mallFragment;
    private View titleView;
    private View titleBar;
    private Spinner titleSpinner;
    private ArrayList<String> spinnerDatas = new ArrayList<String>();
    /**
     * Static so that getIndexFragment can hand it to other classes without an instance; each
     * onCreate replaces it with a new fragment.
     */
    private static IndexFragment indexFragment;
    private Activity mContext = MainActivity.this;
    private int addItemPosition;
    private SelectSpinnerPopupWindow spinnerPopupWindow;
    /**
     * Re-pointed by initSpinnerTitle, initEmptySpinnerTitle and the failed member query. Its tag
     * holds the id of the selected member, which rightEvent passes on to IndexHealthActivity.
     */
    public static TextView spinnerText;
    public ImageView arrowImage;
    public String cyid;
    public String nickNameNow;
    /**
     * currend holds the raw "stateindexid" extra, current the starting tab index, and tabOption (0
     * member, 1 index) picks the fragment that receives drop-down changes.
     */
    private Integer currend;
    private Integer addposition;
    private int current = 0;
    private int tabOption = 0;
	private FitsApplication fapp = FitsApplication.getApplication();
	private ArrayList<Member> Datas = new ArrayList<Member>();
	
	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver mQuoteReceiver;
	public static final String ACTION_LOGININFO_REFRESH = "com.android.kstone.app.logininfo";
    private final static int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Static index of the selected member, so the choice survives tab switches and new instances;
     * the tab listener resets it to 0 when it no longer fits the member list.
     */
    public static int tabPosition = 0;
    protected ProgressDialogFragment mProgressDialog;
    /**
     * When true at onResume, the index tab is checked once and the flag is cleared.
     */
    public static boolean isOpenIndex=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both steps run before super.onCreate, so anything the base class reads during its own
		// onCreate already sees this activity registered and flagged as root.
		FitsApplication.getApplication().addActivity(this);
		isRootActivity = true;
		super.onCreate(savedInstanceState);

		tabOption = 0;
		// titleView is the view that memberData and initSpinnerTitle later search for the
		// drop-down layout, so it must exist before any member data is shown.
		titleView = initCustomSpinnerActionBar(R.string.member_me,false,"成员列表");

		// The receiver registered here is removed again in onDestroy.
		initBroadcastListener();

	    setContentView(R.layout.activity_main);
	    
	    rgs = (RadioGroup) findViewById(R.id.tabs_rg);
	    rb1 = (RadioButton) findViewById(R.id.tab_rb1);
	    rb2 = (RadioButton) findViewById(R.id.tab_rb2);
	    rb3 = (RadioButton) findViewById(R.id.tab_rb3);
	    rb4 = (RadioButton) findViewById(R.id.tab_rb4);
	    rb5 = (RadioButton) findViewById(R.id.tab_rb5);
	    memberFragment=new MemberFragment();
	    healthCardFragment = new HealthCardFragment();
	    indexFragment = new IndexFragment();
	    mallFragment = new MallFragment();
	    archivesFragment = new ArchivesFragment();
	    homeFragment=new HomeFragment();
	    
        // The add order fixes the tab index: 0 member, 1 index, 2 home, 3 mall, 4 discover. The
        // tab listener and the tabOption checks rely on these positions. The list is static, so it
        // is emptied first: a later instance of this activity starts from its own five fragments.
        fragments.clear();
        fragments.add(memberFragment);
        fragments.add(indexFragment);
        fragments.add(homeFragment);
        fragments.add(mallFragment) ;
        fragments.add(new DiscoverFragment());
    
        // Only the value 1 changes the starting tab; any other extra, for example 3, leaves
        // current at 0 and the member tab opens.
        currend = getIntent().getIntExtra("stateindexid", 0);
        System.out.println("this is currend"+currend);
        if (currend == 1){
        	 current = currend;
        }
        System.out.println("this is current"+current);
        tabAdapter = new FragmentTabTwoAdapter(this, fragments,R.id.tabRealContent, rgs,current,0);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabTwoAdapter.OnRgsExtraCheckedChangedListener() {
            
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
            	System.out.println("Extra---- "+index+" checked!!! ");  
            	current = index;
            	PrintlnUtil.print("zzs+++current:"+current);
            	// tabPosition is static and can outlive a shorter member list. With tabPosition 3
            	// and two members it becomes 0 here, before memberData uses it as an index into
            	// spinnerDatas.
            	if(FitsApplication.members == null || tabPosition >= FitsApplication.members.size()){
            		tabPosition = 0;
            	}
            	// Only tabs 0 and 1 set tabOption and refill the drop-down. Tabs 2 to 4 replace
            	// the title bar but leave tabOption at whichever of 0 or 1 was set last.
            	if(index == 0){
            		 titleView = initCustomSpinnerActionBar(R.string.member_me,false,"成员管理");
            		 tabOption = index;
            		 memberData(titleView,tabPosition);
            		 System.out.println("this is taboption"+tabPosition);
            	}else if(index == 1){
            		 titleView = initCustomSpinnerActionBarindex(R.string.member_me,"添加","指标分组");
            		 tabOption = index;
            		 memberData(titleView,tabPosition);
            	}else if(index == 2){
            		 titleView = initCustomStringSpinnerActionBar("医疗设备", false, "帮助");
            	}else if(index == 3){
            		// The mall title depends on the fragment's flag. Its left and right buttons
            		// are passed to the fragment before initTitleBar, which can then use them.
            		titleBar = initMallTitleBar(mallFragment.getFlag());
            		mallFragment.setLeftBtn((Button) titleBar.findViewById(R.id.leftbtn2));
            		mallFragment.setRightBtn((ImageButton) titleBar.findViewById(R.id.rightbtn));
            		mallFragment.initTitleBar();
            	}else if(index == 4){
            		 initCustomStringSpinnerActionBar("发现", false, "");
            	}
            }
        });
        
		// If members are already loaded, the drop-down is filled at index 0 straight away.
		// Otherwise a loading dialog is shown, and the response handler closes it through
		// hideProgressDialog.
		List<Member> members = FitsApplication.members;
		if(members != null && members.size()>0){		
			memberData(titleView,0);
		}else{
			mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
			mProgressDialog.show(getFragmentManager(), null);
			getMemberListByUserid();
		}
		
		//刚进入MainActivity需要判断有没有网络
		if(!Utils.isConnect(this)){
			toast(R.string.no_connection_tips);
		}
		this.getIntent().getStringExtra("userid");
	}
	
	
	public View getTitleBar(){
		return titleBar;
	}
	
	/**
	 * Rebuilds spinnerDatas in the same order as FitsApplication.members, so drop-down index i is
	 * member i. A member whose id equals memberIsChangeId wins over position, and the id is
	 * cleared so it applies once. Example: with members A, B, C and the change id of B, changen is
	 * 1 and the title shows B whatever position was passed.
	 */
	private void memberData(View titleView, int position){
		spinnerDatas.clear();   //刷新spinner
		int changen = -1;
		String changeid = FitsApplication.memberIsChangeId;
		if(FitsApplication.members!= null&&FitsApplication.members.size()>0){

			for(int i= 0;i<FitsApplication.members.size();i++){			
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();	
				String id = member.getId();
				spinnerDatas.add(nickName);
				Datas.add(member);
				
				if(changeid != null && changeid.equals(id)){
					changen = i;
					FitsApplication.memberIsChangeId = null;
				}
			}
		}
		
		// With no members, only the member tab gets the placeholder title; on the index tab the
		// title is left as initCustomSpinnerActionBarindex built it.
		if(spinnerDatas.size() <= 0){
			if(tabOption ==0){
				initEmptySpinnerTitle();
			}		
		}else{
			if(FitsApplication.membersChanged == 1){
				if(changen == -1){
					spinnerChangeEventFromList(0,false);
				}else{
					spinnerChangeEventFromList(changen,false);
				}
			}						
			
			if(changen != -1){
				initSpinnerTitle(changen,titleView);	
				System.out.println("this is changeevent"+changen);
			}else{
				initSpinnerTitle(position,titleView);
				System.out.println("this is changeevent"+position);
			}
			
		}
	}
	
	/**
	 * position must be a valid index into spinnerDatas. The text and arrow views are looked up
	 * inside the given titleView and stored in fields, so later handlers update whichever title
	 * bar is current.
	 */
	private void initSpinnerTitle(int position, View titleView){
		LinearLayout titleLayout = (LinearLayout)titleView.findViewById(R.id.spinnerLayout);
		spinnerText = (TextView)titleLayout.findViewById(R.id.title);	
		arrowImage = (ImageView)titleLayout.findViewById(R.id.arrowImage);

		String text = spinnerDatas.get(position);
		spinnerText.setText(text);
		arrowImage.setVisibility(View.VISIBLE);
		
		titleLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A new popup is built on each click from the current spinnerDatas. It opens under
				// the title layout, offset 12 pixels down, and reports choices to
				// onItemClickListener.
				spinnerPopupWindow = new SelectSpinnerPopupWindow(mContext, onItemClickListener,spinnerDatas,1);
				spinnerPopupWindow.showAsDropDown(v,0,12); 
			}
		});
	}
	
	
	/**
	 * Spinner 点击选项
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() { 
		@Override 
		public void onItemClick(AdapterView<?> parent, View view, int position, 
				long id) { 
			// Sets the window alpha back to 1.0, fully opaque, as the popup closes.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			MainActivity.this.getWindow().setAttributes(lp);
			spinnerPopupWindow.dismiss();	
			String text = spinnerDatas.get(position);
			
			tabPosition=position;//记录用户选中的第几条，方便显示
	        // Forwards the chosen index to the member or index fragment, according to tabOption.
	        spinnerChangeEvent(position); 
			List<Member> members = FitsApplication.members;
			if(members!= null&&members.size()>0){
				// The drop-down position is used directly as an index into members; this relies on
				// memberData building spinnerDatas in the same order.
				Member _member = members.get(position);
				String memberid = _member.getId();
				
				// The member id is kept on the title view's tag so that rightEvent can read it
				// back without searching the list.
				spinnerText.setTag(memberid);
			}

			spinnerText.setText(text);
			arrowImage.setVisibility(View.VISIBLE);
			int buttonId = rgs.getCheckedRadioButtonId();
			switch (buttonId) {
				case R.id.tab_rb1://成员管理
					if(position!=tabPosition){//如选中条与保存条数不一致
						spinnerChangeEvent(position);//刷新界面
					}
					tabPosition=position;//给tabPosition赋值，方便显示
					break;
				case R.id.tab_rb2://体征指标
					if(position!=tabPosition)//如选中条与保存条数不一致
					{
						spinnerChangeEvent(position);
					}
					// The index fragment also keeps the chosen position in its own currentPosition
					// field.
					indexFragment.currentPosition=position;
					tabPosition=position;
					System.out.println("this is dianji");
					break;
				case R.id.tab_rb3:
					break;
				case R.id.tab_rb4:
					break;
				case R.id.tab_rb5:
					break;
				default:
					break;
			}
		} 
	};
	
	/**
	 * Uses the titleView field rather than a parameter. INVISIBLE hides the arrow but keeps its
	 * space, so the title does not shift.
	 */
	private void initEmptySpinnerTitle(){
		LinearLayout titleLayout = (LinearLayout)titleView.findViewById(R.id.spinnerLayout);
		spinnerText = (TextView)titleLayout.findViewById(R.id.title);	
		arrowImage = (ImageView)titleLayout.findViewById(R.id.arrowImage);
		
		spinnerText.setText("成员");
		arrowImage.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Stores the index in addItemPosition and addposition, then routes it by tabOption: 0 to the
	 * member fragment with a true flag, 1 to the index fragment, 3 to the archives fragment.
	 */
	private void spinnerChangeEvent(int itemPosition){
		addItemPosition = itemPosition;
		addposition = itemPosition;
		if(tabOption == 0){
			memberFragment.spinnerChangeEvent(addItemPosition,true);
		}else if(tabOption == 1){
			indexFragment.spinnerChangeEvent(addItemPosition);
		}else if(tabOption == 3){
			archivesFragment.spinnerChangeEvent(addItemPosition);
		}
	}

	private void spinnerChangeEventFromList(int itemPosition,boolean anim){
		if(tabOption == 0){
		}
	}
	
	/**
	 * Gives other classes the current title text view; it is null until a title has been set up.
	 */
	public static TextView getSpinnerText(){
		return spinnerText;
	}
	
	@Override
	protected void rightEvent(View v){
		int buttonId = rgs.getCheckedRadioButtonId();
		switch (buttonId) {
			case R.id.tab_rb1://成员管理
				Intent intent = new Intent();
				intent.setClass(this, MemberListActivity.class);
				startActivity(intent);
				break;
			case R.id.tab_rb2://体征指标
				String titleText=spinnerText.getText().toString();//title
		        String memberid = (String) spinnerText.getTag();//memberID
		        PrintlnUtil.print("zzs--cyid:"+cyid+"nickName:"+nickNameNow);
		        Intent i1 = new Intent();
		        i1.putExtra("titleText", titleText);
		        i1.putExtra("memberid", memberid);
		        PrintlnUtil.print("zzsMmemberid:"+memberid);
	            i1.setClass(mContext, IndexHealthActivity.class);
	            startActivity(i1);
				break;
			case R.id.tab_rb3:
				Intent i2 = new Intent();
				i2.setClass(mContext, DevicesShowHelpActivity.class);
	            startActivity(i2);	
				break;
			case R.id.tab_rb4:
				break;
			case R.id.tab_rb5:
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void rightEvent2(View v){
		int buttonId = rgs.getCheckedRadioButtonId();
		switch (buttonId) {
			case R.id.tab_rb4:
				Intent i = new Intent();
				i.setClass(mContext, shopActivity.class);
	            startActivity(i);	
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void rightEvent3(View v){
		int buttonId = rgs.getCheckedRadioButtonId();
		switch (buttonId) {
			case R.id.tab_rb2:
				Intent i = new Intent();
				i.putExtra("isAddOrEdit", 1);
				i.setClass(mContext, AddHealthCardActivity.class);
	            startActivity(i);
				break;
			case R.id.tab_rb4:
				Intent j = new Intent();
				j.setClass(mContext, OrderGoodsActivity.class);
	            startActivity(j);	
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//判断成员是否信息有改变，有改变需要刷新页面
		if(FitsApplication.membersChanged == 1){
			mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
			mProgressDialog.show(getFragmentManager(), null);
			getMemberListByUserid();
		}else{
			changeMemberView();
		}
		
		// Selects the index tab once after resuming, then clears the flag so later resumes leave
		// the tab as it is.
		if(isOpenIndex){
			System.out.println("hahahhhhahahahahhahahahahahah");
			backOne();
			isOpenIndex=false;
		}
	}

	/**
	 * backOne checks the index tab (tab_rb2), found through the radio group; backTwo checks the
	 * device tab (rb3).
	 */
	public void backOne() {
		((RadioButton) rgs.findViewById(R.id.tab_rb2)).setChecked(true);
	}
	public void backTwo() {
		rb3.setChecked(true);
	}
	
	/**
	 * Finds the first member whose id equals memberIsChangeId, clears the id and stops. If no
	 * member matches, the id stays set and memberData can still apply it later.
	 */
	private void changeMemberView(){
		String changeid = FitsApplication.memberIsChangeId;
		if(changeid == null || changeid.equals("")){ 
		}else{
			List<Member> members = FitsApplication.members;
			if(members!= null&&members.size()>0){
				for(int m =0;m<members.size();m++){
					Member member = members.get(m);
					String id = member.getId();
					String nickName = member.getNickname();	
					
					if(id != null && id.equals(changeid)){
						FitsApplication.memberIsChangeId = null;
						
						spinnerChangeEventFromList(m,false);
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();		
		// Removes the receiver that this instance registered in initBroadcastListener.
		mBroadcastManager.unregisterReceiver(mQuoteReceiver);
	}
	
	private void initBroadcastListener(){
		// LocalBroadcastManager delivers only broadcasts sent within this app's process, and the
		// filter admits only ACTION_LOGININFO_REFRESH.
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_LOGININFO_REFRESH);	
		
		mQuoteReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("----------------", ">>>>>>>>>>>>>");
				
				if (intent.getAction().equals(ACTION_LOGININFO_REFRESH)) {
				}
			}
		};
		
		mBroadcastManager.registerReceiver(mQuoteReceiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches healthCardFragment first. Request 1234 with a returnIndex of 12
		// switches to the index tab. Request 29 passes the ReturnIndex and location extras on to
		// indexFragment.
		super.onActivityResult(requestCode, resultCode, data);
		if(healthCardFragment != null){
			healthCardFragment.myOnActivityResult(requestCode, resultCode, data);
		}

		 if (requestCode == 1234 && data != null){
			 int p = data.getIntExtra("returnIndex", 0);
			 if(p == 12){
				 backOne();
			 }			        	 
		 }
		 if (requestCode == 29 && data!=null) {
			 		Bundle bundle = data.getExtras();
			 		String location_indexName = bundle.getString("location");
					int ReturnIndex = bundle.getInt("ReturnIndex",0);
					PrintlnUtil.print("refresh："+location_indexName+","+ ReturnIndex);
					indexFragment.indexActivityResult(ReturnIndex, location_indexName);
			 }
	}
	
	@Override
	public void hideProgressDialog() {
		// The dialog exists only after a member fetch has started. dismissAllowingStateLoss lets
		// the dismissal go through even if the reply arrives after the activity state has been
		// saved.
		if(mProgressDialog != null)
			mProgressDialog.dismissAllowingStateLoss();
	}
	
	/**
	 * Receives the message delayed by exit and closes the double-back window.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    
    /**
     * True during the two seconds after the first back press.
     */
    boolean isExit;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // super.onKeyDown is not called for back, so exit decides whether the activity closes;
            // the window alpha is reset first.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	    WindowManager.LayoutParams lp = this.mContext.getWindow().getAttributes();
					lp.alpha = 1.0f;
					MainActivity.this.mContext.getWindow().setAttributes(lp);
                    exit();
                    return false;
            } else {
                    return super.onKeyDown(keyCode, event);
            }
    }
    
    /**
     * The first press shows a toast and schedules the reset 2000 ms later. A second press within
     * that window finishes the activity and ends the process with System.exit(0). Example: presses
     * at 0 s and 1.5 s exit; presses at 0 s and 2.5 s just show the toast again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), R.string.system_exit,
                            Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
                finish();
                System.exit(0);
        }
    }
    
    public void getMemberListByUserid(){
        // The request string is built from the logged-in user's id and passed as the first
        // argument of client.post below. The persistent cookie store is attached to the client
        // before the request is sent.
        final String resultListArray = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
        System.out.println("this is resultListArray"+resultListArray);
	   	final FasyncHttpClient fc = new FasyncHttpClient();
	   	AsyncHttpClient client = fc.getAsyncHttpClient();
	   	PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);	   	
	   	
	   	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(MainActivity.this,0){				   			
		   	 @Override 
			 public void onSuccess(String content) { 
			   super.onSuccess(content);
			   MainActivity.this.hideProgressDialog();
			   
				int flag = JSONParser.parseJSONCode(content);
				// Any code other than PARSE_ERROR is treated as success, and the content is parsed
				// again as a JSON object.
				if(flag != JSONParser.PARSE_ERROR){
					 try { 
						      JSONObject object = JSONObject.parseObject(content);
						      // An empty reply shows a toast and returns, leaving members and the
						      // drop-down as they were.
						      if(object.isEmpty()){
			    				  Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();  
							      return;
						      }
						      
						      JSONObject infomapObject = object.getJSONObject("infoMap");
						      JSONArray resultListArray = object.getJSONArray("resultList");
						      // members is cleared only when a non-empty resultList arrives, so a
						      // missing or empty list keeps the old members; memberData still runs
						      // below.
						      if(resultListArray != null && resultListArray.size()>0){
						    	  FitsApplication.members.clear();

						    	  for(int i =0;i<resultListArray.size();i++){

						    		  Member member = new Member();
						    		  String sicklistname = "";
							    	  JSONObject itemobject = resultListArray.getJSONObject(i);
							    	  if(itemobject.get("sicklist") != null){
								    	  JSONArray sicklist = itemobject.getJSONArray("sicklist");//病症
								    	  System.out.println("this is sicklistname"+sicklist);
								    	  if(sicklist != null){
									    	  for(int j = 0;j<sicklist.size();j++){
									    		  JSONObject objectsick = sicklist.getJSONObject(j);
									    		  String sickname = objectsick.getString("sickname");
									    		  // With several illnesses, each name is followed by a
									    		  // space; a single one is kept bare. Example: "a" and
									    		  // "b" give "a b ", while "a" alone gives "a". The
									    		  // sick name is set only when sicklist exists.
									    		  if(sicklist.size()>1){
									    			  sicklistname = sicklistname + sickname + " ";
									    		  }else{
									    			  sicklistname = sickname;
									    		  }
									    	  }
									    	  member.setSickname(sicklistname);
								    	  }	    	  
							    	  }
							    	  
                            	  	  String  id = itemobject.getString("id");
								      String         nickname = itemobject.getString("nickname");
								      String         headimgurl = itemobject.getString("headimgurl");
								      String         bloodType = itemobject.getString("bloodType");
								      System.out.println("this is sickname"+bloodType);
								      String       city = itemobject.getString("city");
								      String       weight = itemobject.getString("weight");
								      String       height = itemobject.getString("height");
								      String       sex = itemobject.getString("sex");
								      String       birth = "";
								      // birth stays an empty string when the key is absent.
								      if(itemobject.get("birth") != null){
								    	  birth = itemobject.getString("birth");
								      }								      						      	
								      String       userid = itemobject.getString("userid");
								      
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
						      
				    		  // Refills the drop-down at index 0, using whatever title view the
				    		  // current tab built.
				    		  memberData(titleView,0);					     
				   			
					    } catch (JSONException e) {
					    	e.printStackTrace();
					    	Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();  
					    }
				}else{//查询失败显示成员添加界面
					// On a parse error, members is cleared, the add-member screen opens with type
					// 1, and the server message is shown. spinnerText is bound to the title views
					// if unset, so later code that reads it has a view.
					FitsApplication.members.clear();

					Intent intent = new Intent(MainActivity.this,AddMemberActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					
		    		Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();  
		    		
		    		if(spinnerText == null){
		    			LinearLayout titleLayout = (LinearLayout)titleView.findViewById(R.id.spinnerLayout);
						spinnerText = (TextView)titleLayout.findViewById(R.id.title);	
						arrowImage = (ImageView)titleLayout.findViewById(R.id.arrowImage);
			    	}
				}
		   }
		    
		   @Override 
		   public void onFailure(Throwable error, String content) { 
		    // On a network failure the dialog is closed and a toast is shown; members keeps its
		    // previous contents.
		    super.onFailure(error, content); 
		    error.printStackTrace();
		    MainActivity.this.hideProgressDialog();
		    Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show(); 
		    Log.e("TAG", String.valueOf(content)); 
		   } 
	   	}; 
	   		client.post(resultListArray, responseHandler);
	}

	/**
	 * Returns the fragment created by the most recent onCreate.
	 */
	public static IndexFragment getIndexFragment(){
		return indexFragment;
	}
}
