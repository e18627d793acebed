// Stand-in for the WeChat SDK's IWXAPI (vendor SDK, no registry serves it). The only
// implementation, from WXAPIFactory, answers as a device without the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	/** Registers the app with WeChat; false when WeChat is not there. */
	boolean registerApp(String appId);

	/** Hands a request to WeChat; false when it could not be sent. */
	boolean sendReq(SendMessageToWX.Req req);
}
