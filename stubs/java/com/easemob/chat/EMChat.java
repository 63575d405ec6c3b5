// Stand-in for the chat SDK's entry object: nothing to set up, the chat goes through the relay
// of stubs/server over HTTP, one request at a time (see EMChatManager).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    // 无需初始化：每次请求都直接连到中转服务器
    public void init(Context context) {
    }

    // 应用已初始化完毕（中转没有需要推迟的事件）
    public void setAppInited() {
    }
}
