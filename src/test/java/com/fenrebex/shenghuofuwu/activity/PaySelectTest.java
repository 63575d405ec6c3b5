/*
 * Drives PaySelect for user A's seeded order 1 by clicking bt_pay_ok and waiting for the toast the
 * payment answer produces. PayTask.gateway is a static hook that one test replaces with a lambda
 * returning a scripted result string. setUp saves the gateway and tearDown puts it back, so a
 * scripted gateway never reaches the next test. The first test keeps the saved gateway, whose
 * answer shows "付款失败", then switches to WeChat. The second test loops through three Alipay result
 * codes.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J10: paying an order (PYMENT → Alipay stand-in, WxOrder) from PaySelect. */
@RunWith(RobolectricTestRunner.class)
public class PaySelectTest {

    /**
     * The gateway in place before any test assigns one. The first test shows that it answers with
     * a failure.
     */
    private PayTask.Gateway unpaid;
    private PaySelect pay;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        // Read after fresh() and logIn but before any test assigns the gateway, so tearDown
        // restores exactly this value.
        unpaid = PayTask.gateway;
        // order 1: 炸酱面, 18.00, unpaid; OrderDetails' 付款 opens PaySelect with its id
        pay = Robolectric.buildActivity(PaySelect.class, new Intent().putExtra("order_id", "1")).setup().get();
    }

    @After
    public void tearDown() {
        PayTask.gateway = unpaid;
    }

    private void payAndExpect(String toast) {
        // Clearing the toasts first means a toast left by an earlier click cannot satisfy the wait
        // before this click has been answered.
        ShadowToast.reset();
        pay.findViewById(R.id.bt_pay_ok).performClick();
        TestBackend.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayAnswersUnpaidAndWeChatIsNotInstalled() {
        payAndExpect("付款失败");
        pay.findViewById(R.id.rl_pay_weixin).performClick();
        payAndExpect("没有安装微信");   // WxOrder gave a prepay order; the device has no WeChat
        // Neither attempt changes the server's record: the order, read directly from ORDERDETAIL,
        // is still at status "1".
        assertEquals("1", TestBackend.post(Util.ORDERDETAIL, "order_id", "1", "user_uuid", TestBackend.UUID_A)
                .getJSONArray("order_detail").getJSONObject(0).getString("order_status"));
    }

    @Test
    public void alipayResultStatusesShowAsPaySelectShowsThem() {
        String[][] cases = {{"9000", "付款成功"}, {"8000", "支付结果确认中"}, {"4000", "付款失败"}};
        final String[] orderInfo = new String[1];
        for (String[] c : cases) {
            // Each loop pass has its own c, so the lambda returns that pass's code, for example
            // "resultStatus={9000};memo={};result={}", which must show "付款成功". A lambda cannot
            // assign a local variable, so the order info it receives goes into a one-element
            // array.
            PayTask.gateway = info -> {
                orderInfo[0] = info;
                return "resultStatus={" + c[0] + "};memo={};result={}";
            };
            payAndExpect(c[1]);
        }
        // the Alipay order carries what PYMENT computed
        assertTrue(orderInfo[0], orderInfo[0].contains("out_trade_no=\"20240520000001\"") && orderInfo[0].contains("total_fee=\"18.00\""));
    }
}
