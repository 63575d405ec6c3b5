/*
 * Covers login and password reset under Robolectric. A forgotten password is replaced through an
 * SMS code, the old password is then refused, and the new one logs into both the backend and the
 * EMChatManager chat. A second test checks that login saves phone and password in the config
 * preferences. It also checks that logging out from the profile screen blanks both and clears
 * Util.uuid. Each test starts from fresh backend data, logs the chat client out and builds a new
 * LogInActivity, so both begin with no one logged in.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.LogIn;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.fragment.Personal;
import com.fenrebex.shenghuofuwu.server.BackendServer;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;

/** J18: log in (backend and chat), the wrong password's message, forgot password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LogInForgotPasswordTest {

    /**
     * Kept from fresh() so the test can read the SMS code the backend issued for a mobile.
     */
    private BackendServer server;
    private LogInActivity login;

    @Before
    public void setUp() {
        server = TestBackend.fresh();
        // Logging the chat client out first keeps a user left from an earlier test from satisfying
        // the getCurrentUser check.
        EMChatManager.getInstance().logout();
        login = Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIntoBackendAndChat() {
        login.findViewById(R.id.tv_wangji).performClick();
        final ModifyPasswordActivity forgot = Robolectric.buildActivity(ModifyPasswordActivity.class,
                started(login, ModifyPasswordActivity.class)).setup().get();
        type(forgot, R.id.et_modify_phone, MOBILE_A);
        type(forgot, R.id.et_modify_password, "abc888");
        type(forgot, R.id.et_modify_querenpassword, "abc888");
        forgot.findViewById(R.id.tv_withdrawals_obtain_code).performClick();
        // The code button's label ends in s once its countdown starts, which marks that the code
        // was requested; only then does lastCode have a code to return.
        TestBackend.waitUntil(() -> text(forgot, R.id.tv_withdrawals_obtain_code).endsWith("s"));
        type(forgot, R.id.et_modify_v, server.lastCode(MOBILE_A));
        assertEquals("密码修改成功", tapForToast(forgot, R.id.bt_modify_ok));
        assertTrue(forgot.isFinishing());

        type(login, R.id.et_login_name, MOBILE_A);
        type(login, R.id.et_login_password, "123456");
        // The old password 123456 now fails: the toast appears, no uuid is set and login.dialog is
        // no longer showing.
        assertEquals("手机号或密码错误", tapForToast(login, R.id.bt_login_log));
        assertEquals("", Util.uuid);
        assertFalse(login.dialog.isShowing());

        logIn(login, MOBILE_A, "abc888");
        assertEquals(UUID_A, Util.uuid);
        assertEquals(MOBILE_A, EMChatManager.getInstance().getCurrentUser());
        Main main = Robolectric.buildActivity(Main.class, started(login, Main.class)).setup().get();
        // With a session, Main's me tab holds the LogIn fragment; the logout test below expects
        // Personal there instead.
        assertTrue(meTab(main) instanceof LogIn);
    }

    /** Also J16's log out: back to Main, logged out. */
    @Test
    public void savedCredentialsAreWrittenAtLogInAndClearedAtLogOut() {
        // The same config preferences file written at login, so the saved values can be read back
        // directly.
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        logIn(login, MOBILE_A, "123456");
        assertEquals(MOBILE_A, config.getString("phone", ""));
        assertEquals("123456", config.getString("password", ""));

        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        profile.findViewById(R.id.bt_tuichu_login).performClick();
        // A null default would come back if the keys were removed, so these checks show logout
        // stores empty strings rather than deleting them.
        assertEquals("", config.getString("phone", null));
        assertEquals("", config.getString("password", null));
        assertEquals("", Util.uuid);
        assertTrue(profile.isFinishing());

        // Main again: logged out, and nothing saved to log in with
        Main main = Robolectric.buildActivity(Main.class, started(profile, Main.class)).setup().get();
        // Letting Main settle first gives any automatic login a chance to run before the uuid is
        // checked to be still empty.
        TestBackend.settle();
        assertTrue(meTab(main) instanceof Personal);
        assertEquals("", Util.uuid);
    }
}
