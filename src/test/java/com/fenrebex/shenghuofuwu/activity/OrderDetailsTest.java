package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenrebex.shenghuofuwu.activity.OrderJobsHelper.shown;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;

/** The OrderDetails action panel follows the order's status (and, for finished orders, the list's grade). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    private static final int[] PANELS = {R.id.ll_quxiao_bg, R.id.ll_shangjiatuikuana_bg, R.id.ll_shangjia_bg,
            R.id.ll_queren_bg, R.id.ll_pingjia_bg};

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
    }

    @Test
    public void eachStatusShowsItsPanel() {
        // seed orders of user A: id, is_grade, status → panel (0: none)
        Object[][] cases = {
                {"1", "0", R.id.ll_quxiao_bg},              // 1 待付款: cancel / pay
                {"2", "0", 0},                              // 2 已取消
                {"3", "0", R.id.ll_shangjiatuikuana_bg},    // 3 已付款: refund / call
                {"4", "0", R.id.ll_shangjia_bg},            // 4 已付款: call the merchant
                {"5", "0", 0},                              // 6 退款中
                {"6", "0", R.id.ll_queren_bg},              // 9 待收货: confirm receipt
                {"7", "0", R.id.ll_pingjia_bg},             // 10 not reviewed: review
                {"8", "1", 0},                              // 10 reviewed
                {"9", "0", 0},                              // 11 已退款
        };
        for (Object[] c : cases) {
            OrderDetails details = Robolectric.buildActivity(OrderDetails.class,
                    new Intent().putExtra("id", (String) c[0]).putExtra("grade", (String) c[1])).setup().get();
            TestBackend.waitUntil(() -> text(details, R.id.tv_dingdna).contains("订单号"));
            if (c[0].equals("1")) {
                assertEquals("老北京炸酱面馆", text(details, R.id.tv_event_shangjia));   // 炸酱面's merchant
            }
            for (int panel : PANELS) {
                assertEquals("order " + c[0], panel == (int) c[2], shown(details.findViewById(panel)));
            }
        }
    }
}
