/*
 * Runs a screen that creates a member's health card, or edits one, together with its set of
 * indexes; the int extra "isAddOrEdit" chooses add mode at 1 and edit mode for any other value. In
 * add mode the user picks a member from a popup list built from FitsApplication.members and a card
 * type from DiseaseActivity, which triggers getDefaultIndexListByHcardType; saving posts addHcard,
 * whose response chains into addHcardIndexes. In edit mode the card and member come from extras,
 * the bound indexes are split into default ones (read-only grid) and extra ones (editable grid),
 * and deleting an extra index calls the server at once. The static lists hasIndexArray and
 * otherIndexList, and the comma-terminated id string indexes, are the state that the request
 * callbacks, the two grid adapters and onActivityResult share.
 */
package com.android.ddweb.fits.activity.healthcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.index.IndexHealthActivity;
import com.android.ddweb.fits.activity.member.DiseaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.HcardMemberIndex;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.fragment.home.HealthCardFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;
import com.utils.PrintlnUtil;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHealthCardActivity extends ThreadBaseActivity implements AdapterView.OnItemClickListener {
	private Context mContext = this;
	private LinearLayout hcardLayout;
	private TextView addText, hcardNameText, editText, hcardText;
	private ImageView mDropDown;
	/**
	 * Stays -1 until onCreate reads the extra; 1 selects add mode, and any other value, including
	 * the -1 default, takes the edit branches throughout the class.
	 */
	private int isAddOrEdit = -1;
	/**
	 * Filled in parallel with userids from FitsApplication.members in onCreate; this list is what
	 * the member dropdown shows.
	 */
	private List<Member> usernames = new ArrayList<Member>();
	private List<String> userids = new ArrayList<String>();
	private MyAdapter dropDownAdapter;
	private PopupWindow popView;
	/**
	 * Card type id picked in DiseaseActivity with type 1; add mode's save refuses to run while it
	 * is empty.
	 */
	private String hcardId;
	/**
	 * Set only when a row of the member dropdown is tapped, so it is null until then and in edit
	 * mode.
	 */
	private String currentMemberId = null;
	/**
	 * Default index ids from the last type lookup, each followed by a comma, e.g. "3,7,";
	 * addHcardIndexes builds on this value, so it must be loaded before saving.
	 */
	private String indexes = "";
 	private String indexNames = "";
	private GridView gridview, gridview2;
	private GridAdapter adapter;
	private GridAdapter2 adapter2;
	/**
	 * GridAdapter offers the trailing "+添加" cell only while fewer than 21 extra indexes are
	 * listed.
	 */
	private static final int MAX_UPLOAD_NUM = 21;
	/**
	 * One {id, name} pair per default index whose name is usable; rebuilt by each type lookup.
	 */
	private List<String[]>  defaultIndexList = new ArrayList<String[]>();
	/**
	 * Sent back under "add_result" with result code 100 when leaving by back; becomes 1 once a
	 * server-side index delete succeeds.
	 */
	private int add_result = -1;
	private String _memberid,_memberName;
	private int _hcardid,_hcardtype;
	private String _hcardname;
	/**
	 * Filled only in edit mode, from the serializable extra "_hcardMemberIndex".
	 */
	private ArrayList<HcardMemberIndex> _hcardMemberIndex;//已绑定的指标
	/**
	 * Created by rightEvent in add mode or by a delete confirmation; it can still be null in edit
	 * mode, which is why hideProgressDialog checks it.
	 */
	protected ProgressDialogFragment mProgressDialog;

	/**
	 * These lists are static, so they outlive this screen and are shared with any other instance.
	 * onCreate clears them on entry; hasIndexArray is cleared in both add and edit mode.
	 */
	public static List<HcardMemberIndex> hasIndexArray = new ArrayList<HcardMemberIndex>();
	/**
	 * Indexes beyond the card's defaults, shown in the editable grid; its size is also the
	 * position of the "+添加" cell.
	 */
	public static List<HcardMemberIndex> otherIndexList = new ArrayList<HcardMemberIndex>();
	public static List<HcardMemberIndex> defaultIndexList1 = new ArrayList<HcardMemberIndex>();

	/**
	 * Names of every default index in response order, including empty or "null" names; add mode
	 * shows it read-only, edit mode matches bound index names against it.
	 */
	public static List<String> defaultArray = new ArrayList<String>();

	/**
	 * Reads the mode, binds views, copies the member list, then prepares the screen for add or
	 * edit mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addhealth_card);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isAddOrEdit = bundle.getInt("isAddOrEdit");
		}
		// Must run before the branches below, which change the visibility and text of the views it
		// binds.
		initViews();

		// The copy is taken once here; members added to the application list later do not reach
		// the dropdown.
		if (FitsApplication.members != null && FitsApplication.members.size() > 0) {
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member m = FitsApplication.members.get(i);
				userids.add(m.getId());
				usernames.add(m);
			}
		}
		// Add mode empties the static lists left over from any earlier use, then builds the
		// editable grid, which at this point holds only the "+添加" cell.
		if (isAddOrEdit == 1) {//添加
			initCustomStringSpinnerActionBar("添加指标分组", true, "保存");
			otherIndexList.clear();
			hasIndexArray.clear();
			addText.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			gridviewInit();
		} else {
			// Edit mode fixes card and member: the extras supply them, and the name picker and
			// dropdown are disabled.
			initCustomStringSpinnerActionBar("修改指标分组", true, "保存");
			_hcardname = bundle.getString("_hcardname");
			_hcardid  =bundle.getInt("_hcardid");
			_memberid  = bundle.getString("_memberid");
			_memberName  = bundle.getString("_memberName");
			_hcardtype  = bundle.getInt("_hcardtype");
			_hcardMemberIndex  = (ArrayList<HcardMemberIndex> ) bundle.getSerializable("_hcardMemberIndex");
			PrintlnUtil.print("_hcardtype : "+_hcardtype);
			addText.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			editText.setEnabled(false);
			mDropDown.setEnabled(false);
			// Removing the listener stops taps on the member name from opening the dropdown;
			// mDropDown is already disabled above.
			hcardText.setOnClickListener(null);
			hcardText.setText(_memberName);
			hcardNameText.setText(_hcardname);
			otherIndexList.clear();
			hasIndexArray.clear();
			// Bound indexes go into hasIndexArray and are shown read-only in gridview2; with none
			// bound, neither the lookup nor gridviewInit runs here, so the editable grid is left
			// unset.
			if( _hcardMemberIndex!=null && _hcardMemberIndex.size()>0) {
				otherIndexList.clear();
				hasIndexArray.clear();
				for (int i = 0; i < _hcardMemberIndex.size(); i++) {
					HcardMemberIndex t = _hcardMemberIndex.get(i);
					hasIndexArray.add(t);
				}
				// The lookup is asynchronous; its response is where non-default bound indexes move
				// into otherIndexList.
				getDefaultIndexListByHcardType(String.valueOf(_hcardtype));
				adapter2 = new GridAdapter2(mContext, hasIndexArray,null);
				gridview2.setAdapter(adapter2);
			}
		}

	}

	/**
	 * Binds the header views and routes their clicks to onClick; the editable grid is bound later,
	 * in gridviewInit.
	 */
	private void initViews() {
		addText = (TextView) findViewById(R.id.addText);
		editText = (TextView) findViewById(R.id.editText);
		hcardText = (TextView) findViewById(R.id.hcardText);
		mDropDown = (ImageView) findViewById(R.id.mDropDown);
		hcardLayout = (LinearLayout)findViewById(R.id.hcardLayout);
		mDropDown.setOnClickListener(this);
		hcardText.setOnClickListener(this);
		hcardNameText = (TextView) findViewById(R.id.hcardNameText);
		addText.setOnClickListener(this);
		editText.setOnClickListener(this);

		gridview2 = (GridView) findViewById(R.id.noScrollgridview2);
		gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * The member name and the arrow both toggle the member popup; addText and editText both open
	 * DiseaseActivity with type 1 to choose the card type under request code 101.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hcardText:
		case R.id.mDropDown:
			//弹出下拉框
			//如果已经弹出，那么就关闭popView
			if(popView != null){
				if(popView.isShowing()){
					popView.dismiss();
				} else {
					popView.showAsDropDown(hcardLayout);
				}
				//还没有创建，用已有的成员数据初始化
			} else if(usernames.size() > 0){
				// Built lazily because the popup takes hcardLayout's measured width, which is
				// known by the time a tap arrives.
				initPopView(usernames);
				if(popView.isShowing()){
					popView.dismiss();
				}else{
					popView.showAsDropDown(hcardLayout);
				}
			}
			break;
		case R.id.addText:
			// 选择健康卡名称
			Intent intent = new Intent();
			intent.setClass(mContext, DiseaseActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 101);
			break;
		case R.id.editText:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, DiseaseActivity.class);
			intent2.putExtra("type", 1);
			startActivityForResult(intent2, 101);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles DiseaseActivity results for code 101; resultCode is not checked, and a null intent
	 * or extras is ignored. The returned "type" separates a card choice (1) from an extra index
	 * choice (2).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101: {
				if (data != null) {
					if (data.getExtras() != null) {
						String commonid = data.getExtras().getString("commonid");
						String commonname = data.getExtras().getString("commonname");
						int type = data.getExtras().getInt("type");

						// A new card type replaces hcardId and reloads the defaults, which resets
						// indexes and defaultArray.
						if (type==1) {
							hcardId = commonid;
							hcardNameText.setText(commonname);
							getDefaultIndexListByHcardType(hcardId);
						} else if(type==2) {
							boolean isNotExist = true;
							boolean isNotExist2 = true;
							if(hasIndexArray!=null && hasIndexArray.size()>0) {//先检查是否在不可删除的指标中，有的话，就不要添加了
								for (int m = 0; m < hasIndexArray.size(); m++) {
									HcardMemberIndex hcardMemberIndex = (HcardMemberIndex) hasIndexArray.get(m);
									String indextype = String.valueOf(hcardMemberIndex.getIndextype());
									if (indextype != null && indextype.equals(commonid)) {
										//在不可删除的指标中,有的话，就不要添加了
										isNotExist2 = false;
										ToastUtil.toast("已在关联指标中", Toast.LENGTH_SHORT);
										break;
									}
								}
							}
							// Runs only when no bound index matched; a toast has already been
							// shown otherwise.
							if (isNotExist2) {
								//再检查下是否在已添加的指标中，排除和其他指标重复，有的话，就不要添加了
								if (otherIndexList != null && otherIndexList.size() > 0) {
									PrintlnUtil.print("DEV-26-otherIndexList:0000==" + otherIndexList.size() + "");
									for (int m = 0; m < otherIndexList.size(); m++) {
										HcardMemberIndex hcardMemberIndex = (HcardMemberIndex) otherIndexList.get(m);
										String indextype = String.valueOf(hcardMemberIndex.getIndextype());
										if (indextype != null && indextype.equals(commonid)) {
											//已经存在，那么就不要添加了
											isNotExist = false;
											ToastUtil.toast("已在添加列表中", Toast.LENGTH_SHORT);
											break;
										}
									}
									if (isNotExist) {
										HcardMemberIndex hcardMemberIndex = new HcardMemberIndex();
										hcardMemberIndex.setIndexname(commonname);
										// Here commonid must be a decimal integer, since
										// Integer.valueOf throws on anything else.
										hcardMemberIndex.setIndextype(Integer.valueOf(commonid));
										PrintlnUtil.print("dev--26isNotExist:insdextype" + Integer.valueOf(commonid));
										otherIndexList.add(hcardMemberIndex);
										PrintlnUtil.print("dev-26-otherIndexList:1111==" + otherIndexList.size() + "");
										// A new adapter is installed, so the new index appears
										// just before the "+添加" cell.
										gridviewInit();
									}
								} else {
									HcardMemberIndex hcardMemberIndex = new HcardMemberIndex();
									hcardMemberIndex.setIndexname(commonname);
									hcardMemberIndex.setIndextype(Integer.valueOf(commonid));
									otherIndexList.add(hcardMemberIndex);
									PrintlnUtil.print("dev-26-otherIndexList:2222==" + otherIndexList.size() + "");
									gridviewInit();
								}
							}
						}
					}
				}
				break;
			}
			default:
				break;
		}

	}


	/**
	 * Save button. Add mode needs a member and a card type, then creates the card; edit mode
	 * uploads the index ids to the existing card straight away, without a progress dialog.
	 */
	@Override
	protected void rightEvent(View view) {
		super.rightEvent(view);
		if (isAddOrEdit == 1) {
			// Blocks only when both the chosen id and the shown name are empty; either one alone
			// lets the save continue.
			if (TextUtils.isEmpty(currentMemberId) && TextUtils.isEmpty(hcardText.getText().toString())) {
				Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(hcardId)) {
				Toast.makeText(mContext, "请选择健康卡名称", Toast.LENGTH_SHORT).show();
			} else {
				mProgressDialog = ProgressDialogFragment.getInstance("default", getString(R.string.commiting));
				mProgressDialog.show(getFragmentManager(), null);
				addHcard();//添加健康卡
			}
		} else {//修改
			addHcardIndexes(String.valueOf(_hcardid));
		}
	}

	/**
	 * Fetches the default indexes of a card type (hcardId from the picker in add mode, _hcardtype
	 * in edit mode) and rebuilds defaultIndexList, indexes, indexNames and defaultArray from the
	 * "resultList" of the reply.
	 */
	public void getDefaultIndexListByHcardType(String hcardid) {
		String requestUrl = ReqPackageMember.getDefaultIndexListByHcardType(hcardid);
		FasyncHttpClient fah = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fah.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler ah = new AsyncHttpResponseHandler(mContext, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddHealthCardActivity.this.hideProgressDialog();
				Log.i("99999999999999", "999999999999999999 getDefaultIndexListByHcardType content:" + content);
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject	obj = null;
						obj = new JSONObject(content);
						// Without "resultList" nothing is cleared and the grids are not rebuilt,
						// so the previous defaults remain.
						if (!obj.isNull("resultList")) {
							JSONArray resultListArray = obj.getJSONArray("resultList");
							defaultIndexList.clear();
							indexes ="";
							indexNames="";
							defaultArray.clear();
							if (resultListArray != null && resultListArray.length() > 0) {
								for (int i = 0; i < resultListArray.length(); i++) {
									JSONObject itemobject = resultListArray.getJSONObject(i);
									String[] indexArray = new String[2];
									// Each entry must carry "id" and "indexname"; a missing key
									// throws JSONException and ends in the data error toast, with
									// the lists partly rebuilt.
									String id = itemobject.getString("id");
									String indexname = itemobject.getString("indexname");
									// Added before the name check, so defaultArray keeps empty and
									// "null" names, while indexes and defaultIndexList skip them.
									defaultArray.add(indexname);
									if (indexname != null && !indexname.equals("") && !indexname.equals("null")) {
										indexArray[0] = id;
										indexArray[1] = indexname;
 										indexes = indexes + id + ",";
 										indexNames = indexNames + indexname + "  |  ";
										defaultIndexList.add(indexArray);
									}

								}
							}

							// Add mode shows the default names read-only, but only when at least
							// one usable name came back.
							if(isAddOrEdit==1){
								if(indexNames!=null && !indexNames.equals("") && indexNames.length()>0){
									// Drops the last three characters of the joined names; the
									// grid itself is fed from defaultArray, not from this string.
									indexNames = indexNames.substring(0,indexNames.length()-3);
									adapter2 = new GridAdapter2(mContext, null,defaultArray);
									gridview2.setAdapter(adapter2);
								}
							}else{
								// Bound indexes whose names are not default names become deletable
								// extras; the match is by name, so with defaults ["A","B"] and
								// bound ["A","C"] only "C" moves into otherIndexList.
								if (hasIndexArray != null && hasIndexArray.size() > 0) {
									for(int j=0;j<hasIndexArray.size();j++) {
										HcardMemberIndex hmi = hasIndexArray.get(j);
										String name = hmi.getIndexname();
										if (!defaultArray.contains(name)) {
											otherIndexList.add(hmi);
											PrintlnUtil.print("DEV-26-hmi name:"+name);
										}
									}
								}
							}
							// Rebuilt in both modes so the editable grid reflects the new
							// otherIndexList.
							gridviewInit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, ah);
	}

	/**
	 * Creates the card for currentMemberId and hcardId; the reply's infoMap.hcardid is used to
	 * upload index ids, but only when at least one extra index was added.
	 */
	public void addHcard(){
		Log.e("dev","addHcard0000");
		String requestUrl = ReqPackageMember.addHcard(currentMemberId, hcardId);
		FasyncHttpClient fah = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fah.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(AddHealthCardActivity.this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler ah = new AsyncHttpResponseHandler(AddHealthCardActivity.this,0){
			@Override
			public void onSuccess(String content) {
				AddHealthCardActivity.this.hideProgressDialog();
				super.onSuccess(content);
				Log.e("dev","addHcard1111");
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						if(otherIndexList!=null && otherIndexList.size()>0) {
							JSONObject obj2 = new JSONObject(content);
							JSONObject obj3 = obj2.getJSONObject("infoMap");
							String hcardid = obj3.getString("hcardid");
							addHcardIndexes(hcardid);
							Log.e("dev","addHcardIndexes(hcardid);1111");
						}
					} catch (Exception e) {
						// Closes the dialog that rightEvent opened before this request.
						mProgressDialog.dismiss();
						AddHealthCardActivity.this.hideProgressDialog();
						e.printStackTrace();
						Log.e("dev","addHcardIndexes(hcardid);222");
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					mProgressDialog.dismiss();
					AddHealthCardActivity.this.hideProgressDialog();
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Log.e("dev","addHcardIndexes(hcardid);333");
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		// Queued asynchronously; the lines after it run immediately, so the result is set,
		// IndexHealthActivity is opened and this screen finishes before any reply, and the
		// callbacks run after finish.
		asyncHttpClient.post(requestUrl, ah);
		Intent intent = new Intent();
 		// The caller receives RESULT_OK with "backNOfinish" 99, while IndexHealthActivity gets the
 		// member's shown name and id.
 		intent.putExtra("backNOfinish", 99);
		setResult(RESULT_OK, intent);

		Intent intent2 = new Intent();
		intent2.putExtra("titleText", hcardText.getText().toString());
		intent2.putExtra("memberid", currentMemberId);
		intent2.setClass(mContext, IndexHealthActivity.class);
		startActivity(intent2);
		finish();

	}
	/**
	 * Same card creation as addHcard, but as a GET executed on mThreadPool, with no navigation,
	 * result or finish of its own.
	 */
	public void addHcard1(){
		String requestUrl = ReqPackageMember.addHcard(currentMemberId, hcardId);
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						if(otherIndexList!=null && otherIndexList.size()>0) {
							JSONObject obj2 = new JSONObject(content);
							JSONObject obj3 = obj2.getJSONObject("infoMap");
							String hcardid = obj3.getString("hcardid");
							addHcardIndexes(hcardid);
						}
					} catch (Exception e) {
						AddHealthCardActivity.this.hideProgressDialog();
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					AddHealthCardActivity.this.hideProgressDialog();
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mThreadPool.execute(asyncHttpClient);
	}

	/**
	 * Sends the combined default and added index ids to card hcardid: the id from addHcard's reply
	 * in add mode, _hcardid in edit mode.
	 */
	public void addHcardIndexes(String hcardid){
		Log.e("dev","addHcardIndexes00000000");
		// The ids of the added indexes are appended, in a copy, after whatever default ids the
		// last type lookup left in indexes, which always end with a comma. For example, "3,7," plus
		// added types 12 and 15 becomes "3,7,12,15,", and is then trimmed to "3,7,12,15".
		String ids = indexes;
		if (otherIndexList != null && otherIndexList.size() > 0) {
 			for(int m=0;m<otherIndexList.size();m++){
 				HcardMemberIndex hcardMemberIndex  = (HcardMemberIndex)otherIndexList.get(m);
				String indextype = String.valueOf(hcardMemberIndex.getIndextype());
 				ids = ids + indextype+",";

			}
		}
		// When neither defaults nor additions exist, ids stays empty and is sent as an empty list.
		if (ids!=null && ids.length()>0 ){
			ids = ids.substring(0, ids.length() - 1);//去掉末尾多余的逗号
 		}
 		String requestUrl = ReqPackageMember.addHcardIndexes(hcardid, ids);
		FasyncHttpClient fah = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fah.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(AddHealthCardActivity.this);
		asyncHttpClient.setCookieStore(myCookieStore);
 		AsyncHttpResponseHandler ah = new AsyncHttpResponseHandler(AddHealthCardActivity.this,0){
			// A successful reply toasts by mode, returns result code 100 with "add_result" 1 and
			// finishes.
			@Override
			public void onSuccess(String content) {
 				super.onSuccess(content);
				AddHealthCardActivity.this.hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
 						if (isAddOrEdit == 1) {
 							// Only add mode opened this dialog in rightEvent; in edit mode
 							// mProgressDialog may still be null.
 							mProgressDialog.dismiss();
							Toast.makeText(mContext, "健康卡添加成功 ", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "健康卡修改成功", Toast.LENGTH_SHORT).show();
						}
						Intent data = new Intent();
						data.putExtra("add_result", 1);
						setResult(100, data);
						finish();
						AddHealthCardActivity.this.hideProgressDialog();
						Log.e("dev","addHcardIndexes111111111");
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
				Log.e("dev","addHcardIndexes2222222222");
 				// Also reached after a server error message, so any reply delivered through
 				// onSuccess closes the screen; only onFailure leaves it open.
 				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
 				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, ah);
	}

	/**
	 * Same upload as addHcardIndexes, as a GET run on mThreadPool, except that it appends the
	 * added ids to indexes itself.
	 */
	public void addHcardIndexes1(String hcardid){
		if (otherIndexList != null && otherIndexList.size() > 0) {
			for(int m=0;m<otherIndexList.size();m++){
				HcardMemberIndex hcardMemberIndex  = (HcardMemberIndex)otherIndexList.get(m);
				String indextype = String.valueOf(hcardMemberIndex.getIndextype());
			// Unlike addHcardIndexes, this changes the indexes field itself, so the added ids stay
			// in it after the call.
			indexes = indexes + indextype+",";
			}
		}
		if (indexes!=null && indexes.length()>0 ){
			indexes = indexes.substring(0, indexes.length() - 1);//去掉末尾多余的逗号
		}
		String requestUrl = ReqPackageMember.addHcardIndexes(hcardid,indexes);
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddHealthCardActivity.this.hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						if (isAddOrEdit == 1) {
 							Toast.makeText(mContext, "健康卡添加成功 ", Toast.LENGTH_SHORT).show();
						} else {
 							Toast.makeText(mContext, "健康卡修改成功", Toast.LENGTH_SHORT).show();
						}
						Intent data = new Intent();
						data.putExtra("add_result", 1);
						setResult(100, data);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);

		mThreadPool.execute(asyncHttpClient);
	}

	/**
	 * Edit-mode removal of one extra index, by type, from card _hcardid; position is that index's
	 * place in otherIndexList at the time of the tap.
	 */
	public void deleteHcardIndexBytype(String indextype,final int position) {
 		String requestUrl = ReqPackageMember.deleteHcardIndexBytype(String.valueOf(_hcardid), indextype);
		FasyncHttpClient fah = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fah.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(AddHealthCardActivity.this);
		asyncHttpClient.setCookieStore(myCookieStore);
 		PrintlnUtil.print("DEV-26-requestUrl:"+requestUrl);
		AsyncHttpResponseHandler ah = new AsyncHttpResponseHandler(AddHealthCardActivity.this,0){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Closes the "deleting" dialog opened by the grid's confirm button.
				AddHealthCardActivity.this.hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						// On success the local lists are changed only when the user confirms this
						// notice, while add_result is set to 1 right away so leaving reports a
						// change.
						new SweetAlertDialog(AddHealthCardActivity.this.mContext, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("")
								.setContentText("指标关联已去除，如需彻底删除指标及数据，请至指标页面")
								.setConfirmText("知道了")
								.showCancelButton(false)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();

										// Matching uses contains, so removing "A" also drops a
										// bound entry named "AB" from hasIndexArray.
										String name = otherIndexList.get(position).getIndexname();
										for(int i = 0;i<hasIndexArray.size();i++){
											String Indexname = hasIndexArray.get(i).getIndexname();
											if(Indexname.contains(name)){
												hasIndexArray.remove(i);
											}
										}
										adapter2.notifyDataSetChanged();

										otherIndexList.remove(position);
										gridviewInit();
									}
								}).show();
 						add_result = 1;

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					// These two server messages mean the index is not linked on the server, so it
					// is simply removed from the local list without a notice.
					if("member_Hcard_Indexslist为空".equals(JSONParser.parseJSONMessage(content)) || "memberindexlist为空".equals(JSONParser.parseJSONMessage(content))){
 						otherIndexList.remove(position);
						gridviewInit();
 					}else{
						Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
						PrintlnUtil.print("JSONParser.parseJSONMessage(content)" + JSONParser.parseJSONMessage(content));
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, ah);

	}
	/**
	 * Variant of deleteHcardIndexBytype run as a GET on mThreadPool; it removes the entry before
	 * showing the notice and leaves hasIndexArray unchanged.
	 */
	public void deleteHcardIndexBytype1(String indextype,final int position) {
		String requestUrl = ReqPackageMember.deleteHcardIndexBytype(String.valueOf(_hcardid),indextype );
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				AddHealthCardActivity.this.hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						otherIndexList.remove(position);
						gridviewInit();

						new SweetAlertDialog(AddHealthCardActivity.this.mContext, SweetAlertDialog.WARNING_TYPE)
								.setTitleText("")
								.setContentText("指标关联已去除，如需彻底删除指标及数据，请至指标页面")
								.setConfirmText("知道了")
								.showCancelButton(false)
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismissWithAnimation();
									}
								}).show();

						add_result = 1;

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				AddHealthCardActivity.this.hideProgressDialog();
				Toast.makeText(mContext, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);

		mThreadPool.execute(asyncHttpClient);

	}

	/**
	 * Header back: clears HealthCardFragment.iscome and returns add_result under result code 100.
	 */
	@Override
	protected void back() {
		HealthCardFragment.iscome=false;
		Intent data = new Intent();
		data.putExtra("add_result", add_result);
		setResult(100, data);
		finish();
	}

	/**
	 * The first press of the hardware back key returns the same result as back() but leaves
	 * HealthCardFragment.iscome unchanged; repeated key events fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("add_result", add_result);
			setResult(100, data);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * dismissAllowingStateLoss lets network callbacks close the dialog even after the activity
	 * state has been saved, where a plain dismiss would throw.
	 */
	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * The popup is a focusable ListView of member nicknames, as wide as hcardLayout and 890 pixels
	 * high, that a touch outside it closes.
	 */
	private void initPopView(List<Member> usernames) {
		dropDownAdapter = new MyAdapter(this, 0, usernames);
		ListView listView = new ListView(this);
		listView.setAdapter(dropDownAdapter);
		//创建popWindow
		popView = new PopupWindow(listView, hcardLayout.getWidth(), 890, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
	}

	/**
	 * Installs a fresh GridAdapter on each call; since the adapter reads otherIndexList live,
	 * every change to that list is followed by a call here.
	 */
	public void gridviewInit() {
		gridview = (GridView) findViewById(R.id.noScrollgridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
 		adapter.setSelectedPosition(0);
		if(otherIndexList.size() < 4) {
			int totalNum = otherIndexList.size() + 1;
		}else{
			int totalNum = otherIndexList.size();
		}
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
 	}

	/**
	 * Only the "+添加" cell reacts, opening DiseaseActivity with type 2; with 21 extras the grid has
	 * positions 0 to 20, so no position equals the size and nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
		// 点击末尾的“+添加”项时选择新指标
		if (position == otherIndexList.size()) {
			Intent intent = new Intent();
			intent.setClass(mContext, DiseaseActivity.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * Shows one cell per entry of otherIndexList, each with a delete button, followed by the "+添加"
	 * cell while below MAX_UPLOAD_NUM.
	 */
	public  class GridAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private int selectedPosition = -1;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			this.listContainer = LayoutInflater.from(context);
		}

		/**
		 * For example 3 extras give 4 cells, the last being "+添加"; 21 extras give 21 cells and no
		 * add cell.
		 */
		public int getCount() {
			int num = otherIndexList.size();
			int count = 0;
			if (num < MAX_UPLOAD_NUM) {
				count = num + 1;
			} else {
				count = num;
			}
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		public class ViewHolder {
			public TextView textview;
			public Button bt;
		}
		/**
		 * Cells are recycled through ViewHolder tags; the position decides whether a cell shows an
		 * index or the add cell.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int sign = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_published_grida2, null);
				holder.textview = (TextView) convertView.findViewById(R.id.item_grida_image);
				holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell after the last extra index is the add cell, drawn with a border and without
			// a delete button.
			if(position ==otherIndexList.size()){
				holder.textview.setBackgroundResource(R.drawable.index_border_shape);
 				holder.textview.setText("+添加");
				holder.textview.setTextSize(20);
				holder.bt.setVisibility(View.GONE);
				if (position == MAX_UPLOAD_NUM) {
					holder.textview.setVisibility(View.GONE);
				}
			}else{
				holder.textview.setBackgroundResource(R.drawable.index_border_blue_shape);
				HcardMemberIndex hcardMemberIndex  = (HcardMemberIndex)otherIndexList.get(position);
				holder.textview.setText(hcardMemberIndex.getIndexname());
				// In add mode nothing is on the server yet, so delete only edits the local list;
				// edit mode asks first and then calls deleteHcardIndexBytype with this position.
				holder.bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isAddOrEdit == 1) {
							otherIndexList.remove(sign);
							gridviewInit();
						} else {
 							new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
											mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.deleting));
											mProgressDialog.show(getFragmentManager(), null);
											HcardMemberIndex _hcardMemberIndex = otherIndexList.get(sign);
											int _indextype = _hcardMemberIndex.getIndextype();
 											_hcardMemberIndex.getIndexname();
											PrintlnUtil.print("dev---delete_indextype,_name:" + _indextype + ",_name");
											deleteHcardIndexBytype(_indextype+"",sign);
										}
									})
									.show();

						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Read-only grid without delete buttons, showing IndexArray when it is non-null, otherwise
	 * list; edit mode passes hasIndexArray, add mode defaultArray.
	 */
	public class GridAdapter2 extends BaseAdapter {
		private LayoutInflater listContainer;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		private List<HcardMemberIndex> IndexArray;
		private List<String> list;
		public GridAdapter2(Context context,List<HcardMemberIndex> IndexArray,List<String> list) {
			this.listContainer = LayoutInflater.from(context);
			this.IndexArray = IndexArray;
			this.list = list;
		}

		/**
		 * One of the two lists has to be non-null; with both null this throws.
		 */
		public int getCount() {
			return IndexArray!=null?IndexArray.size():list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			public TextView textview;
			public Button bt;
		}
		/**
		 * Any exception while reading the entry is printed and the cell keeps whatever text it
		 * already had.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			AddHealthCardActivity.GridAdapter2.ViewHolder holder = null;
			if (convertView == null) {
				holder = new AddHealthCardActivity.GridAdapter2.ViewHolder();
				convertView = listContainer.inflate(R.layout.item_published_grida2, null);
				holder.textview = (TextView) convertView.findViewById(R.id.item_grida_image);
				holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (AddHealthCardActivity.GridAdapter2.ViewHolder) convertView.getTag();
			}
			holder.bt.setVisibility(View.GONE);
			holder.textview.setBackgroundResource(R.drawable.index_border_blue_shape);
			try {
				if(IndexArray!=null) {
					HcardMemberIndex hcardMemberIndex = (HcardMemberIndex)IndexArray.get(position);
 					holder.textview.setText(hcardMemberIndex.getIndexname());
				}else{
					String name = list.get(position);
					holder.textview.setText(name);
 				}
 			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holder for the member dropdown rows in MyAdapter.
	 */
	class ViewHolder {
		private TextView tv;
	}
	/**
	 * Calls the ArrayAdapter constructor without data and overrides the counting and view methods
	 * to read its own member list; getItem returns the position itself.
	 */
	class MyAdapter extends ArrayAdapter{

		private List<Member> data;

		MyAdapter(Context context, int resource, List<Member> data) {
			super(context, resource);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows a member's nickname and handles its own tap, because the ListView has no
		 * item click listener.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddHealthCardActivity.this).inflate(R.layout.dropdown_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Member member = data.get(position);
			holder.tv.setText(member.getNickname());
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selecting a member sets the id used by addHcard and the name shown in the
					// header, then closes the popup.
					currentMemberId = data.get(position).getId();
					hcardText.setText(data.get(position).getNickname());
					popView.dismiss();
				}
			});
			return convertView;
		}
	}
}
