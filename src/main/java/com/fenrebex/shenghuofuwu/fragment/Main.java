/*
 * Hosts five tab fragments in one container and keeps one of them visible, creating each on its
 * first selection and afterwards only hiding and showing it. On start it tries an automatic login:
 * the HTTP login reply (request code 101) leads to a chat-server login, and only that success sets
 * Util.uuid and, if the last tab is open, rebuilds it. It also registers with Util so a background
 * tap on the trends page opens an image picker, whose result is uploaded (request code 102) and
 * pushed back through Util.urlBg and Util.setRerfWhole1.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.APP;
import com.fenrebex.shenghuofuwu.activity.BaseActivity;
import com.fenrebex.shenghuofuwu.utils.Information;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import cn.jpush.android.api.JPushInterface;

/**
 * 主界面：底部五个标签（首页、新闻、动态、拼车、我的）。
 * 启动时用保存的手机号和密码自动登录；动态页点击背景时在这里选图并上传。
 */
public class Main extends BaseActivity implements View.OnClickListener, Util.OnRerfWholeer4 {

    /**
     * Request code that ties the picker started in GetRerfWhole4 to its result in
     * onActivityResult.
     */
    private static final int PICK_BACKGROUND = 1;

    /**
     * Tab views and fragments share indexes 0 to 4; a null fragment slot means that page has not
     * been created yet.
     */
    private TextView[] tabs = new TextView[5];
    private Fragment[] fragments = new Fragment[5];
    /**
     * Index of the visible tab; -1 before the first select call, so nothing is hidden then.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs);
        Util.setOnRerfWhole4(this);
        initView();
        // The first page is shown before autoLogin runs, so it does not wait for the network.
        select(0);
        autoLogin();
    }

    private void initView() {
        tabs[0] = (TextView) findViewById(R.id.tv_main_home);
        tabs[1] = (TextView) findViewById(R.id.tv_main_news);
        tabs[2] = (TextView) findViewById(R.id.tv_main_trends);
        tabs[3] = (TextView) findViewById(R.id.tv_main_carpool);
        tabs[4] = (TextView) findViewById(R.id.tv_main_me);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the five tab views; a click from any other view selects
        // nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new Home();
            case 1:
                return new Journalism();
            case 2:
                return new Dynamic();
            case 3:
                return new Carpooling();
            default:
                // 已登录显示LogIn，未登录显示Personal
                return Util.uuid.equals("") ? new Personal() : new LogIn();
        }
    }

    /**
     * 切换标签：已创建的页面只隐藏和显示，“我的”在登录状态变了以后重新创建
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            // Hiding first also covers reselecting the same tab, which the show or add below makes
            // visible again within this transaction.
            transaction.hide(fragments[current]);
        }
        // Rebuild the last tab when its type no longer fits the login state: for example a LogIn
        // page while Util.uuid is now empty gives true == true, so it is removed and a Personal
        // page is added instead.
        if (index == 4 && fragments[4] != null && (fragments[4] instanceof LogIn) == Util.uuid.equals("")) {
            transaction.remove(fragments[4]);
            fragments[4] = null;
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }

    /**
     * 有保存的手机号且未登录时自动登录
     */
    private void autoLogin() {
        Information.loadLogin(this);
        // Skipped when no phone number is saved or a uuid is already set, so an active session is
        // not logged in again.
        if (!Util.phone.equals("") && Util.uuid.equals("")) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("user_mobile", Util.phone);
            requestParams.put("user_password", Util.password);
            requestParams.put("user_lat", Util.lat);
            requestParams.put("user_lng", Util.lng);
            requestParams.put("registration_id", JPushInterface.getRegistrationID(this));
            // Code 101 routes the reply to the login branch of Getsuccess.
            Post(Util.LOGIN, requestParams, 101);
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // Both branches read status, where 1 means success; any other value shows the server's
        // msg.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            if (jsonObject.getIntValue("status") == 1) {
                // The uuid is not stored yet; chatLogIn sets it only after the chat server accepts
                // the same phone and password.
                chatLogIn(jsonObject.getString("uuid"));
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        } else if (what == 102) {
            if (jsonObject.getIntValue("status") == 1) {
                // 动态页显示新背景
                Util.urlBg = Util.HOME_HEAD + jsonObject.getString("trend_back_img");
                Util.setRerfWhole1();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 登录聊天服务器，成功后才算登录
     */
    private void chatLogIn(final String uuid) {
        // Copies the credentials into finals so the callback stores the same values that were
        // sent, even if Util changes meanwhile.
        final String currentUsername = Util.phone;
        final String currentPassword = Util.password;
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                APP.getInstance().setUserName(currentUsername);
                APP.getInstance().setPassword(currentPassword);
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                // Work that touches Util.uuid and the fragments is posted to the UI thread through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Util.uuid = uuid;
                        EMChat.getInstance().setAppInited();
                        // Only an open last tab is rebuilt at once; otherwise select(4) swaps it
                        // on the next visit.
                        if (current == 4) {
                            select(4);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ShowToast("登录失败" + message);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    // 动态页点击背景：选一张图片
    @Override
    public void GetRerfWhole4() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_BACKGROUND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results without data.
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the picked content into memory in 8 KB chunks so it can be sent as one
                // byte stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // 上传动态背景
                RequestParams params = new RequestParams();
                params.put("user_uuid", Util.uuid);
                // The upload is always named temp.png with type image/png; code 102 routes the
                // reply to the background branch of Getsuccess.
                params.put("trend_back_img", new ByteArrayInputStream(out.toByteArray()), "temp.png", "image/png");
                Post(Util.EDITTRENDBACK, params, 102);
            } catch (Exception e) {
                // Any exception while reading or building the request only shows a toast, and
                // nothing is posted.
                ShowToast("图片读取失败");
            }
        }
    }
}
