/*
 * Shows one family member's health summary, taken from the shared FitsApplication.members list at
 * the fragment's position and clamped to the last member. On view creation and on every resume it
 * loads the member's avatar and posts a "member main view" request. If the shared list is empty,
 * it first fetches the member list, fills the shared list, and then makes the same request. The
 * main-view response is parsed into indexList, lastIndexInfoList and several counters, which then
 * drive three renderings: a column chart of inflated cells, a hellocharts pie of lower, healthy
 * and higher counts, and a flow of coloured index tags. Clicks switch which rendering is visible,
 * place a history popup beside a tapped column, or open other activities with the member id as an
 * extra.
 */
package com.android.ddweb.fits.fragment.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.ArchivesActivity;
import com.android.ddweb.fits.activity.index.IndexDetailActivity;
import com.android.ddweb.fits.activity.index.IndexHealthActivity;
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.activity.member.MemberUserDetailActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.HcardInfo;
import com.android.ddweb.fits.bean.HistoryValueIndex;
import com.android.ddweb.fits.bean.Index;
import com.android.ddweb.fits.bean.LastIndexInfo;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.base.BaseFragment;
import com.android.ddweb.fits.fragment.custom.CircleImageView;
import com.android.ddweb.fits.fragment.custom.FlowLayout;
import com.android.ddweb.fits.fragment.custom.ImageLoader;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.Utils;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener registered with `this` is handled by the overridden onClick below. Passing `this`
 * to setOnClickListener means BaseFragment must implement View.OnClickListener.
 */
public final class MemberChartFragment extends BaseFragment {

	/**
	 * Bundle key under which onSaveInstanceState stores position and onCreate reads it back, so a
	 * recreated fragment reopens on the same member.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	/**
	 * Inflated once and cached. onCreateView returns the same view on later calls, and
	 * onDestroyView detaches it from its parent so it can be attached again.
	 */
	private View layoutView = null;
	// 主布局
	private LinearLayout login_layout;
	// 指标纵坐标线条容器
	private LinearLayout ylineContainer;
	// 指标柱状图容器
	private LinearLayout columnbarContainer;
	// 指标横坐标容器
	private LinearLayout xlabelContainer;
	// 柱状图容器
	private LinearLayout changeWidthLayout;
	// 健康卡数量
	private TextView hcardNum;
	// 指标数量
	private TextView indexNum;
	// 体格报告数量
	private TextView reportNum;
	// 指标描述框
	private LinearLayout pop_layout;
	// 最高值提示
	private TextView highTextTip;
	// 最低值提示
	private TextView lowTextTip;
	// 首部描述
	private TextView descTextTip;
	// 首部标题
	private TextView titleTextTip;
	// 详情提示
	private TextView detailTip;
	// 体质评估的评估指标
	private TextView hcardIndexText;
	// 体质评估的合格率
	private TextView standardPerText;
	// 健康卡点击事件
	private LinearLayout hcartLayout;
	// 指标点击事件
	private LinearLayout indexLayout;
	// 体格报告点击事件
	private LinearLayout reportLayout;
	// 指标走势图柱类型图表
	private TextView zhuTypeText;
	// 合格率类型图表
	private TextView bingTypeText;
	// 气泡类型图表
	private TextView kuaiTypeText;

	// 是否异常卡名称
	private TextView cardNameText;
	// 是否异常卡说明
	private TextView cardStatusText;
	// 用户 建议提示
	private TextView suggestText;
	// 线型图表
	private LinearLayout line_chart;
	// 饼状图表
	private PieChartView pie_chart;
	// 气泡图表
	private FlowLayout kuai_chart;
	// 显示的头像
	private CircleImageView headImage;
	// 当前成员在成员列表中的位置
	private int position;
	private Integer pos;

	/**
	 * One Index per entry of the response's "indexhistorylist", in response order. That order
	 * fixes the order of the grid lines, columns and x labels, and the 1-based tag on each column.
	 * The list is cleared at the start of every parsed main-view response.
	 */
	private List<Index> indexList = new ArrayList<Index>();

	/**
	 * Rebuilt by generateKuaiData: red_indexList gets entries whose isheathy is non-zero,
	 * green_indexList those with 0, and kuai_indexList is all red entries followed by all green
	 * ones.
	 */
	private List<Index> kuai_indexList = new ArrayList<Index>();
	private List<Index> red_indexList = new ArrayList<Index>();
	private List<Index> green_indexList = new ArrayList<Index>();

	// 用户异常指标总数
	private int needupdateindexcount;

	/**
	 * Created in onCreateView before any request is sent, because initChartView inflates every
	 * chart cell through it.
	 */
	private LayoutInflater mInflater;
	/**
	 * Filled from the "memberHcardList" array of the response. A response that has that array
	 * replaces this reference with a fresh list.
	 */
	private List<HcardInfo> _memberHcardList = new ArrayList<HcardInfo>();

	/**
	 * Parallel arrays: entry n of lastIndexInfoList is shown in textViews[n] with separator
	 * lines[n]. Only n from 0 to 3 is used, so both arrays must keep four ids.
	 */
	private int textViews[] = { R.id.hcardText1, R.id.hcardText2,
			R.id.hcardText3, R.id.hcardText4 };
	private int lines[] = { R.id.hcardLine1, R.id.hcardLine2, R.id.hcardLine3,
			R.id.hcardLine4 };
	/**
	 * Pairs of index name and result from the response's "lastIndexInfo" array; they feed the card
	 * slots and the name and suggestion texts.
	 */
	List<LastIndexInfo> lastIndexInfoList = new ArrayList<LastIndexInfo>();

	/**
	 * Popup text sizes and left padding. Every read happens in the column-click branch of onClick,
	 * after that branch has set them from the screen width.
	 */
	private int fontsize1 = 12;
	private int fontsize2 = 14;
	private int paddleft = 25;

	/**
	 * Built in onCreateView from the application context and used only by loadImage.
	 */
	private ImageLoader imageLoader;

	/**
	 * Summary counts from "indexinfoMap". Each is overwritten only when its key is present, so a
	 * missing key keeps the value from an earlier response. lowercount, healthycount and
	 * highercount size the pie; compliance is shown as the pass rate.
	 */
	private int compliance;
	private int lowercount;
	private int indexcount;
	private int healthycount;
	private int highercount;

