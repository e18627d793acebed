/*
 * Lists group members by name and shows a letter header above the first row of each sort-letter
 * group. It filters them by a typed string matched against each name's pinyin spellings or against
 * the name itself. getView uses the SectionIndexer pair to decide whether a row starts a group.
 * The ArrayFilter snapshots the list on its first run, builds a result set, and publishResults
 * swaps that set in as the shown list. Search mode hides every header.
 */
package com.android.ddweb.fits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.bean.GroupMemberBean;
import com.android.kstone.util.PinYin4j;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SortGroupMemberAdapter<T> extends BaseAdapter implements SectionIndexer {
    private List<GroupMemberBean> list = null;
    private Context mContext;
    /**
     * Holds one set of spellings per member, read by the same index as mOriginalList.
     */
    private List<Set<String>> pinyinList;
    /**
     * Stays null until the first filter run, which copies the shown list into it.
     */
    private ArrayList<GroupMemberBean> mOriginalList = null;
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    // 最大匹配数
    private int maxMatch = 10;
    private boolean isSearch = false;
    private SortGroupMemberAdapter<T>.ArrayFilter mFilter;
    /**
     * Any maxMatch of zero or less, including this value, removes the cap in performFiltering.
     */
    public static final int ALL = -1;

    public SortGroupMemberAdapter(Context context, int maxMatch,
                                  List<GroupMemberBean> list) {
        super();
        init(context, 0);
        // pinyinList is built here in the order of the constructor list, and rebuilt when the
        // filter takes its copy. The filter reads it by the same index as mOriginalList, so the
        // two must stay in the same order.
        this.pinyinList = getHanziSpellList(list);
        this.maxMatch = maxMatch;
        this.mContext = mContext;
        this.list = list;
    }

    private void init(Context context, int textViewResourceId) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<GroupMemberBean> list) {
        // Only the shown list is replaced. mOriginalList and pinyinList keep the snapshot from the
        // first filter run, so later filtering still searches that snapshot.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        final GroupMemberBean mContent = list.get(position);
        SortGroupMemberAdapter.ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new SortGroupMemberAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.disease_group_member_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SortGroupMemberAdapter.ViewHolder) view.getTag();
        }
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // In search results every header is hidden, even on the first row of a group.
        if (isSearch) {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(this.list.get(position).getName());

        return view;

    }

    public int getSectionForPosition(int position) {
        // Returns the first sort character's code without changing its case. For example, "A"
        // gives 65.
        return list.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // This is a linear scan comparing the upper-cased first character. It returns the first
        // matching index, or -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returning null means there are no section objects for an index bar to show.
        return null;
    }

    /**
     * 得到字符集合（拼音）
     *
     * @param hanzi
     * @return
     */
    private List<Set<String>> getHanziSpellList(List<GroupMemberBean> hanzi) {
        // Each entry holds the spellings PinYin4j gives for one member's name, in list order.
        List<Set<String>> listSet = new ArrayList<Set<String>>();
        PinYin4j pinyin = new PinYin4j();
        for (int i = 0; i < hanzi.size(); i++) {
            GroupMemberBean fc = hanzi.get(i);
            listSet.add(pinyin.getPinyin(fc.getName().toString()));
        }

        return listSet;

    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The snapshot and its spellings are taken together under the lock, so their indexes
            // line up.
            if (mOriginalList == null) {
                synchronized (mLock) {
                    mOriginalList = new ArrayList<GroupMemberBean>(list);
                    pinyinList = getHanziSpellList(mOriginalList);
                }
            }

            // An empty or null query returns a copy of the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<GroupMemberBean> list = new ArrayList<GroupMemberBean>(
                            mOriginalList);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching ignores case and finds the query anywhere in a spelling or in the name,
                // not only at the start.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<GroupMemberBean> hanzi = mOriginalList;
                final int count = hanzi.size();
                // A HashSet drops members matched by more than one spelling, but the results lose
                // the original order.
                final Set<GroupMemberBean> newValues = new HashSet<GroupMemberBean>(
                        count);

                for (int i = 0; i < count; i++) {
                    final GroupMemberBean value = hanzi.get(i);
                    final String valueText = value.getName().toString().toLowerCase();

                    final Set<String> pinyinSet = pinyinList.get(i);
                    Iterator<String> it = pinyinSet.iterator();
                    while (it.hasNext()) {
                        String pinyin = it.next();
                        pinyin = pinyin.toLowerCase();
                        if (pinyin.indexOf(prefixString) != -1) {
                            newValues.add(value);
                        } else if (valueText.indexOf(prefixString) != -1) { // 汉字匹配
                            newValues.add(value);
                        }
                    }

                    // The search stops once maxMatch members are collected. For example, maxMatch
                    // 10 breaks as soon as the set holds 10.
                    if (maxMatch > 0 && newValues.size() > maxMatch - 1) {
                        break;
                    }
                }
                List<GroupMemberBean> list = Set2List(newValues);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The filtered result becomes the shown list, so getCount and the section lookups work
            // on it from now on.
            list = (ArrayList<GroupMemberBean>) results.values;

            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


    /**
     * List转换成Set
     *
     * @param list
     * @return
     */
    public <T> Set<T> List2Set(List<T> list) {
        // The HashSet removes duplicates and does not keep the list's order.
        Set<T> set = new HashSet<T>(list);
        return set;
    }

    /**
     * Set转换成List
     *
     * @param set
     * @return
     */
    public <T> List<T> Set2List(Set<T> set) {
        // The list follows the set's iteration order.
        List<T> list = new ArrayList<T>(set);
        return list;
    }

}
