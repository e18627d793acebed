/*
 * Serializable summary of one index for a member: its type and name, safe range bounds, a health
 * code, the last value and time, and three lists. The lists hold past HistoryValueIndex values,
 * related HcardInfo cards and LastIndexInfo entries. All three lists start empty, so the getters
 * return a non-null list unless a setter was given null.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Index implements Serializable{
    /**
     * listsize is set on its own and is never derived from historyValueIndexList.size(), so the
     * two can disagree.
     */
    private int listsize;
    private int indextype;
    private String indexname;
    /**
     * Serializing an Index also writes each element of its lists, so writeObject fails if an
     * element's class is not Serializable. HistoryValueIndex and HcardInfo are Serializable.
     */
    private List<HistoryValueIndex> historyValueIndexList = new ArrayList<>();
    private int safemax;
    private int safemin;
    private int isheathy;
    private int lastindextime;
    private String lastindexvalue;
    private int memberid;
    private List<HcardInfo> memberHcardList = new ArrayList<>();
    private List<LastIndexInfo> lastIndexInfoList = new ArrayList<>();
    /**
     * The accessors follow the bean pattern for a boolean property named standard: isStandard()
     * and setStandard(), not getIsStandard().
     */
    private boolean isStandard;

    public boolean isStandard() {
        return isStandard;
    }

    public void setStandard(boolean standard) {
        isStandard = standard;
    }

    public int getListsize() {
        return listsize;
    }

    public void setListsize(int listsize) {
        this.listsize = listsize;
    }



    public int getIndextype() {
        return indextype;
    }

    public void setIndextype(int indextype) {
        this.indextype = indextype;
    }

    public String getIndexname() {
        return indexname;
    }

    public void setIndexname(String indexname) {
        this.indexname = indexname;
    }

    public List<HistoryValueIndex> getHistoryValueIndexList() {
        return historyValueIndexList;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through this object.
     * A null argument replaces the default empty list.
     */
    public void setHistoryValueIndexList(List<HistoryValueIndex> historyValueIndexList) {
        this.historyValueIndexList = historyValueIndexList;
    }

    public int getSafemax() {
        return safemax;
    }

    public void setSafemax(int safemax) {
        this.safemax = safemax;
    }

    public int getSafemin() {
        return safemin;
    }

    public void setSafemin(int safemin) {
        this.safemin = safemin;
    }

    public int getIsheathy() {
        return isheathy;
    }

    public void setIsheathy(int isheathy) {
        this.isheathy = isheathy;
    }

    public int getLastindextime() {
        return lastindextime;
    }

    public void setLastindextime(int lastindextime) {
        this.lastindextime = lastindextime;
    }

    public String getLastindexvalue() {
        return lastindexvalue;
    }

    public void setLastindexvalue(String lastindexvalue) {
        this.lastindexvalue = lastindexvalue;
    }

    public List<HcardInfo> getMemberHcardList() {
        return memberHcardList;
    }

    public void setMemberHcardList(List<HcardInfo> memberHcardList) {
        this.memberHcardList = memberHcardList;
    }

    public List<LastIndexInfo> getLastIndexInfoList() {
        return lastIndexInfoList;
    }

    public void setLastIndexInfoList(List<LastIndexInfo> lastIndexInfoList) {
        this.lastIndexInfoList = lastIndexInfoList;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

}
