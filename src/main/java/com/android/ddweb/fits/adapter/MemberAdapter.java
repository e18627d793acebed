/*
 * Binds Member records to fragment_member_row rows. Each row shows a nickname, a round head image
 * and a flow layout of coloured tag views, one per index of the member, up to 20. Each tag view
 * stores "memberid,indextype,indexname" as its tag, and a tap splits that string and opens
 * IndexDetailActivity with the three parts as string extras. Head images are loaded by ImageLoader
 * from a fixed server prefix plus the member's path, with a default drawable when the path is
 * missing. The row position is stored as the tag of hideView and right_arrow.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.index.IndexDetailActivity;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.CircleImageView;
import com.android.ddweb.fits.fragment.custom.FlowLayout;
import com.android.ddweb.fits.fragment.custom.ImageLoader;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;

import java.util.List;

/**
 * 成员数据适配器
 * 
 */
public class MemberAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private List<Member> datas;
    private Context mContext;
    private ImageLoader imageLoader;
    private SwipeMenuListView mListView;

    public MemberAdapter(Context context, List<Member> datas,
            SwipeMenuListView mListView_) {
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.mContext = context;
        // Building the loader from the application context keeps it from holding a reference to
        // the hosting activity.
        imageLoader = new ImageLoader(context.getApplicationContext());
        mListView = mListView_;
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    private int clickIndex = 0;

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_member_row, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.headImage);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.kuai_Layout);
            holder.hideView = convertView.findViewById(R.id.hideView);
            holder.right_arrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous member's tag views, and without this removal
            // they would pile up alongside the new ones.
            holder.flowLayout.removeAllViews();// 不是新创建的view，就一定得删除掉之前的
        }
        // With an empty or null list, the freshly set-up row is returned unfilled.
        if (datas == null || datas.size() <= 0) {
            return convertView;
        }
        Member member = datas.get(position);
        System.out.println("this is nickname" + member.getNickname());
        holder.title.setText(member.getNickname());
        List<Member.MemberWithIndex> MemberIndexList = member.getMemberIndexList();
        // A member with no indexes gets an empty flow layout, since the layout was already cleared
        // above.
        if (MemberIndexList == null || MemberIndexList.size() <= 0) {
        } else {
            // Tags are 160 px wide, or 140 px on screens 1080 px wide or narrower; for example, a
            // 720 px screen gets 140.
            int kuai_width = 160;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int widthPixe = dm.widthPixels;
            if (widthPixe <= 1080) {// 对低于1080的进行调整
                kuai_width = 140;
            }
            // This single params object, 90 px tall with fixed margins, is shared by every tag
            // view in the row.
            RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(kuai_width, 90);
            rl.setMargins(10, 8, 15, 8);
            // Stops at 20 tags even when the member has more indexes.
            for (int p = 0; p < MemberIndexList.size() && p < 20; p++) {
                Member.MemberWithIndex memberWithIndex = MemberIndexList.get(p);

                String indexname_ = memberWithIndex.getIndexname();
                String resultcode = memberWithIndex.getResultcode();
                int memberid_ = memberWithIndex.getMemberid();
                int indextype_ = memberWithIndex.getIndextype();

                TextView textView = new TextView(mContext);
                textView.setText(indexname_);
                // A result code of exactly "1" gives a red tag; any other code, null included,
                // gives green.
                if (resultcode != null && resultcode.equals("1")) {
                    textView.setBackgroundColor(mContext.getResources()
                            .getColor(R.color.red));
                } else {
                    textView.setBackgroundColor(mContext.getResources()
                            .getColor(R.color.custom_green));
                }
                textView.setPadding(5, 0, 5, 0);
                // For example, member 12, type 3 and name "weight" give "12,3,weight". The click
                // handler takes the first three comma-separated parts, so a comma inside the name
                // shortens the name it sends.
                String tag = memberid_ + "," + indextype_ + "," + indexname_;
                textView.setTag(tag);

                textView.setSingleLine(true);// 不换行
                textView.setEllipsize(TextUtils.TruncateAt.END);// 末尾溢出的时候加上...省略号
                textView.setLayoutParams(rl);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.white));

                // 各种检测结果click到详情的图表
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TextView currentTextView = (TextView) view;
                        String tagstr = currentTextView.getTag().toString();
                        if (tagstr != null) {
                            String[] tagArray = tagstr.split(",");
                            String memberidtemp_ = tagArray[0];
                            String indextypetemp_ = tagArray[1];
                            String indexnametemp_ = tagArray[2];
                            Intent intent = new Intent();
                            // 给这个intent设置参数
                            intent.putExtra("memberid", memberidtemp_);
                            intent.putExtra("indextype", indextypetemp_);
                            intent.putExtra("indexname", indexnametemp_);
                            intent.setClass(mContext, IndexDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                holder.flowLayout.addView(textView);
            }
        }
        String headImageUrl = member.getHeadimgurl();
        // A null, empty or literal "null" path falls back to the bundled default head image.
        if (headImageUrl == null || headImageUrl.equals("")
                || headImageUrl.equals("null")) {

            holder.headImage.setImageResource(R.drawable.user_head_account);
        } else {
            String headimgurl = "http://files.example:8080/deadmine/" + headImageUrl;
            holder.headImage.setTag(headimgurl);
            imageLoader.displayImage(headimgurl, holder.headImage);
        }

        // Boxed positions are stored so these views can later be mapped back to their row.
        holder.hideView.setTag(Integer.valueOf(position));
        holder.right_arrow.setTag(Integer.valueOf(position));
        return convertView;
    }

    public class ViewHolder {
        public TextView title, textView3, textView4;
        public CircleImageView headImage;
        public FlowLayout flowLayout;
        public View hideView;
        public ImageView right_arrow;

    }

}
