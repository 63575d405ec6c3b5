/*
 * Extends the chat helper with an in-memory contact map that logout drops, plus access to robot
 * menu messages carried as text messages.
 */
package com.fenrebex.shenghuofuwu.toolclass.db;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenrebex.shenghuofuwu.toolclass.controller.HXSDKHelper;
import com.fenrebex.shenghuofuwu.toolclass.domain.User;
import com.fenrebex.shenghuofuwu.toolclass.utils.Constant;

import java.util.Map;

/**
 * 本应用的环信辅助类：内存中的联系人列表、机器人菜单消息
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    // 内存中的联系人
    private Map<String, User> contactList;

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    // 机器人菜单消息：带msgtype属性的文字消息
    public boolean isRobotMenuMessage(EMMessage message) {
        // Returns false when the attribute is missing.
        return message.getBooleanAttribute(Constant.MESSAGE_ATTR_ROBOT_MSGTYPE, false);
    }

    public String getRobotMenuMessageDigest(EMMessage message) {
        // Assumes a text body; any other body type fails the cast.
        return ((TextMessageBody) message.getBody()).getMessage();
    }

    @Override
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // The contact map is dropped before the chat logout runs.
        contactList = null;
        super.logout(unbindDeviceToken, callback);
    }
}
