/*
 * Serializable holder for a member's index data: one Indexinfo record, a list of Hcard entries,
 * and an IndexHistoryInfo whose historyList holds HistoryList entries. The four nested types are
 * inner (non-static) classes, so each instance keeps a hidden reference to a MemberIndex and must
 * be created through one, as in index.new Hcard(). Serializing any of them therefore also
 * serializes that enclosing MemberIndex. The int size fields hold whatever is set and are not kept
 * in step with the lists by this code.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming a
 * field changes it, and copies serialized earlier then fail to load with InvalidClassException.
 * The same holds for each nested class.
 */
public class MemberIndex implements Serializable {
    private Indexinfo indexinfo;
    private int hcardListszie;
    private int historyinfosize;
    /**
     * Starts as an empty ArrayList, so getHcardList returns a list rather than null unless
     * setHcardList is given null.
     */
    private List<Hcard> hcardList = new ArrayList<>();
    /**
     * A string kept beside hcardList; this class never builds one from the other, so each must be
     * set on its own.
     */
    private String hcardlistStr;
    private IndexHistoryInfo indexHistoryInfo;

    public Indexinfo getIndexinfo() {
        return indexinfo;
    }

    public void setIndexinfo(Indexinfo indexinfo) {
        this.indexinfo = indexinfo;
    }

    public int getHcardListszie() {
        return hcardListszie;
    }

    public void setHcardListszie(int hcardListszie) {
        this.hcardListszie = hcardListszie;
    }

    public int getHistoryinfosize() {
        return historyinfosize;
    }

    public void setHistoryinfosize(int historyinfosize) {
        this.historyinfosize = historyinfosize;
    }

    /**
     * Returns the live list, so adding to it changes this MemberIndex directly.
     */
    public List<Hcard> getHcardList() {
        return hcardList;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * getHcardList.
     */
    public void setHcardList(List<Hcard> hcardList) {
        this.hcardList = hcardList;
    }

    public IndexHistoryInfo getIndexHistoryInfo() {
        return indexHistoryInfo;
    }

    public void setIndexHistoryInfo(IndexHistoryInfo indexHistoryInfo) {
        this.indexHistoryInfo = indexHistoryInfo;
    }

    public String getHcardlistStr() {
        return hcardlistStr;
    }

    public void setHcardlistStr(String hcardlistStr) {
        this.hcardlistStr = hcardlistStr;
    }


    /**
     * Every field stays null or 0 until its setter runs.
     */
    public class Indexinfo implements Serializable {
        private int id;
        private int memberid;
        private String indexname;
        private int indextype;
        /**
         * crdate and updatetime are ints here, while HistoryList keeps crdate as a long and
         * updatetime as a String, so values moved between the two types need conversion.
         */
        private int crdate;
        private String value;
        private String unit;
        private int attention;

        private int updatetime;

        private String sorttype;

        public String getSorttype() {
            return sorttype;
        }

        public void setSorttype(String sorttype) {
            this.sorttype = sorttype;
        }
        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }


        private String result;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public int getIndextype() {
            return indextype;
        }

        public void setIndextype(int indextype) {
            this.indextype = indextype;
        }

        public int getCrdate() {
            return crdate;
        }

        public void setCrdate(int crdate) {
            this.crdate = crdate;
        }

        public String getIndexname() {
            return indexname;
        }

        public void setIndexname(String indexname) {
            this.indexname = indexname;
        }

        public int getMemberid() {
            return memberid;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }


        public String getResultcode() {
            return resultcode;
        }

        public void setResultcode(String resultcode) {
            this.resultcode = resultcode;
        }

        /**
         * Declared after its accessors; the place of a field in the source changes neither Java
         * behaviour nor default serialization.
         */
        private String resultcode;

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public int getAttention() {
            return attention;
        }

        public void setAttention(int attention) {
            this.attention = attention;
        }
    }
    /**
     * Holds int ids plus state, hcardtype and hcardname, all 0 or null until set. Being an inner
     * class, each Hcard is tied to the MemberIndex that created it, which need not be the one
     * whose hcardList holds it.
     */
    public class Hcard implements Serializable {

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        private int id;
        private int memberindex_id;
        private int state;
        private int hcardid;
        private int hcardtype;


        public int getHcardtype() {
            return hcardtype;
        }

        public void setHcardtype(int hcardtype) {
            this.hcardtype = hcardtype;
        }

        public int getMemberindex_id() {
            return memberindex_id;
        }

        public void setMemberindex_id(int memberindex_id) {
            this.memberindex_id = memberindex_id;
        }

