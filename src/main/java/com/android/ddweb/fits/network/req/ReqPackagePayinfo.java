/*
 * Builds request URLs for store purchases and payment. Most methods start the query with
 * ReqBasePackage.baseParams(), and several repeat the user's id as an id pair, so
 * FitsApplication.mUser must be set before any call; pay sends neither. Numbers are appended in
 * decimal and strings as given.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.network.ReqBasePackage;

public class ReqPackagePayinfo 
{

	/**
	 * Rmbcost is a String appended raw; doSellRmb calls the same endpoint with a cost pair in
	 * place of Rmbcost and type.
	 */
	public static String payinfo(long goodid ,String Rmbcost,int type)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/doSellByRMB.do?");
		sb.append(ReqBasePackage.baseParams());
		
		sb.append("&id=");
		sb.append(FitsApplication.mUser.userid);
		
		sb.append("&goodid=");
		sb.append(goodid);
		
		sb.append("&Rmbcost=");
		sb.append(Rmbcost);
		
		sb.append("&type=");
		sb.append(type);
		
		return sb.toString();
	}
	
	/**
	 * type goes out under the name selltype here, while payinfo sends it as type.
	 */
	public static String continuePayinfo(long orderid,int type)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/continueDoSellByRmb.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&orderid=");
		sb.append(orderid);
		
		sb.append("&selltype=");
		sb.append(type);
		return sb.toString();
	}
	
	public static String doSell(long goodid ,String cost)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/doSell.do?");
		sb.append(ReqBasePackage.baseParams());
		
		sb.append("&id=");
		sb.append(FitsApplication.mUser.userid);
		
		sb.append("&goodid=");
		sb.append(goodid);
		
		sb.append("&cost=");
		sb.append(cost);
		
		return sb.toString();
	}
	
	
	public static String doSellRmb(long goodid ,String cost)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/doSellByRMB.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&id=");
		sb.append(FitsApplication.mUser.userid);
		
		sb.append("&goodid=");
		sb.append(goodid);
		
		sb.append("&cost=");
		sb.append(cost);
		return sb.toString();
	}
	
	/**
	 * state is always sent as 1, and only orderid and type vary.
	 */
	public static String finishRmbBuy(long orderid,int type)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/finishRmbBuy.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&id=");
		sb.append(FitsApplication.mUser.userid);
		sb.append("&orderid=");
		sb.append(orderid);
		sb.append("&state=");
		sb.append(1);
		sb.append("&type=");
		sb.append(type);
		return sb.toString();
	}
	
	/**
	 * Both arguments are Integers, so a null is concatenated as the text null. The query starts
	 * with '&' after '?' and carries no credentials.
	 */
	public static String pay(Integer orderid,Integer payType) {
		StringBuilder sb=new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("StoreGood/pay.do?");
		sb.append("&orderid="+orderid);
		sb.append("&payType="+payType);
		return sb.toString();
	}
	
}