	/**
	 * Reset to zero for each response that carries "indexhistorylist". sum_num adds each index's
	 * listsize; nor_num and un_nor_num count history values inside and outside their min to max
	 * range.
	 */
	private int sum_num;
	private int nor_num;
	private int un_nor_num;
	/**
	 * Sets position directly on the field instead of in arguments, so it survives recreation only
	 * through onSaveInstanceState and onCreate. Position is an index into FitsApplication.members.
	 */
	public static MemberChartFragment newInstance(int position1) {

		MemberChartFragment fragment = new MemberChartFragment();
		fragment.position = position1;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the saved member position when the fragment is recreated with saved state.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			position = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates and binds the layout only on the first call. After that the cached view is
		// returned without sending a new request from here.
		if (layoutView == null) {
			mInflater = LayoutInflater.from(getActivity());
			layoutView = inflater.inflate(R.layout.fragment_member_chart,
					container, false);
			initView();

			imageLoader = new ImageLoader(mActivity.getApplicationContext());

			List<Member> members = FitsApplication.members;
			String id = null;
			if (members != null && members.size() > 0) {
				Member member;
				// Clamps an out-of-range position to the last member. For example, with 3 members
				// and position 5, the member at index 2 is used.
				if (position <= members.size() - 1) {
					member = members.get(position);
				} else {
					member = members.get(members.size() - 1);
				}
				id = member.getId();
				String headimgurl = member.getHeadimgurl();
				// No avatar is loaded when the URL is null, empty, or the literal text "null"; the
				// image view keeps whatever it already shows.
				if (headimgurl == null || headimgurl.equals("")
						|| headimgurl.equals("null")) {

				} else {
					// 显示定制头像
					System.out.println("this is url" + headimgurl);
					loadImage(headimgurl);
				}
				// 成员成员信息
				getMemberMainView(id);

			} else {
				// 先获取成员的id和基本信息
				getMemberListByUserid();
			}

		}

		return layoutView;
	}

	/**
	 * Repeats the member selection and request of onCreateView. Because onResume follows
	 * onCreateView, the first display issues the request from both methods, and each response
	 * clears and rebuilds the lists before drawing.
	 */
	@Override
	public void onResume() {
		super.onResume();

		List<Member> members = FitsApplication.members;
		String id = null;
		if (members != null && members.size() > 0) {
			Member member;
			if (position <= members.size() - 1) {
				member = members.get(position);
			} else {
				member = members.get(members.size() - 1);
			}
			id = member.getId();
			String headimgurl = member.getHeadimgurl();
			if (headimgurl == null || headimgurl.equals("")
					|| headimgurl.equals("null")) {

			} else {
				// 显示定制头像
				loadImage(headimgurl);
			}
			// 成员成员信息
			getMemberMainView(id);

		} else {
			// 先获取成员的id和基本信息
			getMemberListByUserid();
		}

	}

	/**
	 * Binds every view field and attaches listeners. It needs layoutView to be inflated already,
	 * and every field it sets is used later without null checks.
	 */
	private void initView() {

		// 主布局
		login_layout = (LinearLayout) layoutView.findViewById(R.id.login_layout);
		ylineContainer = (LinearLayout) layoutView
				.findViewById(R.id.ylineContainer);
		columnbarContainer = (LinearLayout) layoutView
				.findViewById(R.id.columnbarContainer);
		xlabelContainer = (LinearLayout) layoutView
				.findViewById(R.id.xlabelContainer);
		changeWidthLayout = (LinearLayout) layoutView
				.findViewById(R.id.changeWidthLayout);
		hcardNum = (TextView) layoutView.findViewById(R.id.hcardNum);// 健康卡数量
		indexNum = (TextView) layoutView.findViewById(R.id.indexNum);// 指标数量
		reportNum = (TextView) layoutView.findViewById(R.id.reportNum);// 体格报告数量
		pop_layout = (LinearLayout) layoutView.findViewById(R.id.pop_layout);

		highTextTip = (TextView) layoutView.findViewById(R.id.highTextTip);
		lowTextTip = (TextView) layoutView.findViewById(R.id.lowTextTip);
		descTextTip = (TextView) layoutView.findViewById(R.id.descTextTip);
		titleTextTip = (TextView) layoutView.findViewById(R.id.titleTextTip);
		detailTip = (TextView) layoutView.findViewById(R.id.detailTip);

		hcardIndexText = (TextView) layoutView
				.findViewById(R.id.hcardIndexText);
		standardPerText = (TextView) layoutView
				.findViewById(R.id.standardPerText);
		hcartLayout = (LinearLayout) layoutView.findViewById(R.id.hcartLayout);
		indexLayout = (LinearLayout) layoutView.findViewById(R.id.indexLayout);
		reportLayout = (LinearLayout) layoutView
				.findViewById(R.id.reportLayout);

		// 添加点击事件
		hcartLayout.setOnClickListener(this);
		indexLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);

