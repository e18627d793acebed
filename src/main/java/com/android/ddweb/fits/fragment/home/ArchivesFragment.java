/*
 * Shows a member's archive records in a pull-to-refresh list and lets a long press delete one. The
 * member id comes from the "memberid" argument or, without one, from the first entry of
 * FitsApplication.members. send() posts the archive request, rebuilds datas from the JSON array
 * and notifies the adapter, and onLoad() ends the refresh and hides the loading dialog. A
 * confirmed long press calls deleteUnpaidOrder with the row's stored crdate and memberid, and a
 * successful delete calls send() again so the list reloads. send1 and deleteUnpaidOrder1 make the
 * same requests as GET runnables on mThreadPool, while send2 fills datase instead of datas.
 */
package com.android.ddweb.fits.fragment.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.ArchivesAdapter;
import com.android.ddweb.fits.adapter.MallAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageArchives;
import com.android.ddweb.fits.ui.listview.XListView;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArchivesFragment extends BaseFragment {
	
	private View layoutView = null;

	private ArchivesAdapter adapter;
	private MallAdapter mallAdapter;
    private XListView listView;
    private XListView slistView;
	
	/**
	 * Rows behind adapter; send() and send1() clear and refill it, and the long-press handler
	 * reads it by position.
	 */
	private List<Common> datas = new ArrayList<Common>();
	/**
	 * Filled only by send2.
	 */
	private List<Mall> datase = new ArrayList<Mall>();
	/**
	 * Set from the arguments in onCreate or by spinnerChangeEvent; every archive request URL is
	 * built from it.
	 */
	private String currentMemberid = null;
	private String currentMemberName = null;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Read before onCreateView runs, so initView already knows whether a member id was passed.
	    Bundle bundle = getArguments();
		if (bundle != null) {
			currentMemberid = bundle.getString("memberid");
		}
	}
	@Override 
	public void onPause() {
	    super.onPause();
	  
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.activity_archives, container, false);
		initView();
		return layoutView;
	}

	private void initView() {
		
		listView = (XListView) layoutView.findViewById(R.id.list1);
		// Only pull-to-refresh is enabled; onLoadMore below does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// 添加listener，onRefresh为刷新listview时的操作，onLoadMore为加载更多时的操作
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A Handler on the main looper delays the reload by 2000 ms; send() reports back
				// through onLoad(), which stops the refresh animation.
				Handler handler = new Handler(mActivity.getMainLooper());
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						send();
					}

				}, 2000);
			}

			// Empty because pull-to-load-more is disabled above.
			@Override
			public void onLoadMore() {
			}

		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
			}
		});
		
		
		ItemOnLongClick2();
		
		// The adapter must exist before spinnerChangeEvent runs, because that method calls
		// adapter.setMemberid.
		adapter = new ArchivesAdapter(mActivity, datas, currentMemberid);
		listView.setAdapter(adapter);
		// With no member id argument the first member (position 0) is chosen; otherwise the given
		// id is loaded directly.
		if (TextUtils.isEmpty(currentMemberid)) {
			spinnerChangeEvent(0);
		} else {
			send();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Shared end step for the list requests: it stops both list animations, stamps the
	 * refresh-time label with the current date text and hides the dialog shown by
	 * spinnerChangeEvent. The delete handlers do not call it; they rely on the send() they
	 * trigger.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(mActivity.getResources()
				.getString(R.string.p2refresh_refresh_lasttime)
				+ DateTool.getDateAndTimeStringByPattern());
		hideProgressDialog();
	}

	
	/**
	 * Same request as send(), but each element only yields a Mall holding its id, which is stored
	 * in datase.
	 */
	public void send2(){
		String requestUrl = ReqPackageArchives.getStoreGoodDetail(currentMemberid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		
		asyncHttpClient.setCookieStore(myCookieStore);
		
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				onLoad();
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						datase.clear();
						int len = result.length();
						for(int i=0;i<len;i++){
							Mall mall = new Mall();
							
						mall.setRealintegral(result.getJSONObject(i).getString("id"));					
					
							datase.add(mall);
							
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					datase.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onLoad();
				Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		
		asyncHttpClient.post(requestUrl, handler);
		
	}
	
	
	/**
	 * Posts the archive request for currentMemberid through the kstones client with a
	 * PersistentCookieStore attached.
	 */
	public void send(){
		String requestUrl = ReqPackageArchives.getStoreGoodDetail(currentMemberid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mActivity);
		asyncHttpClient.setCookieStore(myCookieStore);
		
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// onLoad runs before parsing, so the refresh and the dialog end whether parsing
				// succeeds or not.
				onLoad();
				int code = JSONParser.parseJSONCode(content);
				// Any code other than PARSE_ERROR counts as success; otherwise the list is emptied
				// and the server's message is shown.
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						// Cleared before the loop so a reload replaces rows instead of appending
						// them. org.json getString throws JSONException when a key is missing,
						// which ends the loop and shows the data-error toast.
						datas.clear();
						int len = result.length();
						for(int i=0;i<len;i++){
							Common common = new Common();
							common.setRealintegral(result.getJSONObject(i).getString("id"));
							
							String date = result.getJSONObject(i).getString("crdate");
							// An empty crdate leaves the time unset.
							if(!TextUtils.isEmpty(date)){
								
								// The display time keeps the text after the first six characters:
								// a 10-character crdate shows its last 4 characters, and one of 6
								// or fewer is shown whole.
								common.setTime(date.length() > 6 ? date.substring(6) : date);
							}
							// The full crdate and the memberid are stored in integral and title
							// because the long-press delete sends exactly these two values back.
							common.setIntegral(date);
							common.setTitle(result.getJSONObject(i).getString("memberid"));
							common.setUrl(result.getJSONObject(i).getString("smallimgurl"));
							common.setDetail(result.getJSONObject(i).getString("bigimgurl"));	
						
							datas.add(common);
							
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					datas.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onLoad();
				Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		
		asyncHttpClient.post(requestUrl, handler);
		
	}
	
	/**
	 * Same parsing as send(), but the request is a GET built as a runnable and executed on
	 * mThreadPool instead of being posted.
	 */
	public void send1() {
		String requestUrl = ReqPackageArchives.getStoreGoodDetail(currentMemberid);
		
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				onLoad();
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						datas.clear();
						int len = result.length();
						for(int i=0;i<len;i++){
							Common common = new Common();
							common.setRealintegral(result.getJSONObject(i).getString("id"));
							
							String date = result.getJSONObject(i).getString("crdate");
							if(!TextUtils.isEmpty(date)){
								
								common.setTime(date.length() > 6 ? date.substring(6) : date);
							}
							common.setIntegral(date);
							common.setTitle(result.getJSONObject(i).getString("memberid"));
							common.setUrl(result.getJSONObject(i).getString("smallimgurl"));
							common.setDetail(result.getJSONObject(i).getString("bigimgurl"));	
						 
							 
							datas.add(common);
							
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					datas.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onLoad();
				Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mThreadPool.execute(asyncHttpClient);
	}
	

		
	/**
	 * Switches the list to the member at itemPosition in FitsApplication.members, so itemPosition
	 * must be within that list's size. A null or empty members list leaves everything unchanged
	 * and sends nothing.
	 */
	public void spinnerChangeEvent(int itemPosition) {
		
		List<Member> members = FitsApplication.members;
		if (members != null && members.size() > 0) {
			Member member = members.get(itemPosition);
			currentMemberid = member.getId();
			currentMemberName = member.getNickname();
			adapter.setMemberid(currentMemberid);
			
			// The spinner text and arrow in MainActivity are updated only when the fragment is
			// hosted there.
			if (getActivity() instanceof MainActivity) {
				MainActivity activity = (MainActivity)getActivity();
				MainActivity.spinnerText.setText(currentMemberName);
				((MainActivity) getActivity()).arrowImage.setVisibility(View.VISIBLE);
			}
			
			// The dialog is shown before send(); onLoad() in the response handlers hides it.
			mProgressDialog = ProgressDialogFragment.getInstance("default",
					getResources().getString(R.string.loading));
			mProgressDialog.show(mActivity.getFragmentManager(), null);
			send();
		}
	}
	
	
	/**
	 * Posts the delete request for one archive, identified by crdate and memberid. A parsed
	 * success calls send() to reload the list rather than removing the row locally.
	 */
	public void deleteUnpaidOrder(String crdate,String memberid) {
		
		String requestUrl = ReqPackageArchives.deleteArchive(crdate,memberid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		
		PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
		
		asyncHttpClient.setCookieStore(myCookieStore);
		
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(mActivity, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					send();
				} 
 
				
				else {
					Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			
				Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		
		asyncHttpClient.post(requestUrl, handler);
		
	}
	
	
	
	
	/**
	 * GET variant of deleteUnpaidOrder, run as a runnable on mThreadPool, with the same
	 * reload-on-success behaviour.
	 */
	public void deleteUnpaidOrder1(String crdate,String memberid) {
		String requestUrl = ReqPackageArchives.deleteArchive(crdate,memberid);
		
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					send();
				} 
			
				
				else {
					Toast.makeText(mActivity, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				Toast.makeText(mActivity, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mThreadPool.execute(asyncHttpClient);
	}
	
	
	
	 //-------------ListItem 长按显示选择对话框--------------------  
    
	private void ItemOnLongClick2() {  
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
  
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,  final int arg2,long arg3) { 
            	
                // A confirmation dialog asks whether to delete this report; only a negative button
                // is set, and it carries the confirm label.
                new AlertDialog.Builder(mActivity)  
                        .setTitle("确定要删除此报告吗？")                
                         .setNegativeButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮  
                              //确定按钮的响应事件  
                              @Override
                              public void onClick(DialogInterface dialog, int which) {  
                                 
                            	  // arg2 is reduced by one before indexing datas, so list position
                            	  // 1 reads datas.get(0).
                            	  deleteUnpaidOrder( datas.get(arg2-1).getIntegral(),datas.get(arg2-1).getTitle()); 	  
                            	  
                              }}).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;  
            }  
       }); 
 
	}  	
}
