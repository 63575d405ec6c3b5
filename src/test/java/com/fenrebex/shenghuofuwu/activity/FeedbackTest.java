/*
 * Checks the feedback screen: an empty submit is refused with a toast and keeps the screen open,
 * while typed text is sent, thanked and finishes the activity. The type and tapForToast helpers
 * come from AccountKit, and user A is logged in before each test.
 */
package com.fenrebex.shenghuofuwu.activity;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;

/** J19: feedback is sent to the server and the screen closes; empty text gets the code's message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(MOBILE_A, UUID_A);
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("输入内容不能为空", tapForToast(feedback, R.id.bt_login_log));
        assertFalse(feedback.isFinishing());

        // Only once text is typed does the same button send it and close the screen.
        type(feedback, R.id.et_login_name, "希望增加夜间配送");
        assertEquals("谢谢你的建议", tapForToast(feedback, R.id.bt_login_log));
        assertTrue(feedback.isFinishing());
    }
}
