/*
 * Holds a user's profile and session values as public fields with no methods. Every string except
 * token starts empty, so reading one gives no null until code assigns null. token starts null,
 * integraltotal starts as the string "0", and isLogin starts false.
 */
package com.android.ddweb.fits.bean;

public class User {
    public int id;
    public String userid = "";
    public String password = "";
    public String realname = "";
    public String nickname = "";
    public String sex = "";
    public String headpic = "";
    public String birthday = "";
    public String cardtype = "";
    public String cardno = "";
    public String education = "";
    public String orgid = "";
    public String provinceid = "";
    public String cityid = "";
    public String areaid = "";
    public String provincename = "";
    public String cityname = "";
    public String areaname = "";
    public String address = "";
    public String email = "";
    public String userphone = "";
    public String token;
    public String integraltotal="0";
    public boolean isLogin = false;
}
