/*
 * Shows one chart page per family member in a ViewPager with a circle indicator, backed by the
 * static list FitsApplication.members. When the view is ready, the fragment uses that list if it
 * already holds members; otherwise it fetches the list over HTTP, refills the shared list and
 * builds the adapter. Selecting a page through the indicator records the index in the application
 * object and MainActivity.tabPosition and updates the title text, and onResume uses tabPosition to
 * return to that page. The host calls notifySpinnerChange after the list changes and
 * spinnerChangeEvent when a member is picked from the title spinner.
 */
package com.android.ddweb.fits.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.adapter.MemberChartFragmentAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.view.CirclePageIndicator;
import com.android.ddweb.fits.fragment.custom.view.PageIndicator;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.List;

/**
 * 
 * 我的家人们，页面的另一个主要内容 显示成员的病情详情
 * 
 */
public class MemberFragment extends BaseFragment {

	/**
	 * Created lazily and then reused, so a fragment that comes back keeps the same adapter; it
	 * stays null until member data exists.
	 */
	MemberChartFragmentAdapter mAdapter;
	/**
	 * Public so the host can read the pager, and reassigned from the layout in both
	 * onActivityCreated and onResume.
	 */
	public ViewPager mPager;
	PageIndicator mIndicator;

	// 标题中的Spinner
	private Spinner titleSpinner;
	// 成员信息列表
	private List<Member> member_datas;
	// 放置布局
	private View layoutView = null;
	// Application中可以存储的值
	private Integer ischange = 0;
	// application对象
	private FitsApplication fapp = FitsApplication.getApplication();

	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public MemberFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for adapter construction and toasts; the cast requires the host to be a
		// FragmentActivity.
		mActivity = (FragmentActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		layoutView = inflater.inflate(R.layout.fragment_home_viewpager, container,
				false);

		// Stored so onActivityCreated and onResume can look up the pager and indicator later.
		return layoutView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//setCurrentItem 会触发onPageSelected
		mPager = (ViewPager) layoutView.findViewById(R.id.viewpager);
		// All three pager callbacks are empty; position and title tracking are handled by the
		// indicator listener below.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mIndicator = (CirclePageIndicator) layoutView.findViewById(R.id.indicator);
		// Guards against an empty list, then treats the selected position as an index into the
		// shared member list.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				List<Member> members = FitsApplication.members;
				if(members != null && members.size() > 0) {
					Member member = members.get(position);
					// Stored in both the application object and MainActivity.tabPosition, so
					// onResume can restore the same member page.
					fapp.setPosition(position);
					
					String nickName = member.getNickname();
					
					//设置标题的Spinner的值
					MainActivity mActivity = (MainActivity) getActivity();
					mActivity.spinnerText.setText(nickName);
					MainActivity.tabPosition = position;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		
		// 如果内存中已存在家庭成员信息
		if(FitsApplication.members != null && FitsApplication.members.size() > 0){
			// Cached path: reuse the shared list, then return early so no network request is made.
			member_datas = FitsApplication.members;
			if(mAdapter == null) {
				mAdapter = new MemberChartFragmentAdapter(
						mActivity.getSupportFragmentManager(), member_datas);
			}
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
			return ;
		}
		
		//发http请求，获取成员信息
		getMemberListByUserid();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		FitsApplication fitsApplication = FitsApplication.getApplication();
		// A value of 1 means members were added, deleted or linked elsewhere, so the existing
		// adapter is told to refresh.
		ischange = fitsApplication.getIschange();
		System.out.println("this is ischange"+ischange);
		// Covers the case where member data was set but the adapter was never built.
		if(mAdapter == null && member_datas != null){
			mAdapter = new MemberChartFragmentAdapter(
					mActivity.getSupportFragmentManager(), member_datas);
		}
		
		//控制添加，删除，关联事件
		if (ischange != null){
			if(ischange == 1 && mAdapter != null){
				System.out.println("this is wwww");
				mAdapter.notifyDataSetChanged();
			}
		}
		
		mPager = (ViewPager) layoutView.findViewById(R.id.viewpager);
		 List<Member> members = FitsApplication.members;
		 if(members != null && members.size() > 0) {
			 // tabPosition indexes the shared list; passing false to setCurrentItem jumps to that
			 // page without animation.
			 Member member = members.get(MainActivity.tabPosition);
			 String nickName = member.getNickname();
			 //切换图表
			 try {
				 mPager.setCurrentItem(MainActivity.tabPosition,false);
				//设置标题的Spinner的值
				 MainActivity mActivity = (MainActivity) getActivity();
				 mActivity.spinnerText.setText(nickName);
				 ((MainActivity) getActivity()).arrowImage.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 
	}
	
	/**
	 * Rebuilds the adapter when none exists or the list is empty; in that case the title shows the
	 * generic text and the arrow is hidden. For example, deleting the last member gives size 0, so
	 * the pager gets a new adapter over the empty list. Both notify calls run on every path.
	 */
	public void notifySpinnerChange() {
		
		member_datas = FitsApplication.members;
		if(mAdapter == null || member_datas.size() <= 0){
			mAdapter = new MemberChartFragmentAdapter(
					mActivity.getSupportFragmentManager(), member_datas);
			mPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mPager);
			//设置标题的Spinner的值
			MainActivity mActivity = (MainActivity) getActivity();
			mActivity.spinnerText.setText("成员");
			((MainActivity) getActivity()).arrowImage.setVisibility(View.INVISIBLE);
		}
		
        mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
        
	}
	
	/**
	 * itemPosition comes from the title spinner and must be a valid index into the shared list;
	 * anim is passed through to decide whether the page change scrolls.
	 */
	public void spinnerChangeEvent(int itemPosition, boolean anim) {
		
		 List<Member> members = FitsApplication.members;
		 if(members != null && members.size() > 0) {
			 Member member = members.get(itemPosition);
			 String nickName = member.getNickname();
			 System.out.println("this is itemPosition"+itemPosition);
			 //切换图表
			if(mPager != null){
				 mPager.setCurrentItem(itemPosition,anim);
			}
			//设置标题的Spinner的值
			 MainActivity mActivity = (MainActivity) getActivity();
			 mActivity.spinnerText.setText(nickName);
			 ((MainActivity) getActivity()).arrowImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 获取成员列表
	 * 
	 */
	public void getMemberListByUserid() {
		// Requires a logged-in user, because the request URL is built from that user's id.
		String userid = FitsApplication.mUser.userid;
		String url = ReqPackageMember.getMemberListByUserid(userid);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// 获取存储在本地的Cookie,免登陆处理
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		// Sends the locally saved cookies with the request, so the server sees an existing session
		// without a new login.
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				getActivity(), 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Hidden before any early return, so no exit path after this leaves the dialog
				// showing.
				hideProgressDialog();

				int flag = JSONParser.parseJSONCode(content);
				// A response that JSONParser rejects is dropped silently, and the shared list and
				// pager stay unchanged.
				if (flag == JSONParser.PARSE_ERROR) {
					return;

				}
				try {
					JSONObject result = JSONObject.parseObject(content);
					if (result.isEmpty()) {
						Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT
								).show();
						return;
					}
					JSONObject infoMap = result.getJSONObject("infoMap");
					// 获取json数组,成员列表
					JSONArray array = result.getJSONArray("resultList");
					// A missing or empty resultList also leaves the previous members and pager
					// untouched.
					if (array != null && array.size() > 0) {
						// 成员信息list(包括生日、性别等基本信息)
						FitsApplication.members.clear();
						// Because the shared list was cleared just above, this loop replaces the
						// members instead of appending to them.
						for (int i = 0; i < array.size(); i++) {
							Member member = new Member();

							JSONObject item = array.getJSONObject(i);
							// 患病信息
							JSONArray shickarray = item.getJSONArray("sicklist");
							if (shickarray != null) {
								// Names are joined with spaces when there are several: sicknesses
								// "A" and "B" give "A B " with a trailing space, one gives "A",
								// and an empty array gives "".
								String str = "";
								for (int k = 0; k < shickarray.size(); k++) {
									JSONObject sickobject = shickarray
											.getJSONObject(k);
									String sickname = sickobject
											.getString("sickname");
									// 一人多患病
									if (shickarray.size() > 1) {
										str += sickname + " ";
									} else
										str = sickname;
								}
								member.setSickname(str);
							}
							// 成员信息
							String id = item.getString("id");
							String nickname = item.getString("nickname");
							String headimgurl = item.getString("headimgurl");
							String weight = item.getString("weight");
							String height = item.getString("height");
							String city = item.getString("city");
							String bloodType = item.getString("bloodType");
							String sex = item.getString("sex");
							String birth = "";
							// birth stays an empty string when the key is absent or null.
							if (item.get("birth") != null) {
								birth = item.getString("birth");
							}
							String userid = item.getString("userid");

							member.setBloodType(bloodType);
							member.setCity(city);
							member.setNickname(nickname);
							member.setId(id);
							member.setHeadimgurl(headimgurl);
							member.setWeight(weight);
							member.setHeight(height);
							member.setSex(sex);
							member.setBirth(birth);
							member.setUserid(userid);

							// Filled into the static list that the indicator listener, onResume
							// and spinnerChangeEvent all index by position.
							FitsApplication.members.add(member);
						}
						// 如果用户管理了家庭成员,则在FitsApplication中存储家庭成员信息
						// 将成员信息放置到viewpager展示
						member_datas = FitsApplication.members;
						// A new adapter is created on every successful fetch, replacing any
						// earlier one.
						mAdapter = new MemberChartFragmentAdapter(
								mActivity.getSupportFragmentManager(),
								member_datas);
						mPager.setAdapter(mAdapter);
						mIndicator.setViewPager(mPager);
					}

				} catch (JSONException e) {
					// A malformed body shows a data-error toast instead of crashing.
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.tips_data_error,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Hides the dialog and shows a connection-error toast; String.valueOf logs "null"
				// when the body is null.
				super.onFailure(error, content);
				error.printStackTrace();
				hideProgressDialog();
				Toast.makeText(mActivity, R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};

		// 调用http请求接口
		asyncHttpClient.get(url, handler);

	}

}
