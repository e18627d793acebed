/*
 * Builds request URLs for the archive endpoints, each made of the fixed server base path, an
 * endpoint and a query string. Most methods splice in ReqBasePackage.baseParams(), so the
 * logged-in user must already be set on FitsApplication. Values are appended as given, except
 * where updateArchive passes them through ReqBasePackage.encode.
 */
package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.network.ReqBasePackage;

/**
 * 档案请求
 */
public class ReqPackageArchives 
{
	
	/**
	 * Uses the logged-in user's own id as memberid; the overload below takes any member.
	 */
	public static String getStoreGoodDetail()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/getArchivesList.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&memberid=");
		sb.append(FitsApplication.mUser.userid);
		
		return sb.toString();
	}
	public static String getStoreGoodDetail(String memberid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/getArchivesList.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&memberid=");
		sb.append(memberid);
		
		return sb.toString();
	}
	
	public static String getArchiveInfoById(String archivesid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/getArchiveInfoById.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&archivesid=");
		sb.append(archivesid);
		return sb.toString();
	}
	
	/**
	 * Deletes by date rather than by id; date is appended raw, so it must already be URL-safe.
	 */
	public static String deleteArchive(String date,String memberid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/deleteArchiveByDate.do?");
		sb.append(ReqBasePackage.baseParams());
		
		sb.append("&date=");
		sb.append(date);
		
		sb.append("&memberid=");
		sb.append(memberid);
		
		return sb.toString();
	}

	
	/**
	 * Differs from the overload above by its endpoint and by taking a long memberid, which
	 * StringBuilder renders in decimal.
	 */
	public static String deleteArchive(String archivesid, long memberid) {
		StringBuilder sb=new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/deleteArchive.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&archivesid=");
		sb.append(archivesid);
		sb.append("&memberid=");
		sb.append(memberid);
		return sb.toString();
	}

	/**
	 * Sends no credentials; index types, values, archive id and file name are encoded, while
	 * memberid and date go raw, and the date is sent as indextime.
	 */
	public static String updateArchive(String memberid,String indextype,String indexValue,String date,String archiveid,String filename)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/updateArchiveV2.do?");
		
		sb.append("memberid=");
		sb.append(memberid);
		
		sb.append("&indextypes=");
		sb.append(ReqBasePackage.encode(indextype));
		
		sb.append("&indexvalues=");
		sb.append(ReqBasePackage.encode(indexValue));
		
		sb.append("&indextime=");
		sb.append(date);
		
		sb.append("&archivesid=");
		sb.append(ReqBasePackage.encode(archiveid));
		
		sb.append("&filename=");
		sb.append(ReqBasePackage.encode(filename));
		
		return sb.toString();
	}
	
	
}
