package com.fenrebex.shenghuofuwu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** J24 tests: seed accounts logged in as LogInActivity leaves them (backend uuid + chat login), and list reading. */
public final class ChatAccounts {

    /** Seed users 3 and 4 (A is 小明, B is Lily). */
    public static final String MOBILE_WANG = "13800000003";
    public static final String MOBILE_TOM = "13800000004";

    /** Logs the seed account in to the backend (LOGIN gives its uuid) and to the chat stand-in. */
    public static String logIn(String mobile) throws Exception {
        String uuid = post(Util.LOGIN, "user_mobile", mobile, "user_password", "123456").getString("uuid");
        TestBackend.logIn(mobile, uuid);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = {false};
        EMChatManager.getInstance().login(mobile, "123456", new EMCallBack() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS) && ok[0]);
        return uuid;
    }

    /** A backend call made outside the app (another account's doing). */
    public static JSONObject post(String url, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return JSON.parseObject(new String(bytes.toByteArray(), "UTF-8"));
    }

    /** The backend has no pending friend request for the logged-in user (ADDFRIEND / Repulse went through). */
    public static boolean noRequests() {
        try {
            return post(Util.NEWFRIEND, "user_uuid", Util.uuid).getJSONArray("list").isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The row the list's adapter draws at position. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Text of the visible TextView id in each row (rows where it is hidden give ""). */
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) row(list, i).findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    private ChatAccounts() {
    }
}
