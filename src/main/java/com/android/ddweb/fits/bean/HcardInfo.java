/*
 * Serializable record of one card entry for a member: identifiers, a state code, result text, a
 * card name, rule and version strings, and the member's index values held both as a list of
 * HcardMemberIndex objects and as plain strings. It has no behavior beyond getters and setters.
 * Index keeps a list of these, and HcardsView holds one.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so the serialization runtime derives one from the class's
 * members. Adding, removing or retyping a field therefore stops earlier serialized instances from
 * being read back.
 */
public class HcardInfo implements Serializable{
    private int id;
    private int state;
    private String result;
    /**
     * crdate is an int while updatetime and indexupdatetime are Strings, so these time-named
     * values cannot be compared without a conversion.
     */
    private int crdate;
    private int hcardtype;
    private String hcardname;
    private String hcardruletype;
    private String hcardrule;
    private String hcardversion;
    private String sorce;
    /**
     * memberid is an int and defaults to 0 when never set. Each HcardMemberIndex in the list also
     * carries its own memberid.
     */
    private int memberid;
    private String resultcode;
    private String indexupdatetime;
    private String updatetime;
    /**
     * Serializing this object also serializes every element of memberindexList. HcardMemberIndex
     * implements Serializable, so the list can be written as long as the List implementation
     * itself is serializable.
     */
    private List<HcardMemberIndex> memberindexList;
    /**
     * The setters never derive these strings from memberindexList or the reverse, so code that
     * changes one must update the other itself.
     */
    private String memberIndexListStr;
    private String indexNameListStr;
    private String seriousindextype;

    public String getIndexNameListStr() {
        return indexNameListStr;
    }

    public void setIndexNameListStr(String indexNameListStr) {
        this.indexNameListStr = indexNameListStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCrdate() {
        return crdate;
    }

    public void setCrdate(int crdate) {
        this.crdate = crdate;
    }

    public int getHcardtype() {
        return hcardtype;
    }

    public void setHcardtype(int hcardtype) {
        this.hcardtype = hcardtype;
    }

    public String getHcardname() {
        return hcardname;
    }

    public void setHcardname(String hcardname) {
        this.hcardname = hcardname;
    }

    public String getHcardruletype() {
        return hcardruletype;
    }

    public void setHcardruletype(String hcardruletype) {
        this.hcardruletype = hcardruletype;
    }

    public String getHcardrule() {
        return hcardrule;
    }

    public void setHcardrule(String hcardrule) {
        this.hcardrule = hcardrule;
    }

    public String getHcardversion() {
        return hcardversion;
    }

    public void setHcardversion(String hcardversion) {
        this.hcardversion = hcardversion;
    }

    public String getSorce() {
        return sorce;
    }

    public void setSorce(String sorce) {
        this.sorce = sorce;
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

    public String getIndexupdatetime() {
        return indexupdatetime;
    }

    public void setIndexupdatetime(String indexupdatetime) {
        this.indexupdatetime = indexupdatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public List<HcardMemberIndex> getMemberindexList() {
        return memberindexList;
    }

    public void setMemberindexList(List<HcardMemberIndex> memberindexList) {
        this.memberindexList = memberindexList;
    }

    public String getMemberIndexListStr() {
        return memberIndexListStr;
    }

    public void setMemberIndexListStr(String memberIndexListStr) {
        this.memberIndexListStr = memberIndexListStr;
    }

    public String getSeriousindextype() {
        return seriousindextype;
    }

    public void setSeriousindextype(String seriousindextype) {
        this.seriousindextype = seriousindextype;
    }

}
