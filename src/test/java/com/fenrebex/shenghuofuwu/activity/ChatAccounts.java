package com.fenrebex.shenghuofuwu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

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
        String uuid = TestBackend.post(Util.LOGIN, "user_mobile", mobile, "user_password", "123456").getString("uuid");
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

    /** The backend has no pending friend request for the logged-in user (ADDFRIEND / Repulse went through). */
    public static boolean noRequests() {
        return TestBackend.post(Util.NEWFRIEND, "user_uuid", Util.uuid).getJSONArray("list").isEmpty();
    }

    /** Text of the visible TextView id in each row (rows where it is hidden give ""). */
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) TestBackend.row(list, i).findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return texts;
    }

    private ChatAccounts() {
    }
}
