/*
 * Runs the wallet withdrawal path. It opens the wallet and carries the balance into the withdrawal
 * form, then passes the form's checks and confirms with an SMS code that the test backend records.
 * The second test feeds the form one invalid input after another and checks that each is refused
 * with its own message before any screen opens. The backend server is kept in a field so the test
 * can read the code it issued.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static com.fenrebex.shenghuofuwu.activity.AccountKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J14: the wallet's balance; withdrawing to an Alipay account with its checks and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest {

    /**
     * Kept from setUp so the test can read the SMS code the backend generated for a mobile number.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.fresh();
        TestBackend.logIn(MOBILE_A, UUID_A);
    }

    private WalletActivity openWallet() {
        // The balance is filled in after a request, so openWallet waits until the balance text is
        // non-empty.
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestBackend.waitUntil(() -> !text(wallet, R.id.tv_money).isEmpty());
        return wallet;
    }

    @Test
    public void withdrawWithSmsCodeLowersTheBalance() {
        WalletActivity wallet = openWallet();
        assertEquals("￥100.00", text(wallet, R.id.tv_money));
        wallet.findViewById(R.id.rl_zhiufbo_bg).performClick();
        Intent next = started(wallet, WithdrawalsActivity.class);
        // The form receives the balance without the currency sign.
        assertEquals("100.00", next.getStringExtra("money"));

        WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class, next).setup().get();
        type(form, R.id.ed_money, "30.5");
        type(form, R.id.ed_zhanghu, "xiaoming@example.com");
        type(form, R.id.ed_name, "小明");
        form.findViewById(R.id.bt_xyb).performClick();
        next = started(form, verificationActivity.class);

        verificationActivity verify = Robolectric.buildActivity(verificationActivity.class, next).setup().get();
        type(verify, R.id.ed_money, MOBILE_A);
        assertEquals("验证码已发往你的手机请注意查收", tapForToast(verify, R.id.tv_registered_v));
        String code = server.lastCode(MOBILE_A);
        assertNotNull(code);
        int toasts = ShadowToast.shownToastCount();
        // A second tap while the resend countdown is running must show no new toast. settle() lets
        // any pending work run before the count is compared.
        verify.findViewById(R.id.tv_registered_v).performClick();   // during the countdown: no new code
        TestBackend.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Appending a digit makes a code that is surely wrong. The screen must stay open.
        type(verify, R.id.ed_zhanghu, code + "9");
        assertEquals("验证码错误", tapForToast(verify, R.id.bt_xiy));
        assertTrue(!verify.isFinishing());

        type(verify, R.id.ed_zhanghu, code);
        assertEquals("提现申请已提交", tapForToast(verify, R.id.bt_xiy));
        // A successful withdrawal closes the verification screen, the form and the wallet
        // together.
        assertTrue(verify.isFinishing() && form.isFinishing() && wallet.isFinishing());
        // A newly opened wallet reads the new balance from the server: 100.00 − 30.5 = 69.50.
        assertEquals("￥69.50", text(openWallet(), R.id.tv_money));
    }

    /** The checks in the code's order: each case is also wrong in a later field, not reported. */
    @Test
    public void withdrawChecksRunInOrder() {
        WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent().putExtra("money", "100.00")).setup().get();
        // Each row fails at exactly one check, while every later field is also empty or invalid.
        // The expected message therefore shows which check the code runs first. For example,
        // {"150", "", "", …} reports the amount being over the balance, not the empty account.
        String[][] cases = {
                // amount, account, name, message
                {"", "", "", "余额不能为空"},
                {".", "", "", "余额不能为空"},
                {"0", "", "", "提现金额不能为0"},
                {"150.25", "", "", "提现金额的单位不能到分"},
                {"150", "", "", "提现金额不能大于可体现金额"},
                {"50", "", "", "账户不能为空"},
                {"50", "abc", "", "姓名不能为空"},
                {"50", "abc", "小明", "请输入正确的账户"},
        };
        // The form is reused, and all three fields are retyped each round so no value leaks from
        // the row before.
        for (String[] c : cases) {
            type(form, R.id.ed_money, c[0]);
            type(form, R.id.ed_zhanghu, c[1]);
            type(form, R.id.ed_name, c[2]);
            assertEquals(c[3], tapForToast(form, R.id.bt_xyb));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // The last row leaves amount "50" and name 小明 in place. A mobile number as the account
        // makes every field valid.
        type(form, R.id.ed_zhanghu, MOBILE_A);
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.bt_xyb).performClick();
        // A valid form shows no toast, and it passes the typed amount on to verification.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("50", started(form, verificationActivity.class).getStringExtra("money"));
    }
}
