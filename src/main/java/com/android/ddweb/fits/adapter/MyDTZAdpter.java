/*
 * Binds a list of multi-sign readings to rows that show each reading's date, time and values, and
 * lets the user pick a family member for every reading. The nickname list for the picker is copied
 * from FitsApplication.members when the adapter is built. Tapping a row's button opens
 * SelectSpinnerPopupWindow for that reading. The shared item listener then turns the chosen
 * nickname back into a Member, writes its id into the reading and records the pairing, so a
 * recycled row shows the right nickname when it is bound again.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.bean.MultiSign;
import com.android.ddweb.fits.fragment.custom.SelectSpinnerPopupWindow;
import com.android.kstone.util.DateTool;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class MyDTZAdpter extends BaseAdapter {
	private ArrayList<MultiSign> MultiSigns;
	private SelectSpinnerPopupWindow spinnerPopupWindow;
	public Activity mContext;
	private ArrayList<String> spinnerDatas = new ArrayList<String>(); // 绑定的spinner

	/** 保存多体征的list */
	public ArrayList<MultiSign> saveList = new ArrayList<MultiSign>();
	public ArrayList<String> saveNameList = new ArrayList<String>();
	/**
	 * Keyed by object identity rather than equals(), so two readings with equal contents still
	 * keep separate member choices.
	 */
	private IdentityHashMap<MultiSign, Member> chosenMembers = new IdentityHashMap<MultiSign, Member>();

	public MyDTZAdpter(Activity context, ArrayList<MultiSign> MultiSigns) {
		this.MultiSigns = MultiSigns;
		this.mContext = context;
		// The picker entries are built only once, so members added to FitsApplication.members
		// later do not appear in this adapter's picker.
		initSpinnerTitle(0);
	}

	public int getCount() {
		// A null source list is shown as an empty list instead of failing.
		return MultiSigns == null ? 0 : MultiSigns.size();
	}

	public Object getItem(int position) {

		return MultiSigns.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final MultiSign MultiSign = (MultiSign) getItem(position);

		ViewHolder ViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ui_duotizheng_xyj_item, null);

			ViewHolder = new ViewHolder();

			ViewHolder.ll_item2 = (LinearLayout) convertView
					.findViewById(R.id.ll_item2);
			ViewHolder.ll_item3 = (LinearLayout) convertView
					.findViewById(R.id.ll_item3);

			ViewHolder.tv_dtzitem_title1 = (TextView) convertView
					.findViewById(R.id.tv_dtzitem_title1);
			ViewHolder.tv_dtzitem_danwei1 = (TextView) convertView
					.findViewById(R.id.tv_dtzitem_danwei1);

			ViewHolder.tv_showyear = (TextView) convertView
					.findViewById(R.id.tv_showyear);
			ViewHolder.tv_showday = (TextView) convertView
					.findViewById(R.id.tv_showday);
			ViewHolder.tv_showtime = (TextView) convertView
					.findViewById(R.id.tv_showtime);

			ViewHolder.tv_dtzitem_vaue1 = (TextView) convertView
					.findViewById(R.id.tv_dtzitem_vaue1);
			ViewHolder.tv_dtzitem_vaue2 = (TextView) convertView
					.findViewById(R.id.tv_dtzitem_vaue2);
			ViewHolder.tv_dtzitem_vaue3 = (TextView) convertView
					.findViewById(R.id.tv_dtzitem_vaue3);

			ViewHolder.btnok = (TextView) convertView.findViewById(R.id.btnok);
			// The layout's default texts are captured once per inflated view. A recycled row that
			// last showed a temperature reading can then get its blood-pressure captions and
			// button label back.
			ViewHolder.btnokText = ViewHolder.btnok.getText();
			ViewHolder.title1Text = ViewHolder.tv_dtzitem_title1.getText();
			ViewHolder.danwei1Text = ViewHolder.tv_dtzitem_danwei1.getText();

			convertView.setTag(ViewHolder);
		} else {
			ViewHolder = (ViewHolder) convertView.getTag();

		}

		// DateTool.changeDate3 is expected to return at least three parts (year, day, time). Fewer
		// parts would throw on the gets below.
		ArrayList<String> timeList = DateTool.changeDate3(MultiSign
				.getTimestamp());

		ViewHolder.tv_showyear.setText(timeList.get(0));
		ViewHolder.tv_showday.setText(timeList.get(1));
		ViewHolder.tv_showtime.setText(timeList.get(2));

		// The listener keeps the reading for this position. The popup carries that reading
		// together with the tapped view, so the shared onItemClickListener knows which row to
		// update.
		class onclickLsnr implements View.OnClickListener {
			MultiSign multiSign;

			public onclickLsnr(int position) {
				multiSign = MultiSigns.get(position);
			}

			@Override
			public void onClick(View v) {
				spinnerPopupWindow = new SelectSpinnerPopupWindow(
						mContext, onItemClickListener, spinnerDatas, v,
						multiSign, 0);

				spinnerPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

		ViewHolder.btnok.setOnClickListener(new onclickLsnr(position));
		// Every bind sets the button label and tag again from chosenMembers. Without this, a
		// recycled row would keep the previous reading's chosen nickname.
		Member chosen = chosenMembers.get(MultiSign);
		ViewHolder.btnok.setTag(chosen == null ? null : chosen.getId());
		ViewHolder.btnok.setText(chosen == null ? ViewHolder.btnokText : chosen.getNickname());

		// Only "bp" uses all three value rows. The other three types hide rows 2 and 3 with
		// INVISIBLE, which keeps their space so row heights stay the same. These branches also
		// overwrite the title and unit that "bp" restores from the captured defaults.
		if ("bp".equals(MultiSign.getSigntype())) {
			ViewHolder.tv_dtzitem_title1.setText(ViewHolder.title1Text);
			ViewHolder.tv_dtzitem_danwei1.setText(ViewHolder.danwei1Text);
			ViewHolder.ll_item2.setVisibility(View.VISIBLE);
			ViewHolder.ll_item3.setVisibility(View.VISIBLE);
			ViewHolder.tv_dtzitem_vaue1.setText(MultiSign.getHeartrate());
			ViewHolder.tv_dtzitem_vaue2.setText(MultiSign.getSystolic());
			ViewHolder.tv_dtzitem_vaue3.setText(MultiSign.getDiastolic());

		}

		else if ("temp".equals(MultiSign.getSigntype())) {

			ViewHolder.tv_dtzitem_title1.setText("体温");
			ViewHolder.tv_dtzitem_danwei1.setText("℃");
			ViewHolder.tv_dtzitem_vaue1.setText(MultiSign.getTemperature());

			ViewHolder.ll_item2.setVisibility(View.INVISIBLE);

			ViewHolder.ll_item3.setVisibility(View.INVISIBLE);
		} else if ("spo2".equals(MultiSign.getSigntype())) {
			ViewHolder.tv_dtzitem_title1.setText("血氧");
			ViewHolder.tv_dtzitem_danwei1.setText("%");
			ViewHolder.tv_dtzitem_vaue1.setText(MultiSign.getOximetry());

			ViewHolder.ll_item2.setVisibility(View.INVISIBLE);

			ViewHolder.ll_item3.setVisibility(View.INVISIBLE);

		} else if ("bg".equals(MultiSign.getSigntype())) {
			ViewHolder.tv_dtzitem_title1.setText("血糖");
			ViewHolder.tv_dtzitem_danwei1.setText("mmol/L");
			ViewHolder.tv_dtzitem_vaue1.setText(MultiSign.getGlucose());

			ViewHolder.ll_item2.setVisibility(View.INVISIBLE);

			ViewHolder.ll_item3.setVisibility(View.INVISIBLE);

		}

		return convertView;
	}

	// 初始化spinner数据
	private void initSpinnerTitle(int position) {
		// Cleared first, so calling this again rebuilds the list instead of appending duplicates.
		spinnerDatas.clear();
		if (FitsApplication.members != null
				&& FitsApplication.members.size() > 0) {
			for (int i = 0; i < FitsApplication.members.size(); i++) {
				Member member = FitsApplication.members.get(i);
				String nickName = member.getNickname();
				spinnerDatas.add(nickName);
			}
		}
	}

	/**
	 * The tapped position indexes spinnerDatas, and the member is found by matching nickname text.
	 * When several members share a nickname, the first one in FitsApplication.members is used.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			spinnerPopupWindow.dismiss();
			if (FitsApplication.members != null
					&& FitsApplication.members.size() > 0) {
				for (int i = 0; i < FitsApplication.members.size(); i++) {
					Member member = FitsApplication.members.get(i);
					String nickName = member.getNickname();
					if (!spinnerDatas.get(position).equals(nickName)) {
					} else {
						// The popup's view is the button that opened it, so its label and tag are
						// updated right away, without waiting for the list to rebind.
						TextView btn = (TextView) (spinnerPopupWindow
								.getView());
						MultiSign multiSign = spinnerPopupWindow
								.getMultiSign();
						multiSign.setMemberid(member.getId());
						// This records the choice for later rebinding. setMemberid above changes
						// the reading itself, which is the object passed in by the caller.
						chosenMembers.put(multiSign, member);
						btn.setTag(member.getId());
						btn.setText(member.getNickname());
						break;
					}
				}
			}
		}
	};

	public static class ViewHolder {

		LinearLayout ll_item2;
		LinearLayout ll_item3;

		TextView tv_showyear;
		TextView tv_showday;
		TextView tv_showtime;
		TextView tv_dtzitem_title1;

		TextView tv_dtzitem_vaue1;
		TextView tv_dtzitem_vaue2;
		TextView tv_dtzitem_vaue3;

		TextView tv_dtzitem_danwei1;

		TextView btnok;

		CharSequence btnokText;
		CharSequence title1Text;
		CharSequence danwei1Text;
	}

}
