/*
 * Builds request URLs for the subscription (read-center) endpoints and two view endpoints. Each
 * static method returns a new string made from the shared base address, an endpoint path and any
 * query pairs. The read-center methods append ReqBasePackage.baseParams() and then, where needed,
 * an id written as a decimal long. The view methods send the path only.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.network.ReqBasePackage;

/**订阅中心
 */
public class ReqPackageSubscriptionCenter {

    /**
     * 获取订阅主题列表
     */
    public static String getSubscriptionList() {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Readcenter/getReadByUserId.do?");
        url.append(ReqBasePackage.baseParams());
        return url.toString();
    }

    /**
     * 获取主题下消息列表
     * @param readid
     * @return
     */
    public static  String getReadCenterListByType(long readid) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Readcenter/getReadCenterListByType.do?");
        url.append(ReqBasePackage.baseParams());
        // readid selects the topic whose messages are listed. For example, 7 gives '&readid=7'.
        url.append("&readid=").append(readid);
        return url.toString();
    }

    /**
     * 获取订阅详情
     */
    public static String getSubscriptionDetail(long id) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Readcenter/getReadCenterById.do?");
        url.append(ReqBasePackage.baseParams());
        url.append("&id=").append(id);
        return url.toString();
    }

    // 获取支持机型列表
    public static String getSupportedDevices() {

        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        // Nothing follows the trailing '?': no baseParams() and no other pairs.
        url.append("View/getSupportedDevices.do?");
        return url.toString();
    }

    // 敬请期待
    public static String getCommingSoon() {

        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("View/commingSoon.do?");
        return url.toString();
    }
}
