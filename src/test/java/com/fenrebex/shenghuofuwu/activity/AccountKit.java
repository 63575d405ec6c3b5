package com.fenrebex.shenghuofuwu.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.Main;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers for the account tests (jobs J14–J20). */
final class AccountKit {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the next toast (waiting for the server when the tap sends a request). */
    static String tapForToast(Activity a, int id) {
        final int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        TestBackend.waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the screen started; it must be of the given class. */
    static Intent started(Activity a, Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in on the login screen; it closes once the backend and the chat took the account. */
    static void logIn(final LogInActivity login, String mobile, String password) {
        type(login, R.id.et_login_name, mobile);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login_log).performClick();
        TestBackend.waitUntil(login::isFinishing);
    }

    /** Taps Main's Me tab and returns the fragment it shows. */
    static Fragment meTab(Main main) {
        main.findViewById(R.id.tv_main_me).performClick();
        TestBackend.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
    }

    private AccountKit() {
    }
}
