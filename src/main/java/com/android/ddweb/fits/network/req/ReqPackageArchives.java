package com.android.ddweb.fits.network.req;

import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.network.ReqBasePackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 档案请求
 */
public class ReqPackageArchives 
{
	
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

	public static String updateArchive(String memberid,String indextype,String indexValue,String date,String archiveid,String filename)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/updateArchiveV2.do?");
		
		sb.append("memberid=");
		sb.append(memberid);
		
		sb.append("&indextypes=");
		sb.append(encode(indextype));
		
		sb.append("&indexvalues=");
		sb.append(encode(indexValue));
		
		sb.append("&indextime=");
		sb.append(date);
		
		sb.append("&archivesid=");
		sb.append(encode(archiveid));
		
		sb.append("&filename=");
		sb.append(encode(filename));
		
		return sb.toString();
	}

	private static String encode(String s)
	{
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}
	
	
}
