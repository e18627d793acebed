/*
 * Shows one family member's health indices as an expandable pull-to-refresh list and offers
 * sharing to WeChat, Sina and QQ. When FitsApplication.members already holds entries, onResume
 * loads indices for the member at MainActivity.tabPosition. Otherwise it first fetches the user's
 * member list and then chains into the same index request. The index response is parsed into
 * MemberIndex rows plus three name/unit/type lists that were handed to the adapter at creation.
 * initListView then refreshes the adapter, installs the one-open-group click rule and may expand a
 * group chosen by name or by editIndexPosition. The share methods read shareContent and shareUrl,
 * which shareIndex fills in asynchronously.
 */
package com.android.ddweb.fits.fragment.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.member.MemberIndexListActivity;
import com.android.ddweb.fits.adapter.IndexExpandableAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.app.ShareToSinaActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.bean.MemberIndex;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.android.social.api.WeixinUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.utils.PrintlnUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页fragment
 */
public class IndexFragment extends BaseFragment{
	private static final String TAG = "IndexFragment";
	/**
	 * Inner list of the pull-to-refresh wrapper, assigned in onActivityCreated; every method that
	 * expands, collapses or selects groups must run after that.
	 */
	private ExpandableListView expandableListView; 
	private View layoutView;
	private IndexExpandableAdapter indexExpandableAdapter;
	/**
	 * Created and registered in onActivityCreated; wechatShare sends through it.
	 */
	private IWXAPI wxApi;

	private PullToRefreshExpandableListView pullToRefreshExpandableListView;
	/**
	 * Thumbnail source for WeChat shares; when it is null, the launcher icon is decoded instead.
	 */
	private Bitmap shareBitMap;

	/**
	 * Filled from the "url" field of a shareIndex response and null until one succeeds; the
	 * WeChat, Sina and QQ shares all read it.
	 */
	private String shareUrl;
	/**
	 * Replaced by the "title" field of a shareIndex response; used as the share description and
	 * the QQ summary.
	 */
	private String shareContent = "test";
	private Integer memberbiaoji = 0;
	/**
	 * One MemberIndex per resultList row, in server order; group positions in the list view are
	 * indexes into this list.
	 */
	private List<MemberIndex> memberIndexList = new ArrayList<MemberIndex>();
	/**
	 * The name, unit and type lists get an entry only for rows that carry an indexinfo node, so
	 * they can be shorter than memberIndexList and need not line up with group positions.
	 */
	private ArrayList<String> indexNameList  = new ArrayList<String>();
	private ArrayList<String> indexUnitList  = new ArrayList<String>();
	private ArrayList<String> indexTypeList  = new ArrayList<String>();
	
	private int currentGroup = -1; //当前展开的group 位置
	
	/**
	 * Group to expand after a reload when ReturnIndex is 24 and no index name is set; -1 means
	 * none, and initListView resets it to -1 after use. It is static, so every instance shares it.
	 */
	public static int editIndexPosition = -1;
	
	/**
	 * Member id sent with the index request; set from FitsApplication.members in onResume, in the
	 * spinner handlers and in the member-list response.
	 */
	public String currentMemberid = null;
	
