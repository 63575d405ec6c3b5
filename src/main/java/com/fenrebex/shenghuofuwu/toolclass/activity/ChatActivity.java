/*
 * Shows a one-to-one conversation with the peer whose chat user name comes in the userId extra,
 * and sends text messages to that peer. The message list is reloaded from the chat SDK's stored
 * conversation on every onResume and after each successful send, always read on a worker thread
 * and then copied into the shared messages list on the UI thread. A friend request goes out over
 * HTTP with request code 101, and the server's msg is shown as a toast.
 */
package com.fenrebex.shenghuofuwu.toolclass.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.BaseActivity;
import com.fenrebex.shenghuofuwu.adapte.CommonAdapter;
import com.fenrebex.shenghuofuwu.toolclass.utils.SmileUtils;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 单聊：对方的用户名是手机号（userId）；add为"1"时可以申请加好友
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the launching intent; icon is appended to Util.HOME_HEAD to load the peer's
     * avatar.
     */
    private String nickname, userId, icon;
    private ListView lv_chat_list;
    private EditText et_chat_input;
    /**
     * Shared with MessageAdapter, which renders this same list, so it is changed only on the UI
     * thread right before notifyDataSetChanged.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        nickname = getIntent().getStringExtra("nickname");
        userId = getIntent().getStringExtra("userId");
        icon = getIntent().getStringExtra("icon");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_chat_title)).setText(nickname);
        findViewById(R.id.iv_chat_back).setOnClickListener(this);
        findViewById(R.id.bt_chat_send).setOnClickListener(this);
        TextView tv_chat_add = (TextView) findViewById(R.id.tv_chat_add);
        tv_chat_add.setOnClickListener(this);
        // 还不是好友时显示“加好友”
        if ("1".equals(getIntent().getStringExtra("add"))) {
            tv_chat_add.setVisibility(View.VISIBLE);
        }
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        lv_chat_list = (ListView) findViewById(R.id.lv_chat_list);
        messageAdapter = new MessageAdapter();
        lv_chat_list.setAdapter(messageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    /**
     * 取会话的全部消息（网络请求，在子线程里）
     */
    private void loadMessages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies the messages into a new list on the worker thread, so the UI thread swaps
                // the adapter's contents in one step.
                final List<EMMessage> all = new ArrayList<>(EMChatManager.getInstance().getConversation(userId).getAllMessages());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages.clear();
                        messages.addAll(all);
                        messageAdapter.notifyDataSetChanged();
                        // Scrolls to the newest message, which is last in the list.
                        lv_chat_list.setSelection(messages.size() - 1);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;
            case R.id.bt_chat_send:
                sendText(et_chat_input.getText().toString());
                break;
            case R.id.tv_chat_add:
                showApplyDialog();
                break;
        }
    }

    /**
     * 发送文字消息
     */
    private void sendText(String content) {
        // Whitespace-only text is rejected; for example three spaces trim to an empty string.
        if (content.trim().equals("")) {
            ShowToast("不能发送空白消息");
            return;
        }
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        // The receipt is the peer's user name, the same userId used to load the conversation.
        message.setReceipt(userId);
        // The input is cleared at once, before the send finishes.
        et_chat_input.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sendMessage runs on a worker thread; on success the list is reloaded, and on
                    // any exception a toast is posted to the UI thread.
                    EMChatManager.getInstance().sendMessage(message);
                    loadMessages();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast("发送失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 填写申请理由后发送好友申请
     */
    private void showApplyDialog() {
        final EditText et_reason = new EditText(this);
        et_reason.setHint("请输入申请理由");
        new AlertDialog.Builder(this).setTitle("加好友").setView(et_reason)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason is sent as typed and may be empty.
                        friendApply(et_reason.getText().toString());
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void friendApply(String reason) {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("friend_id", userId);
        params.put("reason", reason);
        // Code 101 makes Getsuccess show the server's msg whether the request succeeded or not.
        Post(Util.FRIENDAPPLY, params, 101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            ShowToast(jsonObject.getString("msg"));
        }
    }

    /**
     * 消息列表：收到的在左边，发出的在右边
     */
    class MessageAdapter extends CommonAdapter<EMMessage> {
        /**
         * Formats times as month-day hour:minute; for example a message sent at 14:05 on 15 March
         * shows as 03-15 14:05.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        MessageAdapter() {
            super(ChatActivity.this, messages, R.layout.chat_message_item);
        }

        @Override
        public void convert(ViewHolder helper, EMMessage message) {
            // Non-text messages show an empty bubble, since only TXT bodies are read.
            String text = "";
            if (message.getType() == EMMessage.Type.TXT) {
                text = ((TextMessageBody) message.getBody()).getMessage();
            }
            helper.<TextView>getView(R.id.tv_chat_time).setText(format.format(new Date(message.getMsgTime())));
            View ll_chat_left = helper.getView(R.id.ll_chat_left);
            View ll_chat_right = helper.getView(R.id.ll_chat_right);
            // Both sides are set on every call because list rows are recycled and may still hold
            // the other side's visibility.
            if (message.direct == EMMessage.Direct.SEND) {
                ll_chat_left.setVisibility(View.GONE);
                ll_chat_right.setVisibility(View.VISIBLE);
                helper.<TextView>getView(R.id.tv_chat_right_text).setText(SmileUtils.getSmiledText(ChatActivity.this, text), TextView.BufferType.SPANNABLE);
                // Own messages use Util.iconUrl and the peer's use Util.HOME_HEAD plus icon; both
                // fall back to home_pic_tx when loading fails.
                Glide.with(ChatActivity.this).load(Util.iconUrl).error(R.mipmap.home_pic_tx).centerCrop().into(helper.<ImageView>getView(R.id.iv_chat_right_icon));
            } else {
                ll_chat_right.setVisibility(View.GONE);
                ll_chat_left.setVisibility(View.VISIBLE);
                helper.<TextView>getView(R.id.tv_chat_left_text).setText(SmileUtils.getSmiledText(ChatActivity.this, text), TextView.BufferType.SPANNABLE);
                Glide.with(ChatActivity.this).load(Util.HOME_HEAD + icon).error(R.mipmap.home_pic_tx).centerCrop().into(helper.<ImageView>getView(R.id.iv_chat_left_icon));
            }
        }
    }
}
