/*
 * Builds request URLs as plain strings for the store, cart, mailing-address, coupon, order and
 * comment endpoints. Every method is static and keeps no state: it starts a new StringBuilder with
 * the shared base address, adds an endpoint path ending in '?', then appends the query pairs. Most
 * methods put ReqBasePackage.baseParams() right after the '?' so that each later pair can begin
 * with '&'. Several methods do not call it at all. Nothing here sends a request: the caller passes
 * the returned string to whatever client makes the call, and the query text is exactly the order
 * of the appends.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.network.ReqBasePackage;

/**storegood
 */
public class ReqPackageStoreGood {

    /**
     * 获取商品列表
     * @param pageNow
     * @param pageSize
     * @return
     */
    public static String getStoreGoodList(int pageNow, int pageSize){
        // A new builder on each call means concurrent callers never share data.
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getStoreGoodList.do?");
        // baseParams() goes directly after the '?', so each later pair begins with '&'. With
        // pageNow=2 and pageSize=10, the query ends in '&pageNow=2&pageSize=10'.
        url.append(ReqBasePackage.baseParams());
        url.append("&pageNow=").append(pageNow);
        url.append("&pageSize=").append(pageSize);
        return  url.toString();
    }

    public static String getStoreDetail(long goodid){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getStoreDetail.do?");
        url.append(ReqBasePackage.baseParams());
        // The long goes through StringBuilder.append(long), so it is written as plain decimal
        // text. A goodid of 42 gives '&goodid=42'.
        url.append("&goodid=").append(goodid);
        return  url.toString();
    }


    /**
     * 获取加入购物车
     * @param goodid 商品ID
     * @param num 商品数量
     * @param typeid 商品型号
     * @return
     */
    public static String getCat(long goodid,int num,int typeid){
        // Targets the cart add-item endpoint, not a StoreGood one. goodid, num and typeid are
        // written as decimal numbers, in that order.
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Cart/addItem.do?");
        url.append(ReqBasePackage.baseParams());
        url.append("&goodid=").append(goodid);
        url.append("&num=").append(num);
        url.append("&typeid=").append(typeid);
        return  url.toString();
    }
    /**
     * 查看购物车列表
     */

    public static  String getShop(){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Cart/getShoppingCart.do?");
        // No pair is added beyond baseParams(), so the request carries only what that shared call
        // supplies.
        url.append(ReqBasePackage.baseParams());
        return  url.toString();
    }
    public static  String removeItem(Integer id){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Cart/removeItem.do?");
        // The id is joined by string concatenation, so a null Integer becomes the text 'null'. No
        // baseParams() comes before it, so itemid is the first pair after '?'.
        url.append("itemid=" + id);
        return  url.toString();
    }
    //改变购物车商品数量
    public static  String getTianjia(String id,String num,String state){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Cart/updateItem.do?");
        url.append(ReqBasePackage.baseParams());
        // id, num and state arrive as Strings and go in exactly as passed, so callers must supply
        // values that are already fit for a query string.
        url.append("&itemid="+id);
        url.append("&num="+num);
        url.append("&state="+state);
        return  url.toString();
    }
    //修改购物车状态
    public  static  String batchUpdateState(String ids,String state){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Cart/batchUpdateState.do?");
        url.append(ReqBasePackage.baseParams());
        // ids is sent as one pair. Any separator between several ids must already be inside the
        // string, because this method adds none.
        url.append("&ids=" +ids);
        url.append("&state=" +state);
        return  url.toString();
    }
    //获取订单预览
    public static  String getDingDan(){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        // The result ends in '?' with no pairs after it.
        url.append("StoreGood/orderPreview.do?");
        return  url.toString();
    }