	/**
	 * Group the click listener considers open, or -1 for none; it is reset to -1 on resume and on
	 * a member switch because the groups are rebuilt.
	 */
	int expandFlag = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Page number sent with the index request; the spinner handlers reset it to 1.
	 */
	private int pageNow = 1;
	/**
	 * Page size sent with every index request.
	 */
	private static final int pageSize = 999;
	/**
	 * True after a pull gesture and false after a member switch; on a server error code, false
	 * clears the list while true only stops the pull animation.
	 */
	private boolean isPage = false;
	/**
	 * Tab position for which the loading dialog was last shown; starting at -1 makes the first
	 * onResume always show the dialog.
	 */
	public int currentPosition = -1;
	/**
	 * Set by indexActivityResult; 24 makes onResume show the loading dialog and makes initListView
	 * locate a group. It goes back to 0 only when a group name matches.
	 */
	public int ReturnIndex = 0;
	/**
	 * Index name to expand and scroll to after the next load; it is set to null once a group
	 * matches.
	 */
	private String location_indexName;
	private String currentMemberName;
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Only stores the values; the reload in onResume and the lookup in initListView act on them
	 * later.
	 */
	public void indexActivityResult(int data, String indexName){
		ReturnIndex = data;
		location_indexName = indexName;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Groups are rebuilt by the coming reload, so any remembered open group is dropped.
		expandFlag = -1;
		List<Member> members = FitsApplication.members;
		// With members cached, indices load right away; otherwise the member list is fetched first
		// and its handler chains into the index request.
		if(members != null && members.size()>0){
			System.out.println("this is hahahahahah++++++++++++++++++++++++" + members.size());
			// MainActivity.tabPosition must be a valid index into the member list, or get throws.
			Member member = members.get(MainActivity.tabPosition);
			  currentMemberid = member.getId();
			  currentMemberName = member.getNickname();
			
		     // The dialog appears when the tab changed since the last resume, for example
		     // currentPosition -1 and tabPosition 0 on the first resume. Recording the position
		     // afterwards makes a later resume on the same tab skip the dialog unless ReturnIndex
		     // is 24.
		     if(currentPosition != MainActivity.tabPosition ){
		    	    mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
		    	    mProgressDialog.show(this.mActivity.getFragmentManager(), null);
		    	    currentPosition = MainActivity.tabPosition;
				}else if(ReturnIndex == 24){
					  mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
			    	    mProgressDialog.show(this.mActivity.getFragmentManager(), null);
				}
			   System.out.println("this is hahahahahah++++++++++++++++++++++++" + "currentMemberid="+currentMemberid);
				 Log.e(TAG, "--getMemberIndexMainView()");
			     // The request runs on every resume with members present, whether or not a dialog
			     // was shown; the response handler hides the dialog.
			     getMemberIndexMainView();  
			}else{
				 Log.e(TAG, "--getMemberListByUserid()");
				 getMemberListByUserid();//获取userid下所有的成员列表信息
			}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; the view is kept so onActivityCreated can find the list inside it.
		layoutView = inflater.inflate(R.layout.activity_chart, container, false);
		return layoutView;
	}
	
    //完成数据的初始化
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
    	 // Runs after onCreateView, so layoutView exists, and before onResume starts the first
    	 // load. The list, adapter, listeners and WeChat API are therefore ready before any
    	 // response arrives.
    	 System.out.println("this is hahahahahah----------------------");
    	super.onActivityCreated(savedInstanceState);
		pullToRefreshExpandableListView = (PullToRefreshExpandableListView) layoutView
				.findViewById(R.id.expandListView);
		// 上拉加载更多 & 下拉刷新
		pullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Header and footer labels are set after setMode(BOTH), so both loading layouts are
		// present.
		initPullLabel();
		expandableListView = pullToRefreshExpandableListView.getRefreshableView();
		// Any extra other than 0, including -1 when the extra is absent, replaces the default; an
		// extra of 0 leaves it at 0.
		if(getActivity().getIntent().getIntExtra("memberbiaoji", -1)!=0){
			   memberbiaoji = getActivity().getIntent().getIntExtra("memberbiaoji", -1);
			}
		// The adapter receives these four list objects. The response handler later clears and
		// refills the same objects and calls notifyDataSetChanged, so the fields must never be
		// reassigned.
		indexExpandableAdapter  = new IndexExpandableAdapter(this.mActivity,
				  this.memberIndexList,this.indexNameList,this.indexUnitList,this.indexTypeList,memberbiaoji);
		expandableListView.setAdapter(indexExpandableAdapter);
		
		// Hides the default group arrow.
		expandableListView.setGroupIndicator(null);
		
