/*
 * Builds an expandable list in which each group is one health card, taken from a list of
 * HcardsView entries, and its single child shows charts for the indexes linked to that card.
 * getGroupView draws the card title, a coloured status label and the edit and share buttons.
 * getChildView draws the linked-index tags, a bar chart (initChartView), a pie chart
 * (generatePieData) and a grid of quick-stat blocks (generateKuaiData), with three tabs that
 * switch between the chart areas. Tapping a bar reaches the adapter's own onClick, which calls
 * initHistoryIndex to fill a shared tip popup and then positions it beside the bar. The current*
 * fields cache that popup's views for the group in currentPosition.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.healthcard.AddHealthCardActivity;
import com.android.ddweb.fits.activity.index.IndexDetailActivity;
import com.android.ddweb.fits.activity.index.IndexHealthActivity;
import com.android.ddweb.fits.bean.HcardInfo;
import com.android.ddweb.fits.bean.HcardMemberIndex;
import com.android.ddweb.fits.bean.HcardsView;
import com.android.ddweb.fits.bean.HistoryValueIndex;
import com.android.ddweb.fits.bean.Index;
import com.android.ddweb.fits.fragment.custom.FlowLayout;
import com.android.kstone.util.Utils;
import com.utils.PrintlnUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

// 指标数据展示适配器
public class HealthExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Backing data: one group per entry. The constructor replaces this initial empty list with the
     * caller's list, so changes the caller makes to that list show up in the adapter.
     */
    private List<HcardsView> hcardsViewList = new ArrayList<HcardsView>();
    private Activity context;
    private String _memberid;
    private String _memberName;
    private HcardInfo hcardInfo;
    /**
     * Guard for the share handler: it is set to the clicked card id only while share is running
     * and put back to -1 right after.
     */
    private int id = -1;
    /**
     * Text sizes for the bar tip. fontsize2 is the normal size, fontsize1 is used for long text
     * and fontsize0 for long text in the narrow tip. The constructor overrides fontsize1 and
     * fontsize2 by screen width.
     */
    private int fontsize0 = 11;
    private int fontsize1 = 12;
    private int fontsize2 = 14;
    /**
     * Left padding of the narrow tip popup (applied as paddleft - 12). It is 25 on narrow screens
     * and 45 on wide ones.
     */
    private int paddleft = 25;
    /**
     * Group whose popup views are held in the current* fields. -1 forces the next bar click to
     * look them up again.
     */
    private int currentPosition =-1;

    /**
     * Views of the tip popup inside the child row of group currentPosition. onClick sets them and
     * initHistoryIndex writes into them, so a bar click must have set them before initHistoryIndex
     * runs.
     */
    private LinearLayout currentpop_layout;
    private TextView currenthighTextTip;
    private TextView currentlowTextTip;
    private TextView currentdescTextTip;
    private TextView currenttitleTextTip;
    private LinearLayout currentcolumnbarContainer;
    private TextView currentdetailTextTip;

    /**
     * The context must be an Activity, because it is cast here. The share button further casts it
     * to IndexHealthActivity.
     */
    public HealthExpandableAdapter(Context context, List<HcardsView> hcardsViewList, String _memberid, String _memberName) {
        this.context = (Activity) context;
        this.hcardsViewList = hcardsViewList;
        this._memberid = _memberid;
        this._memberName = _memberName;

        DisplayMetrics d = context.getApplicationContext().getResources().getDisplayMetrics();
        // Screens up to 920 pixels wide get smaller tip fonts and less padding. For example, at
        // 1080 px the tip uses 16 normally and 14 for long lines; at 720 px it uses 14 and 10.
        if (d.widthPixels <= 920) {// 小分辨率
            fontsize1 = 10;
            fontsize2 = 14;
            paddleft = 25;
        } else {
            fontsize1 = 14;
            fontsize2 = 16;
            paddleft = 45;
        }
    }

    /**
     * Group count tracks the list size; each group has exactly one child, the chart panel.
     */
    @Override
    public int getGroupCount() {
        return this.hcardsViewList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.hcardsViewList.get(groupPosition);
    }

    /**
     * There is no separate child model object. getChildView reads everything from the group's
     * HcardsView, so this fixed value is only a placeholder.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return "test";
    }

    /**
     * Ids are just positions, so hasStableIds holds only while the list is not reordered between
     * layouts.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Always inflates a fresh view and ignores convertView, so no state carries over from recycled
     * rows. The holder is attached as a tag, but this method does not read it back.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 创建关于一级列表的视图对象
        LayoutInflater inflater = context.getLayoutInflater();
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.activity_health_expandable_group, null);
        GroupHolder groupHolder = new GroupHolder();
        groupHolder.title_label = (TextView) convertView.findViewById(R.id.title_label);
        groupHolder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonLayout);
        groupHolder.posView= convertView.findViewById(R.id.posView);

        groupHolder.statusGroupText = (TextView) convertView.findViewById(R.id.statusGroupText);
        groupHolder.statusGroupText2 = (TextView) convertView.findViewById(R.id.statusGroupText2);

        groupHolder.edit_button = (Button) convertView.findViewById(R.id.edit_button);
        groupHolder.share_button = (Button) convertView.findViewById(R.id.share_button);
        convertView.setTag(groupHolder);

        // When expanded, the edit/share buttons replace posView. A card name of 6 or more
        // characters moves the status into statusGroupText2, presumably a placement that leaves
        // room for the longer title; collapsed rows always use statusGroupText.
        if (isExpanded) {
            groupHolder.posView.setVisibility(View.GONE);
            groupHolder.buttonLayout.setVisibility(View.VISIBLE);
            if (this.hcardsViewList != null && this.hcardsViewList.size() > groupPosition) {
                HcardsView hcardsView = this.hcardsViewList.get(groupPosition);
                HcardInfo hcardInfo = hcardsView.getHcardInfo();
                String indexname = hcardInfo.getHcardname();
                if (indexname != null && indexname.length() >= 6) {
                    groupHolder.statusGroupText.setVisibility(View.GONE);
                    groupHolder.statusGroupText2.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.statusGroupText.setVisibility(View.VISIBLE);
                    groupHolder.statusGroupText2.setVisibility(View.GONE);
                }
            }
        } else {
            groupHolder.posView.setVisibility(View.VISIBLE);
            groupHolder.buttonLayout.setVisibility(View.GONE);
            groupHolder.statusGroupText.setVisibility(View.VISIBLE);
            groupHolder.statusGroupText2.setVisibility(View.GONE);
        }

        // If the position is out of range the row is hidden rather than filled. The click handlers
        // are still attached below.
        if (this.hcardsViewList != null && this.hcardsViewList.size() > groupPosition) {
            HcardsView hcardsView = this.hcardsViewList.get(groupPosition);
            // Overwrites the shared hcardInfo field with this group's card on every render. The
            // share handler later reads the member id from this field, so it holds the card of
            // whichever group was drawn last.
            this.hcardInfo = hcardsView.getHcardInfo();
            String indexname = this.hcardInfo.getHcardname();
            Integer hcardID = this.hcardInfo.getId();

            PrintlnUtil.print("indexname:" + indexname + ";" + "hcardID" + hcardID);
            groupHolder.title_label.setText(indexname);
            String result = hcardInfo.getResult();
            int healthy = hcardsView.getHealthy();
            // Only healthy values 2 (green) and 1 (red2) set text and colour. Any other value
            // leaves both status labels with their layout defaults.
            if (healthy == 2) {
                groupHolder.statusGroupText.setText(result);
                groupHolder.statusGroupText2.setText(result);
                groupHolder.statusGroupText.setBackgroundColor(this.context.getResources().getColor(R.color.custom_green));
                groupHolder.statusGroupText2.setBackgroundColor(this.context.getResources().getColor(R.color.custom_green));
            } else if (healthy == 1) {
                groupHolder.statusGroupText.setText(result);
                groupHolder.statusGroupText2.setText(result);
                groupHolder.statusGroupText.setBackgroundColor(this.context.getResources().getColor(R.color.red2));
                groupHolder.statusGroupText2.setBackgroundColor(this.context.getResources().getColor(R.color.red2));
            }
            // The edit button carries the group position and the share button carries the card id;
            // each click handler reads its own tag back.
            groupHolder.edit_button.setTag(groupPosition);
            groupHolder.share_button.setTag(hcardID);

        } else {
            convertView.setVisibility(View.GONE);
        }

        // 编辑健康卡按钮事件
        groupHolder.edit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button tempButton = (Button) view;
                // The tag was set from groupPosition as an Integer, so this unboxing cast holds as
                // long as setTag above ran.
                int _position = (int) tempButton.getTag();

                HcardsView _hcardsView = hcardsViewList.get(_position);
                HcardInfo _hcardInfo = _hcardsView.getHcardInfo();

                String _hcardname = _hcardInfo.getHcardname();
                int _hcardid = _hcardInfo.getId();
                int _hcardtype = _hcardInfo.getHcardtype();
                ArrayList<HcardMemberIndex> _hcardMemberIndex = (ArrayList<HcardMemberIndex>)
                        _hcardInfo.getMemberindexList();

                Intent intent = new Intent();
                // Opens the card editor in edit mode (isAddOrEdit = 2) with the card's name, id,
                // type, member data and its linked index list.
                intent.putExtra("isAddOrEdit", 2);
                intent.putExtra("_hcardname", _hcardname);
                intent.putExtra("_hcardid", _hcardid);
                intent.putExtra("_memberid", _memberid);
                intent.putExtra("_memberName", _memberName);
                intent.putExtra("_hcardtype", _hcardtype);
                intent.putExtra("_hcardMemberIndex", _hcardMemberIndex);
                intent.setClass(context, AddHealthCardActivity.class);
                // Request code 100 lets the hosting Activity recognise the result of this edit
                // screen.
                context.startActivityForResult(intent, 100);
            }
        });

        // 分享健康卡按钮事件
        groupHolder.share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the card id from the button tag, calls the host activity's share with the
                // member id from the shared hcardInfo field, then resets id to -1 so the next
                // click passes the guard.
                if (id == -1) {
                    id = (int) view.getTag();
                    PrintlnUtil.print("zzs+HealthExpandableAdapter+hcardInfo.getId()" + id);
                    ((IndexHealthActivity) context).share(hcardInfo.getMemberid(), id);
                    id = -1;
                }
            }
        });
        return convertView;
    }

    /**
     * Like getGroupView, inflates a new child view on every call. The bar chart, pie chart and
     * quick-stat grid are all filled before the linked-index tags and tab handlers are set up.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.activity_health_expandable_child, null);
        ChildHolder childHolder = new ChildHolder();
        // 折线图、柱状图、饼图
        childHolder.chartTitletText = (TextView) convertView.findViewById(R.id.chartTitletText);
        childHolder.myViewGroup = (FlowLayout) convertView.findViewById(R.id.myViewGroup);
        childHolder.more = (TextView) convertView.findViewById(R.id.more);

        // 柱状图
        childHolder.ylineContainer = (LinearLayout) convertView.findViewById(R.id.ylineContainer);
        childHolder.xlabelContainer = (LinearLayout) convertView.findViewById(R.id.xlabelContainer);
        childHolder.columnbarContainer = (LinearLayout) convertView.findViewById(R.id.columnbarContainer);

        childHolder.line_chart = (LinearLayout) convertView.findViewById(R.id.line_chart);
        childHolder.pie_chart = (PieChartView) convertView.findViewById(R.id.pie_chart);
        childHolder.kuai_chart= (FlowLayout) convertView.findViewById(R.id.kuai_chart);

        // 设置图表的类型
        childHolder.zhuTypeText = (TextView) convertView.findViewById(R.id.zhuTypeText);
        childHolder.bingTypeText = (TextView) convertView.findViewById(R.id.bingTypeText);
        childHolder.kuaiTypeText = (TextView) convertView.findViewById(R.id.kuaiTypeText);

        // 柱状图数据
        initChartView(childHolder.ylineContainer, childHolder.xlabelContainer,
                childHolder.columnbarContainer, groupPosition, convertView);

        // 饼图数据
        generatePieData(groupPosition,childHolder.pie_chart);
        // 快速统计
        generateKuaiData(groupPosition,childHolder.kuai_chart);

        // Stores the holder on the view. The click handlers below find their views by walking
        // parents and ids instead of reading this holder back.
        convertView.setTag(childHolder);

        HcardsView hcardsView = this.hcardsViewList.get(groupPosition);
        HcardInfo hcardInfo = hcardsView.getHcardInfo();
        // 关联的指标展示
        String indexName = hcardInfo.getMemberIndexListStr();
        childHolder.chartTitletText.setText("关联的指标");
        // A newly built child holds new popup views, so the cached ones are dropped; the next bar
        // click in any group looks them up again.
        currentPosition=-1;
        // 创建一个自定义的属性
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 30, 0);
        // The linked indexes arrive as one comma-separated string. An empty or null string shows
        // no tags and hides the more arrow while keeping its space (INVISIBLE).
        if (indexName != null && indexName.length() > 0) {

            // Each comma-separated part becomes one padded TextView tag. For example, "A, B" gives
            // the tags "A" and "B" after trimming.
            String[] indexNameArray = indexName.split(",");
            int indexNameLen = indexNameArray.length;

            if (indexNameArray != null && indexNameLen > 0) {
                for (int n = 0; n < indexNameLen; n++) {
                    String indexNameStr = indexNameArray[n];
                    if (indexNameStr != null) {
                        TextView textView = new TextView(context);
                        textView.setText(indexNameStr.trim());
                        textView.setPadding(5, 5, 5, 5);
                        textView.setTag(indexNameStr.trim());
                        textView.setTag(groupPosition);
                        textView.setLayoutParams(params);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        // Tags are inserted in order at index n, so the flow layout keeps the same
                        // order as the string.
                        childHolder.myViewGroup.addView(textView, n);
                    }
                }

                childHolder.more.setVisibility(View.VISIBLE);
                // The tag count is stored on the flow layout so the more handler can compare it
                // with how many children are laid out.
                childHolder.myViewGroup.setTag(indexNameLen);
            }
        } else {
            childHolder.more.setVisibility(View.INVISIBLE);
        }

        // 添加更多数据按钮，可以实现展示之和收起
        childHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more arrow's tag holds the toggle state. "1" means collapsed, so a click
                // expands the tag area; any other tag, including none, takes the collapse branch.
                TextView moreText = (TextView) view;
                String tag = (String) moreText.getTag();
                if (tag != null && tag.equals("1")) {
                    // Walks up two parents from the arrow to find the row layout that holds the
                    // tag flow layout. It depends on the child layout's nesting.
                    LinearLayout _layout = (LinearLayout) view.getParent().getParent();
                    FlowLayout flowLayout = (FlowLayout) _layout.findViewById(R.id.myViewGroup);

                    ViewGroup.LayoutParams _layoutPara = flowLayout.getLayoutParams();

                    int indexNameLen = (int) flowLayout.getTag();

                    int lineNum=flowLayout.getLineNum();

                    // With a single laid-out line, the height changes only if some tags did not
                    // fit (child count differs from the stored tag count). With more lines it
                    // always changes: WRAP_CONTENT to expand here, or the dimen_29dp height to
                    // collapse below.
                    if (lineNum == 1) {
                        int childCount=flowLayout.getChildCount();
                        if(childCount!= indexNameLen){
                            _layoutPara.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            flowLayout.setLayoutParams(_layoutPara);
                        }
                    } else {
                        _layoutPara.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        flowLayout.setLayoutParams(_layoutPara);
                    }
                    // After expanding, the arrow points up and the state becomes "2", so the next
                    // click collapses.
                    moreText.setBackgroundResource(R.drawable.arrow_up1);
                    moreText.setTag("2");
                } else {
                    LinearLayout _layout = (LinearLayout) view.getParent().getParent();
                    FlowLayout flowLayout = (FlowLayout) _layout.findViewById(R.id.myViewGroup);

                    ViewGroup.LayoutParams _layoutPara = flowLayout.getLayoutParams();

                    int indexNameLen = (int) flowLayout.getTag();

                    int lineNum=flowLayout.getLineNum();
                    // Collapse mirrors the expand branch, but pins the height to the dimen_29dp
                    // resource and resets the state to "1".
                    if (lineNum == 1) {
                        int childCount=flowLayout.getChildCount();
                        if(childCount!= indexNameLen){
                            _layoutPara.height = (int) context.getResources().getDimension(R.dimen.dimen_29dp);
                            flowLayout.setLayoutParams(_layoutPara);
                        }
                    } else {
                        _layoutPara.height = (int) context.getResources().getDimension(R.dimen.dimen_29dp);
                        flowLayout.setLayoutParams(_layoutPara);
                    }
                    moreText.setBackgroundResource(R.drawable.arrow_down1);
                    moreText.setTag("1");
                }
            }
        });

        // 设置图表的类型
        // 折线图
        childHolder.bingTypeText.setTag(groupPosition);

        // Each tab handler finds its sibling tabs through its parent, and the chart areas through
        // the row two levels further up. It shows one area, hides the other two, and highlights
        // its own tab colour while greying the others. This tab shows the line_chart area, which
        // holds the bar chart.
        childHolder.zhuTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView zhuText = (TextView) view;
                LinearLayout typeLinearLayout = (LinearLayout) zhuText.getParent();
                // Depends on the tab row sitting two levels below the layout that contains all
                // three chart areas.
                LinearLayout rootLinearLayout = (LinearLayout) typeLinearLayout.getParent().getParent();
                TextView pieText = (TextView) typeLinearLayout.findViewById(R.id.bingTypeText);
                TextView kuaiTypeText = (TextView) typeLinearLayout.findViewById(R.id.kuaiTypeText);

                LinearLayout line_chart = (LinearLayout) rootLinearLayout.findViewById(R.id.line_chart);
                PieChartView pie_chart= (PieChartView) rootLinearLayout.findViewById(R.id.pie_chart);

                FlowLayout kuai_chart= (FlowLayout) rootLinearLayout.findViewById(R.id.kuai_chart);
                kuai_chart.setVisibility(View.GONE);

                line_chart.setVisibility(View.VISIBLE);
                pie_chart.setVisibility(View.GONE);

                zhuText.setTextColor((context.getResources()
                        .getColor(R.color.app_bg_memberdetail)));
                pieText.setTextColor(
                        (context.getResources().getColor(R.color.custom_gray)));
                kuaiTypeText.setTextColor(
                        (context.getResources().getColor(R.color.custom_gray)));
            }
        });
        // 饼图
        childHolder.bingTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView pieText = (TextView) view;
                // The pie tab reads its group position from the tag set above and uses it to
                // decide whether the pie chart has data to show.
                int _groupposition = (int) pieText.getTag();
                LinearLayout typeLinearLayout = (LinearLayout) pieText.getParent();
                LinearLayout rootLinearLayout = (LinearLayout) typeLinearLayout.getParent().getParent();
                TextView zhuText = (TextView) typeLinearLayout.findViewById(R.id.zhuTypeText);
                TextView kuaiTypeText = (TextView) typeLinearLayout.findViewById(R.id.kuaiTypeText);

            LinearLayout line_chart = (LinearLayout) rootLinearLayout.findViewById(R.id.line_chart);
            PieChartView pie_chart= (PieChartView) rootLinearLayout.findViewById(R.id.pie_chart);

                FlowLayout kuai_chart= (FlowLayout) rootLinearLayout.findViewById(R.id.kuai_chart);
                kuai_chart.setVisibility(View.GONE);
                line_chart.setVisibility(View.GONE);


                HcardsView hcardsView = hcardsViewList.get(_groupposition);
                int lowercount = hcardsView.getLowercount();
                int healthycount = hcardsView.getHealthycount();
                int highercount = hcardsView.getHighercount();

                // Matches the test in generatePieData: with no readings in any bucket no chart
                // data was set. The view is then made INVISIBLE, so it keeps its space but shows
                // nothing.
                int sum_num_tmp = lowercount + healthycount + highercount;
                if (sum_num_tmp > 0) {
                    pie_chart.setVisibility(View.VISIBLE);
                } else {
                    pie_chart.setVisibility((View.INVISIBLE));
                }

                zhuText.setTextColor((context.getResources()
                        .getColor(R.color.custom_gray)));
                pieText.setTextColor((context.getResources()
                        .getColor(R.color.app_bg_memberdetail)));
                kuaiTypeText.setTextColor((context.getResources()
                        .getColor(R.color.custom_gray)));
            }
        });
        // 快速统计
        childHolder.kuaiTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quick-stat tab shows the grid of index blocks built by generateKuaiData and
                // hides the bar and pie areas.
                TextView kuaiText = (TextView) view;
                LinearLayout typeLinearLayout = (LinearLayout) kuaiText.getParent();
                LinearLayout rootLinearLayout = (LinearLayout) typeLinearLayout.getParent().getParent();
                TextView zhuText = (TextView) typeLinearLayout.findViewById(R.id.zhuTypeText);
                TextView pieText = (TextView) typeLinearLayout.findViewById(R.id.bingTypeText);

                LinearLayout line_chart = (LinearLayout) rootLinearLayout.findViewById(R.id.line_chart);
                PieChartView pie_chart= (PieChartView) rootLinearLayout.findViewById(R.id.pie_chart);

                FlowLayout kuai_chart= (FlowLayout) rootLinearLayout.findViewById(R.id.kuai_chart);
                kuai_chart.setVisibility(View.VISIBLE);

                line_chart.setVisibility(View.GONE);
                pie_chart.setVisibility(View.GONE);

                zhuText.setTextColor((context.getResources()
                        .getColor(R.color.custom_gray)));
                pieText.setTextColor((context.getResources()
                        .getColor(R.color.custom_gray)));
                kuaiText.setTextColor((context.getResources()
                        .getColor(R.color.app_bg_memberdetail)));
            }
        });
        return convertView;
    }

    /**
     * 生成快速统计的指标块
     * @param position
     * @param _kuai_chart
     */
    private void generateKuaiData(int position,FlowLayout _kuai_chart){
        // Adds one block per history index, coloured by getIsheathy (0 gives green, anything else
        // red). Tapping a block opens the index detail screen for that index and member.
        HcardsView hcardsView = this.hcardsViewList.get(position);
        List<Index> indexList = hcardsView.getHistoryIndexInfo();
        // With no indexes the grid still gets the dimen_240dp height, so the area keeps its size
        // when its tab is chosen.
        if (indexList != null && indexList.size() > 0) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(25, 8, 30, 8);
            for (int i = 0; i < indexList.size(); i++) {
                Index myindex = indexList.get(i);
                String title = myindex.getIndexname();
                int isheathy = myindex.getIsheathy();
                int p_memberid = myindex.getMemberid();
                int p_indextype = myindex.getIndextype();
                String p_indexname = myindex.getIndexname();

                // The tag packs name, type and member id in that order, comma-joined. The click
                // handler below reads them back by these positions.
                String tags = p_indexname + "," + p_indextype + "," + p_memberid;
                TextView textView = new TextView(context);
                textView.setText(title);
                if (isheathy == 0) {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.custom_green));
                } else {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.red));
                }
                textView.setPadding(60, 15, 60, 15);
                textView.setTag(tags);
                textView.setLayoutParams(params);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView currentTextView = (TextView) view;
                        // Splitting on commas expects the index name to contain none; otherwise
                        // the positions of type and member id shift.
                        String[] tagArray = currentTextView.getTag().toString().split(",");
                        String memberidtemp_ = tagArray[2];
                        String indextypetemp_ = tagArray[1];
                        String indexnametemp_ = tagArray[0];

                        Intent intent = new Intent();
                        intent.putExtra("memberid", memberidtemp_);
                        intent.putExtra("indextype", indextypetemp_);
                        intent.putExtra("indexname", indexnametemp_);
                        intent.setClass(context, IndexDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Runs once per block but only raises the height: a grid shorter than dimen_240dp
                // is grown to it, and a taller one is left as is.
                ViewGroup.LayoutParams kuaiLayoutParams=_kuai_chart.getLayoutParams();
                int org_height=kuaiLayoutParams.height;
                int min_height=(int)context.getResources().getDimension(R.dimen.dimen_240dp);
                if(org_height<min_height){
                    kuaiLayoutParams.height=min_height;
                    _kuai_chart.setLayoutParams(kuaiLayoutParams);
                }
                _kuai_chart.addView(textView);
            }
        }else{
            ViewGroup.LayoutParams kuaiLayoutParams=_kuai_chart.getLayoutParams();
            int min_height=(int)context.getResources().getDimension(R.dimen.dimen_240dp);
            kuaiLayoutParams.height=min_height;
            _kuai_chart.setLayoutParams(kuaiLayoutParams);
        }
    }

    /**
     * 对指标进行数据的饼图统计
     * @param position
     */
    private void generatePieData(int position,PieChartView _pie_chart) {
        // Builds a pie from three counts: low, healthy and high. Each slice's size is its raw
        // count and its label shows its percentage rounded to one decimal.
        HcardsView hcardsView = this.hcardsViewList.get(position);
        int lowercount = hcardsView.getLowercount();// 偏低数
        int healthycount = hcardsView.getHealthycount();// 健康数
        int highercount = hcardsView.getHighercount();// 偏高数
        int sum_num_tmp = lowercount + healthycount + highercount;
        // With a total of 0 nothing is set, which avoids dividing by zero. The chart then keeps
        // whatever data it had, and the pie tab hides it.
        if (sum_num_tmp > 0) {// 无数据不展示
            List<SliceValue> values = new ArrayList<SliceValue>();
            // Locale.US makes the formatted text use a dot as decimal separator, so
            // Double.parseDouble can read it back on any device locale.
            DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
            double healthy_rate_temp = (healthycount * 100.0) / (sum_num_tmp);
            double healthy_rate = Double.parseDouble(decimalFormat.format(healthy_rate_temp));
            double lower_rate_temp = (lowercount * 100.0) / (sum_num_tmp);
            double lower_rate = Double.parseDouble(decimalFormat.format(lower_rate_temp));
            double higher_rate_temp = (highercount * 100.0) / (sum_num_tmp);
            double higher_rate = Double.parseDouble(decimalFormat.format(higher_rate_temp));

            // Worked example: healthy 2, low 1, high 0 gives a total of 3, so healthy is 66.666…
            // shown as 66.7 and low 33.3. The high slice is left out because its rate is not above
            // 0.
            SliceValue sliceValue_healthy = new SliceValue(healthycount, ChartUtils.pickColor(2));
            if (healthy_rate > 0) {
                sliceValue_healthy.setLabel(("     " + "健康" + ":" + healthy_rate + "%").toCharArray());
                sliceValue_healthy.setSliceSpacing(0);
                values.add(sliceValue_healthy);
            }

            SliceValue sliceValue_lower = new SliceValue(lowercount, ChartUtils.pickColor(1));
            if (lower_rate > 0) {
                sliceValue_lower.setLabel(("     " + "偏低" + ":" + lower_rate + "%").toCharArray());
                sliceValue_lower.setSliceSpacing(0);
                values.add(sliceValue_lower);
            }

            SliceValue sliceValue_higher = new SliceValue(highercount, ChartUtils.pickColor(0));
            if (higher_rate > 0) {
                sliceValue_higher.setLabel(("     " + "偏高" + ":" + higher_rate + "%").toCharArray());
                sliceValue_higher.setSliceSpacing(0);
                values.add(sliceValue_higher);
            }

            // Slices are added healthy, low, high, each only when its rate is positive; the labels
            // are drawn without a background box.
            PieChartData data = new PieChartData(values);
            data.setHasLabels(true);

            data.setValueLabelBackgroundColor(context.getResources().getColor(R.color.transparent));//设置背景透明
            data.setValueLabelBackgroundAuto(false);//设置无背景，否则文字颜色将替换了上面设置的色值
            data.setValueLabelBackgroundEnabled(false);//设置无背景色
            _pie_chart.setPieChartData(data);
        }
    }

    /**
     * 对指标进行数据的柱状图统计
     * @param ylineContainer
     * @param xlabelContainer
     * @param columnbarContainer
     * @param position
     * @param convertView
     */
    private void initChartView(LinearLayout ylineContainer, LinearLayout xlabelContainer, LinearLayout columnbarContainer, int position, View convertView) {

        // Builds the bar chart from three rows, each with one cell per history index: y-line
        // cells, clickable bars and x-axis labels. All cells share one weight-1 LayoutParams, so
        // cells in a row are equal width.
        HcardsView hcardsView = this.hcardsViewList.get(position);
        List<Index> indexList = hcardsView.getHistoryIndexInfo();

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // 加不定数量Y轴
        for (int i = 0; i < indexList.size(); i++) {
            // One inflated background cell per index in the y-line row.
            LayoutInflater inflater = context.getLayoutInflater();
            inflater = LayoutInflater.from(context);
            View ylineview = inflater.inflate(R.layout.fragment_member_chart_yline, null);
            ylineContainer.addView(ylineview, param);
        }
        // 加不定数量柱形图
        for (int i = 0; i < indexList.size(); i++) {
            LayoutInflater inflater = context.getLayoutInflater();
            inflater = LayoutInflater.from(context);
            View ylineview = inflater.inflate(R.layout.fragment_member_chart_columnbar, null);
            LinearLayout columnbar = (LinearLayout) ylineview.findViewById(R.id.columnbar);
            columnbar.setOnClickListener(this);
            // The bar tag is "groupPosition,itemNumber" with a 1-based item number. For example,
            // the second index of group 3 gets "3,2", and onClick and initHistoryIndex read it
            // back as position 3, item 2.
            columnbar.setTag(position + "," + (i + 1));

            TextView highText = (TextView) ylineview.findViewById(R.id.highText);
            TextView normalText = (TextView) ylineview.findViewById(R.id.normalText);
            TextView lowText = (TextView) ylineview.findViewById(R.id.lowText);
            List<HistoryValueIndex> historyValueIndexList = indexList.get(i).getHistoryValueIndexList();

            // Every reading of this index is checked. A reading with indexNormal 1 shows the view
            // with id highText in red, 2 shows normalText in green and 3 shows lowText in red. A
            // bar can show several of these at once when its readings differ.
            if (historyValueIndexList != null && historyValueIndexList.size() > 0) {
                for (int j = 0; j < historyValueIndexList.size(); j++) {
                    HistoryValueIndex historyValueIndex = historyValueIndexList.get(j);
                    historyValueIndex.getId();
                    String indexname = historyValueIndex.getIndexname();
                    int max = historyValueIndex.getMax();
                    int min = historyValueIndex.getMin();
                    String indexvalue = historyValueIndex.getIndexvalue();
                    int indexNormal = historyValueIndex.getIndexNormal();

                    if (indexNormal == 1) {
                        highText.setBackgroundColor(context.getResources().getColor(R.color.red));
                        highText.setVisibility(View.VISIBLE);
                    }
                    if (indexNormal == 2) {
                        normalText.setBackgroundColor(context.getResources().getColor(R.color.custom_green));
                        normalText.setVisibility(View.VISIBLE);
                    }
                    if (indexNormal == 3) {
                        lowText.setBackgroundColor(context.getResources().getColor(R.color.red));
                        lowText.setVisibility(View.VISIBLE);
                    }
                }
            }

            columnbarContainer.addView(ylineview, param);

            // The same touch listener is set again for each bar, so the last one set stays. On a
            // finger lift above the top of the bar container it hides the cached popup.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    int[] location = new int[2];

                    // The container's top is taken in screen coordinates, while the touch y from
                    // getY is relative to this row view.
                    view.findViewById(R.id.columnbarContainer).getLocationOnScreen(location);
                    int height = location[1];

                    int y = (int) motionEvent.getY();

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if ((y < height) && currentpop_layout != null) {
                            currentpop_layout.setVisibility(View.GONE);
                        }
                    }
                    // Returning true consumes every touch on the row view itself.
                    return true;
                }
            });
        }
        // 加不定数量X轴
        for (int i = 0; i < indexList.size(); i++) {
            // x-axis labels follow the same index order as the bars, so label n sits under bar n.
            String title = indexList.get(i).getIndexname();

            LayoutInflater inflater = context.getLayoutInflater();
            inflater = LayoutInflater.from(context);
            View ylineview = inflater.inflate(R.layout.fragment_member_chart_xlabel, null);
            TextView xlabeltitle = (TextView) ylineview.findViewById(R.id.xlabeltitle);
            xlabeltitle.setText(title);
            // Names longer than 3 characters are shrunk to size 12 so they fit the fixed cell
            // width.
            if (title != null && (title.length() > 3)) {
                xlabeltitle.setTextSize(12);
            }
            xlabelContainer.addView(ylineview, param);
        }
    }

    /**
     * Children must be selectable so the chart panel can receive taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Handles bar clicks only, matched by view id. It finds the popup in the row's root frame,
     * fills it via initHistoryIndex, then sizes and places it next to the tapped bar.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.columnbar:
                // The bar sits in a FrameLayout, inside the bar container LinearLayout, inside a
                // root FrameLayout that also holds the popup. These casts depend on that nesting.
                FrameLayout frameLayout = (FrameLayout) view.getParent();
                LinearLayout columnbarContainerLinearyout = (LinearLayout) frameLayout.getParent();
                FrameLayout rootFramelayout = (FrameLayout) columnbarContainerLinearyout.getParent();

                String tags = view.getTag().toString();
                String[] tagArray = tags.split(",");
                // Parses the "group,item" tag set in initChartView; the item is 1-based.
                int position = Integer.valueOf(tagArray[0]);
                int itemPosition = Integer.valueOf(tagArray[1]);

                HcardsView hcardsView = this.hcardsViewList.get(position);
                List<Index> indexList = hcardsView.getHistoryIndexInfo();

                // Popup views are looked up again only when the tapped group differs from the
                // cached one; getChildView resets currentPosition to -1 so newly built rows are
                // looked up too.
                if(position!=currentPosition){
                    currentpop_layout = (LinearLayout) rootFramelayout.findViewById(R.id.pop_layout);
                    currenthighTextTip = (TextView) rootFramelayout.findViewById(R.id.highTextTip);
                    currentlowTextTip = (TextView) rootFramelayout.findViewById(R.id.lowTextTip);
                    currentdescTextTip = (TextView) rootFramelayout.findViewById(R.id.descTextTip);
                    currenttitleTextTip = (TextView) rootFramelayout.findViewById(R.id.titleTextTip);
                    currentcolumnbarContainer = (LinearLayout) rootFramelayout.findViewById(R.id.columnbarContainer);
                    currentdetailTextTip=(TextView)rootFramelayout.findViewById(R.id.detailTip);
                    currentPosition=position;
                }

                // Must run before the sizing below, because the font choices depend on the tip
                // text it writes.
                initHistoryIndex(itemPosition, indexList);

                int top = (int) context.getResources().getDimension(R.dimen.dimen_1dp);

                int chartWidth = currentcolumnbarContainer.getWidth();
                // Each bar occupies an equal slice of the container width. For example, 600 px
                // over 4 indexes gives 150 px per bar, and bar k's centre is at 75 + (k - 1) ×
                // 150.
                int itemWidth = chartWidth / indexList.size();
                int tipWidth_small = (int) context.getResources().getDimension(R.dimen.dimen_130dp);
                int tipWidth = (int) context.getResources().getDimension(R.dimen.dimen_160dp);
                int height = (int) context.getResources().getDimension(R.dimen.dimen_150dp);

                // Bars in the left half (item - 1 < count / 2) get the tip to their right; the
                // rest get it to their left. With 4 bars, bars 1 and 2 are on the left and bars 3
                // and 4 on the right.
                int banLen = indexList.size() / 2;

                FrameLayout.LayoutParams Lp = (FrameLayout.LayoutParams) currentpop_layout.getLayoutParams();

                int left;
                if ((itemPosition - 1) < banLen) {
                    // The left edge is the bar centre plus half of dimen_24dp. For example, bar 1
                    // of 150 px bars with dimen_24dp at 48 px gives 75 + 0 + 24 = 99.
                    left = (itemWidth / 2) + ((itemPosition - 1) * itemWidth) + (int) (context.getResources().getDimension(R.dimen.dimen_24dp) / 2.f);
                    currentpop_layout.setBackgroundResource(R.drawable.pop_window_bg);
                    if (left < tipWidth) {

                        Lp.width = tipWidth;
                    } else {
                        Lp.width = tipWidth;
                    }

                    currenthighTextTip.setTextSize(fontsize2);
                    currentlowTextTip.setTextSize(fontsize2);
                    currentdescTextTip.setTextSize(fontsize2);
                    currenttitleTextTip.setTextSize(fontsize2);

                    // Values 13 or more characters long drop from fontsize2 to fontsize1 so the
                    // line fits the tip width.
                    String highText = currenthighTextTip.getText().toString();
                    String lowText = currentlowTextTip.getText().toString();

                    if (highText.length() >= 13) {
                        currenthighTextTip.setTextSize(fontsize1);
                    }
                    if (lowText.length() >= 13) {
                        currentlowTextTip.setTextSize(fontsize1);
                    }
                } else {
                    int i = itemWidth / 2 + ((itemPosition - 1) * itemWidth) - tipWidth - (int) (context.getResources().getDimension(R.dimen.dimen_24dp) / 2.f);
                    // temp is the space left of the bar centre, minus half of dimen_24dp. If it is
                    // smaller than the full tip width the narrow tip is used; otherwise the
                    // full-width tip is placed so its right edge is that far left of the centre.
                    int temp = (itemWidth / 2) + ((itemPosition - 1) * itemWidth) - (int) (context.getResources().getDimension(R.dimen.dimen_24dp) / 2.f);
                    currentpop_layout.setBackgroundResource(R.drawable.pop_window_bg);
                    if (temp < tipWidth) {
                        // The narrow tip is shifted left by its own width. Descriptions of 8 or
                        // more characters also shrink every line to fontsize1 and tighten the
                        // padding.
                        left = (itemWidth / 2) + ((itemPosition - 1) * itemWidth) - tipWidth_small - (int) (context.getResources().getDimension(R.dimen.dimen_24dp) / 2.f);
                        Lp.width = tipWidth_small;

                        String desc = currentdescTextTip.getText().toString();
                        if (desc != null && desc.length() >= 8) {

                            currentpop_layout.setPadding(paddleft - 12, 0, 7, 0);
                            currenthighTextTip.setTextSize(fontsize1);
                            currentlowTextTip.setTextSize(fontsize1);
                            currentdescTextTip.setTextSize(fontsize1);
                            currenttitleTextTip.setTextSize(fontsize1);
                        }

                        // Inside the narrow tip, long high/low values drop further to fontsize0
                        // (11).
                        String highText = currenthighTextTip.getText().toString();
                        String lowText = currentlowTextTip.getText().toString();
                        if (highText.length() >= 13) {
                            currenthighTextTip.setTextSize(fontsize0);
                        }
                        if (lowText.length() >= 13) {
                            currentlowTextTip.setTextSize(fontsize0);
                        }
                    } else {
                        // Worked example: bar 4 of 150 px bars with a 320 px tip and dimen_24dp at
                        // 48 px gives left = 75 + 450 - 320 - 24 = 181.
                        left = (itemWidth / 2) + ((itemPosition - 1) * itemWidth) - tipWidth - (int) (context.getResources().getDimension(R.dimen.dimen_24dp) / 2.f);
                        Lp.width = tipWidth;

                        currenthighTextTip.setTextSize(fontsize2);
                        currentlowTextTip.setTextSize(fontsize2);
                        currentdescTextTip.setTextSize(fontsize2);
                        currenttitleTextTip.setTextSize(fontsize2);

                        String highText = currenthighTextTip.getText().toString();
                        String lowText = currentlowTextTip.getText().toString();
                        if (highText.length() >= 13) {
                            currenthighTextTip.setTextSize(fontsize1);
                        }
                        if (lowText.length() >= 13) {
                            currentlowTextTip.setTextSize(fontsize1);
                        }
                    }
                }
                // Height and top margin are fixed resource sizes; only the left margin and width
                // depend on the tapped bar.
                Lp.height = height;
                Lp.leftMargin = left;
                Lp.topMargin = top;
                currentpop_layout.setLayoutParams(Lp);
                currentpop_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Summarises the readings of one index (1-based itemPosition) into the popup: number of
     * readings, highest and lowest value with unit, counts above, within and below range, and a
     * link to the detail screen.
     */
    private void initHistoryIndex(int itemPosition, List<Index> indexList) {
        Index index = indexList.get(itemPosition - 1);
        List<HistoryValueIndex> list_history = index.getHistoryValueIndexList();
        double high_value = 0.0;
        double low_value = 0.0;
        int high_num = 0;
        int nor_num = 0;
        int low_num = 0;

        String high_desc = "";
        String nor_desc = "";
        String low_desc = "";
        String result_desc = "";

        String unit = "";

        int currentmemberid = 0;
        int currentindextype = 0;
        String currentindexname = "";

        // With no readings the count title is left as it was, both values show 0.0 and the
        // description is empty.
        if (list_history != null && list_history.size() > 0) {
            currenttitleTextTip.setText("最近" + list_history.size() + "次");

            for (int i = 0; i < list_history.size(); i++) {
                HistoryValueIndex historyValueIndex = list_history.get(i);
                historyValueIndex.getId();
                historyValueIndex.getState();
                int max = historyValueIndex.getMax();
                int min = historyValueIndex.getMin();
                int indextype = historyValueIndex.getIndextype();
                historyValueIndex.getCrdate();
                String indexname = historyValueIndex.getIndexname();
                int memberid = historyValueIndex.getMemberid();
                historyValueIndex.getUpdatetime();
                String indexvalue = historyValueIndex.getIndexvalue();
                historyValueIndex.getIndexsourceid();

                currentmemberid = memberid;
                currentindextype = indextype;
                currentindexname = indexname;

                // A value that Utils.isNum does not accept is counted as 0 in both the range test
                // and the high/low tracking.
                double indexvalue_int = 0;
                if (Utils.isNum(indexvalue)) {
                    indexvalue_int = Double.valueOf(indexvalue);
                }

                // The lowest value starts from the first reading, and the unit also comes only
                // from the first reading. The highest value starts at 0.0, so it can never show
                // less than 0.
                if (i == 0) {
                    low_value = indexvalue_int;
                    unit = historyValueIndex.getUnit();
                }
                // Range bounds are inclusive. For example, with min 60 and max 100, a value of 100
                // counts as normal, 101 as high and 59 as low.
                if (min <= indexvalue_int && indexvalue_int <= max) {
                    nor_num = nor_num + 1;
                } else if (indexvalue_int > max) {
                    high_num = high_num + 1;
                } else if (indexvalue_int < min) {
                    low_num = low_num + 1;
                }

                // Empty if-branches keep the current extreme; the else assigns the new value when
                // it is at least as high (or, below, at least as low).
                if (high_value > indexvalue_int) {
                } else {
                    high_value = indexvalue_int;
                }

                if (low_value < indexvalue_int) {
                } else {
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

        // Non-empty parts are joined high, normal, low, each followed by a comma except low. For
        // example, 1 high and 2 normal give "1次高于正常水平,2次在正常范围内," before trimming.
        if (!TextUtils.isEmpty(high_desc)) {
            result_desc = high_desc + ",";
        }
        if (!TextUtils.isEmpty(nor_desc)) {
            result_desc = result_desc + nor_desc + ",";
        }
        if (!TextUtils.isEmpty(low_desc)) {
            result_desc = result_desc + low_desc;
        }

        // Removes the trailing comma left when the last non-empty part is high or normal.
        if (!TextUtils.isEmpty(result_desc)) {
            Character ch = result_desc.charAt(result_desc.length() - 1);
            if (ch.toString().equals(",")) {
                result_desc = result_desc.substring(0, result_desc.length() - 1);
            }
        }

        // 关联详细数据展示
        String detailTag = currentindexname + "," + currentmemberid + "," + currentindextype;
        // This detail tag is ordered name, member id, type, unlike the quick-stat blocks' name,
        // type, member id. Its click handler reads it in this order. The ids come from the last
        // reading in the loop.
        currentdetailTextTip.setTag(detailTag);

        currentdetailTextTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView_ = (TextView) view;
                String tags = (String) textView_.getTag();
                String indexnametemp_ = "";
                String indextypetemp_ = "";
                String memberidtemp_ = "";
                if (tags != null) {
                    // When there is no tag, all three extras are sent as empty strings.
                    String[] tagArray = tags.split(",");
                    indexnametemp_ = tagArray[0];
                    memberidtemp_ = tagArray[1];
                    indextypetemp_ = tagArray[2];
                }
                Intent intent = new Intent();
                intent.putExtra("memberid", memberidtemp_);
                intent.putExtra("indextype", indextypetemp_);
                intent.putExtra("indexname", indexnametemp_);
                intent.setClass(context, IndexDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // A missing unit, empty, or the literal text "null" shows the bare number; otherwise the
        // unit follows after a space.
        if (unit == null || unit.equals("") || unit.equals("null")) {
            currenthighTextTip.setText("最高值:" + high_value);
            currentlowTextTip.setText("最低值:" + low_value);
        } else {
            currenthighTextTip.setText("最高值:" + high_value + " " + unit);
            currentlowTextTip.setText("最低值:" + low_value + " " + unit);
        }
        currentdescTextTip.setText(result_desc);
    }

    /**
     * group布局
     */
    class GroupHolder {
        /**
         * Holds the views of one group row. It is stored as the row's tag, but getGroupView
         * re-inflates and refills them on every call.
         */
        private TextView title_label;
        private View posView;
        private LinearLayout buttonLayout;
        private TextView statusGroupText;
        private TextView statusGroupText2;
        private Button edit_button;
        private Button share_button;
        private View lineView;
    }

    /**
     * 子布局
     */
    class ChildHolder {
        /**
         * Holds the views of one child panel: the linked-index tags and their more arrow, the
         * three bar-chart rows, the three chart areas and their tabs.
         */
        public TextView chartTitletText;
        private FlowLayout myViewGroup;
        private TextView more;

        private LinearLayout ylineContainer;
        private LinearLayout xlabelContainer;
        private LinearLayout columnbarContainer;

        private LinearLayout line_chart;
        private PieChartView pie_chart;
        private FlowLayout kuai_chart;

        private TextView zhuTypeText;
        private TextView bingTypeText;
        private TextView kuaiTypeText;
        public ImageView img;
        public TextView txt;
    }

}
