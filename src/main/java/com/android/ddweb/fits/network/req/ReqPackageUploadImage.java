/*
 * Supplies the fixed URLs for uploading a general image file and a profile head image. Neither URL
 * has a '?' or query pairs.
 */
package com.android.ddweb.fits.network.req;

public class ReqPackageUploadImage {


    public static String uploadFileImage() {
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("/Upload/uploadFileImage.do");
        return url.toString();
    }

    /***
     * 上传头像
     */
    public static String uploadHeadImage() {
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("/Upload/uploadHeadImage.do");
        return url.toString();
    }

}
