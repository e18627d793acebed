// Stand-in for the WeChat SDK's WXWebpageObject (vendor SDK, no registry serves it): a shared web
// page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
