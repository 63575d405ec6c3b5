// Stand-in for the chat SDK's conversation: the messages with one peer as the relay of
// stubs/server returned them (see EMChatManager).
package com.easemob.chat;

import java.util.List;

public class EMConversation {

    private String userName;
    private List<EMMessage> messages;
    private int unreadCount;

    EMConversation(String userName, List<EMMessage> messages, int unreadCount) {
        this.userName = userName;
        this.messages = messages;
        this.unreadCount = unreadCount;
    }

    public String getUserName() {
        return userName;
    }

    public int getMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        return unreadCount;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /**
     * Removes the message from this list only, so the relay returns it again on the next fetch.
     */
    public void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getMsgId())) {
                messages.remove(i);
                return;
            }
        }
    }
}
