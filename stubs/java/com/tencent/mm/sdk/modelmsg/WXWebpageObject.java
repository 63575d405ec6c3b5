// Stand-in for the WeChat SDK's web page share object (this device has no WeChat installed).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
