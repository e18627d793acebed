/*
 * Holds a record id, a member id, a sick id and a name, with only plain getters and setters. Each
 * id is a boxed Integer, so it stays null until set, and unboxing it into an int before then
 * throws NullPointerException.
 */
package com.android.ddweb.fits.bean;

    public class sick {

    private Integer id;//关联id
    private Integer memberid;//用户id
    private Integer sickid;//疾病id
    private String sickname;//名字

    public String getSickname() {
        return sickname;
    }

    public void setSickname(String sickname) {
        this.sickname = sickname;
    }

    public Integer getMemberid() {
        return memberid;
    }

    public void setMemberid(Integer memberid) {
        this.memberid = memberid;
    }

    public Integer getSickid() {
        return sickid;
    }

    public void setSickid(Integer sickid) {
        this.sickid = sickid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

}