		// Keeps at most one group open. With three groups, when group 1 expands and reports as
		// expanded, groups 0 and 2 are collapsed, while group 1 is recorded in currentGroup and
		// scrolled to.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < indexExpandableAdapter.getGroupCount(); i++) {
					if (groupPosition != i
							&& expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(i);
					} else {
						currentGroup = groupPosition;
						expandableListView.setSelectedGroup(groupPosition);
					}
				}
			}
		});
		
		// Both directions set isPage and repeat the same request with an unchanged pageNow, so
		// each gesture reloads the whole list.
		pullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
						isPage = true;
						getMemberIndexMainView();
					}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					isPage = true;
					getMemberIndexMainView();
					}
				});
		
		// Registered with WeixinUtil.APP_ID; wechatShare dereferences wxApi, so it must not be
		// called before this line runs.
		wxApi = WXAPIFactory.createWXAPI(this.mActivity, WeixinUtil.APP_ID);
		wxApi.registerApp(WeixinUtil.APP_ID);
    }
    /**
	 * 刷新标签
	 */
    
	private void initPullLabel() {
		// The (true, false) proxy gives the header labels shown on pull-down; the (false, true)
		// proxy below gives the footer labels shown on pull-up.
		ILoadingLayout startLabels = pullToRefreshExpandableListView.getLoadingLayoutProxy(
				true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = pullToRefreshExpandableListView.getLoadingLayoutProxy(
				false,
				true);
		endLabels.setPullLabel("上拉加载更多...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 下来达到一定距离时，显示的提示
	}
	
	/**
	 * Scans the loaded rows in order, then expands and scrolls to the first whose trimmed name
	 * equals the argument, clearing the stored name. When nothing matches or no rows are loaded,
	 * the name stays stored.
	 */
	public void locationIndexAndExpandGroup(String indexName){
		location_indexName = indexName;
		if(memberIndexList != null && memberIndexList.size()>0){
			for (int m = 0; m < memberIndexList.size(); m++) {
				MemberIndex memberIndex = memberIndexList.get(m);
				// Parsed rows always carry an Indexinfo object, but its name is null when the row
				// had no indexinfo node, hence the null check below.
				MemberIndex.Indexinfo indexinfo = memberIndex.getIndexinfo();
				String indexname = indexinfo.getIndexname();
				if( indexname != null && location_indexName != null ){
						// Only the server name is trimmed: "Weight " from the server matches the
						// argument "Weight", but an argument of "Weight " would not match.
						if(location_indexName.equals(indexname.trim())){
							expandableListView.expandGroup(m);
							expandableListView.setSelectedGroup(m);
							location_indexName = null;
					   	return;   
						}
				}
			}
		}else{
			 return; 
		}
	}
	
	/**
	 * Runs after each parsed response. The adapter is notified first so the group count is current
	 * before any group is expanded, and the refresh animation is stopped at the end on every path.
	 */
	private void initListView(){
		indexExpandableAdapter.notifyDataSetChanged();
		// Setting the group-click listener replaces the previous one, so repeated calls leave
		// exactly one listener.
		expandexpandableListViewOnClick();
		// The group lookup happens only while ReturnIndex is 24. Inside it, a non-empty name is
		// searched for, and with no name the stored editIndexPosition is expanded instead.
		if(ReturnIndex == 24){
			PrintlnUtil.print("location_indexName222"+location_indexName);
			if( location_indexName != null && location_indexName.length()>0 ){
				  if(memberIndexList != null && memberIndexList.size()>0){
				      for (int m = 0; m < memberIndexList.size(); m++) {
					   MemberIndex memberIndex = memberIndexList.get(m);
					   MemberIndex.Indexinfo indexinfo = memberIndex.getIndexinfo();
					   String indexname = indexinfo.getIndexname();
					   if( indexname != null && location_indexName != null ){
							   if(location_indexName.equals(indexname.trim())){
								 expandableListView.expandGroup(m);
								 expandableListView.setSelectedGroup(m);
								   location_indexName = null;
								   // Reset only on a match; if no group matches, ReturnIndex stays
								   // 24 and the next resume shows the dialog and searches again.
								   ReturnIndex = 0;
							 	break;
							   }
					   }
				}
			 }
		}else{
			 if(-1 != editIndexPosition){
				 // editIndexPosition must be below the new group count when this runs.
				 expandableListView.expandGroup(editIndexPosition);
				 editIndexPosition = -1;
			 }
		}
		}
		// Stops the pull-to-refresh animation whichever branch ran above.
		pullToRefreshExpandableListView.onRefreshComplete();
	}

	/**
	 * 
	 * 此方法描述的是：group点击监听
	 */
	private void expandexpandableListViewOnClick() {
		// Toggles groups with expandFlag and returns true, so ExpandableListView skips its own
		// expand or collapse handling. Case one: nothing is open, so the tapped group opens. Case
		// two: the open group is tapped, so it closes. Case three: another group is tapped, so the
		// old one closes and the new one opens.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (expandFlag == -1) {
					// 展开被选的group
					parent.expandGroup(groupPosition);
					
					//得到indexList的值
					MemberIndex memberIndex = memberIndexList.get(groupPosition);
                    // Parsed rows always carry an IndexHistoryInfo, but its history list is only
                    // set when the row had an indexhistoryinfo node. The list is scrolled to the
                    // group only when there is history to show.
                    MemberIndex.IndexHistoryInfo  indexHistoryInfo = memberIndex.getIndexHistoryInfo();
                    List<MemberIndex.HistoryList> historyList = indexHistoryInfo.getHistoryList();
                    if(historyList!=null && historyList.size()>0){
                    	parent.setSelectedGroup(groupPosition);
                    }
					expandFlag = groupPosition;
				} else if (expandFlag == groupPosition) {
					// 收缩扩展列表中的项
					parent.collapseGroup(expandFlag);
					// -1 marks that no group is open, so the next tap on any group takes the first
					// branch.
					expandFlag = -1;
				} else {
					// Switch case: with expandFlag 2 and a tap on group 5, group 2 collapses,
					// group 5 expands and expandFlag becomes 5.
					PrintlnUtil.print("置于顶端.........");
					// 收缩原来一级中的项
					parent.collapseGroup(expandFlag);
					// 展开被选的group
					parent.expandGroup(groupPosition);
					MemberIndex memberIndex = memberIndexList.get(groupPosition);
                    MemberIndex.IndexHistoryInfo  indexHistoryInfo = memberIndex.getIndexHistoryInfo();
                    List<MemberIndex.HistoryList> historyList = indexHistoryInfo.getHistoryList();
                    if(historyList!=null && historyList.size()>0){
                    	parent.setSelectedGroup(groupPosition);
                    }
					expandFlag = groupPosition;
				}
				// Returning true consumes the click, so only the listener's own expand and
				// collapse take effect.
				return true;
			}
		});
	}

	/**
	 * Switches to the member at itemPosition. It resets paging, the pull flag and the open-group
	 * marker, updates the host's spinner label and arrow, shows the loading dialog and reloads.
	 */
	public void spinnerChangeEvent(int itemPosition){
		pageNow = 1;
		isPage = false;
		expandFlag = -1;
		List<Member> members = FitsApplication.members;
		if(members != null && members.size()>0){
			// itemPosition must be a valid index into FitsApplication.members.
			Member member = members.get(itemPosition);
			  currentMemberid = member.getId();
			  currentMemberName = member.getNickname();
			  // Any host other than MainActivity is cast to MemberIndexListActivity, so the
			  // fragment may only live in one of these two activities.
			  if(this.getActivity() instanceof MainActivity){
	    			MainActivity activity = (MainActivity)this.getActivity();
	    			activity.spinnerText.setText(currentMemberName);
	    			((MainActivity)(this.getActivity())).arrowImage.setVisibility(View.VISIBLE);
	    		  }else{
	    			  ((MemberIndexListActivity)(this.getActivity())).spinnerText.setText(currentMemberName);
	    			  ((MemberIndexListActivity)(this.getActivity())).arrowImage.setVisibility(View.VISIBLE);
	    		  }
			     mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.loading));
	    	     mProgressDialog.show(this.mActivity.getFragmentManager(), null);
		         getMemberIndexMainView();
		}
	}
	
	/**
	 * Same switch as spinnerChangeEvent, but it also stores an index name for later location and
	 * shows no loading dialog. initListView acts on the stored name only while ReturnIndex is 24.
	 */
	public void spinnerChangeEventWithCallback(int itemPosition,String indexName){
		pageNow = 1;
		isPage = false;
		expandFlag = -1;
		location_indexName = indexName;
		List<Member> members = FitsApplication.members;
		if(members != null && members.size()>0){
			Member member = members.get(itemPosition);
			  currentMemberid = member.getId();
			  currentMemberName = member.getNickname();
			  if(this.getActivity() instanceof MainActivity){
	    			MainActivity activity = (MainActivity)this.getActivity();
	    			activity.spinnerText.setText(currentMemberName);
	    			((MainActivity)(this.getActivity())).arrowImage.setVisibility(View.VISIBLE);
	    		  }else{
	    			  ((MemberIndexListActivity)(this.getActivity())).spinnerText.setText(currentMemberName);
	    			  ((MemberIndexListActivity)(this.getActivity())).arrowImage.setVisibility(View.VISIBLE);
	    		  }
		         getMemberIndexMainView();
		}
	}
	/**
	 * Builds the URL from currentMemberid, pageNow and pageSize, then posts it asynchronously; the
	 * method returns at once and all list updates happen in the handler. Each call makes a new
	 * client.
	 */
	public void getMemberIndexMainView(){
		String getMemberIndexMainUrl = ReqPackageMember.getMemberIndexMainOldView(currentMemberid, pageNow, pageSize);
		Log.i("IndexFragment", "99999999999999999999 getMemberIndexMainView:" + getMemberIndexMainUrl);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// The persistent cookie store is built from the host activity, so the fragment must be
		// attached when this is called.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The loading dialog is hidden first on every successful response, whatever its
				// content.
				hideProgressDialog();
				Log.i("IndexFragment", "99999999999999999999 getMemberIndexMainView content:" + content);
				// Only a response code other than PARSE_ERROR is parsed; otherwise the final else
				// branch handles the response.
				int flag = JSONParser.parseJSONCode(content);
				if(flag != JSONParser.PARSE_ERROR){
					try{
						JSONObject object = JSONObject.parseObject(content);
						if (object == null) {
							Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
							return;
						}else {
							if (object != null) {
								// 下面会有一层resultList 节点信息
								JSONArray resultListArray = object.getJSONArray("resultList");
								// The lists are cleared only when resultList has rows; an empty or
								// missing resultList keeps the previous rows, and initListView
								// still runs.
								if(resultListArray != null && resultListArray.size()>0){
									memberIndexList.clear();
									indexNameList.clear();
									indexUnitList.clear();
									indexTypeList.clear();
									for (int i = 0; i < resultListArray.size(); i++) {
										MemberIndex memberIndex = new MemberIndex();
										JSONObject rowObject = resultListArray.getJSONObject(i);
										List<MemberIndex.Hcard> hcardList = null;
										
										// These integer fields must be present: getInteger returns
										// null for a missing key, and unboxing null into an int
										// throws NullPointerException, which the JSONException
										// handler below does not catch.
										int hcardListszie = rowObject.getInteger("hcardListszie");
										int historyinfosize = rowObject.getInteger("historyinfosize");
										memberIndex.setHcardListszie(hcardListszie);
										memberIndex.setHistoryinfosize(historyinfosize);
										// Always non-null, and empty when the row has no hcardList
										// node.
										hcardList = new ArrayList<>();
										// Label is the fixed prefix followed by each card name and
										// two spaces; cards "A" and "B" give the prefix plus "A  B
										// ".
										StringBuilder stringBuilder = new StringBuilder("关联指标分组  ");
										if (rowObject.get("hcardList") != null) {
											JSONArray hcardListArray = rowObject.getJSONArray("hcardList");
											MemberIndex.Hcard hcard = null;
											if(hcardListArray != null && hcardListArray.size()>0){
												for (int m = 0; m < hcardListArray.size(); m++) {
													// Hcard is an inner class, so a throwaway
													// MemberIndex supplies the enclosing instance; the
													// same pattern recurs for the other nested types.
													hcard = new MemberIndex().new Hcard();
													JSONObject hcardListObject = hcardListArray.getJSONObject(m);
													int id = hcardListObject.getInteger("id");
													int hcardtype = hcardListObject.getInteger("hcardtype");
													int memberindex_id = hcardListObject.getInteger("memberindex_id");
													int memberhcard_id = hcardListObject.getInteger("memberhcard_id");
													String hcardname = hcardListObject.getString("hcardname");
													int state = hcardListObject.getInteger("state");
													int hcardid = hcardListObject.getInteger("hcardid");
													hcard.setId(id);
													hcard.setHcardtype(hcardtype);
													hcard.setMemberindex_id(memberindex_id);
													hcard.setMemberhcard_id(memberhcard_id);
													hcard.setHcardname(hcardname);
													hcard.setState(state);
													hcard.setHcardid(hcardid);
													hcardList.add(hcard);
													
													stringBuilder.append(hcardname).append("  ");
												}
											}
										}
										memberIndex.setHcardList(hcardList);
										memberIndex.setHcardlistStr(stringBuilder.toString());
										
										//indexhistoryinfo
                                        MemberIndex.IndexHistoryInfo indexHistoryInfo = new MemberIndex().new IndexHistoryInfo();
										if (rowObject.get("indexhistoryinfo") != null) {
											JSONObject indexhistoryinfoObject = rowObject.getJSONObject("indexhistoryinfo");
											int listsize = indexhistoryinfoObject.getInteger("listsize");
											int indexid = indexhistoryinfoObject.getInteger("indexid");
											indexHistoryInfo.setListsize(listsize);
											indexHistoryInfo.setIndexid(indexid);
											//解析value值中对象
											MemberIndex.HistoryList history = null;
											List<MemberIndex.HistoryList> historyList = new ArrayList<>();
											if(indexhistoryinfoObject.get("historylist") != null){
												JSONArray historylistArray = indexhistoryinfoObject.getJSONArray("historylist");
												if(historylistArray != null && historylistArray.size()>0){
													// Walks the array backwards, so historyList is in
													// reverse server order; server entries [a, b, c] are
													// stored as [c, b, a].
													for (int n = historylistArray.size()-1 ; n >= 0 ; n--) {
														history = new MemberIndex().new HistoryList();
														JSONObject historylistObject = historylistArray.getJSONObject(n);
														int history_indexid = historylistObject.getInteger("indexid");
														int history_id = historylistObject.getInteger("id");
														String history_state = historylistObject.getString("state");
														String history_indexname = historylistObject.getString("indexname");
														int history_indextype = historylistObject.getInteger("indextype");
														
														Double history_max = null;
														Double history_min = null;
														// Type 5 gets fixed bounds of 25 and 18; every other
														// type takes max and min from the entry, which are
														// null when those keys are absent.
														if(history_indextype == 5){
															//处理最大值和最小值
															 history_max = 25d;
															 history_min = 18d;
														}else{
															 history_max = historylistObject.getDouble("max");
															 history_min = historylistObject.getDouble("min");
														}
														long history_crdate = historylistObject.getLong("crdate");
														int history_memberid = historylistObject.getInteger("memberid");
														Long history_indexttime = historylistObject.getLong("indextime");
														String indexvalue = historylistObject.getString("indexvalue");
														String indexsourceid = historylistObject.getString("indexsourceid");
														String unit = historylistObject.getString("unit");
														//indextime
														if(history_indexttime == null){
															 history_indexttime = System.currentTimeMillis();
														}
														
														// Formats as two-digit year, month, day, hour and
														// minute in the device's default time zone; the
														// stored indextime is this string, not the
														// millisecond value.
														SimpleDateFormat myFormatter = new SimpleDateFormat("yy-MM-dd HH:mm"); 
												        Date mydate = new Date();  
												        mydate.setTime(history_indexttime);
												        String newdate = myFormatter.format(mydate);  
												        PrintlnUtil.print(newdate); 
														
														history.setIndexid(history_indexid);
														history.setId(history_id);
														history.setState(history_state);
														history.setMax(history_max);
														history.setMin(history_min);
														history.setIndextype(history_indextype);
														history.setCrdate(history_crdate);
														history.setIndexname(history_indexname);
														history.setMemberid(history_memberid);
														history.setIndextime(newdate);
														history.setIndexvalue(indexvalue);
														history.setIndexsourceid(indexsourceid);
														history.setUnit(unit);
														
														historyList.add(history);
													}
												}
											}
											indexHistoryInfo.setHistoryList(historyList);
											
											// These summary fields are read after the history list
											// and are subject to the same presence rule for int
											// fields.
											int indextype = indexhistoryinfoObject.getInteger("indextype");
											String lastvalue = indexhistoryinfoObject.getString("lastvalue");
											Double safemax = indexhistoryinfoObject.getDouble("safemax");
											Double safemin = indexhistoryinfoObject.getDouble("safemin");
											int lastdate = indexhistoryinfoObject.getInteger("lastdate");
											String indexname = indexhistoryinfoObject.getString("indexname");
											indexHistoryInfo.setIndextype(indextype);
											indexHistoryInfo.setLastvalue(lastvalue);
											indexHistoryInfo.setSafemax(safemax);
											indexHistoryInfo.setSafemin(safemin);
											indexHistoryInfo.setLastdate(lastdate);
											indexHistoryInfo.setIndexname(indexname);
										}
										memberIndex.setIndexHistoryInfo(indexHistoryInfo);
										//indexinfo
										MemberIndex.Indexinfo indexinfo = new MemberIndex().new Indexinfo();
										if (rowObject.get("indexinfo") != null) {
											JSONObject indexinfoObject = rowObject.getJSONObject("indexinfo");
											String value = indexinfoObject.getString("value");
											int id = indexinfoObject.getInteger("id");
											String result = indexinfoObject.getString("result");
											int indextype = indexinfoObject.getInteger("indextype");
											int crdate = indexinfoObject.getInteger("crdate");
											String unit = indexinfoObject.getString("unit");
											String sorttype = indexinfoObject.getString("sorttype");
											String resultcode = indexinfoObject.getString("resultcode");
											String indexname = indexinfoObject.getString("indexname");
											int memberid = indexinfoObject.getInteger("memberid");
											int updatetime = indexinfoObject.getInteger("updatetime");
											// Attention is always stored as 0, whatever the
											// response holds.
											int attention = 0;
											indexinfo.setValue(value);
											indexinfo.setId(id);
											indexinfo.setResult(result);
											indexinfo.setIndextype(indextype);
											indexinfo.setCrdate(crdate);
											indexinfo.setIndexname(indexname);
											indexinfo.setMemberid(memberid);
											indexinfo.setUpdatetime(updatetime);
											indexinfo.setAttention(attention);
											indexinfo.setResultcode(resultcode);
											indexinfo.setUnit(unit);
											indexinfo.setSorttype(sorttype);
											// The only place the three parallel lists grow, once
											// per row that has an indexinfo node.
											indexUnitList.add(unit);
											indexNameList.add(indexname);
											indexTypeList.add(String.valueOf(indextype));
										}
										memberIndex.setIndexinfo(indexinfo);										
							memberIndexList.add(memberIndex);
								 }
							  }
								// Runs for every non-null response object, including one with an
								// empty resultList, and refreshes the view with whatever the lists
								// hold.
								initListView();
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
						// Only fastjson's JSONException is caught; the lists may be partly
						// refilled when it is thrown.
						Toast.makeText(mActivity, R.string.tips_data_error,Toast.LENGTH_SHORT).show();
					}
				  } else{
					  // On an error code, a normal load empties memberIndexList and redraws, while
					  // a pull gesture keeps the current rows and only stops the animation.
					  if(!isPage){
						  memberIndexList.clear();
						  PrintlnUtil.print("else---");
						  initListView();
					  }else{
						  pullToRefreshExpandableListView.onRefreshComplete();
					  }
				  }
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Hides the dialog and stops the pull animation; the lists keep their previous
				// contents.
				super.onFailure(error, content);
				error.printStackTrace();
			    hideProgressDialog();
				pullToRefreshExpandableListView.onRefreshComplete();
				Toast.makeText(mActivity, R.string.tips_connection_error,Toast.LENGTH_SHORT).show();
			}
		};
		// Asynchronous post; the response arrives later in onSuccess or onFailure.
		asyncHttpClient.post(getMemberIndexMainUrl, handler);
	}
	
	   /*成员指标页的单位列表信息*/
		public ArrayList<String> getIndexUnitList(){
			// Returns the live list the response handler clears and refills, not a snapshot; it
			// holds entries only for rows with indexinfo.
			return indexUnitList != null ? indexUnitList : null;
		}
		public ArrayList<String> getIndexNameList(){
			return indexNameList != null ? indexNameList : null;
		}
		public ArrayList<String> getIndexTypeList(){
			return indexTypeList != null ? indexTypeList : null;
		}
		
			/**
			 * Fetches the members of FitsApplication.mUser, rebuilds FitsApplication.members,
			 * selects the member at MainActivity.tabPosition and updates the spinner label. It
			 * then chains into getMemberIndexMainView, so a first load issues these two requests
			 * one after the other.
			 */
			public void getMemberListByUserid() {
				String getMemberListByUseridUrl = ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);

				FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
				AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						getActivity());
				asyncHttpClient.setCookieStore(myCookieStore);

				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						int flag = JSONParser.parseJSONCode(content);
						if (flag != JSONParser.PARSE_ERROR) {
							try {
								JSONObject object = JSONObject.parseObject(content);
								// A missing resultList shows the no-data toast and stops without
								// loading indices.
								if (object.getJSONArray("resultList") == null) {
									hideProgressDialog();
									Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
									return;
								}else {
									if (object != null ) {
										// 下面会有一层resultList 节点信息
										JSONArray resultListArray = object.getJSONArray("resultList");
										if(resultListArray != null && resultListArray.size() >0){
											// The shared static member list is cleared and
											// refilled only when the response has rows. The lookup
											// by tabPosition below runs whenever the list holds
											// members, so tabPosition must stay inside it.
											FitsApplication.members.clear();
											for (int i = 0; i < resultListArray.size(); i++) {
												Member member = new Member();
												JSONObject itemobject = resultListArray.getJSONObject(i);
												String id = itemobject.getString("id");
												String nickname = itemobject.getString("nickname");
												String headimgurl = itemobject.getString("headimgurl");
												String weight = itemobject.getString("weight");
												String height = itemobject.getString("height");
												String sex = itemobject.getString("sex");
												// birth defaults to an empty string when absent; the
												// other fields stay null when their keys are
												// missing.
												String birth = "";
												if(itemobject.getString("birth")!=null){
												     birth = itemobject.getString("birth");
												}
												String userid = itemobject.getString("userid");
												member.setNickname(nickname); 
												member.setId(id);
												member.setHeadimgurl(headimgurl);
												member.setWeight(weight);
												member.setHeight(height);
												member.setSex(sex);
												member.setBirth(birth);
												member.setUserid(userid);
											   // 拼接
												FitsApplication.members.add(member);
											}
										}
										  // Reached with an empty list when no members were cached
										  // and the response had no rows; nothing is loaded and
										  // the dialog is closed.
										  if(FitsApplication.members.isEmpty()){
											  hideProgressDialog();
											  Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
											  return;
										  }
										  Member member = FitsApplication.members.get(MainActivity.tabPosition);
										  currentMemberid = member.getId();
										  currentMemberName = member.getNickname();
										  // The label is updated on the same two host types the
										  // spinner handlers accept.
										  if(getActivity() instanceof MainActivity){
								    			MainActivity activity = (MainActivity)getActivity();
								    			activity.spinnerText.setText(currentMemberName);
								    		  }else{
								    			  ((MemberIndexListActivity)(getActivity())).spinnerText.setText(currentMemberName);
								    		  }
										    // Chains into the index request for the member just
										    // selected; that handler hides the dialog.
										    getMemberIndexMainView();
									   }
								}
							} catch (JSONException e) {
								hideProgressDialog();
								e.printStackTrace();
								Toast.makeText(mActivity, R.string.tips_data_error,
										Toast.LENGTH_SHORT).show();
							}
						} else{
							// An error code closes the dialog without a toast.
							hideProgressDialog();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						error.printStackTrace();
				        hideProgressDialog();
						Toast.makeText(mActivity, R.string.tips_connection_error,
								  Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}
				};
				asyncHttpClient.post(getMemberListByUseridUrl, handler);
			}
			
			/**
			 * A flag of 0 shares to a WeChat chat titled with the app name, and any other value
			 * shares to the timeline titled with shareContent. Both paths send a web page link,
			 * using shareUrl or a fixed fallback page when shareUrl is empty, and both attach a
			 * 150 by 150 thumbnail.
			 */
			public void wechatShare(int flag) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = TextUtils.isEmpty(shareUrl) ? "http://www.baidu.com" : shareUrl;
				// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				Bitmap thumb;
				Bitmap bmp;
				if(flag == 0){
					msg.title = getString(R.string.app_name);
					msg.description = shareContent;
				if (shareBitMap == null) {
					bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
					}else{
					bmp = shareBitMap;
					}
				     // Scaled to 150 by 150 with filtering, whatever the source bitmap's size or
				     // aspect ratio.
				     thumb= Bitmap.createScaledBitmap(bmp, 150, 150, true);
					 if (thumb != null) {
					  msg.setThumbImage(thumb);
						}
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the transaction string that tells
					// requests apart.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// Inside this branch flag is 0, so the scene is always the chat session.
					req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
					// 调用api接口，发送数据到微信
					wxApi.sendReq(req);
				 }else{
					 msg.title = shareContent;
					 msg.description = shareContent;
				if (shareBitMap == null) {
					bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
					}else{
					bmp = shareBitMap;
					}
				     thumb= Bitmap.createScaledBitmap(bmp, 150, 150, true);
					 if (thumb != null) {
					  msg.setThumbImage(thumb);
						}
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// Inside this branch flag is not 0, so the scene is always the timeline.
					req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
					// 调用api接口，发送数据到微信
					wxApi.sendReq(req);
				}
				
			}
	
			/**
			 * Opens ShareToSinaActivity with the text and a URL extra made of shareUrl twice
			 * joined by ">>>>". A URL "u" gives "u>>>>u", and a null shareUrl gives "null>>>>null"
			 * by string concatenation.
			 */
			public void shareSina() {
				Intent intent = new Intent(mActivity, ShareToSinaActivity.class);
				intent.putExtra("content", shareContent);
				intent.putExtra("shareUrl", shareUrl+">>>>"+shareUrl);
				startActivity(intent);
			}
	
			/**
			 * Builds a fresh Tencent instance on each call and shares with req_type 1. shareUrl
			 * serves as both the target and the image URL, and only a cancel gives the user
			 * feedback.
			 */
			public void shareToQQ() {
				Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.mActivity);
				IUiListener mListener = new IUiListener(){
	
					@Override
					public void onComplete(Object response) {
	
					}
	
					@Override
					public void onError(UiError e) {
	
					}
	
					@Override
					public void onCancel() {
						Toast.makeText(mActivity,"取消分享",Toast.LENGTH_SHORT).show();
					}};
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", getString(R.string.app_name));
				params.putString("summary", shareContent);
				params.putString("targetUrl", shareUrl);
				params.putString("imageUrl", shareUrl);
				params.putString("appName", getResources().getString(R.string.app_name));
				mTencent.shareToQQ(mActivity, params,mListener);
			}
	
			/**
			 * Posts a request for the share data of indexid; onSuccess later copies infoMap's
			 * title and url into shareContent and shareUrl. The value returned is read right after
			 * posting, so it is the shareUrl left by an earlier response, or null.
			 */
			public String shareIndex(int indexid) {
				String Url=ReqPackageMember.shareIndexUrl(indexid);
				FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
				AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
				PersistentCookieStore myCookieStore = new PersistentCookieStore(IndexFragment.this.getActivity());
				asyncHttpClient.setCookieStore(myCookieStore);
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();
						System.out.println("shareIndext_content : " + content);
						int flag = JSONParser.parseJSONCode(content);
						PrintlnUtil.print("ZZS--flag:"+flag);
						if (flag != JSONParser.PARSE_ERROR ){
							try{
								JSONObject json=JSONObject.parseObject(content);
								PrintlnUtil.print("json:----"+json);
								JSONObject json2=json.getJSONObject("infoMap");
								PrintlnUtil.print("json2:----"+json2);
								shareContent=json2.getString("title");
								shareUrl=json2.getString("url");
								PrintlnUtil.print("shareContent:"+shareContent+"shareUrl:"+shareUrl);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Log.e("TAG", String.valueOf(content));
					}
				};
				asyncHttpClient.post(Url, handler);
				// Read before this request's response arrives.
				return (shareUrl !=null ) ? shareUrl : null;
			}
			
}
