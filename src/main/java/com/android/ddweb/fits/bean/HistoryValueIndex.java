/*
 * Serializable record of one recorded value of an index. It holds the index type and name, the
 * member, creation and update ints, the value as text, a source id, a state string, a normal flag,
 * and a min/max range with a unit. Index and IndexTemp each keep a list of these.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;

public class HistoryValueIndex implements Serializable {
    private int id;
    private int indextype;
    private int crdate;
    private String indexname;
    private int memberid;
    private int updatetime;
    /**
     * indexvalue is text while min and max are ints, so comparing a value with its range needs a
     * conversion.
     */
    private String indexvalue;
    private String indexsourceid;   //指标关联资源 ID
    private String state;
    /**
     * Starts at 1, not 0, for any instance made with new. Java deserialization takes the value
     * stored in the stream instead.
     */
    private int indexNormal=1;

    /**
     * min and max are ints that default to 0, so an unset range reads as 0 to 0. Nothing here
     * checks that min is not above max.
     */
    private int min;
    private int max;



    private String unit;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getIndexNormal() {
        return indexNormal;
    }

    public void setIndexNormal(int indexNormal) {
        this.indexNormal = indexNormal;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(int updatetime) {
        this.updatetime = updatetime;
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


}
