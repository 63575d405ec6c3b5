/*
 * Keeps a process-wide reference to the most recently constructed helper, and logs out of the chat
 * server, then reports success synchronously to an optional callback.
 */
package com.fenrebex.shenghuofuwu.toolclass.controller;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK辅助类的基类，全局只有一个实例（由APP创建的子类）
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me = null;

    public HXSDKHelper() {
        // Each construction overwrites me; getInstance returns null until one exists.
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 退出聊天服务器
     *
     * @param unbindDeviceToken 是否解绑推送（此处没有推送服务）
     * @param callback          可为null
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
