// Stand-in for the chat SDK's message: one message sent or received through the relay of
// stubs/server (see EMChatManager).
package com.easemob.chat;

public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public Direct direct;

    Type type;
    String msgId;
    String from;
    String to;
    long msgTime;
    MessageBody body;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    // 新建一条待发送的消息，发送人是当前登录用户；msgId 先用本地时间，发送成功后换成服务器给的
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.msgTime = System.currentTimeMillis();
        // The SDK gives each new message a unique id; here two messages created in the same
        // millisecond share one until sending replaces it.
        message.msgId = String.valueOf(message.msgTime);
        return message;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    // 对方的用户名
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    // 中转只传文字，消息不带扩展属性
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        return defaultValue;
    }
}
