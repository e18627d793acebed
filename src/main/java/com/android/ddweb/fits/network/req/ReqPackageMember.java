/*
 * Builds request URLs for member profiles, health cards and their indexes, sharing, and device
 * association. Each method concatenates the fixed server base path, an endpoint and query pairs in
 * a fixed order. Only share, associate, dissociate, getUndispatchedData and
 * dispatchBatchMultiSignData add ReqBasePackage.baseParams(), so those need the logged-in user to
 * be set first. Arguments are appended as given, with URL encoding applied only to the indextime
 * date in updateMemberIndexes. Several builders also write the finished URL to the Android log.
 */
package com.android.ddweb.fits.network.req;

import android.util.Log;

import com.android.ddweb.fits.network.ReqBasePackage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReqPackageMember 
{

	/**
	 * userid is appended as given, and a null becomes the text null. The URL is logged at info
	 * level before it is returned, so the string is built twice.
	 */
	public static String getMemberListByUserid(String userid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/getMemberListByUserid.do?");
		
		sb.append("userid=");
		sb.append(userid);
		Log.i("9999999999999999999999", "999999999999999999999999999 getMemberListByUserid sb:" + sb.toString());
		return sb.toString();
	}
	
	/**
	 * No '?' follows the endpoint, so a caller that appends parameters to this result must add
	 * one; the two dictionary builders after it are the same.
	 */
	public static String getSickDictionary()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Common/getSickDictionary.do");
		
		return sb.toString();
	}
	
	public static String getHcardDictionary()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Common/getHcardDictionary.do");
		
		return sb.toString();
	}
	
	
	public static String getIndexDictionary()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Common/getIndexDictionary.do");
		
		return sb.toString();
	}
	
	/**
	 * Targets the same endpoint as getDefaultIndexListByHcardType below, with hcardtype appended
	 * through string concatenation after '&'.
	 */
	public static String getnewIndexDictionary(String hcardtype){
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("/Common/getDefaultIndexListByHcardType.do?&hcardtype="+hcardtype);
		return sb.toString();
	}
	
	/**
	 * Required fields are always sent, and a null among them shows up as the text null. headurl is
	 * sent under the name headimgurl. The argument order differs from updateMemberInfo, because
	 * sex comes before birth here.
	 */
	public static String addMember(String userid,String nickname,String sex,String birth,String name,String weight,String height,
			String headurl,String sickids,String bloodType,String city)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/addMember.do?");
		
		sb.append("&userid=");
		sb.append(userid);
		
		sb.append("&nickname=");
		sb.append(nickname);

		sb.append("&sex=");
		sb.append(sex);
		
		sb.append("&birth=");
		sb.append(birth);
		
		sb.append("&name=");
		sb.append(name);
		
		sb.append("&weight=");
		sb.append(weight);
		
		sb.append("&height=");
		sb.append(height);
		
		// Optional fields are omitted only when null, so an empty string still adds a pair with no
		// value, such as &city=.
		if(null != headurl)
		{
			sb.append("&headimgurl=");
			sb.append(headurl);
		}
		
		if(null != sickids)
		{
			sb.append("&sickids=");
			sb.append(sickids);
		}
		
		if(null != bloodType)
		{
			sb.append("&bloodType=");
			sb.append(bloodType);
		}
		
		if(null != city)
		{
			sb.append("&city=");
			sb.append(city);
		}
		
		return sb.toString();
	}
	
	/**
	 * Every field, id included, is optional: a value is sent only when it is non-null and not
	 * blank after trim, so passing null or "" omits it. The value itself is sent untrimmed, so "
	 * Tom " goes out with its spaces.
	 */
	public static String updateMemberInfo(String id,String nickname,String birth,String sex,String weight,String height,
			String headurl,String sickids,String bloodType,String city)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/updateMemberInfo.do?");
		
		if(null != id && !"".equals(id.trim()))
		{
			sb.append("&id=");
			sb.append(id);
		}
		
		if(null != nickname && !"".equals(nickname.trim()))
		{
			sb.append("&nickname=");
			sb.append(nickname);
		}

		///只设置添加成员的性别、体重、身高、头像、过敏史、 血型、地区
		if(null != sex && !"".equals(sex.trim()))
		{
			sb.append("&sex=");
			sb.append(sex);
		}
		
		if(null != weight && !"".equals(weight.trim()))
		{
			sb.append("&weight=");
			sb.append(weight);
		}
		
		if(null != height && !"".equals(height.trim()))
		{
			sb.append("&height=");
			sb.append(height);
		}
		
		if(null != headurl && !"".equals(headurl.trim()))
		{
			sb.append("&headimgurl=");
			sb.append(headurl);
		}
		
		if(null != sickids && !"".equals(sickids.trim()))
		{
			sb.append("&sickids=");
			sb.append(sickids);
		}
		
		if(null != bloodType && !"".equals(bloodType.trim()))
		{
			sb.append("&bloodType=");
			sb.append(bloodType);
		}
		
		if(null != city && !"".equals(city.trim()))
		{
			sb.append("&city=");
			sb.append(city);
		}
		// Logs the finished URL at info level; the string is built again for the return.
		Log.i("999999999999999999999", "9999999999999999999999 updateMemberInfo sb s :" + sb.toString());
		return sb.toString();
	}
	
	/**
	 * id is appended even when null or empty, unlike the checks in updateMemberInfo.
	 */
	public static String deleteMemberInfo(String id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/deleteMemberInfo.do?");
		
		sb.append("&id=");
		sb.append(id);
		
		return sb.toString();
	}
	
	/**
	 * Also logs the URL at info level; memberid is the only parameter and is appended raw.
	 */
	public static String getMemberMainView(String memberid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getMemberMainView.do?");
		sb.append("memberid=");
		sb.append(memberid);
		
		Log.i("9999999999999999999999", "999999999999999999999999999 getMemberMainView sb:" + sb.toString());
		return sb.toString();
	}
	
	/**
	 * Returns the card info request for one member; memberid goes raw.
	 */
	public static String getHcardsInfoByMemberId(String memberid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/getHcardsInfoByMemberId.do?");
		sb.append("memberid=");
		sb.append(memberid);
		return sb.toString();
	}
	
	/**
	 * Paged view where the int page values are appended in decimal; memberid 3, page 1, size 10
	 * gives getHcardsView.do?memberid=3&pageNow=1&pageSize=10.
	 */
	public static String getHcardsView(String memberid,int pageNow,int pageSize)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getHcardsView.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&pageNow=");
		sb.append(pageNow);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	
	/**
	 * Same query as getMemberIndexMainView below, sent to the Old endpoint.
	 */
	public static String getMemberIndexMainOldView(String memberid,int pageNow,int pageSize)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getMemberIndexMainViewOld.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&pageNow=");
		sb.append(pageNow);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}

	public static String getMemberIndexMainView(String memberid,int pageNow,int pageSize)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getMemberIndexMainView.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&pageNow=");
		sb.append(pageNow);
		sb.append("&pageSize=");
		sb.append(pageSize);
		return sb.toString();
	}
	/**
	 * Same paging pairs as getMemberIndexMainView plus indexType, sent to the history list
	 * endpoint.
	 */
	public static String getMemberIndexHistoryView(String memberid,int pageNow,int pageSize,int indexType)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("/View/getMemberIndexHistoryList.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&pageNow=");
		sb.append(pageNow);
		sb.append("&pageSize=");
		sb.append(pageSize);
		sb.append("&indexType=");
		sb.append(indexType);
		return sb.toString();
	}
	
	/**
	 * Calls the same endpoint as getMemberIndexMainView and differs only by the extra indexType
	 * pair.
	 */
	public static String getMemberIndexChildView(String memberid,int pageNow,int pageSize,int indexType)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getMemberIndexMainView.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&pageNow=");
		sb.append(pageNow);
		sb.append("&pageSize=");
		sb.append(pageSize);
		sb.append("&indexType=");
		sb.append(indexType);
		return sb.toString();
	}
	
	
	/**
	 * Non-paged lookup of a single indextype, which is a String here while the paged views take an
	 * int indexType.
	 */
	public static String getMemberIndexDetail(String memberid,String indextype)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("View/getMemberIndexInfoByIndexType.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indextype=");
		sb.append(indextype);
		
		return sb.toString();
	}
	
	/**
	 * hcardid is appended as given; addHcardIndexes and deleteHcardIndexBytype take the same id.
	 */
	public static String getHcardIndexes(String hcardid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/getHcardIndexes.do?");
		sb.append("hcardid=");
		sb.append(hcardid);
		return sb.toString();
	}
	
	/**
	 * hcardtype is passed raw; getDefaultIndexListByHcardType looks up the same kind of value.
	 */
	public static String addHcard(String memberid,String hcardtype)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/addHcard.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&hcardtype=");
		sb.append(hcardtype);
		
		return sb.toString();
	}
	
	/**
	 * 增加健康卡对应的指标
	 * @param hcardid 健康卡ID
	 * @param indexes 健康卡下的指标。（参数类型：String indexes="indextype,indextype";）
	 */
	public static String addHcardIndexes(String hcardid,String indexes)
	{
		// indexes goes unencoded, so a list such as 12,15 reaches the server with its commas as
		// typed.
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/addHcardIndexes.do?");
		sb.append("hcardid=");
		sb.append(hcardid);
		
		sb.append("&indexes=");
		sb.append(indexes);
		
		return sb.toString();
	}
	
	/**
	 * Takes a single indextype, while addHcardIndexes takes a comma-separated list.
	 */
	public static String deleteHcardIndexBytype(String hcardid,String indextype)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/deleteHcardIndexBytype.do?");
		sb.append("hcardid=");
		sb.append(hcardid);
		
		sb.append("&indextype=");
		sb.append(indextype);
		
		return sb.toString();
	}
	
	/**
	 * The query starts with hcardtype directly after '?', unlike getnewIndexDictionary.
	 */
	public static String getDefaultIndexListByHcardType(String hcardtype)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Common/getDefaultIndexListByHcardType.do?");
		sb.append("hcardtype=");
		sb.append(hcardtype);
		return sb.toString();
	}
	
	
	
	/**
	 * Deletes a card by its id, which is sent as the only pair.
	 */
	public static String deleteHcard(String id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Memberhcard/deleteHcard.do?");
		sb.append("id=");
		sb.append(id);
		return sb.toString();
	}
	
	
	/**
	 * Only the date is URL-encoded, so spaces or colons in it survive. A null date makes
	 * URLEncoder.encode throw NullPointerException. If the encoding failed, indextime would be
	 * left with no value, but Java always supports UTF-8.
	 */
	public static String updateMemberIndexes(String memberid, String indextype,String indexValue ,String date)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/updateMemberIndexes.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indextype=");
		sb.append(indextype);
		sb.append("&indexvalue=");
		sb.append(indexValue);
		sb.append("&indextime=");
		try {
			sb.append(URLEncoder.encode(date,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}
	
	/**
	 * This overload targets the batch endpoint, uses the plural names indextypes and indexvalues,
	 * and adds sourceid after the encoded date; indextype and indexValue go raw.
	 */
	public static String updateMemberIndexes(String memberid, String indextype,String indexValue ,String date,String sourceid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/updateBatchMemberIndexes.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indextypes=");
		sb.append(indextype);
		sb.append("&indexvalues=");
		sb.append(indexValue);
		sb.append("&indextime=");
		try {
			sb.append(URLEncoder.encode(date,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sb.append("&sourceid=");
		sb.append(sourceid);
		return sb.toString();
	}
	
	/**
	 * Builds an archive add request despite its name. filename is prefixed with '/', so a.jpg is
	 * sent as filenames=/a.jpg and a null becomes /null. The date is not encoded here.
	 */
	public static String addMemberIndexes(String memberid, String indextype,String indexValue ,String date,String filename)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Archive/addArchiveV2.do?");
		
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indextypes=");
		sb.append(indextype);
		sb.append("&indexvalues=");
		sb.append(indexValue);
		sb.append("&indextime=");
		sb.append(date);
		sb.append("&filenames=");
		String openFileName = "/"+filename;
		sb.append(openFileName);
		return sb.toString();
	}
	
	/**
	 * Same batch endpoint as the five-argument updateMemberIndexes, but without indextime or
	 * sourceid.
	 */
	public static String saveMemberIndex(String memberid, String indextype, String indexValue )
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/updateBatchMemberIndexes.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indextypes=");
		sb.append(indextype);
		sb.append("&indexvalues=");
		sb.append(indexValue);
		return sb.toString();
	}
	
	
	/**
	 * indexhistoryid selects one history entry; both ids go raw.
	 */
	public static String deletehistoryIndexValue(String memberid, String indexhistoryid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/deletehistoryIndexValue.do?");
		sb.append("memberid=");
		sb.append(memberid);
		sb.append("&indexhistoryid=");
		sb.append(indexhistoryid);
		return sb.toString();
	}
	
	
	
	
	/**
	 * Carries the session credentials from baseParams ahead of memberid and hcardid.
	 */
	public static String share(String memberid, String hcardid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Share/getSharedLink.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&memberid=");
		sb.append(memberid);
		sb.append("&hcardid=");
		sb.append(hcardid);
		return sb.toString();	
	}
	
	/**
	 * indexid is an int, so no encoding or null handling is needed.
	 */
	public static String shareIndexUrl(int indexid)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Share/getIndexSharedLink.do?");
		sb.append("indexid=");
		sb.append(indexid);
		return sb.toString();	
	}
	
	/**
	 * associate and dissociate differ only in their endpoint, and both need FitsApplication.mUser
	 * to be set because baseParams reads it.
	 */
	public static String associate(String devicenumber)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("MultiSign/associate.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&devicenumber=");
		sb.append(devicenumber);
		return sb.toString();	
	}
	
	public static String dissociate(String devicenumber)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("MultiSign/dissociate.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&devicenumber=");
		sb.append(devicenumber);
		return sb.toString();	
	}
	
	/**
	 * Sends only the credentials.
	 */
	public static String getUndispatchedData()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("MultiSign/getUndispatchedData.do?");
		sb.append(ReqBasePackage.baseParams());
		return sb.toString();	
	}
	/**
	 * memberids and multiSignHistoryIds are appended as given, so any list separators go to the
	 * server unencoded.
	 */
	public static String dispatchBatchMultiSignData(String memberids, String multiSignHistoryIds)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/dispatchBatchMultiSignData.do?");
		sb.append(ReqBasePackage.baseParams());
		sb.append("&memberids=");
		sb.append(memberids);
		sb.append("&multiSignHistoryIds=");
		sb.append(multiSignHistoryIds);
		return sb.toString();
		
	}
	/**
	 * Same endpoint as dispatchBatchMultiSignData, but without credentials; its query starts with
	 * '&' right after '?'.
	 */
	public static String saveMultiSignData(String memberids, String multiSignHistoryIds)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("Member/dispatchBatchMultiSignData.do?");
		sb.append("&memberids=");
		sb.append(memberids);
		sb.append("&multiSignHistoryIds=");
		sb.append(multiSignHistoryIds);
		return sb.toString();
	}
	
	/**
	 * Points at a help page instead of a .do endpoint, with type as the only parameter.
	 */
	public static String getDeviesShowHelp(String type)
	{
		StringBuilder sb= new StringBuilder();
		sb.append("http://appcon.example:8080/deadmine/");
		sb.append("help/index.jsp?");
		sb.append("type=");
		sb.append(type);
		return sb.toString();
	}
}
