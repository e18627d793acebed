/*
 * Lets the user pick one entry from a dictionary loaded from the server and hands the pick back to
 * the calling screen. The "type" extra decides which list is loaded: indicator groups, indicators
 * or common diseases. onCreate shows a progress dialog and starts one POST request. Its success
 * handler fills the shared idArray and nameArray (and danweiArray for indicators), then calls
 * initViewsData. That builds the letter-sorted rows, attaches the adapter and its filter, and
 * hides the dialog. The side bar, the pinned letter header and the search box all work on that
 * sorted list, and a row tap returns its id and name through setResult.
 */
package com.android.ddweb.fits.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.SortGroupMemberAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.GroupMemberBean;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.custom.SideBar;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.CharacterParser;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.PinyinComparator;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PrintlnUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiseaseActivity extends ThreadBaseActivity implements SectionIndexer{

	/**
	 * The response handlers below are anonymous classes, so they use this field for the Toast
	 * context instead of this.
	 */
	private Context mContext = this;
	private TextView tvNofriends;
	private EditText autoCompleteTextView;
	private LinearLayout titleLayout;
	/**
	 * Starts at -1, which no real position equals, so the first onScroll call always sets the
	 * header text.
	 */
	private int lastFirstVisibleItem = -1;

	private TextView title;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortGroupMemberAdapter<GroupMemberBean> adapter;

	private int type; //1:指标分组，2：指标，3:常见疾病类型
	
	/**
	 * Rows sorted by sort letter, and null until a request succeeds. The scroll and section
	 * methods index straight into it.
	 */
	private List<GroupMemberBean> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	protected ProgressDialogFragment mProgressDialog;
	/**
	 * idArray, nameArray and danweiArray are parallel: index i of each describes the same server
	 * item.
	 */
	private String[] idArray;
	private String[] nameArray;
	private String[] danweiArray; //指标的单位
	private List<Set<String>> pinyinList;
	private String[] fileterOrigData = null;
	private final Object mLock = new Object();
	private int maxMatch = 10;
	/**
	 * Stays null until initViewsData runs, so MyWatcher ignores any typing done before the data
	 * arrives.
	 */
	private Filter mFilter;
	private ArrayList<GroupMemberBean> mOriginalList = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加Activity方法
        FitsApplication.getApplication().addActivity(this);
        
        setContentView(R.layout.disease_select);

        // Has to run before the type branch below, because that branch calls setHint on
        // autoCompleteTextView, which initViews looks up.
        initViews();
        
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
        	type = bundle.getInt("type");
        }
        // The dialog is hidden by each request's success or failure handler and again in
        // initViewsData. If the type is not 1, 2 or 3, no request is sent and it stays shown.
        mProgressDialog = ProgressDialogFragment.getInstance("default",
    			getResources().getString(R.string.loading));
        mProgressDialog.show(getFragmentManager(), null);
        if(type==2){//指标
        	initCustomStringSpinnerActionBar("指标", true, "");
        	autoCompleteTextView.setHint("输入指标的关键词");
        	getIndexDictionary();
        }else if(type==1){
        	initCustomStringSpinnerActionBar("指标分组列表", true, "");
        	autoCompleteTextView.setHint("输入指标的关键词");
        	getHcardDictionary();
        }else if(type==3){ //常见疾病
        	initCustomStringSpinnerActionBar("常见疾病", true, "");
        	autoCompleteTextView.setHint("输入病种的关键词");
        	getSickDictionary();
        }
    }
    
    private void initViews() {
    	titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Touches on the side bar before the data has loaded are ignored.
				if (adapter == null) {
					return;
				}
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no row has that letter, so the list is left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
        //listview
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // This listener only shows the tapped name; initViewsData later replaces it with the one
        // that returns the pick.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		//这里要利用adapter.getItem(position)来获取当前position所对应的对象
        		((GroupMemberBean)adapter.getItem(position)).getName();
        		Toast.makeText(getApplication(), ((GroupMemberBean)adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
        	}
        });
        //自定义输入框
      	autoCompleteTextView = (EditText) findViewById(R.id.custom_auto_complete_tv);
      	//根据输入框输入值的改变来过滤搜索
      	autoCompleteTextView.addTextChangedListener(new MyWatcher());
    }
    
    private void initViewsData(){
    	//根据a-z进行排序====================
        SourceDateList = filledData();
        // Sorting keeps rows with the same letter together, which getPositionForSection needs,
        // since it returns the first row with a letter as the start of that group.
        Collections.sort(SourceDateList, pinyinComparator);//根据a-z进行排序源数据
        adapter = new SortGroupMemberAdapter<GroupMemberBean>(this, -1, SourceDateList);
        sortListView.setAdapter(adapter);
      	//根据输入框输入值的改变来过滤搜索
      	mFilter = adapter.getFilter();
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// section is the char code of the first visible row's letter, and nextSection is
				// that of the row below it, or -1 at the end of the list.
				// getPositionForSection(-1) finds no row and returns -1, so the push-up branch is
				// skipped.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = firstVisibleItem + 1 < SourceDateList.size() ? getSectionForPosition(firstVisibleItem + 1) : -1;
				int nextSecPosition = getPositionForSection(+nextSection);
				// When the top row changes, the header returns to its normal place and shows the
				// letter of the group the top row belongs to.
				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(SourceDateList.get(
							getPositionForSection(section)).getSortLetters());
				}
				// The next row starts a new letter group, so the header is pushed up as the top
				// row scrolls away.
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (bottom < titleHeight) {
							// For example, titleHeight 40 and bottom 25 give a top margin of -15,
							// so 15 pixels of the header slide off the top.
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
			}
		});
        //排序后，选中后，监听
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows are read from the adapter, so after filtering the position refers to the
				// filtered list the user sees.
				String commonname = ((GroupMemberBean)adapter.getItem(arg2)).getName();
				String commonid = ((GroupMemberBean)adapter.getItem(arg2)).getId();
				Intent data = new Intent();
				data.putExtra("commonid", commonid);
				data.putExtra("commonname", commonname);
				// "danwei" is added only when the array exists and holds an entry with the picked id.
				if(danweiArray!=null){
					// danweiArray is only created by getIndexDictionary, so only indicator picks
					// (type 2) can carry a unit.
					for(int i=0; i<idArray.length&&i<danweiArray.length; i++){
						if(idArray[i].equals(commonid)){
							data.putExtra("danwei", danweiArray[i]);
							break;
						}
					}
				}
				data.putExtra("type", type);
				// The caller receives result code 10 with commonid, commonname, type and, for
				// indicators, danwei.
				setResult(10, data);
				DiseaseActivity.this.finish();
			}
        	
		});
        hideProgressDialog();
    }
    
    /**
	 * 为ListView填充数据
	 */
    private List<GroupMemberBean> filledData() {
    	// idArray must be at least as long as nameArray, and each name must be non-empty, because
    	// substring(0, 1) reads its first character.
    	List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
    	fileterOrigData = new String[nameArray.length];
    	for (int i = 0; i < nameArray.length; i++) {
    		GroupMemberBean sortModel = new GroupMemberBean();
    		sortModel.setName(nameArray[i]);
    		sortModel.setId(idArray[i]);
    		Pattern p = Pattern.compile("[a-zA-Z]");
    		Matcher m = p.matcher(nameArray[i].substring(0, 1));
    		//汉字转换成拼音
    		String pinyin = "";
    		String sortString = "";
    		// Picks the sort letter. A leading "β" or "2" takes the first letter of the spelling
    		// of a fixed character. A leading Latin letter is used as is, in upper case. Anything
    		// else takes the first letter of the whole name's spelling.
    		if(nameArray[i].substring(0, 1).equals("β")){
    			pinyin = characterParser.getSpelling("被");
    			sortString = pinyin.substring(0, 1).toUpperCase();
    		}else if(nameArray[i].substring(0, 1).equals("2")){
    			pinyin = characterParser.getSpelling("二");
    			sortString = pinyin.substring(0, 1).toUpperCase();
    		}else if(m.matches()){
    			sortString = nameArray[i].substring(0, 1).toUpperCase();
    		}else{
    			pinyin = characterParser.getSpelling(nameArray[i]);
    			PrintlnUtil.print("pinyin+++++"+pinyin);
    			sortString = pinyin.substring(0, 1).toUpperCase();
    		}

    		//正则表达式，判断首字母是否是英文字母
    		if (sortString.matches("[A-Z]")) {
    			sortModel.setSortLetters(sortString.toUpperCase());
    		} else {
    			sortModel.setSortLetters("#");
    		}
    		mSortList.add(sortModel);
    		fileterOrigData[i] = nameArray[i];
    	}
        return mSortList;
    }

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the row's letter: "A" gives 65 and "#" gives 35.
		// getPositionForSection compares against these codes.
		return SourceDateList.get(position).getSortLetters().charAt(0);
	}
	
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose letter matches, or -1 if none does.
		// Because the list is sorted, that first row is where the group starts.
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
/*********************************与服务器交互相关，获取数据******************************************/
	public void getSickDictionary(){
		// Loads the common disease list. The cookie store is attached before posting, and the
		// handler fills idArray and nameArray from "id" and "sickname".
		String sickUrl = ReqPackageMember.getSickDictionary();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				int code = JSONParser.parseJSONCode(content);
				// A reply that JSONParser reports as PARSE_ERROR shows the message that
				// parseJSONMessage takes from it, and no data is loaded.
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONObject object = new JSONObject(content);
						// isNull is true both when "resultList" is missing and when it is JSON
						// null. Either way the user sees a no-data toast.
						if(object.isNull("resultList")){
							Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// getJSONObject throws JSONException when "infoMap" is missing or is not
						// an object, so such a reply ends in the data-error toast even though its
						// value is not used.
						object.getJSONObject("infoMap");
						JSONArray resultListArray = object.getJSONArray("resultList");
						// An empty array does nothing: the dialog is already hidden and the list
						// stays empty with no message.
						if(resultListArray!=null&&resultListArray.length()>0){
							idArray = new String[resultListArray.length()];
							nameArray = new String[resultListArray.length()];
							for(int i=0; i<resultListArray.length(); i++){
								JSONObject itemobject = resultListArray.getJSONObject(i);
								String id = itemobject.getString("id");
								String sickname = itemobject.getString("sickname");
								idArray[i] = id;
								nameArray[i] = sickname;
							}
							// Runs only after all the arrays are filled, because filledData reads
							// them.
							initViewsData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The dialog is hidden here too, so a failed request does not leave it on screen.
				error.printStackTrace();
				hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				// String.valueOf turns a null body into "null", so logging does not fail.
				Log.e("TAG", String.valueOf(content));
			}
		};
		client.post(sickUrl, handler);
	}
	
	/**
	 * Loads the index dictionary (id, indexname, unit) into idArray, nameArray and danweiArray.
	 */
	public void getIndexDictionary(){
		// Same flow as getSickDictionary, but for indicators: the name comes from "indexname" and
		// the unit fills danweiArray.
		String requestUrl = ReqPackageMember.getIndexDictionary();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONObject object = new JSONObject(content);
						if(object.isNull("resultList")){
							Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						object.getJSONObject("infoMap");
						JSONArray resultListArray = object.getJSONArray("resultList");
						if(resultListArray!=null&&resultListArray.length()>0){
							idArray = new String[resultListArray.length()];
							nameArray = new String[resultListArray.length()];
							danweiArray = new String[resultListArray.length()];
							for(int i=0; i<resultListArray.length(); i++){
								JSONObject itemobject = resultListArray.getJSONObject(i);
								String id = itemobject.getString("id");
								String indexname = itemobject.getString("indexname");
								PrintlnUtil.print("id------------------indexname"+id+indexname);
								idArray[i] = id;
								nameArray[i] = indexname;
								// optString gives an empty string when "unit" is missing, so an
								// item without a unit does not end the load the way a missing "id"
								// would.
								danweiArray[i] = itemobject.optString("unit");
							}
							initViewsData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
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
		client.post(requestUrl, handler);
	}
	
	/**
	 * Same flow as getSickDictionary, but for indicator groups, taking the name from "hcardname".
	 */
	public void getHcardDictionary(){
		String requestUrl = ReqPackageMember.getHcardDictionary();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		PrintlnUtil.print("zzs-26-requestUrl:"+requestUrl);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONObject object = new JSONObject(content);
						if(object.isNull("resultList")){
							Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						object.getJSONObject("infoMap");
						JSONArray resultListArray = object.getJSONArray("resultList");
						if(resultListArray!=null&&resultListArray.length()>0){
							idArray = new String[resultListArray.length()];
							nameArray = new String[resultListArray.length()];
							for(int i=0; i<resultListArray.length(); i++){
								JSONObject itemobject = resultListArray.getJSONObject(i);
								String id = itemobject.getString("id");
								String hcardname = itemobject.getString("hcardname");
								idArray[i] = id;
								nameArray[i] = hcardname;
								PrintlnUtil.print("id------------------indexname"+id+hcardname);
							}
							initViewsData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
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
		client.post(requestUrl, handler);
	}
	
	/**
	 * 关闭网络请求框
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			// dismissAllowingStateLoss lets the dialog close even when a response arrives after
			// the activity has saved its state.
			mProgressDialog.dismissAllowingStateLoss();
		}
	}

/********************************************自定义输入框，智能搜索*******************************************************************/
	private class MyWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filtering starts only after initViewsData has set mFilter.
			if (mFilter != null) {
				String searchTxt = autoCompleteTextView.getText().toString();
				// Empty or whitespace-only text returns to browse mode, with the side bar and
				// letter header shown. Any other text hides both, since they follow the full
				// sorted list.
				if (searchTxt == null || searchTxt.trim().equals("")) {
					adapter.setSearch(false);//不是搜索模式，文件名前加上拼音缩写
					sideBar.setVisibility(View.VISIBLE);
					titleLayout.setVisibility(View.VISIBLE);
				} else {
					adapter.setSearch(true);//搜索模式，文件名前不加入拼音缩写
					sideBar.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				}
				// The untrimmed text is passed to the filter, so leading or trailing spaces are
				// part of the search.
				mFilter.filter(autoCompleteTextView.getText());
			}
		}
	}
	
	public boolean enoughToFilter() {
        return true;
    }
}