        public int getMemberhcard_id() {
            return memberhcard_id;
        }

        public void setMemberhcard_id(int memberhcard_id) {
            this.memberhcard_id = memberhcard_id;
        }

        private int memberhcard_id;

        public String getHcardname() {
            return hcardname;
        }

        public void setHcardname(String hcardname) {
            this.hcardname = hcardname;
        }

        private String hcardname;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getHcardid() {
            return hcardid;
        }

        public void setHcardid(int hcardid) {
            this.hcardid = hcardid;
        }


    }

    /**
     * Like MemberIndex, it starts with an empty historyList, so callers can add entries without
     * setting a list first.
     */
    public class IndexHistoryInfo implements Serializable {
        private int indexid;
        private int indextype;
        private String indexname;
        private String lastvalue;
        /**
         * safemax and safemin are boxed, so either can be null; comparing a value against them
         * needs a null check before unboxing.
         */
        private Double safemax;
        private Double safemin;
        private int lastdate;
        private int listsize;
        private List<HistoryList> historyList = new ArrayList<>();

        public int getListsize() {
            return listsize;
        }

        public void setListsize(int listsize) {
            this.listsize = listsize;
        }

        public int getIndexid() {
            return indexid;
        }

        public void setIndexid(int indexid) {
            this.indexid = indexid;
        }

        public int getIndextype() {
            return indextype;
        }

        public void setIndextype(int indextype) {
            this.indextype = indextype;
        }

        public String getLastvalue() {
            return lastvalue;
        }

        public void setLastvalue(String lastvalue) {
            this.lastvalue = lastvalue;
        }

        public Double getSafemax() {
            return safemax;
        }

        public void setSafemax(Double safemax) {
            this.safemax = safemax;
        }

        public Double getSafemin() {
            return safemin;
        }

        public void setSafemin(Double safemin) {
            this.safemin = safemin;
        }

        public int getLastdate() {
            return lastdate;
        }

        public void setLastdate(int lastdate) {
            this.lastdate = lastdate;
        }

        public String getIndexname() {
            return indexname;
        }

        public void setIndexname(String indexname) {
            this.indexname = indexname;
        }

        public List<HistoryList> getHistoryList() {
            return historyList;
        }

        /**
         * Stores the given list reference, so passing null makes getHistoryList return null.
         */
        public void setHistoryList(List<HistoryList> historyList) {
            this.historyList = historyList;
        }
    }

    /**
     * One entry for historyList; max and min are boxed Doubles that stay null when unset, and
     * crdate is a long while the ids are ints.
     */
    public class HistoryList implements Serializable {
        private int id;
        private String state;
        private Double max;
        private Double min;
        private int indextype;
        private String unit;
        /**
         * updatetime2 and updatetime are two independent strings; setting one leaves the other
         * unchanged.
         */
        private String updatetime2;
        private String indexname;

        public String getIndextime() {
            return indextime;
        }

        public void setIndextime(String indextime) {
            this.indextime = indextime;
        }

        private String indextime;

        public int getIndexid() {
            return indexid;
        }

        public void setIndexid(int indexid) {
            this.indexid = indexid;
        }

        private int indexid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Double getMax() {
            return max;
        }

        public void setMax(Double max) {
            this.max = max;
        }

        public Double getMin() {
            return min;
        }

        public void setMin(Double min) {
            this.min = min;
        }

        public int getIndextype() {
            return indextype;
        }

        public void setIndextype(int indextype) {
            this.indextype = indextype;
        }


        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getUpdatetime2() {
            return updatetime2;
        }

        public void setUpdatetime2(String updatetime2) {
            this.updatetime2 = updatetime2;
        }


        public String getIndexname() {
            return indexname;
        }

        public void setIndexname(String indexname) {
            this.indexname = indexname;
        }

        private int memberid;
        private long crdate;
        private String indexvalue;
        private String indexsourceid;


        public int getMemberid() {
            return memberid;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }

        public long getCrdate() {
            return crdate;
        }

        public void setCrdate(long crdate) {
            this.crdate = crdate;
        }

        public String getIndexvalue() {
            return indexvalue;
        }

        public void setIndexvalue(String indexvalue) {
            this.indexvalue = indexvalue;
        }

        public String getIndexsourceid() {
            return indexsourceid;
        }

        public void setIndexsourceid(String indexsourceid) {
            this.indexsourceid = indexsourceid;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        /**
         * Declared last, but default Java serialization covers every non-transient field wherever
         * it appears.
         */
        private String updatetime;


    }
}
