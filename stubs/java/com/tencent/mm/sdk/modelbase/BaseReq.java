// Stand-in for the WeChat SDK's request base type (this device has no WeChat installed).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
