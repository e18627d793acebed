/*
 * Backs an expandable list of member health indicators: each group row shows an indicator's name
 * and latest value, and its single child row holds a line chart of the indicator's history, a pie
 * chart of how readings fall against their safe range, and action buttons. The host activity and
 * the lists are passed to the constructor and kept by reference, and getGroupView and getChildView
 * read them by position on each call. getChildView builds the line chart through
 * generateInitialLineData, and a tap on the chart area swaps to a pie chart filled by
 * generatePieData. Button taps start the edit or analysis screens, open a share chooser through
 * the fragment MainActivity holds, or ask MainActivity to go back.
 */
package com.android.ddweb.fits.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.index.IndexAnalysisActivity;
import com.android.ddweb.fits.activity.index.IndexEditActivity;
import com.android.ddweb.fits.activity.member.MemberIndexListActivity;
import com.android.ddweb.fits.app.MainActivity;
import com.android.ddweb.fits.bean.MemberIndex;
import com.android.ddweb.fits.fragment.custom.MyListView;
import com.android.ddweb.fits.fragment.home.IndexFragment;
import com.android.ddweb.fits.ui.MMAlert;
import com.android.kstone.util.Utils;
import com.utils.PrintlnUtil;
import com.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class IndexExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Smallest viewport width of each line chart is this plus 0.2, so 6 gives 6.2 x-axis units.
     */
    private int currentViewportNum = 6;
    /**
     * One group per indicator, read by position in every getter and click handler; the caller's
     * list is stored as given, so changes the caller makes are seen by the next getter call.
     */
    private List<MemberIndex> memberIndexList = new ArrayList<MemberIndex>();
    /**
     * These three lists are not used for display; the add button forwards them unchanged to
     * IndexAnalysisActivity as string-array extras.
     */
    private ArrayList<String> indexNameList = new ArrayList<String>();
    private ArrayList<String> indexUnitList = new ArrayList<String>();
    private ArrayList<String> indexTypeList = new ArrayList<String>();
    /**
     * Held as Activity so the adapter can inflate layouts, read resources and call
     * startActivityForResult; it is the host cast in the constructor.
     */
    private Activity context;

    /**
     * Colour of the history line drawn by generateInitialLineData.
     */
    private int red_color = Color.parseColor("#f7a0a0");

    /**
     * Set by the chart-area click handler to the charts of the child last tapped; each later tap
     * overwrites them.
     */
    private LineChartView currentLineChartView;
    private PieChartView currentPieChartView;

    /**
     * Request code passed with the add button's analysis screen, so its result reaches the host
     * activity tagged with 29.
     */
    private final int TOADD = 29;

    /**
     * Refreshed from MainActivity.getIndexFragment() on each share tap and then used by the chosen
     * share option.
     */
    public IndexFragment indexFragment;

    /**
     * Data of the line chart built last; each generateInitialLineData call replaces it.
     */
    private LineChartData lineData;

    /**
     * 1 means the host is MemberIndexListActivity, any other value MainActivity; the constructor
     * unboxes it, so it must not be null.
     */
    private Integer memberbiaoji;

    public IndexExpandableAdapter(Context context, List<MemberIndex> memberIndexList,
                                  ArrayList<String> indexNameList, ArrayList<String> indexUnitList,ArrayList<String> indexTypeList, Integer memberbiaoji) {
        this.memberbiaoji = memberbiaoji;
        System.out.println("this is hahahahahah----------------------adapter created,"
                                   + "memberIndexList size = " + memberIndexList.size());
        // A context of the other activity type throws ClassCastException here, at construction,
        // instead of later inside a click handler.
        if (memberbiaoji == 1) {
            this.context = (MemberIndexListActivity)context;
        } else {
            this.context = (MainActivity)context;
        }
        this.memberIndexList = memberIndexList;
        this.indexNameList = indexNameList;
        this.indexUnitList = indexUnitList;
        this.indexTypeList=indexTypeList;
    }

    @Override
    public int getGroupCount() {
        // One group per indicator in memberIndexList.
        return memberIndexList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the chart and button panel, so childPosition is 0 in
        // every call.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return memberIndexList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView reads the group's MemberIndex directly, so this value is not used to build
        // the child.
        return "test";
    }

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
        // Ids are group positions, so an id names a different indicator once the list is
        // reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        System.out.println("this is hahahahahah");
        // A new row is inflated on each call and convertView is not reused, so nothing from a
        // recycled row, such as the red value colour, has to be reset.
        View view = context.getLayoutInflater().inflate(R.layout.activity_index_expandable_newgroup, null);
        GroupHolder groupHolder = new GroupHolder();
        groupHolder.titlelabel = (TextView) view.findViewById(R.id.titlelabel);
        groupHolder.lastvalueText = (TextView) view.findViewById(R.id.lastvalueText);
        view.setTag(groupHolder);

        MemberIndex memberIndex = memberIndexList.get(groupPosition);
        String unit = memberIndex.getIndexinfo().getUnit();
        String resultcode = memberIndex.getIndexinfo().getResultcode();
        MemberIndex.IndexHistoryInfo indexHistoryInfo = memberIndex.getIndexHistoryInfo();
        List<MemberIndex.HistoryList> historyList = indexHistoryInfo.getHistoryList();
        String title = memberIndex.getIndexinfo().getIndexname();
        unit = unit == null ? "" : unit;
        // A missing name falls back to a fixed label followed by the indicator id, e.g. id 12
        // gives that label with 12 appended.
        title = title == null ? "测试" + memberIndex.getIndexinfo().getId() : title;
        PrintlnUtil.print("你好title:" + title);
        // Names longer than 10 characters get the smaller 14sp text size.
        if(title.length()>10){
            groupHolder.titlelabel.setTextSize(14f);
        }
        groupHolder.titlelabel.setText(title);
        String hcardStr = memberIndex.getHcardlistStr();
        // The first five characters get one colour resource and the rest another; hcardStr must be
        // non-null and at least five characters long, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(hcardStr);
        ForegroundColorSpan grayforegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.hcard_color1));
        ForegroundColorSpan blackforegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.hcard_color2));
        builder.setSpan(grayforegroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blackforegroundColorSpan, 5, hcardStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        String lastvalue = memberIndex.getIndexinfo().getValue();
        System.out.println("resultcode: " + resultcode);

        // A value that is null, empty or the text "null" hides the value field; otherwise value
        // and unit are joined by a space, e.g. 120 and mmHg give "120 mmHg".
        if (lastvalue != null && !lastvalue.equals("") && !lastvalue.equals("null")) {
            groupHolder.lastvalueText.setText(lastvalue + " " + unit);
            groupHolder.lastvalueText.setVisibility(View.VISIBLE);
            // Result code "1" turns the value red; other codes keep the layout's colour.
            if ("1".equals(resultcode)) {
                groupHolder.lastvalueText.setTextColor(context.getResources().getColor(R.color.index_red));
            }
        } else {
            groupHolder.lastvalueText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each child is inflated fresh too; its holder goes into the shared childHolder field,
        // which the next call replaces, so the click handlers below work from view tags and
        // captured values rather than that field.
        View childView = LayoutInflater.from(this.context).inflate(R.layout.activity_index_expandable_child, null);
        childHolder = new ChildHolder();
        childHolder.chartTop = (LineChartView) childView.findViewById(R.id.chart_top);
        childHolder.chartTop.setOnValueTouchListener(new LineChartValueTouchListener());
        childHolder.pie_chart = (PieChartView) childView.findViewById(R.id.pie_chart);
        childHolder.pie_chart.setOnValueTouchListener(new ValueTouchListener());
        childHolder.chartLayout = (LinearLayout) childView.findViewById(R.id.chartLayout);
        childHolder.contentLayout = (LinearLayout) childView.findViewById(R.id.contentLayout);
        childHolder.tv_lcyy = (TextView) childView.findViewById(R.id.tv_index_item_lcyy);
        childHolder.iv_add = (ImageView) childView.findViewById(R.id.iv_index_item_add);
        childHolder.iv_edit = (ImageView) childView.findViewById(R.id.iv_index_item_edit);
        childHolder.iv_measure = (ImageView) childView.findViewById(R.id.iv_index_item_measure);
        childHolder.iv_share = (ImageView) childView.findViewById(R.id.iv_index_item_share);
        childView.setTag(childHolder);
        MemberIndex memberIndex = memberIndexList.get(groupPosition);

        // The result text is set only when present; otherwise the layout's own text stays.
        if (memberIndex.getIndexinfo().getResult() != null) {
            childHolder.tv_lcyy.setText(memberIndex.getIndexinfo().getResult());
        }

        MemberIndex.IndexHistoryInfo indexHistoryInfo = memberIndex.getIndexHistoryInfo();
        MemberIndex.Indexinfo Indexinfo = memberIndex.getIndexinfo();
        List<MemberIndex.HistoryList> historyList = indexHistoryInfo.getHistoryList();

        // With history the real readings are plotted; the content panel is made visible in both
        // branches.
        if (historyList != null && historyList.size() > 0) {
            childHolder.contentLayout.setVisibility(View.VISIBLE);
            PrintlnUtil.print("zzs---if--generateInitialLineData");
            generateInitialLineData(childHolder.chartTop, historyList, childHolder.unitText, groupPosition);
        } else {
            PrintlnUtil.print("zzs---else--generateInitialLineData");
            childHolder.contentLayout.setVisibility(View.VISIBLE);

            // no history yet: draw five placeholder points with value -1
            List<MemberIndex.HistoryList> temphistoryList = new ArrayList<MemberIndex.HistoryList>();
            // The temporary MemberIndex only serves to create the inner HistoryList; its safe
            // range of 0 to 50 and empty times give the chart a scale and blank labels when there
            // is no data.
            MemberIndex memberIndexTemp = new MemberIndex();
            MemberIndex.HistoryList history = memberIndexTemp.new HistoryList();
            for (int i = 0; i < 5; i++) {
                Double safemax = 50.0;
                Double safemin = 0.00;
                String updatetime = "";
                String indextime = "";
                String indexname = "";
                history.setIndexvalue(String.valueOf(-1));
                history.setIndextime(indextime);
                history.setUpdatetime(updatetime);
                history.setIndexname(indexname);
                history.setMax(safemax);
                history.setMin(safemin);
                temphistoryList.add(history);
            }
            generateInitialLineData(childHolder.chartTop, temphistoryList, childHolder.unitText, groupPosition);

        }
        String unit = memberIndex.getIndexinfo().getUnit();

        if (unit != null && !unit.equals("") && !unit.equals("null")) {

        } else {

        }

        // Each button carries its group position as a tag, which the edit and add handlers read
        // back.
        childHolder.iv_measure.setTag(groupPosition);
        // This cast is made only when the host is MainActivity.
        childHolder.iv_measure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IndexExpandableAdapter.this.context instanceof MainActivity) ((MainActivity)IndexExpandableAdapter.this.context).backTwo();
            }
        });

        childHolder.iv_share.setTag(groupPosition);
        childHolder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity activity = context instanceof MainActivity ? (MainActivity) context : null;
                indexFragment = MainActivity.getIndexFragment();
                // The share request is made with the id of the indicator captured when this row
                // was built.
                String Url = indexFragment.shareIndex(Indexinfo.getId());
                PrintlnUtil.print("Url:" + Url);
                // shareIndex returns the link of an earlier request, so the chooser opens at once;
                // the options read the link this request puts in the fragment. Option 2 only shows
                // a toast.
                {
                    // The four choices map to 0 to 3 below; each acts only when the host is
                    // MainActivity, so in MemberIndexListActivity choosing any option does
                    // nothing.
                    MMAlert.showAlert(context, "", new String[]{"微信好友", "微信朋友圈", "微博", "QQ"}, null,
                                      new MMAlert.OnAlertSelectId() {

                                          @Override
                                          public void onClick(int whichButton) {
                                              switch (whichButton) {
                                                  case 0:
                                                      if(context instanceof MainActivity)
                                                          indexFragment.wechatShare(0);
                                                      break;
                                                  case 1:
                                                      if(context instanceof MainActivity)
                                                      indexFragment.wechatShare(1);
                                                      break;
                                                  case 2:
                                                      if(context instanceof MainActivity)
                                                      ToastUtil.toast("微博分享暂不支持,", Toast.LENGTH_SHORT);
                                                      break;
                                                  case 3:
                                                      if(context instanceof MainActivity)
                                                      indexFragment.shareToQQ();
                                                      break;
                                                  default:
                                                      break;
                                              }
                                          }
                                      }, null);

                }
            }
        });

        childHolder.iv_edit.setTag(groupPosition);
        childHolder.iv_edit.setVisibility(View.VISIBLE);
        childHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Editing needs at least one history entry in the history info captured when
                    // the row was built; with none, a toast is shown and no screen starts.
                    if (indexHistoryInfo.getHistoryList() != null && indexHistoryInfo.getHistoryList().size() > 0) {
                        ImageView imageView = (ImageView) v;
                        int _myposition = (Integer) imageView.getTag();
                        // The position is stored in a static field of IndexFragment before the
                        // edit screen starts.
                        IndexFragment.editIndexPosition = _myposition;
                        MemberIndex _memberIndex = memberIndexList.get(_myposition);
                        String indexname = _memberIndex.getIndexinfo().getIndexname();
                        int memberid = _memberIndex.getIndexinfo().getMemberid();
                        MemberIndex.IndexHistoryInfo _indexHistoryInfo = _memberIndex.getIndexHistoryInfo();
                        Intent intent = new Intent();
                        // The whole history info is passed as one extra, together with the
                        // indicator name and member id.
                        intent.putExtra("_indexHistoryInfo", _indexHistoryInfo);
                        intent.putExtra("indexname", indexname);
                        intent.putExtra("memberid", memberid);
                        intent.setClass(context, IndexEditActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "没有历史记录可编辑...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        childHolder.iv_add.setTag(groupPosition);
        childHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView _iv_add = (ImageView) v;
                int _position = (Integer) _iv_add.getTag();
                MemberIndex _memberIndex = memberIndexList.get(_position);
                MemberIndex.Indexinfo _indexinfo = _memberIndex.getIndexinfo();
                int _memberid = _indexinfo.getMemberid();
                String _indexname = _indexinfo.getIndexname();
                String _unit = _indexinfo.getUnit();
                String _indexvalue = _indexinfo.getValue();
                int indexbkid = _indexinfo.getId();
                int _indextype = _indexinfo.getIndextype();

                // The analysis screen receives the three catalogue lists plus this indicator's
                // member id, name, unit, latest value and type.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("indexNameList", indexNameList);
                intent.putStringArrayListExtra("indexUnitList", indexUnitList);
                intent.putStringArrayListExtra("indexTypeList", indexTypeList);
                intent.putExtra("memberid", _memberid);
                intent.putExtra("indexname", _indexname);
                intent.putExtra("unit", _unit);
                intent.putExtra("indexvalue", _indexvalue);
                intent.putExtra("indextype", _indextype);
                intent.setClass(context, IndexAnalysisActivity.class);
                context.startActivityForResult(intent, TOADD);


            }
        });

        childHolder.chartLayout.setTag(groupPosition);
        childHolder.chartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the group position set when the row was built.
                int _position = (Integer) v.getTag();
                // The tapped area's grandparent must be the LinearLayout holding both charts and
                // the unit text; a different nesting makes this cast or the lookups fail.
                LinearLayout currentLayout = (LinearLayout) v.getParent().getParent();

                currentLineChartView = (LineChartView) currentLayout.findViewById(R.id.chart_top);
                currentPieChartView = (PieChartView) currentLayout.findViewById(R.id.pie_chart);
                TextView chartDescText = (TextView) v.findViewById(R.id.chartdescText);
                // Tapping toggles the charts: if the pie chart is showing, the line chart returns
                // with its unit label, otherwise the pie chart is rebuilt and shown.
                if (currentPieChartView.getVisibility() == View.VISIBLE) {
                    currentPieChartView.setVisibility(View.GONE);
                    currentLineChartView.setVisibility(View.VISIBLE);
                    MemberIndex _memberIndex = memberIndexList.get(_position);
                    String _unit = _memberIndex.getIndexinfo().getUnit();
                    TextView _unitText = (TextView) currentLayout.findViewById(R.id.unitText);
                    // An empty or "null" unit shows the label with no unit after it.
                    if (_unit == null || _unit.equals("") || _unit.equals("null")) {
                        _unit = "";
                    }
                    _unitText.setVisibility(View.VISIBLE);
                    _unitText.setText("单位 " + _unit);
                } else {
                    // Pie data is regenerated on every switch to the pie, so it reflects the
                    // history list at tap time.
                    generatePieData(currentPieChartView, memberIndexList.get(_position).getIndexHistoryInfo().getHistoryList(), null);
                    currentPieChartView.setVisibility(View.VISIBLE);
                    // The unit label is then hidden with INVISIBLE, not GONE, so it keeps its
                    // space in the layout.
                    currentLineChartView.setVisibility(View.GONE);
                    ((TextView) currentLayout.findViewById(R.id.unitText)).setVisibility(View.INVISIBLE);
                }
            }
        });

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * getGroupView fills only titlelabel and lastvalueText and attaches the holder as the row's
     * tag.
     */
    class GroupHolder {
        public TextView titlelabel;
        private TextView lastvalueText;
        private TextView hcardText;
        private View lineView;
        private View posView;
        private LinearLayout addLayout;
    }

    /**
     * getChildView fills the charts, both layouts, the result text and the four buttons, then
     * attaches the holder as the child's tag.
     */
    class ChildHolder {
        private LineChartView chartTop;
        private LinearLayout chartLayout;
        private LinearLayout contentLayout;
        public ImageView img;
        public TextView txt;
        private TextView unitText;
        private TextView editText;
        private View spaceView;
        private MyListView mylist;
        private PieChartView pie_chart;
        public TextView tv_lcyy;
        public ImageView iv_add;
        public ImageView iv_edit;
        public ImageView iv_measure;
        public ImageView iv_share;
    }

    /**
     * Reassigned on each getChildView call.
     */
    private ChildHolder childHolder = null;

    /**
     * Counts each reading as normal when min <= value <= max, high when above max, and low
     * otherwise, then turns the counts into percentages rounded to one decimal. Non-numeric values
     * count as 0, so with a min above 0 they land in the low group. Example: 10 readings with 7
     * normal, 2 high and 1 low give slices labelled 70.0%, 20.0% and 10.0%.
     */
    private void generatePieData(PieChartView _pie_chartp, List<MemberIndex.HistoryList> pie_historyList, TextView _unitText) {
        int nor_num = 0, lower_num = 0, higher_num = 0, sum_num = 0;

        if (pie_historyList != null && pie_historyList.size() > 0) {
            sum_num = pie_historyList.size();
            for (int n = 0; n < pie_historyList.size(); n++) {
                MemberIndex.HistoryList historyIndex = pie_historyList.get(n);
                Double max = historyIndex.getMax();
                Double min = historyIndex.getMin();
                String indexvalue = historyIndex.getIndexvalue();
                double indexvalue_d = 0;
                if (Utils.isNumeric(indexvalue)) {
                    indexvalue_d = Double.valueOf(indexvalue);
                }
                if ((min <= indexvalue_d) && (indexvalue_d <= max)) {
                    nor_num++;
                } else if (indexvalue_d > max) {
                    higher_num++;
                } else {
                    lower_num++;
                }

            }

        }

        List<SliceValue> values = new ArrayList<SliceValue>();
        // The pattern ".#" with US symbols keeps at most one decimal and a dot separator, so
        // Double.parseDouble can read the result in any locale; e.g. 1 of 3 gives 33.333,
        // formatted and parsed back as 33.3.
        DecimalFormat df = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));

        double nor_rate_temp = nor_num * 1.0 * 100 / sum_num;
        double nor_rate = Double.parseDouble(df.format(nor_rate_temp));

        double lower_rate_temp = lower_num * 1.0 * 100 / sum_num;
        double lower_rate = Double.parseDouble(df.format(lower_rate_temp));

        double higher_rate_temp = higher_num * 1.0 * 100 / sum_num;
        double higher_rate = Double.parseDouble(df.format(higher_rate_temp));

        // A slice is added only when its rounded rate is above 0, so a category with no readings
        // has no slice; slice sizes use the raw counts and labels use the rates.
        SliceValue sliceValue_nor = new SliceValue(nor_num, ChartUtils.pickColor(2));
        if (nor_rate > 0) {
            sliceValue_nor.setLabel(("    " + "健康:" + nor_rate + "%").toCharArray());
            sliceValue_nor.setSliceSpacing(0);
            values.add(sliceValue_nor);
        }

        SliceValue sliceValue_lower = new SliceValue(lower_num, ChartUtils.pickColor(1));
        if (lower_rate > 0) {
            sliceValue_lower.setLabel(("    " + "偏低:" + lower_rate + "%").toCharArray());
            sliceValue_lower.setSliceSpacing(0);
            values.add(sliceValue_lower);
        }

        SliceValue sliceValue_higher = new SliceValue(higher_num, ChartUtils.pickColor(0));
        if (higher_rate > 0) {
            sliceValue_higher.setLabel(("    " + "偏高:" + higher_rate + "%").toCharArray());
            sliceValue_higher.setSliceSpacing(0);
            values.add(sliceValue_higher);
        }

        // Labels are drawn with a transparent, disabled background, so only the text shows over
        // the slices.
        PieChartData data = new PieChartData(values);
        data.setHasLabels(true);
        //设置标签背景色
        data.setValueLabelBackgroundColor(context.getResources().getColor(R.color.transparent));
        data.setValueLabelBackgroundAuto(false);
        data.setValueLabelBackgroundEnabled(false);
        _pie_chartp.setPieChartData(data);
    }

    /**
     * Plots one point per history entry at x equal to its index, using the integer part of the
     * value as y and the full value plus time as the label, with entry times as x-axis labels.
     * historyList must be non-empty because the first entry is printed before the loop, and
     * getChildView passes at least one entry in both of its branches. The y scale comes from the
     * last entry's safe range and the largest value seen.
     */
    private void generateInitialLineData(LineChartView chartTop, List<MemberIndex.HistoryList> historyList,
                                         TextView _unitText, int _position) {


        ChartComputator chartComputator = chartTop.getChartComputator();
        chartComputator.setMinViewportWidth(currentViewportNum + 0.2f);

        PrintlnUtil.print("his =  " + historyList.size() + " fffff = " + historyList.get(0).toString());

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();

        Double maxindexvalue = 0d;
        Double safemax = 0d;
        Double safemin = 0d;
        double _currentIndexValue = 0;

        int numValues = historyList.size();

        // An entry that throws, e.g. a value like "abc" that Double.valueOf rejects, is skipped by
        // the catch, though its safe range has already been read.
        for (int i = 0; i < numValues; i++) {

            try {
                MemberIndex.HistoryList history = historyList.get(i);

                PrintlnUtil.print("zzs---historyList.get(i):" + historyList.get(i));

                // safemax and safemin are overwritten by each entry, so the left axis uses the
                // range of the last entry read.
                safemax = history.getMax();
                safemin = history.getMin();
                PrintlnUtil.print("zzs + safemax :  " + safemax + "safemin : " + safemin);
                String indexvalue = history.getIndexvalue().trim();
                String updatetime = history.getUpdatetime();
                PrintlnUtil.print("updatetime:" + updatetime);
                String indextime = history.getIndextime();

                // only the integer part of the value is plotted
                Double indexvaluef = Double.valueOf(0);
                // E.g. "12.7" is cut to "12" and plotted as 12.0, while "-1" has no dot and is
                // parsed whole to -1.0.
                if (indexvalue != null && indexvalue.contains(".")) {
                    int indexlen = indexvalue.indexOf(".");
                    String integerPart = indexvalue.substring(0, indexlen);
                    indexvaluef = Double.valueOf(integerPart);
                } else {
                    indexvaluef = Double.valueOf(indexvalue);
                }
                // Keeps the last plotted value; -1 from the placeholder history switches the y
                // axis below.
                _currentIndexValue = indexvaluef;
                // maxindexvalue starts at 0 and keeps the largest of every safe maximum and every
                // plotted value; e.g. safe max 50 with values 30 and 60 gives 60.
                maxindexvalue = maxindexvalue > safemax ? maxindexvalue : safemax;
                maxindexvalue = maxindexvalue > indexvaluef ? maxindexvalue : indexvaluef;

                // The label keeps the original text, e.g. "12.7" with its time on the next line,
                // even though the point sits at 12.
                values.add(new PointValue(i, indexvaluef.floatValue(), new StringBuilder().append(String.valueOf
                        (indexvalue)).append("\n").append(indextime).toString(), true));

                axisValues.add(new AxisValue(i, indextime.toCharArray()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Line line = new Line(values);
        line.setColor(red_color).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);

        // Types 1 and 3 set the chart's visible flag to false; type 0 and any other type set it to
        // true. The type comes from the group at _position, not from the list passed in.
        if (memberIndexList.get(_position).getIndexHistoryInfo().getIndextype() == 0) {
            chartTop.setIsVisible(true);
        } else {
            if (memberIndexList.get(_position).getIndexHistoryInfo().getIndextype() == 1 || memberIndexList.get
                    (_position).getIndexHistoryInfo().getIndextype() == 3) {
                chartTop.setIsVisible(false);
            } else {
                chartTop.setIsVisible(true);
            }
        }
        lineData = new LineChartData(lines);
        Axis yyAxis = new Axis();
        yyAxis.setHasLines(true);
        yyAxis.setMaxLabelChars(12);//最大显示时间位数
        yyAxis.setAutoGenerated(true);
        yyAxis.setHasSeparationLine(true);
        yyAxis.setValues(axisValues);
        SimpleAxisValueFormatter formatter = new SimpleAxisValueFormatter();
        yyAxis.setFormatter(formatter);
        lineData.setAxisXBottom(yyAxis);

        // Real data gets a left axis from the last safe range; the placeholder's -1 gives an axis
        // from -1 to -1.
        if (_currentIndexValue != -1) {
            lineData.setAxisYLeft(new Axis(safemax, safemin).setHasLines(true).setMaxLabelChars(4));//设置可以传入参数，最大值，最小值。
        } else {
            lineData.setAxisYLeft(new Axis(Double.valueOf(-1), Double.valueOf(-1)).setHasLines(true)
                    .setMaxLabelChars(4));
        }

        chartTop.setLineChartData(lineData);
        // For build-up animation you have to disable viewport recalculation.
        chartTop.setViewportCalculationEnabled(false);//动态数据需要开启，静态数据关闭
        // Adds headroom of a quarter of the largest value above it: 60 gives 15 and a top of 75,
        // and the placeholder's safe max of 50 gives 62.5.
        float offsetheight = maxindexvalue.floatValue() / 4;
        //设置图表显示时的视觉上限。--v各数值的含义=左、上、右、下边所在的数值轴值

        Viewport currentViewport = new Viewport(0, (maxindexvalue.floatValue() + offsetheight), 0.1f, 0);

        // The maximum viewport spans x from 0 to the last index plus 0.2, e.g. 4.2 for five
        // entries, and y from 0 to the padded top; it is set before the current viewport, whose
        // right edge is 0.1.
        Viewport maximumViewport = new Viewport(0, (maxindexvalue.floatValue() + offsetheight), numValues - 1 + 0.2f, 0);
        chartTop.setMaximumViewport(maximumViewport);
        chartTop.setCurrentViewport(currentViewport);
        // The chart takes touch input, zooms horizontally only, and has container scrolling
        // enabled for horizontal drags.
        chartTop.setInteractive(true);
        chartTop.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartTop.setZoomType(ZoomType.HORIZONTAL);
        // Starts the data animation with a duration of 0.
        chartTop.startDataAnimation(0);
    }

    /**
     * Shows a short toast with the tapped point's text form; deselecting does nothing.
     */
    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(context, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * Taps and deselections on pie slices are ignored.
     */
    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {
        }

        @Override
        public void onValueDeselected() {

        }

    }


}
