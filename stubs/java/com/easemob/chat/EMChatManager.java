// Stand-in for the chat SDK's chat manager: a small client that relays through stubs/server
// over HTTP (POST form to http://<host>/lifeService/chat/<action>, JSON answers with "status").
package com.easemob.chat;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    // onError 的错误码：连不上中转服务器 / 服务器拒绝
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_REFUSED = 1;

    private static final EMChatManager instance = new EMChatManager();

    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    // 登录：在后台线程请求服务器，回调也在该线程
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = post("login", "username", username, "password", password);
                } catch (Exception e) {
                    Log.e(TAG, "login", e);
                    callback.onError(ERROR_NETWORK, "无法连接聊天服务器");
                    return;
                }
                if (json.getIntValue("status") == 1) {
                    currentUser = username;
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_REFUSED, json.getString("msg"));
                }
            }
        }).start();
    }

    /**
     * This only forgets the user, while the SDK's logout also ends its connection to the chat
     * server.
     */
    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    // 会话都在服务器上，getAllConversations/getConversation 每次去取，这里无需预先加载
    public void loadAllConversations() {
    }

    // 当前用户的所有会话（连不上或未登录时为空）
    public Hashtable<String, EMConversation> getAllConversations() {
        // Each call is a blocking HTTP request on the caller's thread, whereas the SDK returns
        // conversations it already holds in memory. Where Android refuses network access on the
        // main thread, the exception is caught below and the map comes back empty.
        Hashtable<String, EMConversation> conversations = new Hashtable<>();
        if (currentUser == null) {
            return conversations;
        }
        try {
            JSONObject json = post("conversations", "username", currentUser);
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                String peer = item.getString("username");
                conversations.put(peer, new EMConversation(peer, toMessages(item.getJSONArray("messages")),
                        item.getIntValue("unread")));
            }
        } catch (Exception e) {
            Log.e(TAG, "conversations", e);
        }
        return conversations;
    }

    // 与 username 的会话，服务器同时把它标为已读（连不上时为空会话）
    public EMConversation getConversation(String username) {
        // This is also a blocking request, unlike the SDK's local lookup; when it fails or no user
        // is logged in, an empty conversation comes back.
        List<EMMessage> messages = new ArrayList<>();
        if (currentUser != null) {
            try {
                JSONObject json = post("messages", "username", currentUser, "peer", username);
                messages = toMessages(json.getJSONArray("data"));
            } catch (Exception e) {
                Log.e(TAG, "messages", e);
            }
        }
        return new EMConversation(username, messages, 0);
    }

    // 只删除当前用户这一方的会话
    public boolean deleteConversation(String username) {
        if (currentUser == null) {
            return false;
        }
        try {
            return post("delete", "username", currentUser, "peer", username).getIntValue("status") == 1;
        } catch (Exception e) {
            Log.e(TAG, "delete", e);
            return false;
        }
    }

    // 中转服务器不存昵称（昵称来自应用自己的后台），登录后即算成功
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    // 同步发送（在后台线程调用）；中转只传文字消息
    public void sendMessage(EMMessage message) throws Exception {
        if (message.getType() != EMMessage.Type.TXT) {
            throw new Exception("only text messages can be sent");
        }
        JSONObject json = post("send", "from", message.getFrom(), "to", message.getTo(), "type", "txt",
                "content", ((TextMessageBody) message.getBody()).getMessage());
        if (json.getIntValue("status") != 1) {
            throw new Exception(json.getString("msg"));
        }
        message.msgId = json.getString("msg_id");
        message.msgTime = json.getLongValue("time");
    }

    private List<EMMessage> toMessages(JSONArray array) {
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            EMMessage message = new EMMessage(EMMessage.Type.TXT,
                    item.getString("from").equals(currentUser) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
            message.msgId = item.getString("msg_id");
            message.from = item.getString("from");
            message.to = item.getString("to");
            message.msgTime = item.getLongValue("time");
            message.body = new TextMessageBody(item.getString("content"));
            messages.add(message);
        }
        return messages;
    }

    // POST 表单 (name, value, name, value, ...) 到中转服务器，返回 JSON
    private static JSONObject post(String action, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        URL url = new URL("http://" + System.getProperty("shenghuofuwu.host", "203.0.113.10") + "/lifeService/chat/" + action);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
