/*
 * Drives registration from LogInActivity's register button through RegisterActivity (mobile and
 * SMS code) and ConfirmPasswordActivity (nickname, password twice, sex), then logs in with the new
 * account. setUp keeps the BackendServer returned by fresh(), so that tests can read the code it
 * issued through lastCode. setUp also logs out of EMChatManager and clears Util.name and Util.sex,
 * so what the later login shows cannot be left over from an earlier test. The second test feeds
 * Getsuccess JSON directly. The third moves the main looper's clock to step through the code
 * countdown.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.server.BackendServer;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J17: register with an SMS code, then nickname, password twice and sex; the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

    /**
     * An unregistered number, unlike MOBILE_A, which the first test shows is taken.
     */
    private static final String NEW_MOBILE = "13900000009";

    private BackendServer server;
    private LogInActivity login;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = TestBackend.fresh();
        // The logout makes the current-user check after the new login meaningful.
        EMChatManager.getInstance().logout();
        Util.name = "";
        Util.sex = "";
        login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.bt_login_zhuce).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class)).setup().get();
        // Typed here so that tests asking for a code without typing first, such as the countdown
        // test, still send a mobile.
        type(register, R.id.et_login_name, NEW_MOBILE);
    }

    @Test
    public void registerThenTheNewAccountLogsIn() {
        type(register, R.id.et_login_name, MOBILE_A);
        type(register, R.id.et_login_password, "123456");
        // On this screen the second field holds the SMS code. A taken number is refused with
        // "手机号码被注册" before any code has been requested.
        assertEquals("手机号码被注册", tapForToast(register, R.id.bt_login_log));

        type(register, R.id.et_login_name, NEW_MOBILE);
        assertEquals("验证码已发往你的手机请注意查收", tapForToast(register, R.id.tv_registered_v));
        String code = server.lastCode(NEW_MOBILE);
        // The issued code with an extra digit appended never matches, so the server answers
        // "验证码失效".
        type(register, R.id.et_login_password, code + "0");
        assertEquals("验证码失效", tapForToast(register, R.id.bt_login_log));
        type(register, R.id.et_login_password, code);
        register.findViewById(R.id.bt_login_log).performClick();
        // A correct code starts ConfirmPasswordActivity only after the server answers. The test
        // waits for that Intent before building the next screen from it.
        TestBackend.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class,
                started(register, ConfirmPasswordActivity.class)).setup().get();
        type(confirm, R.id.ed_name, "新朋友");
        type(confirm, R.id.ed_pwd, "abc123");
        type(confirm, R.id.ed_qrpwd, "abc124");
        // Submission is a menu item, not a button. The mismatched second password "abc124" only
        // produces a toast.
        shadowOf(confirm).clickMenuItem(R.id.action_settings);
        assertEquals("填写的密码不一致", ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.ed_qrpwd, "abc123");
        confirm.findViewById(R.id.rl_sex_nv).performClick();
        shadowOf(confirm).clickMenuItem(R.id.action_settings);
        // ConfirmPasswordActivity finishes once the server has saved the account, and
        // RegisterActivity finishes with it.
        TestBackend.waitUntil(confirm::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        // the new account logs in; the Me tab shows its nickname and sex from the server
        logIn(login, NEW_MOBILE, "abc123");
        // Logging in also signs into EMChatManager, with the mobile number as the user name.
        assertEquals(NEW_MOBILE, EMChatManager.getInstance().getCurrentUser());
        Main main = Robolectric.buildActivity(Main.class, started(login, Main.class)).setup().get();
        final TextView name = (TextView) meTab(main).getView().findViewById(R.id.tv_name);
        TestBackend.waitUntil(() -> "新朋友".equals(name.getText().toString()));
        // Util.sex was emptied in setUp, so "女" here is the sex picked with rl_sex_nv during
        // registration.
        assertEquals("女", Util.sex);
    }

    @Test
    public void registerAnswersEachStatusWithItsMessage() {
        // Status "1" opens ConfirmPasswordActivity with the typed mobile in the "phone" extra.
        // Every answer below is passed with the same 102.
        register.Getsuccess("{\"status\":\"1\"}", 102);
        assertEquals(NEW_MOBILE, started(register, ConfirmPasswordActivity.class).getStringExtra("phone"));
        // Each negative status has its own toast.
        String[][] answers = {{"-1", "手机号码被注册"}, {"-2", "手机号不匹配"}, {"-3", "验证码失效"}, {"-4", "手机号为空"}};
        for (String[] a : answers) {
            register.Getsuccess("{\"status\":\"" + a[0] + "\"}", 102);
            assertEquals(a[1], ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes what it returns. The Intent from the "1" case was
            // already taken above, so null here means the failing answers started nothing.
            assertNull(shadowOf(register).getNextStartedActivity());
        }
    }

    @Test
    public void codeButtonIgnoresTapsDuringTheCountdown() {
        tapForToast(register, R.id.tv_registered_v);
        String code = server.lastCode(NEW_MOBILE);
        // Thirty seconds into the countdown the label reads "30s". Another 31 seconds (61 in all)
        // takes it past its end.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("30s", text(register, R.id.tv_registered_v));

        int toasts = ShadowToast.shownToastCount();
        // A tap during the countdown shows no toast and leaves the issued code unchanged, so no
        // new code was requested.
        register.findViewById(R.id.tv_registered_v).performClick();
        TestBackend.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(code, server.lastCode(NEW_MOBILE));

        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(register, R.id.tv_registered_v));
        // Once the label is restored, a tap requests a code again.
        assertEquals("验证码已发往你的手机请注意查收", tapForToast(register, R.id.tv_registered_v));
    }
}
