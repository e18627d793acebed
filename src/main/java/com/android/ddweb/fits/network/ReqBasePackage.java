package com.android.ddweb.fits.network;

import com.android.ddweb.fits.app.FitsApplication;

public class ReqBasePackage 
{
	
	public static String baseParams()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("userid=");
		sb.append(FitsApplication.mUser.userid);
		sb.append("&");
		
		sb.append("token=");
		sb.append(FitsApplication.mUser.token);
		
		return sb.toString();
	}
	
	
}