    // 设置默认地址
    public static String setDefaultMaillingInfo(Integer id) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        // The id is concatenated straight after '?', so a null id produces 'id=null'.
        url.append("/MaillingInfo/setDefaultMaillingInfo.do?id=" + id);
        return url.toString();
    }

    //获取地址列表
    public static  String getDiZhi(){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("MaillingInfo/getMaillingInfoList.do?");
        url.append(ReqBasePackage.baseParams());
        return  url.toString();
    }
    //删除地址
    public static  String deleteMaillingInfo(String id){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("MaillingInfo/deleteMaillingInfo.do?");
        // The String id is the only pair after '?' and goes in as given.
        url.append(  "id=" + id);
        return  url.toString();
    }
    //修改地址
    public static  String getAddress( Integer id,String name,String tel,String province,String city,String address){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("MaillingInfo/updateMaillingInfo.do?");
        url.append(ReqBasePackage.baseParams());
        // Sends name, tel, province, city and address but no area. updateMaillingInfo below calls
        // the same endpoint and does send area, but without baseParams().
        url.append("&id=" +id);
        url.append("&name="+name);
        url.append("&tel="+tel);
        url.append("&province="+province);
        url.append("&city="+city);
        url.append("&address="+address);
        return  url.toString();
    }
    //添加新的收货地址
    public  static String getAddMaillingInfo(String name,String tel,String province,String city,String area,String address){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("MaillingInfo/addMaillingInfo.do?");
        url.append(ReqBasePackage.baseParams());
        // Pairs are appended as name, tel, province, city, address, area, so the last two come in
        // the reverse of their order in the parameter list.
        url.append("&name=" +name);
        url.append("&tel=" +tel);
        url.append("&province="+province);
        url.append("&city=" +city);
        url.append("&address="+address);
        url.append("&area="+area);
        return  url.toString();
    }

    // 更新地址
    public static String updateMaillingInfo(Integer id, String name,
                                            String tel, String province, String city, String area, String address) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        // id follows '?' directly, so no baseParams() are sent, and a null id is written as
        // 'null'.
        url.append("MaillingInfo/updateMaillingInfo.do?id=" + id);
        url.append("&name=" + name);
        url.append("&tel=" + tel);
        url.append("&province=" + province);
        url.append("&city=" + city);
        url.append("&address=" + address);
        url.append("&area=" + area);
        return url.toString();
    }

    public static String getUseableCouponList(){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("Coupon/getUseableCouponList.do?");
        url.append(ReqBasePackage.baseParams());
        return  url.toString();
    }

    /**
     * 创建订单
     * @param maillingInfoId
     * @param point
     * @param invoiceType
     * @param invoiceContent
     * @param invoiceTitle
     * @param couponid
     * @return
     */
    public static String getCreateOrder(Integer  maillingInfoId,Integer point,String invoiceType,String invoiceContent,String invoiceTitle, Integer couponid){
        StringBuilder url=new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/createOrder.do?");
        // No baseParams() is appended here, so the query begins '?&maillingInfoId='. A null
        // maillingInfoId or point is written as 'null' by StringBuilder.append(Object).
        url.append("&maillingInfoId=" ).append(maillingInfoId);
        url.append("&point=" ).append(point);
        url.append("&invoiceType="+ invoiceType);
        url.append("&invoiceContent="+invoiceContent);
        url.append("&invoiceTitle="+invoiceTitle);
        // couponid is optional. When it is null the pair is left out entirely instead of being
        // sent as 'null', unlike every other parameter here.
        if (couponid != null) {
            url.append("&couponid=" ).append(couponid);
        }
        return  url.toString();
    }

    /**
     * 用户订单记录
     *
     * @return
     */
    public static String getOrderList(Integer state ,Integer pageNow,Integer pageSize) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getOrderList.do?");
        url.append(ReqBasePackage.baseParams());
        // state, pageNow and pageSize are boxed Integers joined with '+', so a null value becomes
        // 'null'. For example, state=1, pageNow=1, pageSize=20 gives
        // '&state=1&pageNow=1&pageSize=20'.
        url.append("&state=" + state);
        url.append("&pageNow=" + pageNow);
        url.append("&pageSize=" + pageSize);
        return url.toString();
    }

    /**
     * 未评价订单列表
     *
     * @return
     */
    public static String getItemsTobeGivenComments( Integer pageNow,Integer pageSize) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        // The list of items awaiting comments is served by the Cart path, not StoreGood. Paging
        // works as in getOrderList.
        url.append("Cart/getItemsTobeGivenComments.do?");
        url.append(ReqBasePackage.baseParams());
        url.append("&pageNow=" + pageNow);
        url.append("&pageSize=" + pageSize);
        return url.toString();
    }

    /**
     * 确认收货
     */
    public static String confirmSend( Integer orderid) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/confirmSend.do?");
        url.append(ReqBasePackage.baseParams());
        // orderid is the only pair added after baseParams().
        url.append("&orderid=" + orderid);
        return url.toString();
    }

    /**
     * 添加评论
     *
     * @return
     */
    public static String addComment(Integer goodid, Integer orderid, Integer stars, String comments) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/addComment.do?");
        url.append(ReqBasePackage.baseParams());
        url.append("&goodid=" + goodid);
        url.append("&orderid=" + orderid);
        url.append("&stars=" + stars);
        // comments is free text and goes in exactly as passed, so the caller must URL-encode it
        // before calling.
        url.append("&comments=" + comments);
        return url.toString();
    }


    /**
     * 订单详情
     *
     * @return
     */
    public static String getOrderDetails(Integer orderid) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getOrderDetails.do?");
        url.append(ReqBasePackage.baseParams());
        url.append("&orderid=" + orderid);
        return url.toString();
    }

    public static String deleteUnpaidOrder(Integer orderid) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/deleteUnpaidOrder.do?");
        url.append(ReqBasePackage.baseParams());
        // Same shape as getOrderDetails, baseParams() then orderid; only the endpoint path
        // differs.
        url.append("&orderid=" + orderid);
        return url.toString();
    }

    /**
     * 获取评论
     *
     * @param goodid
     * @return
     */
    public static String getComments(Integer goodid, Integer pageNow, Integer pageSize) {
        StringBuilder url = new StringBuilder();
        String goodidText = String.valueOf(goodid);
        String s = String.valueOf(pageNow);
        System.out.println("this is row" + pageSize);
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getComments.do?");
        // goodid and pageNow are turned into text with String.valueOf, while pageSize is
        // concatenated. Both ways give the same decimal text, or 'null' for a null value. No
        // baseParams() is sent.
        url.append("&goodid="+goodidText);
        url.append("&pageNow="+s);
        url.append("&pageSize="+pageSize);
        return url.toString();
    }

    /**
     * 获取发票种类
     *
     * @return
     */
    public static String getInvoiceTypeList() {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/getInvoiceTypeList.do?");
        url.append(ReqBasePackage.baseParams());
        return url.toString();
    }

    /**
     * 计算运费
     *
     * @return
     */
    public static String calculatePostage(Integer deliverMethodId, Integer maillingInfoId) {
        StringBuilder url = new StringBuilder();
        url.append("http://api.service.example:8080/deadmine/");
        url.append("StoreGood/calculatePostage.do?");
        // Like getCreateOrder, this adds no baseParams(). Both ids are written as decimal text, or
        // as 'null' when absent.
        url.append("&deliverMethodId="+deliverMethodId);
        url.append("&maillingInfoId="+maillingInfoId);
        return url.toString();
    }

}
