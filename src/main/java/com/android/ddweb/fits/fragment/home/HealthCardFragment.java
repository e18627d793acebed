/*
 * Shows one family member's health cards as groups in a pull-to-refresh expandable list, and
 * deletes or adds cards for that member. onResume loads cards straight away when
 * FitsApplication.members is filled; otherwise it first fetches the member list, picks the member
 * at MainActivity.tabPosition and then loads that member's cards. getHcardsView posts a paged
 * request and parses each result row into an HcardsView holding counters, an HcardInfo and index
 * histories, with each history value graded against its min and max. The rows go into the shared
 * hcardsViewList, and initViewList then rebuilds the adapter from that list. pageNow and isPage
 * are written by the pull listeners and spinner events and read by the response handlers, which
 * decide from them whether a page replaces the list or is appended to it.
 */
package com.android.ddweb.fits.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.healthcard.AddHealthCardActivity;
import com.android.ddweb.fits.adapter.HealthExpandableAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.HcardInfo;
import com.android.ddweb.fits.bean.HcardMemberIndex;
import com.android.ddweb.fits.bean.HcardsView;
import com.android.ddweb.fits.bean.HistoryValueIndex;
import com.android.ddweb.fits.bean.Index;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.Utils;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.utils.PrintlnUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseFragment for mActivity and mThreadPool and overrides its hideProgressDialog; the
 * host activity is cast to MainActivity in several places, so it must be one.
 */
public class HealthCardFragment extends BaseFragment{
	/**
	 * When set to false, the next onResume skips loading and sets it back to true, so exactly one
	 * resume is skipped. Being static, it is shared by every instance.
	 */
	public static boolean iscome = true;
	private PullToRefreshExpandableListView pullToRefreshExpandableListView;
	private ExpandableListView expandableListView;
	/**
	 * Replaced by a new adapter on every initViewList call, built from hcardsViewList and the
	 * member id and name current at that moment.
	 */
	private HealthExpandableAdapter healthExpandableAdapter;
	/**
	 * Only the latest dialog is kept here. Showing a new one overwrites the reference, and
	 * hideProgressDialog dismisses only the one referenced.
	 */
	protected ProgressDialogFragment mProgressDialog;
	/**
	 * Member whose cards are requested. It is set from the fragment arguments in onCreateView,
	 * from FitsApplication.members in the spinner events and after the member list loads. It is
	 * null until one of these runs.
	 */
	private String currentMemberid = null;
	private String currentMemberName = null;
	/**
	 * Group position in the list equals index in this list. The context-menu delete and
	 * locationhcardAndExpandGroup both look cards up by that index, and the adapter is handed this
	 * same list object.
	 */
	private List<HcardsView> hcardsViewList = new ArrayList<HcardsView>();
	private View layoutView = null;
	/**
	 * Written only by the group-expand listener and holds the group most recently expanded.
	 */
	private int useGroupPosition = -1;
	private String titleText;
	private String memberid;
	/**
	 * Page numbers start at 1. Pull-down and member changes reset to 1, pull-up increments, and
	 * a pull-up that finds an empty page steps back.
	 * Ten cards are requested per page.
	 */
	private int pageNow = 1;
	private static final int pageSize = 10;
	/**
	 * True from a pull-up until the next pull-down or member change. Together with isRefreshing it
	 * lets a response append to the list instead of replacing it.
	 */
	private boolean isPage = false;
	public int currentPosition = -1;
	/**
	 * Card name waiting to be located. It is cleared once a card with that name is expanded and
	 * stays set while no card matches.
	 */
	private String location_hcardname;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first activity seen, so a later attach does not replace it.
		if(mActivity==null){
			mActivity = (FragmentActivity)activity;
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mActivity==null){
			mActivity = getActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mActivity==null){
			mActivity = getActivity();
		}
		
