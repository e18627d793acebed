/*
 * Builds request URLs for login, registration, password reset and change, user-centre data,
 * profile updates and verification codes. Passwords and most free-text profile fields go through
 * URLEncoder.encode with UTF-8, while phone numbers, codes and ids are appended as given. The
 * methods that need the signed-in user read FitsApplication.mUser.userid, so mUser must be set
 * before they are called. When encoding fails, the exception is printed instead of thrown.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.network.ReqBasePackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReqPackageUserInfo {

    /**
     * 登录
     * @param tel
     */
    public static String login(String tel,String password){
        StringBuilder url=new StringBuilder();
        try {
            url.append("http://api.service.example:8080/deadmine/");
            url.append("User/login.do?");
            url.append("&tel=").append(tel);
            // Only the password is URL-encoded. Because the catch takes any Exception, an
            // exception from encode (for example, a null password) returns the partial URL ending
            // in '&password=' instead of throwing.
            url.append("&password=").append(URLEncoder.encode(password, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url.toString();
    }


    /**
     * 注册
     * @return
     */
    public static String register(String password, String tel,String code){
        String url="";
        try {
            // The whole URL is built in one expression, so if encode throws, no partial URL is
            // kept and url still holds its initial value when returned.
            url="http://api.service.example:8080/deadmine/"+"User/register.do?"+"&password="+URLEncoder.encode(password, "UTF-8")+"&tel="+tel+"&code="+code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * 忘记密码
     * @param username
     * @param password
     * @return
     */
    public  static String forget(String username,String password,String code){
        StringBuilder url=new StringBuilder();
        try {
            url.append("http://api.service.example:8080/deadmine/");
            url.append("User/forgetPassword.do?");
            // username is sent twice, raw as tel and URL-encoded as username. Only
            // UnsupportedEncodingException is caught, so a null username or password throws out of
            // the method.
            url.append("tel=").append(username);
            url.append("&newpassword=").append(URLEncoder.encode(password, "UTF-8"));
            url.append("&username=").append(URLEncoder.encode(username, "UTF-8"));
            url.append("&code=").append(code);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    /*
    *修改密码
    * */
    public static String modifypass(String oldpass,String password){

        String url="";
        try {
            // FitsApplication.mUser must be non-null here, or a NullPointerException escapes,
            // since only UnsupportedEncodingException is caught. The old password is sent as
            // 'password' and the new one as 'newpassword'.
            url="http://api.service.example:8080/deadmine/"+"User/updatePassword.do?"+ReqBasePackage.baseParams()+ "&id="+ FitsApplication.mUser.userid
                    +"&password="+URLEncoder.encode(oldpass, "UTF-8")+ "&newpassword="+URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;

    }

    /**
     * 获取用户积分信息
     * @return
     */
    public static String getUserIntegralInfo(){
        // Both getters return a fixed path plus baseParams() and add no other pairs.
        return "http://api.service.example:8080/deadmine/"+"View/getUserPointHistoryInfo.do?"+ReqBasePackage.baseParams();
    }

    public static String getUserInfo(){
        return "http://api.service.example:8080/deadmine/"+"View/getUserCenterInfo.do?"+ReqBasePackage.baseParams();
    }

    /**
     * 更新个人信息
     * @param tel
     * @return
     */
    public static String updateUserInfo(String tel, String nickname, String province, String city, String address, String age, String sex){

        StringBuilder url=new StringBuilder();
        try {
            url.append("http://api.service.example:8080/deadmine/");
            url.append("User/updateUserInfo.do?");
            url.append(ReqBasePackage.baseParams());
            // The user id comes from FitsApplication.mUser rather than from a parameter. The age
            // argument is sent under the key 'birth', and tel and sex are not encoded.
            url.append("&id=").append(FitsApplication.mUser.userid);
            url.append("&tel=").append(tel);
            url.append("&nickname=").append(URLEncoder.encode(nickname, "UTF-8"));
            url.append("&city=").append(URLEncoder.encode(city, "UTF-8"));
            url.append("&province=").append(URLEncoder.encode(province, "UTF-8"));
            url.append("&address=").append(URLEncoder.encode(address, "UTF-8"));
            url.append("&birth=").append(URLEncoder.encode(age, "UTF-8"));
            url.append("&sex=").append(sex);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url.toString();
    }


    public static String getVarcode(String mobile, int tag) {
        // tag is written as a decimal int next to the raw phone number, and no baseParams() is
        // sent.
        return "http://api.service.example:8080/deadmine/" + "User/reqValidationCode.do?" + "tel=" + mobile + "&tag=" + tag;
    }

    /**
     *验证验证码
     */
    public static String verifyCode(String validateCode) {
        // validateCode goes in unencoded as the only pair.
        return "http://api.service.example:8080/deadmine/" + "/VerificationCode/verifyCode.do?" + "validateCode=" + validateCode;
    }

}
