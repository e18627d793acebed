/*
 * Builds request URLs for discovery, store order, phone number, reading centre and member list
 * endpoints. Each method starts a StringBuilder with the fixed server base path and appends an
 * endpoint. Only the store order methods add ReqBasePackage.baseParams(), so the rest carry no
 * userid or token in the URL. Numeric arguments are appended as decimal text.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.network.ReqBasePackage;

public class ReqPackageDiscover 
{
	/**析导航条的Banner*/
	public static String getBannerView()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getBannerView.do?");
		return sb.toString();
	}
	
	/**获取推荐商品*/
	public static String getRecommendedStoreGood()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/getRecommendedStoreGood.do?");
		return sb.toString();
	}
	
	/**
	 * Lists the user's store orders filtered by the integer state, which is appended in decimal.
	 */
	public static String getStoreGood(int state)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/getUserStoreOrderList.do?");
		sb.append(ReqBasePackage.baseParams());
		
		sb.append("&state=");
		sb.append(state);
	
		return sb.toString();
	}
	
	public static String getStoreGoodDetail(long orderid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/getStoreSellOrderDetailByid.do?");
		sb.append(ReqBasePackage.baseParams());
		
		sb.append("&orderid=");
		sb.append(orderid);
		
		return sb.toString();
	}
	
	/**
	 * orderid is a primitive long, so it can never be null here.
	 */
	public static String deleteUnpaidOrder(long orderid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/deleteUnpaidOrder.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&orderid=");
		sb.append(orderid);
		return sb.toString();
	}
	/**
	 * Carries no parameters at all; the user is not named in the URL.
	 */
	public static String getUserTel(){
		StringBuilder sb =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("User/getUserTel.do?");
		return sb.toString();
	}
	public static String updateTel(String tel,String code){
		StringBuilder sb =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		// Both tel and code are URL-encoded, so a leading '+' in a phone number arrives as %2B and
		// is not read as a space; the query begins with '&' right after '?'.
		sb.append("User/updateTel.do?&tel="+ReqBasePackage.encode(tel)+"&code="+ReqBasePackage.encode(code));
		return sb.toString();
	}
	public static String getUserPointHistoryInfo()
	{
		StringBuilder sb= new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getUserPointHistoryInfo.do?");
		return sb.toString();
	}
	public static String getReadByUserId(){
		StringBuilder sb =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Readcenter/getReadByUserId.do?");
		return sb.toString();
	}
	public static String getMemberList(){
		StringBuilder sb =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/getMemberList.do?");
		return sb.toString();
	}
	/**
	 * readid is an Integer; a null argument is concatenated as the text null instead of throwing.
	 */
	public static String getReadCenterListByType(Integer readid){
		StringBuilder sb =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Readcenter/getReadCenterListByType.do?&readid="+readid);
		return sb.toString();
	}
	public static String getMemberHeathHistory(Integer memberid){
		StringBuilder sb  =new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/getMemberHealthHistory.do?&memberid="+memberid);
		return sb.toString();
	}
	public static String getMemberListByUserid() {
		StringBuilder sb=new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/getMemberListByUserid.do?");
		return sb.toString();
	}
	/**
	 * Same archive list endpoint as ReqPackageArchives, but paged and without credentials;
	 * memberid 5, page 1, size 20 gives getArchivesList.do?&memberid=5&pageNow=1&pageSize=20.
	 */
	public static String getArchivesList(Integer memberid,Integer pageNow,Integer pageSize){
		StringBuilder sb=new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/getArchivesList.do?");
		sb.append("&memberid="+memberid);
		sb.append("&pageNow="+pageNow);
		sb.append("&pageSize="+pageSize);
		return sb.toString();
	}
}
