/*
 * Serializable record of one index entry for a member, holding ids, type and attention codes, a
 * name, result text and a value. HcardInfo keeps a list of these.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;

public class HcardMemberIndex implements Serializable {
    /**
     * All int fields default to 0 when unset, so a stored 0 cannot be told apart from a missing
     * value.
     */
    private int id;
    private String result;
    private int indextype;
    private int crdate;
    private String indexname;
    private int memberid;
    /**
     * updatetime is an int here, whereas HcardInfo stores its updatetime as a String.
     */
    private int updatetime;
    private int attention;

    /**
     * value is a String, not a number, and stays null until setValue is called.
     */
    private String value;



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