		// Arguments give titleText and, optionally, memberid. Without a memberid, the member whose
		// nickname equals titleText supplies the id. The loop does not stop at a match, so with
		// duplicate nicknames the last one wins. This lookup calls titleText.equals, so titleText
		// must be present whenever memberid is absent.
		Bundle bundle = getArguments();
		if(bundle != null){
			titleText = bundle.getString("titleText");
			memberid = bundle.getString("memberid");
			if(memberid==null){
				List<Member> members = FitsApplication.members;
    			for (Member member : members) {
					if(titleText.equals(member.getNickname())){
						memberid = member.getId();
					}
				}
			}
		}
		// With no arguments both stay null, and cards load for a null member until a spinner event
		// or the member list fetch sets them.
		currentMemberid = memberid;
		currentMemberName = titleText;
		PrintlnUtil.print("zzs--currentMemberid:"+currentMemberid);
		// The inflated view is kept because onActivityCreated looks up the pull-to-refresh list in
		// it, which needs onCreateView to have run first.
		layoutView = inflater.inflate(R.layout.activity_chart, container, false); 
		return layoutView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullToRefreshExpandableListView = (PullToRefreshExpandableListView) layoutView.findViewById(R.id.expandListView);
		// BOTH enables pull-down (refresh page 1) and pull-up (load next page).
		pullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
		initPullLabel();
		expandableListView = pullToRefreshExpandableListView.getRefreshableView();
		// Adds a single menu item with id 0, which is the only id onContextItemSelected acts on.
		expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		        menu.add(0, 0, 0, "删除");
			}});
		pullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-down always restarts at page 1 in replace mode.
				pageNow = 1;
				isPage = false;
            	getHcardsView(currentMemberid);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					// Pull-up moves to the next page in append mode. If that page comes back empty
					// or the request fails, the handlers step pageNow back, so the same page is
					// asked for again on the next pull-up.
					isPage = true;
					pageNow ++;
	            	getHcardsView(currentMemberid);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cards are loaded with the current member id as soon as members exist. Otherwise
		// getMemberListByUserid fills the member list first and starts the card load itself.
		if(iscome){
			List<Member> members = FitsApplication.members;
			if(members != null && members.size() >0){
				getHcardsView(currentMemberid);
			}else{
				PrintlnUtil.print("ZZS-1");
				getMemberListByUserid();
			}
		}else{
			iscome = true;
		}
	}

	private void initPullLabel() {
		// The flags choose the header (start) and footer (end) loading layouts, so the pull-down
		// and pull-up labels are set separately.
		ILoadingLayout startLabels = pullToRefreshExpandableListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullToRefreshExpandableListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开加载更多...");
	}
	
	private void initViewList(){
        // Runs after each parsed card response, and also when resultList was empty, so the adapter
        // is rebuilt even when no rows changed.
        healthExpandableAdapter = new HealthExpandableAdapter(mActivity, hcardsViewList, currentMemberid, currentMemberName);
		expandableListView.setAdapter(healthExpandableAdapter);
		expandableListView.setGroupIndicator(null);
		// Keeps at most one group open: expanding a group collapses every other group, and this
		// includes groups expanded through locationhcardAndExpandGroup.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			//用于存放上一个展开的group
		    public void onGroupExpand(int groupPosition) {
		    	useGroupPosition = groupPosition;
		    	//遍历之前已经打开的group，使它们处于关闭状态
		    	for(int i=0; i<healthExpandableAdapter.getGroupCount(); i++){
		    		 if(groupPosition != i)
		                 expandableListView.collapseGroup(i);
		    	}
		    }
		});
		// Stops the pull indicator; most card responses end the refresh here.
		pullToRefreshExpandableListView.onRefreshComplete();
	}
		
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case 0: {
	                ExpandableListView.ExpandableListContextMenuInfo lv = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

	    			 // A long-press on a child row also yields its parent group, so the delete
	    			 // always targets a whole card.
	    			 int group = ExpandableListView.getPackedPositionGroup(lv.packedPosition);
	    			 new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
	    	          .setTitleText("您确定要删除吗?")
	    	          .setCancelText("取消")
	    	          .setConfirmText("确定")
	    	          .showCancelButton(true)
	    	          .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	    	              @Override
	    	              public void onClick(SweetAlertDialog sDialog) {
	    	                  sDialog.dismissWithAnimation();
	    	              }})
	    	          .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	    	              @Override
	    	              public void onClick(SweetAlertDialog sDialog) {
	    	                  sDialog.dismissWithAnimation();
	    	              	mProgressDialog = ProgressDialogFragment.getInstance("default",getResources().getString(R.string.deleting));
	    	        		mProgressDialog.show(mActivity.getFragmentManager(), null);

	    	        		// The group index was captured when the menu item was chosen, but the
	    	        		// list is read only when confirm is tapped, so it uses whatever
	    	        		// hcardsViewList holds at that moment.
	    	        		HcardsView hcardsView = hcardsViewList.get(group);
	    					HcardInfo hcardInfo = hcardsView.getHcardInfo();
	    					int _id = hcardInfo.getId();
	    		 			deleteHcard(String.valueOf(_id));
	    	              }})
	    	          .show()
					;

	                if(true){//删除
					break;
	                }
	            }
	        }
	        return super.onContextItemSelected(item);
	    }
	    
	    /**
	     * itemPosition indexes FitsApplication.members and must be in range. Paging is reset even
	     * when members is empty, but in that case nothing else happens. Otherwise it switches the
	     * current member, updates MainActivity's spinner text and arrow, and shows a loading
	     * dialog that the card response hides.
	     */
	    public void spinnerChangeEvent(int itemPosition){
	    	pageNow = 1;
	    	isPage = false;
	    	List<Member> members = FitsApplication.members;
			if(members != null && members.size() >0){
				Member member = members.get(itemPosition);//spinnerIndex
				currentMemberid = member.getId();
				currentMemberName = member.getNickname();
				MainActivity activity = (MainActivity)getActivity();
				activity.spinnerText.setText(currentMemberName);
				((MainActivity)getActivity()).arrowImage.setVisibility(View.VISIBLE);
				mProgressDialog = ProgressDialogFragment.getInstance("default",getResources().getString(R.string.loading));
	    		mProgressDialog.show(mActivity.getFragmentManager(), null);
				getHcardsView(currentMemberid);
			}
	    }
	    /**
	     * Same as spinnerChangeEvent but shows no progress dialog, and it stores the card name to
	     * locate in location_hcardname before loading.
	     */
	    public void spinnerChangeEventWithCallback(int itemPosition,String location_hcardname){
	    	pageNow = 1;
	    	isPage = false;
	    	this.location_hcardname = location_hcardname;
	    	List<Member> members = FitsApplication.members;
			if(members != null && members.size() >0){
				Member member = members.get(itemPosition);//spinnerIndex
				currentMemberid = member.getId();
				currentMemberName = member.getNickname();
				MainActivity activity = (MainActivity)getActivity();
				activity.spinnerText.setText(currentMemberName);
				((MainActivity)getActivity()).arrowImage.setVisibility(View.VISIBLE);
				getHcardsView(currentMemberid);
			}
	    }
	    
	    /**
	     * Opens AddHealthCardActivity with isAddOrEdit set to 1 and the current member's id and
	     * name under request code 100. Nothing starts when mActivity is null.
	     */
	    public void specRightEvent(){
	    	if(mActivity!=null){
			    Intent intent = new Intent();
			    intent.putExtra("isAddOrEdit", 1);
			    intent.putExtra("_memberid", currentMemberid);
			    intent.putExtra("_memberName", currentMemberName);
			    intent.setClass(mActivity, AddHealthCardActivity.class);
			    startActivityForResult(intent, 100);
			}
	    }
	    
	    //健康卡的定位和展开
	    public void locationhcardAndExpandGroup(String location_hcardname){
	    	// Finds the first card whose trimmed name equals the argument as given (the argument
	    	// is not trimmed), then expands and selects that group. Expanding it also collapses
	    	// the others. With an empty list or no match, the name stays stored in the field.
	    	this.location_hcardname = location_hcardname;
			if(hcardsViewList != null && hcardsViewList.size() >0){
				for (int m = 0; m < hcardsViewList.size(); m++) {
					HcardsView hcardsView = hcardsViewList.get(m);
					HcardInfo hcardInfo = hcardsView.getHcardInfo();
					String hcardname = hcardInfo.getHcardname();
					if(hcardname != null && location_hcardname != null && location_hcardname.equals(hcardname.trim())){
						expandableListView.expandGroup(m);
						expandableListView.setSelectedGroup(m);
						this.location_hcardname = null;
						break;
					}
				}
			}
	    }
	    
		public void getHcardsView(String memberid){
			// pageNow and pageSize are read now, so later changes to pageNow do not affect a
			// request already sent. For example, a second pull-up sends page 3 with size 10.
			String requestUrl =  ReqPackageMember.getHcardsView(memberid,pageNow,pageSize);
			FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
			AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
			// Each request gets a fresh client, with a PersistentCookieStore built on the activity
			// attached to it.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
			asyncHttpClient.setCookieStore(myCookieStore);
			PrintlnUtil.print("requestUrl:"+requestUrl);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					PrintlnUtil.print("ZZS--2:mActivity-"+String.valueOf(mActivity));
					// Hidden before parsing so that no outcome of the response leaves a dialog on
					// screen.
					hideProgressDialog();
					Log.i("999999999999999999", "99999999999999999999 getHcardsView content:"+content);
				    int flag = JSONParser.parseJSONCode(content);
				    // A response that JSONParser flags as PARSE_ERROR skips card parsing and goes
				    // to the branch that empties the list and shows the server's message.
				    if (flag != JSONParser.PARSE_ERROR) {
				    	try {
					    	JSONObject object = new JSONObject(content);
					    	// isNull is true both for an absent key and for a JSON null. In either
					    	// case the list is left as it was and only the pull indicator is
					    	// stopped, without rebuilding the adapter.
					    	if(object.isNull("resultList")){
					    		Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					    		pullToRefreshExpandableListView.onRefreshComplete();
					    	}else{
					    		if(!object.isNull("resultList")){
						    		JSONArray resultListArray = object.getJSONArray("resultList");
						    		if(resultListArray!=null && resultListArray.length()>0){
						    			// A non-empty resultList replaces the list whole, except
						    			// during a pull-up load, which appends its rows to the
						    			// earlier pages. An empty resultList leaves the earlier
						    			// rows on screen.
						    			if(!(isPage && pullToRefreshExpandableListView.isRefreshing())){
						    				// isPage stays true after a pull-up until a pull-down
						    				// or member change resets it. A later load started by
						    				// onResume, a delete or an add result is not a
						    				// refreshing pull, so it still clears here, while
						    				// pageNow keeps its value.
						    				hcardsViewList.clear();
						    			}
						    			// Each element of resultList becomes one group, added in
						    			// response order.
						    			for (int i = 0; i < resultListArray.length(); i++) {
											JSONObject rowObject = resultListArray.getJSONObject(i);
											HcardsView hcardsView = new HcardsView();
											
											// These counters default to 0 only when the key
											// is absent. A key present with a non-numeric value
											// still throws.
											int lowercount = 0;
											if(rowObject.has("lowercount")){
												lowercount = rowObject.getInt("lowercount");
											}
											int healthy = 0;
											if(rowObject.has("healthy")){
												healthy = rowObject.getInt("healthy");
											}
											int healthycount = 0;
											if(rowObject.has("healthycount")){
												healthycount = rowObject.getInt("healthycount");
											}
											int highercount = 0;
											if(rowObject.has("highercount")){
												highercount = rowObject.getInt("highercount");
											}
											hcardsView.setLowercount(lowercount);  
											hcardsView.setHealthy(healthy);
											hcardsView.setHealthycount(healthycount);
											hcardsView.setHighercount(highercount);
											
											HcardInfo hcardInfo = new HcardInfo();
					    					
					    					// hcardinfo and every key read below are required. An
					    					// absent key, or a null value for an int key, throws
					    					// JSONException and abandons the parse midway. By then
					    					// the list is cleared or appended to and only partly filled, and
					    					// initViewList is not reached.
					    					JSONObject hcardInfoObject = rowObject.getJSONObject("hcardinfo");
					    					int id = hcardInfoObject.getInt("id");
					    					int state = hcardInfoObject.getInt("state");
					    					String result = hcardInfoObject.getString("result");
					    					int crdate = hcardInfoObject.getInt("crdate");
					    					int hcardtype = hcardInfoObject.getInt("hcardtype");
					    					String hcardname = hcardInfoObject.getString("hcardname");
					    					String hcardruletype = hcardInfoObject.getString("hcardruletype");
					    					String hcardrule = hcardInfoObject.getString("hcardrule");
					    					String hcardversion = hcardInfoObject.getString("hcardversion");
					    					String sorce = hcardInfoObject.getString("sorce");
					    					int memberid = hcardInfoObject.getInt("memberid");
					    					String resultcode = hcardInfoObject.getString("resultcode");
					    					String indexupdatetime = hcardInfoObject.getString("indexupdatetime");
					    					String updatetime = hcardInfoObject.getString("updatetime");
					    					
					    					hcardInfo.setId(id);
					    					hcardInfo.setState(state);
					    					hcardInfo.setResult(result);
					    					hcardInfo.setCrdate(crdate);
					    					hcardInfo.setHcardtype(hcardtype);
					    					hcardInfo.setHcardname(hcardname);
					    					hcardInfo.setHcardruletype(hcardruletype);
					    					hcardInfo.setHcardrule(hcardrule);
					    					hcardInfo.setHcardversion(hcardversion);
					    					hcardInfo.setSorce(sorce);
					    					hcardInfo.setMemberid(memberid);
					    					hcardInfo.setResultcode(resultcode);
					    					hcardInfo.setIndexupdatetime(indexupdatetime);
					    					hcardInfo.setUpdatetime(updatetime);
					    					
											// memberindexList is optional, but inside it every
											// listed key is required. The names are joined with a
											// trailing comma, so entries named A and B give
											// "A,B,". The string is set after each entry, so its
											// final value holds all names. An empty array sets an
											// empty list and leaves the string unset.
											if(!hcardInfoObject.isNull("memberindexList")){
												JSONArray memberindexListArray = hcardInfoObject.getJSONArray("memberindexList");
						    					List<HcardMemberIndex> memberIndexList = new ArrayList<HcardMemberIndex>();
						    					if(memberindexListArray!=null && memberindexListArray.length()>0){
						    						StringBuilder memberIndexStringBuilder = new StringBuilder("");
						    						for (int m = 0; m < memberindexListArray.length(); m++) {
						    							HcardMemberIndex hcardMemberIndex = new HcardMemberIndex();
						    							JSONObject memberindexListObject = memberindexListArray.getJSONObject(m);
						    							
						    							String memberindex_value = memberindexListObject.getString("value");
						    							int memberindex_id = memberindexListObject.getInt("id");
						    							String memberindex_result = memberindexListObject.getString("result");
						    							int memberindex_indextype = memberindexListObject.getInt("indextype");
						    							int memberindex_crdate = memberindexListObject.getInt("crdate");
						    							String memberindex_indexname = memberindexListObject.getString("indexname");
						    							int memberindex_memberid = memberindexListObject.getInt("memberid");
						    							int memberindex_updatetime = memberindexListObject.getInt("updatetime");
						    							int memberindex_attention = 0;
						    							hcardMemberIndex.setValue(memberindex_value);
						    							hcardMemberIndex.setMemberid(memberindex_id);
						    							hcardMemberIndex.setResult(memberindex_result);
						    							hcardMemberIndex.setIndextype(memberindex_indextype);
						    							hcardMemberIndex.setCrdate(memberindex_crdate);
						    							hcardMemberIndex.setIndexname(memberindex_indexname);
						    							hcardMemberIndex.setMemberid(memberindex_memberid);
						    							hcardMemberIndex.setUpdatetime(memberindex_updatetime);
														hcardMemberIndex.setAttention(memberindex_attention);
														memberIndexStringBuilder.append(memberindex_indexname).append(",");
						    							memberIndexList.add(hcardMemberIndex);
						    							
						    							hcardInfo.setMemberIndexListStr(memberIndexStringBuilder.toString());
													}
												}
						    					hcardInfo.setMemberindexList(memberIndexList);
											}
					    					// A card without historyindexinf still gets an empty
					    					// history list, never null.
					    					List<Index> historyIndexInfo = new ArrayList<Index>();
											if(!rowObject.isNull("historyindexinf")){
												JSONArray historyindexinfArray = rowObject.getJSONArray("historyindexinf");
						    					if(historyindexinfArray!=null && historyindexinfArray.length()>0){
													// One builder per card, shared by all of its
													// indices. setIndexNameListStr runs after each
													// index, so for indices X and Y the final value is
													// "X,Y,".
													StringBuilder indexNameStringBuilder = new StringBuilder("");
						    						for (int n = 0; n < historyindexinfArray.length(); n++) {//单个指标
						    							Index index = new Index();
						    							JSONObject historyindexinfObject = historyindexinfArray.getJSONObject(n);
						    							// These keys are required for each index, and a
						    							// missing one throws. Only isheathy below is
						    							// optional and defaults to 0.
						    							int history_listsize = historyindexinfObject.getInt("listsize");
						    							int history_indextype = historyindexinfObject.getInt("indextype");
						    							int history_safemax = historyindexinfObject.getInt("safemax");
						    							int history_safemin = historyindexinfObject.getInt("safemin");
						    							String history_indexname = historyindexinfObject.getString("indexname");
						    							int isheathy = 0;
						    							if(historyindexinfObject.has("isheathy")){
						    								isheathy = historyindexinfObject.getInt("isheathy");
						    							}
						    							int lastindextime = historyindexinfObject.getInt("lastindextime");
						    							index.setListsize(history_listsize);
						    							index.setIndextype(history_indextype);
						    							index.setSafemax(history_safemax);
						    							index.setSafemin(history_safemin);
						    							index.setIndexname(history_indexname);
						    							index.setIsheathy(isheathy);
						    							index.setLastindextime(lastindextime);
						    							indexNameStringBuilder.append(history_indexname).append(",");
						    							List<HistoryValueIndex> historyIndexInfoList = new ArrayList<HistoryValueIndex>();
						    							// An absent or null historyvalueList leaves the
						    							// index with an empty value list.
						    							if(!historyindexinfObject.isNull("historyvalueList")){
							    							JSONArray historyvalueListArray = historyindexinfObject.getJSONArray("historyvalueList");
							    							if(historyvalueListArray!=null && historyvalueListArray.length()>0){
							    								for (int j = 0; j < historyvalueListArray.length(); j++) {//单个某一阶段的历史记录
							    									HistoryValueIndex historyValueIndex = new HistoryValueIndex();
							    									
							    									JSONObject historyvalueListObject = historyvalueListArray.getJSONObject(j);
							    									// Every key of a history value is required, so a
							    									// single bad entry abandons the whole response
							    									// through the JSONException handler.
							    									int historyvalue_id = historyvalueListObject.getInt("id");
							    									String historyvalue_state = historyvalueListObject.getString("state");  
							    									int historyvalue_max = historyvalueListObject.getInt("max");
							    									int historyvalue_min = historyvalueListObject.getInt("min");
							    									int historyvalue_indextype = historyvalueListObject.getInt("indextype");
							    									int historyvalue_crdate = historyvalueListObject.getInt("crdate");
							    									String unit = historyvalueListObject.getString("unit");
							    									String historyvalue_indexname = historyvalueListObject.getString("indexname");
							    									int historyvalue_memberid = historyvalueListObject.getInt("memberid");
							    									int historyvalue_updatetime = historyvalueListObject.getInt("updatetime");
							    									String historyvalue_indexvalue = historyvalueListObject.getString("indexvalue");
							    									String historyvalue_indexsourceid = historyvalueListObject.getString("indexsourceid");
							    									historyValueIndex.setId(historyvalue_id);
							    									historyValueIndex.setState(historyvalue_state);
							    									historyValueIndex.setMax(historyvalue_max);
							    									historyValueIndex.setMin(historyvalue_min);
							    									historyValueIndex.setIndextype(historyvalue_indextype);
							    									historyValueIndex.setCrdate(historyvalue_crdate);
							    									historyValueIndex.setUnit(unit);
							    									historyValueIndex.setIndexname(historyvalue_indexname);
							    									historyValueIndex.setMemberid(historyvalue_memberid);
							    									historyValueIndex.setUpdatetime(historyvalue_updatetime);
							    									historyValueIndex.setIndexvalue(historyvalue_indexvalue);
							    									historyValueIndex.setIndexsourceid(historyvalue_indexsourceid);
							    									
							    									historyIndexInfoList.add(historyValueIndex);
							    									// memberid here is the int read from hcardinfo,
							    									// which shadows the method's String parameter. It is
							    									// set again for every value, always to the same
							    									// number.
							    									index.setMemberid(memberid);
							    									//判断指标是否正常，非数字按0处理
							    									double indexvalue_int =0;
							    									if(Utils.isNum(historyvalue_indexvalue)){
							    										indexvalue_int = Double.valueOf(historyvalue_indexvalue);
							    									}
							    									if(historyvalue_min <= indexvalue_int && indexvalue_int <= historyvalue_max){
							    										//在正常范围内
							    										historyValueIndex.setIndexNormal(2);
							    									}else if(indexvalue_int > historyvalue_max){
							    										//高于正常值
							    										historyValueIndex.setIndexNormal(1);
							    									}else if(indexvalue_int < historyvalue_min){
							    										//低于正常值
							    										historyValueIndex.setIndexNormal(3);
							    									}
																}
															}
														}
												        // Set even when the list is empty, so every index
												        // carries a non-null value list.
												        index.setHistoryValueIndexList(historyIndexInfoList);
							    						
							    						hcardInfo.setIndexNameListStr(indexNameStringBuilder.toString());
						    							historyIndexInfo.add(index);
							    					}
												}
											}
											hcardsView.setHcardInfo(hcardInfo);
											hcardsView.setHistoryIndexInfo(historyIndexInfo);
											
											// A card is added only after its whole row has parsed,
											// but earlier cards of the same response stay in the
											// list if a later row throws.
											hcardsViewList.add(hcardsView);
										}
									} else if (pageNow > 1) {
										// An empty later page steps back, so the next load
										// asks for the last page that had cards.
										pageNow--;
									}
					    		}
					    		// Reached for both empty and non-empty arrays, so the pull
					    		// indicator always ends on this path.
					    		initViewList();
					    	}
				    	} catch (JSONException e) {
				    		// The list keeps whatever was parsed before the exception, and pageNow
				    		// keeps the value it was sent with.
				    		e.printStackTrace();
				    		Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
				    	}
				    }else{
				    	// A server error code empties the list and shows an empty view along with
				    	// the server's message.
				    	hcardsViewList.clear();
				    	initViewList();
				    	Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				    }
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					error.printStackTrace();
					hideProgressDialog();
					Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
					// Only a failed pull-up steps back. For example, a pull-up moves pageNow from
					// 2 to 3, the request fails, and pageNow returns to 2, so the next pull-up
					// asks for page 3 again. Page 1 is never stepped below.
					if(isPage && pullToRefreshExpandableListView.isRefreshing() && pageNow > 1){
						pageNow--;
					}
					pullToRefreshExpandableListView.onRefreshComplete();
				}
			};
			asyncHttpClient.post(requestUrl, handler);
		}
		
		
		/**
		 * Parses responses the same way as getHcardsView, but it sends a GET through the kstone
		 * client run on mThreadPool. A non-empty resultList always replaces the list, pageNow is
		 * never stepped back, and a null resultList does not stop the pull indicator.
		 */
		public void getHcardsView1(String memberid){
			String requestUrl =  ReqPackageMember.getHcardsView(memberid,pageNow,pageSize);
			com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl,
		            new com.android.kstone.http.AsyncHttpResponseHandler() {
		             @Override
		             public void onSuccess(String content) {
		            	 super.onSuccess(content);
		            	 hideProgressDialog();
		            	 Log.i("999999999999999999", "99999999999999999999 getHcardsView content:"+content);
		            	 int flag = JSONParser.parseJSONCode(content);
				    	 if (flag != JSONParser.PARSE_ERROR) {
				    	 try {
					    	JSONObject object = new JSONObject(content);
					    	if(object.isNull("resultList")){
					    		Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					    	}else{
					    		if(!object.isNull("resultList")){
						    		JSONArray resultListArray = object.getJSONArray("resultList");
						    		if(resultListArray!=null && resultListArray.length()>0){
						    			hcardsViewList.clear();
						    			for (int i = 0; i < resultListArray.length(); i++) {
											JSONObject rowObject = resultListArray.getJSONObject(i);
											HcardsView hcardsView = new HcardsView();
											
											int lowercount = 0;
											if(rowObject.has("lowercount")){
												lowercount = rowObject.getInt("lowercount");
											}
											int healthy = 0;
											if(rowObject.has("healthy")){
												healthy = rowObject.getInt("healthy");
											}
											int healthycount = 0;
											if(rowObject.has("healthycount")){
												healthycount = rowObject.getInt("healthycount");
											}
											int highercount = 0;
											if(rowObject.has("highercount")){
												highercount = rowObject.getInt("highercount");
											}
											hcardsView.setLowercount(lowercount);
											hcardsView.setHealthy(healthy);
											hcardsView.setHealthycount(healthycount);
											hcardsView.setHighercount(highercount);
											
											HcardInfo hcardInfo = new HcardInfo();
					    					
					    					JSONObject hcardInfoObject = rowObject.getJSONObject("hcardinfo");
					    					int id = hcardInfoObject.getInt("id");
					    					int state = hcardInfoObject.getInt("state");
					    					String result = hcardInfoObject.getString("result");
					    					int crdate = hcardInfoObject.getInt("crdate");
					    					int hcardtype = hcardInfoObject.getInt("hcardtype");
					    					String hcardname = hcardInfoObject.getString("hcardname");
					    					String hcardruletype = hcardInfoObject.getString("hcardruletype");
					    					String hcardrule = hcardInfoObject.getString("hcardrule");
					    					String hcardversion = hcardInfoObject.getString("hcardversion");
					    					String sorce = hcardInfoObject.getString("sorce");
					    					int memberid = hcardInfoObject.getInt("memberid");
					    					String resultcode = hcardInfoObject.getString("resultcode");
					    					String indexupdatetime = hcardInfoObject.getString("indexupdatetime");
					    					String updatetime = hcardInfoObject.getString("updatetime");
					    					
					    					hcardInfo.setId(id);
					    					hcardInfo.setState(state);
					    					hcardInfo.setResult(result);
					    					hcardInfo.setCrdate(crdate);
					    					hcardInfo.setHcardtype(hcardtype);
					    					hcardInfo.setHcardname(hcardname);
					    					hcardInfo.setHcardruletype(hcardruletype);
					    					hcardInfo.setHcardrule(hcardrule);
					    					hcardInfo.setHcardversion(hcardversion);
					    					hcardInfo.setSorce(sorce);
					    					hcardInfo.setMemberid(memberid);
					    					hcardInfo.setResultcode(resultcode);
					    					hcardInfo.setIndexupdatetime(indexupdatetime);
					    					hcardInfo.setUpdatetime(updatetime);
					    					
											if(!hcardInfoObject.isNull("memberindexList")){
												JSONArray memberindexListArray = hcardInfoObject.getJSONArray("memberindexList");
						    					List<HcardMemberIndex> memberIndexList = new ArrayList<HcardMemberIndex>();
						    					// Stays null for an empty array, so
						    					// memberIndexListStr is set once after the loop and
						    					// only when at least one entry was read.
						    					StringBuilder memberIndexStringBuilder = null;
						    					if(memberindexListArray!=null && memberindexListArray.length()>0){
						    						memberIndexStringBuilder = new StringBuilder("");
						    						for (int m = 0; m < memberindexListArray.length(); m++) {
						    							HcardMemberIndex hcardMemberIndex = new HcardMemberIndex();
						    							JSONObject memberindexListObject = memberindexListArray.getJSONObject(m);
						    							
						    							String memberindex_value = memberindexListObject.getString("value");
						    							int memberindex_id = memberindexListObject.getInt("id");
						    							String memberindex_result = memberindexListObject.getString("result");
						    							int memberindex_indextype = memberindexListObject.getInt("indextype");
						    							int memberindex_crdate = memberindexListObject.getInt("crdate");
						    							String memberindex_indexname = memberindexListObject.getString("indexname");
						    							int memberindex_memberid = memberindexListObject.getInt("memberid");
						    							int memberindex_updatetime = memberindexListObject.getInt("updatetime");
						    							int memberindex_attention = 0;
						    							hcardMemberIndex.setValue(memberindex_value);
						    							hcardMemberIndex.setMemberid(memberindex_id);
						    							hcardMemberIndex.setResult(memberindex_result);
						    							hcardMemberIndex.setIndextype(memberindex_indextype);
						    							hcardMemberIndex.setCrdate(memberindex_crdate);
						    							hcardMemberIndex.setIndexname(memberindex_indexname);
						    							hcardMemberIndex.setMemberid(memberindex_memberid);
						    							hcardMemberIndex.setUpdatetime(memberindex_updatetime);
														hcardMemberIndex.setAttention(memberindex_attention);
														memberIndexStringBuilder.append(memberindex_indexname).append(",");
						    							memberIndexList.add(hcardMemberIndex);
													}
												}
						    					hcardInfo.setMemberindexList(memberIndexList);
						    					if(memberIndexStringBuilder != null){
						    						hcardInfo.setMemberIndexListStr(memberIndexStringBuilder.toString());
						    					}
											}
					    					List<Index> historyIndexInfo = new ArrayList<Index>();
											if(!rowObject.isNull("historyindexinf")){
												JSONArray historyindexinfArray = rowObject.getJSONArray("historyindexinf");
						    					if(historyindexinfArray!=null && historyindexinfArray.length()>0){
													StringBuilder indexNameStringBuilder = new StringBuilder("");
						    						for (int n = 0; n < historyindexinfArray.length(); n++) {//单个指标
						    							Index index = new Index();
						    							JSONObject historyindexinfObject = historyindexinfArray.getJSONObject(n);
						    							int history_listsize = historyindexinfObject.getInt("listsize");
						    							int history_indextype = historyindexinfObject.getInt("indextype");
						    							int history_safemax = historyindexinfObject.getInt("safemax");
						    							int history_safemin = historyindexinfObject.getInt("safemin");
						    							String history_indexname = historyindexinfObject.getString("indexname");
						    							int isheathy = 0;
						    							if(historyindexinfObject.has("isheathy")){
						    								isheathy = historyindexinfObject.getInt("isheathy");
						    							}
						    							int lastindextime = historyindexinfObject.getInt("lastindextime");
						    							index.setListsize(history_listsize);
						    							index.setIndextype(history_indextype);
						    							index.setSafemax(history_safemax);
						    							index.setSafemin(history_safemin);
						    							index.setIndexname(history_indexname);
						    							index.setIsheathy(isheathy);
						    							index.setLastindextime(lastindextime);
						    							indexNameStringBuilder.append(history_indexname).append(",");
						    							List<HistoryValueIndex> historyIndexInfoList = new ArrayList<HistoryValueIndex>();
						    							if(!historyindexinfObject.isNull("historyvalueList")){
							    							JSONArray historyvalueListArray = historyindexinfObject.getJSONArray("historyvalueList");
							    							if(historyvalueListArray!=null && historyvalueListArray.length()>0){
							    								for (int j = 0; j < historyvalueListArray.length(); j++) {//单个某一阶段的历史记录
							    									HistoryValueIndex historyValueIndex = new HistoryValueIndex();
							    									
							    									JSONObject historyvalueListObject = historyvalueListArray.getJSONObject(j);
							    									int historyvalue_id = historyvalueListObject.getInt("id");
							    									String historyvalue_state = historyvalueListObject.getString("state");
							    									int historyvalue_max = historyvalueListObject.getInt("max");
							    									int historyvalue_min = historyvalueListObject.getInt("min");
							    									int historyvalue_indextype = historyvalueListObject.getInt("indextype");
							    									int historyvalue_crdate = historyvalueListObject.getInt("crdate");
							    									String unit = historyvalueListObject.getString("unit");
							    									String historyvalue_indexname = historyvalueListObject.getString("indexname");
							    									int historyvalue_memberid = historyvalueListObject.getInt("memberid");
							    									int historyvalue_updatetime = historyvalueListObject.getInt("updatetime");
							    									String historyvalue_indexvalue = historyvalueListObject.getString("indexvalue");
							    									String historyvalue_indexsourceid = historyvalueListObject.getString("indexsourceid");
							    									historyValueIndex.setId(historyvalue_id);
							    									historyValueIndex.setState(historyvalue_state);
							    									historyValueIndex.setMax(historyvalue_max);
							    									historyValueIndex.setMin(historyvalue_min);
							    									historyValueIndex.setIndextype(historyvalue_indextype);
							    									historyValueIndex.setCrdate(historyvalue_crdate);
							    									historyValueIndex.setUnit(unit);
							    									historyValueIndex.setIndexname(historyvalue_indexname);
							    									historyValueIndex.setMemberid(historyvalue_memberid);
							    									historyValueIndex.setUpdatetime(historyvalue_updatetime);
							    									historyValueIndex.setIndexvalue(historyvalue_indexvalue);
							    									historyValueIndex.setIndexsourceid(historyvalue_indexsourceid);
							    									
							    									historyIndexInfoList.add(historyValueIndex);
							    									index.setMemberid(memberid);
							    									//判断指标是否正常，非数字按0处理
							    									double indexvalue_int =0;
							    									if(Utils.isNum(historyvalue_indexvalue)){
							    										indexvalue_int = Double.valueOf(historyvalue_indexvalue);
							    									}
							    									if(historyvalue_min <= indexvalue_int && indexvalue_int <= historyvalue_max){
							    										//在正常范围内
							    										historyValueIndex.setIndexNormal(2);
							    									}else if(indexvalue_int > historyvalue_max){
							    										//高于正常值
							    										historyValueIndex.setIndexNormal(1);
							    									}else if(indexvalue_int < historyvalue_min){
							    										//低于正常值
							    										historyValueIndex.setIndexNormal(3);
							    									}
							    								}
						    								}
						    							}
							    						index.setHistoryValueIndexList(historyIndexInfoList);
							    						
							    						hcardInfo.setIndexNameListStr(indexNameStringBuilder.toString());
						    							historyIndexInfo.add(index);
							    					}
						    					}
						    				}
											hcardsView.setHcardInfo(hcardInfo);
											hcardsView.setHistoryIndexInfo(historyIndexInfo);
											
											hcardsViewList.add(hcardsView);
										}
									}
					    		}
					    		// Rebuilds the adapter and ends the pull indicator, as in
					    		// getHcardsView.
					    		initViewList();
					    	}
				    	 } catch (JSONException e) {
				    		e.printStackTrace();
				    		Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
				    	 }
				    	 }else{
				    		 hcardsViewList.clear();
				    		 initViewList();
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
				},com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
				// The request object is handed to the fragment's thread pool rather than posted
				// directly.
				mThreadPool.execute(asyncHttpClient);
		}

		/**
		 * Loads the signed-in user's members by FitsApplication.mUser.userid, then selects the
		 * member at MainActivity.tabPosition, shows its nickname in MainActivity's spinner and
		 * loads its cards. Every path that does not reach the card load hides the progress dialog
		 * itself.
		 */
		public void getMemberListByUserid(){
			String memberListByUseridUrl =  ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
			FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
			AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
			asyncHttpClient.setCookieStore(myCookieStore);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					int flag = JSONParser.parseJSONCode(content);
				    if (flag != JSONParser.PARSE_ERROR) {
				    	try {
					    	JSONObject object = new JSONObject(content);
					    	if(object.isNull("resultList")){
					    		hideProgressDialog();
					    		Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					    	}else{
					    		JSONArray resultListArray = object.getJSONArray("resultList");
					    		if(resultListArray!=null && resultListArray.length()>0){
					    			// The shared member list is replaced only when the response
					    			// has members, so an empty array keeps the previous members.
					    			FitsApplication.members.clear();
					    			for (int i = 0; i < resultListArray.length(); i++) {
										Member member = new Member();
										JSONObject itemobject = resultListArray.getJSONObject(i);
										// id, nickname, headimgurl, weight, height, sex and userid
										// are required for each member, while birth defaults to an
										// empty string.
										String id = itemobject.getString("id");
										String nickname = itemobject.getString("nickname");
										String headimgurl = itemobject.getString("headimgurl");
										String weight = itemobject.getString("weight");
										String height = itemobject.getString("height");
										String sex = itemobject.getString("sex");
										String birth = "";
										if(itemobject.has("birth")){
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
										FitsApplication.members.add(member);
									}
								 }
			    				// MainActivity.tabPosition must index into members. If the
			    				// response had no members and the list is still empty, nothing is
			    				// loaded.
			    				if(FitsApplication.members.isEmpty()){
			    					hideProgressDialog();
			    					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
			    					return;
			    				}
			    				Member member = FitsApplication.members.get(MainActivity.tabPosition);//依然用户点的对应的不要移到leftmenumember的position双重对应
			    				currentMemberid = member.getId();
								currentMemberName = member.getNickname();
								// The host must be a MainActivity because its spinnerText is
								// written here.
								MainActivity activity = (MainActivity)getActivity();
								activity.spinnerText.setText(currentMemberName);
			    				// The progress dialog is left open here, and the card response
			    				// hides it.
			    				getHcardsView(currentMemberid);
					    	}
				    	} catch (JSONException e) {
				    			hideProgressDialog();
				    			e.printStackTrace();
				    			Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
				    	 }
				     }else{
				    	hideProgressDialog(); 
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
			asyncHttpClient.post(memberListByUseridUrl, handler);
		}

		/**
		 * Same member loading as getMemberListByUserid, but sent as a GET through the kstone
		 * client on mThreadPool. The list is not checked for emptiness before tabPosition is read.
		 */
		public void getMemberListByUserid1(){
			String memberListByUseridUrl =  ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
			com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(memberListByUseridUrl,
	                new com.android.kstone.http.AsyncHttpResponseHandler() {
	             @Override
	             public void onSuccess(String content) {
	            	 super.onSuccess(content);
	            	 int flag = JSONParser.parseJSONCode(content);
			    	 if (flag != JSONParser.PARSE_ERROR) {
			    	 try {
				    	JSONObject object = new JSONObject(content);
				    	if(object.isNull("resultList")){
				    		hideProgressDialog();
				    		Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
				    	}else{
				    		JSONArray resultListArray = object.getJSONArray("resultList");
				    		if(resultListArray!=null && resultListArray.length()>0){
				    			FitsApplication.members.clear();
				    			for (int i = 0; i < resultListArray.length(); i++) {
									Member member = new Member();
									JSONObject itemobject = resultListArray.getJSONObject(i);
									String id = itemobject.getString("id");
									String nickname = itemobject.getString("nickname");
									String headimgurl = itemobject.getString("headimgurl");
									String weight = itemobject.getString("weight");
									String height = itemobject.getString("height");
									String sex = itemobject.getString("sex");
									String birth = "";
									if(itemobject.has("birth")){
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
									FitsApplication.members.add(member);
								}
							 }
		    				Member member = FitsApplication.members.get(MainActivity.tabPosition);//依然用户点的对应的不要移到leftmenumember的position双重对应
		    				currentMemberid = member.getId();
							currentMemberName = member.getNickname();
							MainActivity activity = (MainActivity)getActivity();
							activity.spinnerText.setText(currentMemberName);
		    				// Starts the card load with the newly selected member, using the
		    				// current pageNow and isPage.
		    				getHcardsView(currentMemberid);
				    	}
			    	} catch (JSONException e) {
			    			hideProgressDialog();
			    			e.printStackTrace();
			    			Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
			    		}
			     }else{
			    	hideProgressDialog(); 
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
			},com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
			mThreadPool.execute(asyncHttpClient);
		}
		/**
		 * Posts a delete for one card id. On success it shows a toast and reloads the current
		 * member's cards, and that reload hides the progress dialog. Error codes and failures hide
		 * the dialog here and leave the list unchanged.
		 */
		public void deleteHcard(String id){
			String requestUrl =  ReqPackageMember.deleteHcard(id);
			FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
			AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
			asyncHttpClient.setCookieStore(myCookieStore);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(getActivity(),0) {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
				    int flag = JSONParser.parseJSONCode(content);
				    if (flag != JSONParser.PARSE_ERROR) {
				    	try {
				    		Toast.makeText(mActivity, "健康卡删除成功", Toast.LENGTH_SHORT).show();
				    		// The reload uses whatever pageNow and isPage hold, and it is not a
				    		// refreshing pull, so it replaces the list.
				    		getHcardsView(currentMemberid);
				    	} catch (Exception e) {
				    			hideProgressDialog();
				    			e.printStackTrace();
				    			Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
				    		}
				     }else{
				    	hideProgressDialog();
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
			asyncHttpClient.post(requestUrl, handler);
		}

		/**
		 * Dismisses only the last dialog shown. dismissAllowingStateLoss lets this run after the
		 * activity has saved its state without throwing, and a null check covers calls made before
		 * any dialog was shown.
		 */
		@Override
		public void hideProgressDialog() {
			if(mProgressDialog!=null){
				mProgressDialog.dismissAllowingStateLoss();
			}
		}
		
		/**
		 * Public entry for add results, which reloads only when the extras carry add_result equal
		 * to 1. getInt returns 0 for a missing key, so no reload happens then. The loading dialog
		 * is shown only if an activity can be found, but the reload runs either way.
		 */
		public void myOnActivityResult(int requestCode, int resultCode, Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			if(null != data && data.getExtras()!=null){
				int add_result=0;
				add_result = data.getExtras().getInt("add_result");
				if(add_result == 1){
					if(mActivity==null){
						mActivity = getActivity();
					}
					if(mActivity!=null){
						mProgressDialog = ProgressDialogFragment.getInstance("default",mActivity.getResources().getString(R.string.loading));
						mProgressDialog.show(mActivity.getFragmentManager(), null);
					}
					getHcardsView(currentMemberid);//刷新数据
				}
			}
		}
		
}