		// Hides the column popup when a finger lifts above the column area. y1 is the columns' top
		// in screen coordinates, while y2 is the touch position relative to login_layout.
		// Returning true consumes every event this view receives.
		login_layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int[] location = new int[2];
				// Looks up the column container within the touched view's own subtree and skips
				// the check when it is not found there.
				if (v != null && v.findViewById(R.id.columnbarContainer) != null) {
					v.findViewById(R.id.columnbarContainer).getLocationOnScreen(
							location);
					int y1 = location[1];// 从屏幕顶部开始算起
					int y2 = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y2 < y1) {
							pop_layout.setVisibility(View.GONE);
						} else {

						}
					}
				}

				return true;
			}

		});

		// ===========================================

		zhuTypeText = (TextView) layoutView.findViewById(R.id.zhuTypeText);
		bingTypeText = (TextView) layoutView.findViewById(R.id.bingTypeText);
		kuaiTypeText = (TextView) layoutView.findViewById(R.id.kuaiTypeText);

		zhuTypeText.setOnClickListener(this);
		bingTypeText.setOnClickListener(this);
		kuaiTypeText.setOnClickListener(this);

		cardNameText = (TextView) layoutView.findViewById(R.id.cardNameText);
		cardStatusText = (TextView) layoutView
				.findViewById(R.id.cardStatusText);
		suggestText = (TextView) layoutView.findViewById(R.id.suggestText);

		line_chart = (LinearLayout) layoutView.findViewById(R.id.line_chart);
		pie_chart = (PieChartView) layoutView.findViewById(R.id.pie_chart);
		kuai_chart = (FlowLayout) layoutView.findViewById(R.id.kuai_chart);

		headImage = (CircleImageView) layoutView.findViewById(R.id.headImage);

		// Opens AddMemberActivity in mode 2 with the selected member's fields as extras and
		// request code 100. Nothing happens when the member list is empty.
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 跳转到成员修改信息界面
				List<Member> members = FitsApplication.members;
				String userid = null;
				String id = null;
				if (members != null && members.size() > 0) {
					Member member;
					if (position <= members.size() - 1) {
						member = members.get(position);
					} else {
						member = members.get(members.size() - 1);
					}
					userid = member.getUserid();
					id = member.getId();
					String birth = member.getBirth();
					String sex = member.getSex();
					String height = member.getHeight();
					String weight = member.getWeight();
					String nickName = member.getNickname();
					String head_img_url = member.getHeadimgurl();
					String bloodType = member.getBloodType();
					String city = member.getCity();
					String sickname = member.getSickname();

					Intent intent = new Intent();
					intent.setClass(mActivity, AddMemberActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("nickname", nickName);
					intent.putExtra("weight", weight);
					intent.putExtra("height", height);
					intent.putExtra("sex", sex);
					intent.putExtra("birth", birth);
					intent.putExtra("bloodType", bloodType);
					intent.putExtra("city", city);
					intent.putExtra("id", id);
					intent.putExtra("sickname", sickname);
					intent.putExtra("userid", userid);
					intent.putExtra("headimgurl", head_img_url);
					startActivityForResult(intent, 100);
				} else {

				}

			}
		});

	}

	/**
	 * Saves position under KEY_CONTENT so onCreate can restore it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, position);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Removes the cached view from its parent, because Android throws IllegalStateException when a
	 * view that still has a parent is added to another container. This lets the next onCreateView
	 * hand back the same view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (layoutView != null) {
			((ViewGroup) layoutView.getParent()).removeView(layoutView);
		}
	}

	/**
	 * Rebuilds the tag flow from indexList: clears the three lists and the old tags, partitions by
	 * isheathy, and adds one clickable TextView per index with unhealthy ones first.
	 */
	private void generateKuaiData() {
		green_indexList.clear();
		red_indexList.clear();
		kuai_indexList.clear();

		kuai_chart.removeAllViews();// 清空子view

		// Each index goes to green when isheathy is 0 and to red for any other value. Red is then
		// added before green, so unhealthy tags lead the flow.
		if (indexList != null && indexList.size() > 0) {
			for (int i = 0; i < indexList.size(); i++) {
				Index tempIndex = indexList.get(i);
				int tempisheathy = tempIndex.getIsheathy();
				if (tempisheathy == 0) {
					green_indexList.add(tempIndex);
				} else {
					red_indexList.add(tempIndex);
				}
			}

			kuai_indexList.addAll(red_indexList);
			kuai_indexList.addAll(green_indexList);

		}

		if (kuai_indexList != null && kuai_indexList.size() > 0) {
			// One LayoutParams object is shared by every tag; the margins and later padding are
			// raw pixel values.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			params.setMargins(25, 8, 30, 8);
			for (int i = 0; i < kuai_indexList.size(); i++) {
				Index myindex = kuai_indexList.get(i);
				String title = myindex.getIndexname();
				int isheathy = myindex.getIsheathy();

				int memberid = myindex.getMemberid();
				int indextype = myindex.getIndextype();

				// Tag format is "name,indextype,memberid", for example "Weight,3,17". The click
				// handler splits on commas and reads the fields back by position, so this order
				// must match that handler.
				String tag = title + "," + indextype + "," + memberid;

				TextView textView = new TextView(mActivity);
				textView.setText(title);
				if (isheathy == 0) {
					textView.setBackgroundColor(mActivity.getResources()
							.getColor(R.color.custom_green));
				} else {
					textView.setBackgroundColor(mActivity.getResources()
							.getColor(R.color.red));
				}

				textView.setPadding(60, 15, 60, 15);
				textView.setTag(tag);

				textView.setLayoutParams(params);
				textView.setTextColor(mActivity.getResources().getColor(
						R.color.white));

				// 点击后跳转到指标详情界面
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the stored tag back: field 2 is the member id, field 1 the index
						// type and field 0 the name, all passed on as strings.
						TextView currentTextView = (TextView) v;
						String tagString = currentTextView.getTag().toString();
						String[] tagArray = tagString.split(",");
						String memberidtemp_ = tagArray[2]; // 成员id
						String indextypetemp_ = tagArray[1]; // 指标类型
						String indexnametemp_ = tagArray[0]; // 指标名称
						Intent intent = new Intent();

						intent.putExtra("memberid", memberidtemp_);
						intent.putExtra("indextype", indextypetemp_);
						intent.putExtra("indexname", indexnametemp_);

						intent.setClass(mActivity, IndexDetailActivity.class);
						mActivity.startActivity(intent);

					}
				});

				kuai_chart.addView(textView);

			}
		}

	}

	/**
	 * Builds the pie from lowercount, healthycount and highercount. Each slice's size is the raw
	 * count, and its label is the percentage rounded to one decimal place. When all three counts
	 * are zero, the pie keeps whatever data it had before.
	 */
	private void generatePieData() {

		int sum_num_tmp = lowercount + healthycount + highercount;

		if (sum_num_tmp > 0) {

			List<SliceValue> values = new ArrayList<SliceValue>();

			// The ".#" pattern keeps at most one decimal digit, and US symbols force a dot
			// separator so Double.parseDouble can read the result. For example, 1 healthy out of 3
			// gives 33.333… and is formatted as "33.3".
			DecimalFormat df = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
			// For example, healthy 7, lower 2 and higher 1 give a sum of 10 and rates of 70.0,
			// 20.0 and 10.0. The labels then read 70.0%, 20.0% and 10.0%.
			double healthy_rate_temp = healthycount * 100.0 / sum_num_tmp;
			double healthy_rate = Double
					.parseDouble(df.format(healthy_rate_temp));

			double lower_rate_temp = lowercount * 100.0 / sum_num_tmp;
			double lower_rate = Double.parseDouble(df.format(lower_rate_temp));
			double higher_rate_temp = highercount * 100.0 / sum_num_tmp;
			double higher_rate = Double
					.parseDouble(df.format(higher_rate_temp));

			SliceValue sliceValue_healthy = new SliceValue(healthycount,
					ChartUtils.pickColor(2));

			// A slice is added only when its rounded rate is positive, so a category with a zero
			// count gets no slice or label.
			if (healthy_rate > 0) {
				sliceValue_healthy.setLabel(("     健康:" + healthy_rate + "%")
						.toCharArray());
				sliceValue_healthy.setSliceSpacing(0);
				values.add(sliceValue_healthy);
			}

			SliceValue sliceValue_lower = new SliceValue(lowercount,
					ChartUtils.pickColor(1));
			if (lower_rate > 0) {
				sliceValue_lower.setLabel(("     偏低:" + lower_rate + "%")
						.toCharArray());
				sliceValue_lower.setSliceSpacing(0);
				values.add(sliceValue_lower);
			}

			SliceValue sliceValue_higher = new SliceValue(highercount,
					ChartUtils.pickColor(0));

			if (higher_rate > 0) {
				sliceValue_higher.setLabel(("     偏高:" + higher_rate + "%")
						.toCharArray());
				sliceValue_higher.setSliceSpacing(0);
				values.add(sliceValue_higher);
			}

			// Turns labels on and disables their background so only the text appears on the
			// slices.
			PieChartData data = new PieChartData(values);
			data.setHasLabels(true);
			data.setValueLabelBackgroundColor(mActivity.getResources()
					.getColor(R.color.transparent));
			data.setValueLabelBackgroundAuto(false);
			data.setValueLabelBackgroundEnabled(false);

			pie_chart.setPieChartData(data);

		} else {

		}

	}

	/**
	 * Rebuilds the column chart from indexList: three passes inflate a grid line, a column and an
	 * x label per index into three containers. It then fills up to four card slots from
	 * lastIndexInfoList.
	 */
	private void initChartView() {
		ylineContainer.removeAllViews();
		columnbarContainer.removeAllViews();
		xlabelContainer.removeAllViews();

		// More than four indices widen the scrolling layout to 200dp per index; otherwise it is
		// fixed at four cells. For example, 6 indices give 1200dp, while 3 indices share 800dp and
		// so get wider cells.
		if (indexList != null && indexList.size() > 4) {
			FrameLayout.LayoutParams changeLayparam = (FrameLayout.LayoutParams) changeWidthLayout
					.getLayoutParams();
			int cellWidth = (int) mActivity.getResources().getDimension(
					R.dimen.dimen_200dp);
			changeLayparam.width = indexList.size() * cellWidth;
			changeWidthLayout.setLayoutParams(changeLayparam);
		} else {
			FrameLayout.LayoutParams changeLayparam = (FrameLayout.LayoutParams) changeWidthLayout
					.getLayoutParams();
			changeLayparam.width = (int) mActivity.getResources()
					.getDimension(R.dimen.dimen_200dp) * 4;
			changeWidthLayout.setLayoutParams(changeLayparam);
		}

		// -1 and -1 are MATCH_PARENT, and weight 1 gives every cell an equal share. As a result,
		// cell i lines up across the line, column and label containers.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, -1,
				1.0f);
		for (int i = 0; i < indexList.size(); i++) {
			View ylineview = mInflater.inflate(
					R.layout.fragment_member_chart_yline, null);
			ylineContainer.addView(ylineview, param);
		}
		for (int i = 0; i < indexList.size(); i++) {
			View ylineview = mInflater.inflate(
					R.layout.fragment_member_chart_columnbar, null);
			LinearLayout columnbar = (LinearLayout) ylineview
					.findViewById(R.id.columnbar);
			columnbar.setOnClickListener(this);
			// 1-based position of the column, which onClick converts back to a zero-based list
			// index.
			columnbar.setTag(i + 1);

			TextView highText = (TextView) ylineview
					.findViewById(R.id.highText);
			TextView normalText = (TextView) ylineview
					.findViewById(R.id.normalText);
			TextView lowText = (TextView) ylineview.findViewById(R.id.lowText);

			List<HistoryValueIndex> historyValueIndexList = indexList.get(i)
					.getHistoryValueIndexList();
			// indexNormal 1 (above max) shows the red high block, 2 (in range) the green normal
			// block, and 3 (below min) the red low block. A block becomes visible if any history
			// value has that state, and later values never hide it again.
			if (historyValueIndexList != null && historyValueIndexList.size() > 0) {

				for (int j = 0; j < historyValueIndexList.size(); j++) {
					int indexNormal = historyValueIndexList.get(j)
							.getIndexNormal();
					if (indexNormal == 1) {
						highText.setBackgroundColor(mActivity.getResources()
								.getColor(R.color.red));
						highText.setVisibility(View.VISIBLE);
					}

					if (indexNormal == 2) {
						normalText.setBackgroundColor(mActivity.getResources()
								.getColor(R.color.custom_green));
						normalText.setVisibility(View.VISIBLE);
					}

					if (indexNormal == 3) {
						lowText.setBackgroundColor(mActivity.getResources()
								.getColor(R.color.red));
						lowText.setVisibility(View.VISIBLE);
					}

				}

			}
			columnbarContainer.addView(ylineview, param);
		}
		for (int i = 0; i < indexList.size(); i++) {
			String title = indexList.get(i).getIndexname();
			View ylineview = mInflater.inflate(
					R.layout.fragment_member_chart_xlabel, null);
			final TextView xlabeltitle = (TextView) ylineview
					.findViewById(R.id.xlabeltitle);
			xlabeltitle.setText(title);
			// Names longer than three characters get a 12sp label; shorter ones keep the layout's
			// size.
			if (title != null && title.length() > 3) {
				xlabeltitle.setTextSize(12);
			}

			xlabelContainer.addView(ylineview, param);
		}

		// ===================================================================================
		if (lastIndexInfoList != null && lastIndexInfoList.size() > 0) {

			// Entries 0 to 2 show the index name, and tapping one copies its name and result into
			// the card texts. Entry 3 instead goes back through MainActivity.backOne. Entries
			// beyond index 3 are ignored, and slots without an entry keep their layout visibility.
			for (int n = 0; n < lastIndexInfoList.size(); n++) {
				LastIndexInfo lastIndexInfo = lastIndexInfoList.get(n);
				final String indexname = lastIndexInfo.getIndexname();
				final String result = lastIndexInfo.getResult();

				// Tag format is "name,result"; the click handler below splits it on the comma.
				String tipString = indexname + "," + result;

				if (n <= 3) {
					TextView successCard = (TextView) layoutView
							.findViewById(textViews[n]);
					View view_line = (View) layoutView.findViewById(lines[n]);
					if (n < 3) {
						successCard.setText(indexname);
						// 点击后对右侧进行刷新
						successCard.setTag(tipString);
						successCard.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								TextView currentTextView = (TextView) v;
								String tag = currentTextView.getTag()
										.toString();

								String[] tagArray = null;

								String _indexName = "";
								String _result = "";
								if (tag == null) {

								} else {
									tagArray = tag.split(",");
									// String.split drops trailing empty strings, so an empty
									// result gives a one-field array. For example, "Weight,"
									// splits to ["Weight"], only the name is set, and the
									// suggestion is cleared to "".
									if (tagArray == null || tagArray.length < 2) {
										_indexName = tagArray[0];
									} else {
										_indexName = tagArray[0];
										_result = tagArray[1];
									}

								}

								cardNameText.setText(_indexName);
								suggestText.setText(_result);
							}
						});
					} else {
						// The fourth slot works as a link back; the cast requires the host to be
						// MainActivity.
						successCard.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								((MainActivity) mActivity).backOne();
							}
						});
					}
					successCard.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Handles every click routed here by id after BaseFragment's own handling: column popups,
	 * three navigation targets, and three chart-type switches.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// 点击后弹出框
		case R.id.columnbar:
			// The 1-based tag set in initChartView. The popup text is filled first so the length
			// checks below see the new strings.
			int itemPosition = (Integer) v.getTag(); // index第几个

			initHistoryIndex(itemPosition); // 获取指标list数据，以及最近气泡弹出框的数据

			DisplayMetrics d = mActivity
					.getApplicationContext().getResources().getDisplayMetrics();
			int widthscreen = d.widthPixels;
			// Screens up to 920 pixels wide get smaller fonts and padding.
			if (widthscreen <= 920) {
				fontsize1 = 10;
				fontsize2 = 14;
				paddleft = 25;
			} else {
				fontsize1 = 14;
				fontsize2 = 16;
				paddleft = 45;
			}

			int top = (int) getResources().getDimension(R.dimen.dimen_1dp);
			int chartWidth = columnbarContainer.getWidth();
			// Columns have equal weight, so integer division of the container width by the index
			// count gives one column's width. Column k, zero-based, is centred at itemWidth / 2 +
			// k * itemWidth.
			int itemWidth = chartWidth / indexList.size();

			int tipWidth_small = (int) getResources().getDimension(
					R.dimen.dimen_130dp);
			int tipWidth = (int) getResources()
					.getDimension(R.dimen.dimen_160dp);

			int height = (int) getResources().getDimension(R.dimen.dimen_150dp);

			// Columns in the first half open the popup to their right, and the rest open it to
			// their left. For example, with 5 columns banLen is 2, so columns 0 and 1 open to the
			// right and 2 to 4 to the left.
			int banLen = indexList.size() / 2; // 坐标轴的一半

			FrameLayout.LayoutParams Lp = (FrameLayout.LayoutParams) pop_layout
					.getLayoutParams();
			int left;
			if (itemPosition - 1 < banLen) { // 前半部分，弹出框显示在右侧
				// Column centre plus half of 24dp. For example, with itemWidth 200px, itemPosition
				// 2 and 24dp equal to 24px, left is 100 + 200 + 12 = 312.
				left = itemWidth / 2 + (itemPosition - 1) * itemWidth
						+ (int) (getResources().getDimension(R.dimen.dimen_24dp) / 2);
				// ==========================================
				pop_layout.setBackgroundResource(R.drawable.pop_window_bg);
				if (left < tipWidth) {
					Lp.width = tipWidth_small;
				} else {
					Lp.width = tipWidth;
				}
				// ==========================================
				Lp.width = tipWidth;
				highTextTip.setTextSize(fontsize2);
				lowTextTip.setTextSize(fontsize2);
				descTextTip.setTextSize(fontsize2);
				titleTextTip.setTextSize(fontsize2);
				String highText = highTextTip.getText().toString();
				String lowText = lowTextTip.getText().toString();
				// Labels of 13 or more characters drop to the smaller font so they fit inside the
				// popup.
				if (highText.length() >= 13) {
					highTextTip.setTextSize(fontsize1);
				}
				if (lowText.length() >= 13) {
					lowTextTip.setTextSize(fontsize1);
				}
			} else {
				int i = itemWidth / 2 + (itemPosition - 1) * itemWidth
						- tipWidth
						- (int) (getResources().getDimension(R.dimen.dimen_24dp) / 2);
				// Column centre minus half of 24dp, which is where the popup's right edge would
				// sit. If that is less than tipWidth, a full-width popup would start left of zero,
				// so the narrow width is used.
				int temp = itemWidth / 2 + (itemPosition - 1) * itemWidth
						- (int) (getResources().getDimension(R.dimen.dimen_24dp) / 2);

				pop_layout.setBackgroundResource(R.drawable.pop_window_bg);
				if (temp < tipWidth) {
					left = itemWidth / 2 + (itemPosition - 1) * itemWidth
							- tipWidth_small
							- (int) (getResources().getDimension(R.dimen.dimen_24dp) / 2);
					Lp.width = tipWidth_small;
					String desc = descTextTip.getText().toString();
					// In the narrow popup, a description of at least 8 characters shrinks all four
					// texts and tightens the side padding.
					if (desc != null && desc.length() >= 8) {

						pop_layout.setPadding(paddleft - 12, 0, 7, 0);
						highTextTip.setTextSize(fontsize1);
						lowTextTip.setTextSize(fontsize1);
						descTextTip.setTextSize(fontsize1);
						titleTextTip.setTextSize(fontsize1);
					}
				} else {
					// For example, with itemWidth 200px, itemPosition 3, tipWidth 160px and 24dp
					// equal to 24px: temp is 100 + 400 - 12 = 488, and left is 488 - 160 = 328.
					left = itemWidth / 2 + (itemPosition - 1) * itemWidth
							- tipWidth
							- (int) (getResources().getDimension(R.dimen.dimen_24dp) / 2);
					Lp.width = tipWidth;
					highTextTip.setTextSize(fontsize2);
					lowTextTip.setTextSize(fontsize2);
					descTextTip.setTextSize(fontsize2);
					titleTextTip.setTextSize(fontsize2);
					String highText = highTextTip.getText().toString();
					String lowText = lowTextTip.getText().toString();
					if (highText.length() >= 13) {
						highTextTip.setTextSize(fontsize1);

					}
					if (lowText.length() >= 13) {
						lowTextTip.setTextSize(fontsize1);
					}
				}

			}
			// The popup is a FrameLayout child placed by its margins, 1dp from the top at the
			// computed left offset, with a fixed 150dp height.
			Lp.height = height;
			Lp.leftMargin = left;
			Lp.topMargin = top;

			pop_layout.setLayoutParams(Lp);
			pop_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.hcartLayout:
			// 打开该成员的健康卡评测页面
			List<Member> members = FitsApplication.members;
			String memberid;
			String nickname;
			// Clamps position to the last member. This requires FitsApplication.members to be
			// non-null and non-empty, since get(-1) would throw.
			Member member_ = members.get(Math.min(position, members.size() - 1));
			memberid = member_.getId();
			nickname = member_.getNickname();
			Intent intent = new Intent();
			intent.putExtra("titleText", nickname);
			intent.putExtra("memberid", memberid);
			intent.setClass(mActivity, IndexHealthActivity.class);
			startActivity(intent);
			break;
		case R.id.indexLayout:
			// 直接返回指标页面
			((MainActivity) mActivity).backOne();
			break;
		case R.id.reportLayout:
			// 阅览体格报告
			List<Member> members_1 = FitsApplication.members;
			String memberid_1;
			// Same clamping as the health-card branch, with the same non-empty requirement on the
			// member list.
			Member member_1 = members_1.get(Math.min(position, members_1.size() - 1));
			memberid_1 = member_1.getId();
			Intent intent_ = new Intent(mActivity, ArchivesActivity.class);
			intent_.putExtra("memberid", memberid_1);
			startActivity(intent_);
			break;
		// Each of the three chart-type labels shows its own chart, hides the other two, and gives
		// only itself the highlight colour.
		case R.id.kuaiTypeText:
			kuai_chart.setVisibility(View.VISIBLE);
			line_chart.setVisibility(View.GONE);
			pie_chart.setVisibility(View.GONE);

			zhuTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));
			bingTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));
			kuaiTypeText.setTextColor(getResources().getColor(
					R.color.app_bg_memberdetail));

			break;
		case R.id.zhuTypeText:
			kuai_chart.setVisibility(View.GONE);
			line_chart.setVisibility(View.VISIBLE);
			pie_chart.setVisibility(View.GONE);

			zhuTypeText.setTextColor(getResources().getColor(
					R.color.app_bg_memberdetail));
			bingTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));
			kuaiTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));

			break;
		case R.id.bingTypeText:
			kuai_chart.setVisibility(View.GONE);
			line_chart.setVisibility(View.GONE);
			pie_chart.setVisibility(View.VISIBLE);

			zhuTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));
			bingTypeText.setTextColor(getResources().getColor(
					R.color.app_bg_memberdetail));
			kuaiTypeText.setTextColor(getResources().getColor(
					R.color.custom_gray));
			break;
		}

	}

	/**
	 * Fills the popup for one column from that index's history. It records the highest and lowest
	 * value, counts values above, inside and below the min to max range, joins the non-zero counts
	 * into one description, and points the detail link at the index.
	 */
	private void initHistoryIndex(int itemPosition) {
		Index index = indexList.get(itemPosition - 1);
		List<HistoryValueIndex> list_history = index
				.getHistoryValueIndexList();

		double high_value = 0;
		double low_value = 0;

		int high_num = 0;
		int nor_num = 0;
		int low_num = 0;

		String high_desc = "";
		String nor_desc = "";
		String low_desc = "";

		String result_desc = "";

		String unit = "";

		int currentmemberid=0;
		int currentindextype=0;
		String currentindexname="";
		
		if (list_history != null && list_history.size() > 0) {

			// Title reports how many history values the popup summarises; without history the
			// title keeps its previous text.
			titleTextTip.setText("最近" + list_history.size() + "次");

			for (int i = 0; i < list_history.size(); i++) {

				HistoryValueIndex historyValueIndex = list_history.get(i);

				int id = historyValueIndex.getId();
				String state = historyValueIndex.getState();
				int max = historyValueIndex.getMax();
				int min = historyValueIndex.getMin();
				int indextype = historyValueIndex.getIndextype();
				int crdate = historyValueIndex.getCrdate();
				String indexname = historyValueIndex.getIndexname();
				int memberid = historyValueIndex.getMemberid();
				int updatetime = historyValueIndex.getUpdatetime();
				String indexvalue = historyValueIndex.getIndexvalue();
				String indexsourceid = historyValueIndex.getIndexsourceid();

				currentmemberid = memberid;
				currentindextype = indextype;

				currentindexname = indexname;
				double indexvalue_int;
				// Values that Utils.isNum rejects are counted as 0.
				if (Utils.isNum(indexvalue)) {
					indexvalue_int = Double.valueOf(indexvalue);
				} else {
					indexvalue_int = 0;
				}

				// The low value is seeded from the first entry so the minimum search has a real
				// starting point. The unit is also read from the first entry only.
				if (i == 0) {
					low_value = indexvalue_int;
					unit = historyValueIndex.getUnit();
				}

				// Range is inclusive at both ends. For example, with min 60 and max 100, values
				// 55, 80 and 120 give one low, one normal and one high, with highest 120 and
				// lowest 55.
				if (min <= indexvalue_int && indexvalue_int <= max) {
					nor_num++;
				} else if (indexvalue_int > max) {
					high_num++;
				} else if (indexvalue_int < min) {
					low_num++;
				}

				// The negated comparisons take any value that is greater than or equal to the
				// running extreme.
				if (!(high_value > indexvalue_int)) {
					high_value = indexvalue_int;
				}

				if (!(low_value < indexvalue_int)) {
					low_value = indexvalue_int;
				}

			}

		}

		if (high_num > 0) {
			high_desc = high_num + "次高于正常水平";
		}

		if (nor_num > 0) {
			nor_desc = nor_num + "次在正常范围内";
		}

		if (low_num > 0) {
			low_desc = low_num + "次低于正常水平";
		}

		// Joins the non-empty parts with commas. For example, two high and one normal values give
		// "2次高于正常水平,1次在正常范围内,", and the trailing comma is stripped below.
		if (!TextUtils.isEmpty(high_desc)) {
			result_desc = high_desc + ",";
		}

		if (!TextUtils.isEmpty(nor_desc)) {
			result_desc = result_desc + nor_desc + ",";
		}

		if (!TextUtils.isEmpty(low_desc)) {
			result_desc = result_desc + low_desc;
		}

		if (!TextUtils.isEmpty(result_desc)) {
			Character ch = result_desc.charAt(result_desc.length() - 1);
			if (",".equals(ch.toString())) {
				result_desc = result_desc.substring(0,
						result_desc.length() - 1);
			}
		}

		// Tag order here is name, member id, index type, and the handler below reads the fields in
		// that order. The values come from the last history entry; with no history the tag is
		// ",0,0".
		String detailTag=currentindexname+","+currentmemberid+","+currentindextype;
		detailTip.setTag(detailTag);
		detailTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				TextView textView_=(TextView)v;
				
				String tags=(String)textView_.getTag();
				
				String indexnametemp_="";
				String indextypetemp_="";
				String memberidtemp_="";
				if(tags!=null){
					String[] tagArray = tags.split(",");
					indexnametemp_ = tagArray[0];
						memberidtemp_=tagArray[1];
					indextypetemp_=tagArray[2];
		
				}
				
				Intent intent = new Intent();
				intent.putExtra("memberid", memberidtemp_);
				intent.putExtra("indextype", indextypetemp_);
				intent.putExtra("indexname", indexnametemp_);
				intent.setClass(mActivity, IndexDetailActivity.class);
				mActivity.startActivity(intent);
				
			}
		});
		
		
		// 拼接显示的文本框
		if (unit == null || unit.equals("") || unit.equals("null")) {
			highTextTip.setText("最高值:" + high_value);
			lowTextTip.setText("最低值:" + low_value);
		} else {
			highTextTip.setText("最高值:" + high_value + " " + unit);
			lowTextTip.setText("最低值:" + low_value + " " + unit);
		}
		descTextTip.setText(result_desc);
	}

	/*
	 * 圆角框显示头像
	 */
	private void loadImage(String url) {
		// Joins the relative avatar path from the member record onto a fixed base address before
		// handing it to the image loader.
		imageLoader.displayImage("http://appcon.example:8080/deadmine/" + url,
				headImage);
	}

	// 体质评估
	public void getMemberMainView(String memberId) {
		// Posts the member main-view request with a cookie store built on the activity. Only the
		// success handler parses the response and redraws all three charts.
		String requestUrl = ReqPackageMember
				.getMemberMainView(memberId);
		Log.i("999999999999999999",
				"99999999999999999999 MemberChartFragment  getMemberMainView requestUrl:"
						+ requestUrl);
		FasyncHttpClient fClient = new FasyncHttpClient();
		AsyncHttpClient client = fClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		client.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				getActivity(), 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MemberChartFragment.this.hideProgressDialog();
				Log.i("999999999999999999",
						"99999999999999999999 MemberChartFragment getMemberMainView content:"
								+ content);
				// Only a PARSE_ERROR code stops processing; any other code goes on to full
				// parsing.
				int flag = JSONParser.parseJSONCode(content);
				if (flag != JSONParser.PARSE_ERROR) {

					try {
						// The lists are cleared before parsing. If a JSONException interrupts
						// parsing, they stay partly filled and the three drawing calls at the end
						// of the try block are skipped.
						indexList.clear(); // 对象集合清除
						lastIndexInfoList.clear();

						_memberHcardList.clear();

						JSONObject object = new JSONObject(content);
						JSONObject infoMapObject = object
								.getJSONObject("infoMap");

						// ---------------------------------------------------
						JSONObject hcardinfoObject = infoMapObject
								.getJSONObject("hcardsinfoMap");

						// 体格报告数量
						int readlistsize = infoMapObject.getInt("readlistsize");
						reportNum.setText(String.valueOf(readlistsize));

						Double sorceLevel_ = hcardinfoObject
								.getDouble("sorceLevel"); // 健康分

						int memberHcardListSize = hcardinfoObject
								.getInt("memberHcardListSize");

						String hcardidsList_ = hcardinfoObject
								.getString("hcardidsList");

						hcardNum.setText(String.valueOf(memberHcardListSize));
						// isNull is true both for a missing key and for JSON null, so either case
						// leaves _memberHcardList empty.
						if (!hcardinfoObject.isNull("memberHcardList")) // 判断是否有物品
						{
							_memberHcardList = new ArrayList<HcardInfo>();
							JSONArray memberHcardList = hcardinfoObject
									.getJSONArray("memberHcardList");

							if (memberHcardList != null
									&& memberHcardList.length() > 0) {
								for (int m = 0; m < memberHcardList.length(); m++) {
									HcardInfo hcardInfo = new HcardInfo();
									JSONObject memberHcardObject = memberHcardList
											.getJSONObject(m);
									int id = memberHcardObject.getInt("id");
									int state = memberHcardObject
											.getInt("state");

									String result = memberHcardObject
											.getString("result");
									int crdate = memberHcardObject
											.getInt("crdate");
									int hcardtype = memberHcardObject
											.getInt("hcardtype");
									String hcardname = memberHcardObject
											.getString("hcardname");
									String hcardruletype = memberHcardObject
											.getString("hcardruletype");

									String hcardrule = memberHcardObject
											.getString("hcardrule");

									String seriousindextype = memberHcardObject
											.getString("seriousindextype");

									String memberindexList = memberHcardObject
											.getString("memberindexList");

									String hcardversion = memberHcardObject
											.getString("hcardversion");
									String sorce = memberHcardObject
											.getString("sorce");
									int memberid = memberHcardObject
											.getInt("memberid");
									String resultcode = memberHcardObject
											.getString("resultcode");

									String indexupdatetime = memberHcardObject
											.getString("indexupdatetime");

									String updatetime = memberHcardObject
											.getString("updatetime");

									hcardInfo.setId(id);
									hcardInfo.setState(state);
									hcardInfo.setResult(result);
									hcardInfo.setCrdate(crdate);
									hcardInfo.setHcardtype(hcardtype);
									hcardInfo.setHcardname(hcardname);
									hcardInfo.setHcardruletype(hcardruletype);
									hcardInfo.setHcardrule(hcardrule);
									hcardInfo
											.setSeriousindextype(seriousindextype);
									hcardInfo.setHcardversion(hcardversion);
									hcardInfo.setSorce(sorce);
									hcardInfo.setMemberid(memberid);
									hcardInfo.setResultcode(resultcode);
									hcardInfo.setIndexupdatetime(indexupdatetime);
									hcardInfo.setUpdatetime(updatetime);

									_memberHcardList.add(hcardInfo);

								}
							}
						}

						// ---------------------------------------------------
						JSONObject indexinfoObject = infoMapObject
								.getJSONObject("indexinfoMap");

						// getInt throws when the key is missing, which aborts the whole parse into
						// the catch block below.
						needupdateindexcount = indexinfoObject
								.getInt("needupdateindexcount");
						
												
						
						// These counters are read only when present, so an absent key keeps the
						// previous response's value.
						if(indexinfoObject.has("lowercount")){
							lowercount=indexinfoObject.getInt("lowercount");
						}
						
						if(indexinfoObject.has("indexcount")){
							indexcount=indexinfoObject.getInt("indexcount");
						}
						
						if(indexinfoObject.has("healthycount")){
							healthycount=indexinfoObject.getInt("healthycount");
						}
						
						if(indexinfoObject.has("compliance")){
							compliance=indexinfoObject.getInt("compliance");
						}
						
						if(indexinfoObject.has("highercount")){
							highercount=indexinfoObject.getInt("highercount");
						}
						standardPerText.setText("合格率"+compliance+"%");
						
						// 指标数量
						int indexcount = indexinfoObject.getInt("indexcount");
						indexNum.setText(String.valueOf(indexcount));

						if (!indexinfoObject.isNull("indexhistorylist")) // 判断是否有物品
						{

							JSONArray indexHistoryList = indexinfoObject
									.getJSONArray("indexhistorylist");

							// Counters restart for each response that carries a history list.
							nor_num=0;
							un_nor_num=0;
							sum_num=0;
							
							if (indexHistoryList != null
									&& indexHistoryList.length() > 0) {
								for (int j = 0; j < indexHistoryList.length(); j++) {
									Index index = new Index();
									JSONObject indexHistoryObject = indexHistoryList
											.getJSONObject(j);

									int listsize = indexHistoryObject
											.getInt("listsize");
									int indextype = indexHistoryObject
											.getInt("indextype");
									String indexname = indexHistoryObject
											.getString("indexname");

									// A missing "isheathy" defaults to 0, so that index is drawn
									// as a green tag.
									int isheathy = 0;
									
									if(indexHistoryObject.has("isheathy")){
										isheathy = indexHistoryObject
												.getInt("isheathy");
									}	
								
									int lastindextime = indexHistoryObject
											.getInt("lastindextime");
									String lastindexvalue = indexHistoryObject
											.getString("lastindexvalue");

									index.setListsize(listsize);
									index.setIndextype(indextype);
									index.setIndexname(indexname);
									index.setIsheathy(isheathy);
									index.setLastindextime(lastindextime);
									index.setLastindexvalue(lastindexvalue);

									sum_num=sum_num+listsize;
									// The history array is read only when listsize is positive. An
									// index with listsize 0 gets no history list, so its column
									// shows no blocks.
									if (listsize > 0) {

										JSONArray historyvalueListArray = indexHistoryObject
												.getJSONArray("historyvalueList");
										List<HistoryValueIndex> historyIndexList = new ArrayList<HistoryValueIndex>();

										int standardNum = 0;
										if (historyvalueListArray != null
												&& historyvalueListArray
														.length() > 0) {
											for (int n = 0; n < historyvalueListArray
													.length(); n++) {
												HistoryValueIndex historyValueIndex = new HistoryValueIndex();
												JSONObject historyvalueObject = historyvalueListArray
														.getJSONObject(n);
												int id = historyvalueObject
														.getInt("id");
												String state = historyvalueObject
														.getString("state");
												int indextype_historyvalue = historyvalueObject
														.getInt("indextype");
												int crdate = historyvalueObject
														.getInt("crdate");
												String unit = historyvalueObject
														.getString("unit");
												String indexname_historyvalue = historyvalueObject
														.getString("indexname");
												int memberid = historyvalueObject
														.getInt("memberid");

												int updatetime = historyvalueObject
														.getInt("updatetime");
												String indexvalue = historyvalueObject
														.getString("indexvalue");
												String indexsourceid = historyvalueObject
														.getString("indexsourceid");
												int max = historyvalueObject
														.getInt("max");
												int min = historyvalueObject
														.getInt("min");

												historyValueIndex.setId(id);
												historyValueIndex
														.setState(state);
												historyValueIndex
														.setIndextype(indextype_historyvalue);
												historyValueIndex
														.setCrdate(crdate);
												historyValueIndex
														.setUnit(unit);
												historyValueIndex
														.setIndexname(indexname_historyvalue);
												historyValueIndex
														.setMemberid(memberid);
												historyValueIndex
														.setUpdatetime(updatetime);
												historyValueIndex
														.setIndexvalue(indexvalue);
												historyValueIndex
														.setIndexsourceid(indexsourceid);
												historyValueIndex
														.setMax(max);
												historyValueIndex
														.setMin(min);
												
												// The index takes its member id from its history
												// values; the last value read wins.
												index.setMemberid(memberid);
												double indexvalue_int;
												if (Utils.isNum(indexvalue)) {
													indexvalue_int = Double
															.valueOf(indexvalue);
												} else {
													indexvalue_int = 0;
												}

												// standardNum counts in-range values; the index is
												// marked standard only when every value is in range.
												if (min <= indexvalue_int
														&& indexvalue_int <= max) {
													standardNum = standardNum + 1;
												}


												// Stores the range state as 2 for normal, 1 for high
												// and 3 for low, which initChartView maps to block
												// colours.
												if (min <= indexvalue_int
														&& indexvalue_int <= max) { // 正常
													historyValueIndex
															.setIndexNormal(2);
													nor_num++;
												} else if (indexvalue_int > max) // 偏高
												{
													historyValueIndex
															.setIndexNormal(1);
													un_nor_num++;
												} else if (indexvalue_int < min) { // 偏低
													historyValueIndex
															.setIndexNormal(3);
													un_nor_num++;
												}

												historyIndexList
														.add(historyValueIndex);
											}
											
											if(standardNum==historyvalueListArray.length()){
												index.setStandard(true);
											}else{
												index.setStandard(false);
											}
											

											index.setHistoryValueIndexList(historyIndexList);
										}

									}
									indexList.add(index);
									// ==========================================

								}

							}

						}

						if (!indexinfoObject.isNull("lastIndexInfo")) // 判断是否有物品
						{
							JSONArray lastIndexInfoArray = indexinfoObject
									.getJSONArray("lastIndexInfo");
							if (lastIndexInfoArray != null
									&& lastIndexInfoArray.length() > 0) {

								for (int j = 0; j < lastIndexInfoArray.length(); j++) {
									JSONObject lastIndexInfoObject = lastIndexInfoArray
											.getJSONObject(j);
									LastIndexInfo lastIndexInfo = new LastIndexInfo();
									String indexname = lastIndexInfoObject
											.getString("indexname");
									String result = lastIndexInfoObject
											.getString("result");
									lastIndexInfo.setIndexname(indexname);
									lastIndexInfo.setResult(result);
									// The first entry fills the card name and suggestion before
									// any card slot is tapped.
									if (j == 0) {
										cardNameText.setText(indexname);
										suggestText.setText(result);
									}
									lastIndexInfoList.add(lastIndexInfo);
								}

							}
						}

						// Drawing runs only after every list and counter from this response has
						// been parsed.
						initChartView(); // 指标柱状图
						generatePieData(); // 饼状图
						generateKuaiData(); // 气泡图

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, R.string.tips_data_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures hide the progress dialog and show the connection-error toast;
				// the charts keep what they already show.
				super.onFailure(error, content);
				error.printStackTrace();
				MemberChartFragment.this.hideProgressDialog();
				Toast.makeText(mActivity, R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
			}

		};
		client.post(requestUrl, handler);

	}

	// 获取成员信息
	public void getMemberListByUserid() {
		// Requests all members of the logged-in user from FitsApplication.mUser.userid. The
		// handler refills the shared list, shows the selected member's avatar and name, and then
		// requests that member's main view.
		String memberListByUseridUrl = ReqPackageMember
				.getMemberListByUserid(FitsApplication.mUser.userid);

		FasyncHttpClient fCLient = new FasyncHttpClient();
		AsyncHttpClient client = fCLient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		client.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				getActivity(), 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				MemberChartFragment.this.hideProgressDialog();
				int flag = JSONParser.parseJSONCode(content);
				try {
					if (flag != JSONParser.PARSE_ERROR)
					{
						// This handler parses with the fastjson classes instead of org.json, so
						// the catch at the end names fastjson's exception type.
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject
								.parseObject(content);
						if (object.isEmpty()) {
							Toast toast = Toast.makeText(mActivity, "暂无数据",
									Toast.LENGTH_SHORT);
							toast.show();
						} else {
							object.getJSONObject("infoMap");
							com.alibaba.fastjson.JSONArray resultListArray = object.getJSONArray("resultList");
							if (resultListArray != null
									&& resultListArray.size() > 0) {
								// The shared list is cleared and refilled only when resultList has
								// entries; an empty or absent array leaves the earlier members in
								// place.
								FitsApplication.members.clear();
								for (int i = 0; i < resultListArray.size(); i++) {
									Member member = new Member();
									com.alibaba.fastjson.JSONObject itemobject = resultListArray.getJSONObject(i);
									// -----------------------------------
									String sicklistname = "";
									com.alibaba.fastjson.JSONArray sicklist = itemobject
											.getJSONArray("sicklist");
									if (sicklist != null) {
										for (int j = 0; j < sicklist.size(); j++) {

											com.alibaba.fastjson.JSONObject objectsick = sicklist
													.getJSONObject(j);
											String sickname = objectsick
													.getString("sickname");
											// With several sick names, each is followed by a
											// space; a single name is used as it is. For example,
											// ["A","B"] gives "A B ". The sick name is set only
											// when sicklist exists.
											if (sicklist.size() > 1) {
												sicklistname += sickname + " ";
											} else {
												sicklistname = sickname;
											}

										}
										member.setSickname(sicklistname);
									}
									String id = itemobject.getString("id");

									String nickname = itemobject
											.getString("nickname");
									String headimgurl = itemobject
											.getString("headimgurl");
									String bloodType = itemobject
											.getString("bloodType");
									String city = itemobject.getString("city");
									String weight = itemobject
											.getString("weight");
									String height = itemobject
											.getString("height");
									String sex = itemobject.getString("sex");
									String birth = "";
									// Birth defaults to an empty string when the key is absent or
									// null.
									if (itemobject.get("birth") != null) {
										birth = itemobject.getString("birth");
									}
									String userid = itemobject
											.getString("userid");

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
									com.android.ddweb.fits.app.FitsApplication.members
											.add(member);
								}
							}

							List<Member> members = FitsApplication.members;
							// With no members there is nothing to show, so no main-view request is
							// sent.
							if (members.isEmpty()) {
								return;
							}
							Member member;
							// Same clamping as onCreateView: a position past the end selects the
							// last member.
							if (position <= members.size() - 1) {
								member = members.get(position);
							} else {
								member = members.get(members.size() - 1);
							}
							String id = member.getId();
							String nickName = member.getNickname();
							String headimgurl = member.getHeadimgurl();
							if (headimgurl == null || headimgurl.equals("")
									|| headimgurl.equals("null")) {

							} else {
								// 显示定制头像
								loadImage(headimgurl);
							}

							// The host must be MainActivity or MemberUserDetailActivity; the
							// ClassCastException branch covers the second. Both expose
							// spinnerText, which shows the selected member's nickname.
							try {
								com.android.ddweb.fits.app.MainActivity activity = (com.android.ddweb.fits.app.MainActivity) getActivity();
								activity.spinnerText.setText(nickName);
							} catch (ClassCastException e) {
								MemberUserDetailActivity a = (MemberUserDetailActivity) getActivity();
								a.spinnerText.setText(nickName);
							}

							// 加载该成员的主页数据
							getMemberMainView(id);

						}

					} else {

					}
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, R.string.tips_data_error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				MemberChartFragment.this.hideProgressDialog();
				Toast.makeText(mActivity, R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				// String.valueOf lets a null body be logged as "null".
				Log.e("TAG", String.valueOf(content));
			}
		};
		// Posted without a cookie-store-free path: the same persistent cookie store setup as the
		// main-view request is attached before sending.
		client.post(memberListByUseridUrl, handler);
	}
}
