// Stand-in for the WeChat SDK's share request (this device has no WeChat installed).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public WXMediaMessage message;
        public int scene;
    }
}
