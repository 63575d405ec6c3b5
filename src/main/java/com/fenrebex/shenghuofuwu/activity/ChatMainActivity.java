/*
 * Builds the chat conversation list and keeps it in step with the chat SDK and the server. On each
 * resume, loadConversations reads every local conversation on a worker thread. It drops empty
 * ones, sorts them by last-message time and turns each into a ChatMesssageBean. The finished list
 * is handed to the UI thread, which swaps it into the list the adapter holds and then calls
 * getUserInfo once per row. Each of those replies overwrites its own bean's nickname and avatar.
 * initView must run before the first resume, because the UI-thread step uses chatMessgeAdapter.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.ChatMessgeAdapter;
import com.fenrebex.shenghuofuwu.bean.ChatMesssageBean;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chat screen: the conversation list (newest first, reloaded on resume; a row opens the chat) and
 * the edit button, which opens the buddy list.
 */
public class ChatMainActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tv_shopping_bianji;
    private ListView lv_conversation;
    /**
     * Given to the adapter once in initView and only changed in place (clear/addAll), so the
     * adapter keeps the same list reference.
     */
    private List<ChatMesssageBean> chatMesssageBeans = new ArrayList<>();
    private ChatMessgeAdapter chatMessgeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_chat_activity);
        initView();

    }

    private void initView() {
        tv_shopping_bianji = (TextView) findViewById(R.id.tv_shopping_bianji);
        tv_shopping_bianji.setOnClickListener(this);
        lv_conversation = (ListView) findViewById(R.id.lv_conversation);
        chatMessgeAdapter = new ChatMessgeAdapter(mContext, chatMesssageBeans);
        lv_conversation.setAdapter(chatMessgeAdapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes chatMesssageBeans directly, so the row order must match the
                // sorted list. The peer id passed as "userId" is read from the bean's stored last
                // message.
                ChatMesssageBean bean = chatMesssageBeans.get(position);
                startActivity(new Intent(mContext, ChatActivity.class).putExtra("nickname", bean.getUser_nickname())
                        .putExtra("userId", bean.getEmMessage().getUserName()).putExtra("icon", bean.getUser_head_img()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a chat shows the new order and unread counts.
        loadConversations();
    }

    /**
     * 取全部会话（网络请求，在子线程里），最新的在前
     */
    private void loadConversations() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EMConversation> conversations = new ArrayList<>();
                for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
                    // Only conversations with at least one message are kept, so each kept one has
                    // a last message for the sort and the timestamp below.
                    if (conversation.getMsgCount() > 0) {
                        conversations.add(conversation);
                    }
                }
                Collections.sort(conversations, new Comparator<EMConversation>() {
                    @Override
                    public int compare(EMConversation c1, EMConversation c2) {
                        // c2 comes first, so the order is descending. With c1 at 100 and c2 at
                        // 200, Long.compare(200, 100) is 1, which puts c1 after c2: newest first.
                        return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
                    }
                });
                // Created inside the worker's run, so this non-thread-safe formatter is never
                // shared. The pattern gives month-day and a 24-hour time, with no year.
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                final List<ChatMesssageBean> beans = new ArrayList<>();
                for (EMConversation conversation : conversations) {
                    ChatMesssageBean bean = new ChatMesssageBean();
                    bean.setEmMessage(conversation.getLastMessage());
                    // The unread count is stored as text, for example 3 becomes "3".
                    bean.setCount(conversation.getUnreadMsgCount() + "");
                    bean.setTime(format.format(new Date(conversation.getLastMessage().getMsgTime())));
                    // 昵称和头像由GetUserInfo补上
                    bean.setUser_nickname(conversation.getUserName());
                    bean.setUser_head_img("");
                    beans.add(bean);
                }
                // The new beans are built off the main thread but swapped in here, because the
                // adapter's data and notifyDataSetChanged must change on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatMesssageBeans.clear();
                        chatMesssageBeans.addAll(beans);
                        chatMessgeAdapter.notifyDataSetChanged();
                        // One request per conversation. Each reply changes only its own bean, then
                        // refreshes the whole list.
                        for (ChatMesssageBean bean : beans) {
                            getUserInfo(bean);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 按手机号取对方的昵称和头像
     */
    private void getUserInfo(final ChatMesssageBean bean) {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        // The chat user name from the last message is sent as the user_mobile parameter.
        params.put("user_mobile", bean.getEmMessage().getUserName());
        Post(Util.GETUSERINFO, params, new TextHttpResponseHandler() {
            // On failure nothing changes, so the row keeps the user name as nickname and an empty
            // avatar.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                // Only status 1 updates the bean. Any other status leaves the placeholder values.
                if (jsonObject.getIntValue("status") == 1) {
                    bean.setUser_nickname(jsonObject.getJSONObject("list").getString("user_nickname"));
                    bean.setUser_head_img(jsonObject.getJSONObject("list").getString("user_head_img"));
                    chatMessgeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shopping_bianji:
                // The edit button opens BuddyListActivity. Nothing is returned to this screen.
                startActivity(new Intent(mContext,BuddyListActivity.class));
                break;
        }
    }
}
