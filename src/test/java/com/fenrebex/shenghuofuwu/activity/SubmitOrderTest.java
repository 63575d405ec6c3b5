/*
 * Runs the order-placing flow from the cart and from a good's "buy now" through SubmitOrder, with
 * a live test backend. The first test carries the cart's intent into SubmitOrder and swaps the
 * address through EditAddressActivity. It then changes quantities, submits, and reads the created
 * order back from the server. The second test uses a user without an address and checks that
 * submitting is blocked and the address picker is offered. Both tests depend on the static fields
 * reset in setUp and on pausing and resuming screens in the order a real back stack would.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.row;
import static com.fenrebex.shenghuofuwu.activity.OrderJobsHelper.shown;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: placing an order (RETURNADDRESS, CREATEORDER) with the default or a picked address. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh backend, logged in as user A. It also zeroes the static
        // counters of ShoppingCart and SubmitOrder, which outlive any one activity.
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        ShoppingCart.count = 0;
        SubmitOrder.addressPicked = 0;
    }

    @Test
    public void cartCheckoutSendsThePickedAddressAndOpensPaySelect() {
        // the cart checks out 京味卤煮 x2 and 水果生日蛋糕 x1
        ActivityController<ShoppingCart> cartScreen = Robolectric.buildActivity(ShoppingCart.class).setup();
        ShoppingCart cart = cartScreen.get();
        ListView cartList = (ListView) cart.findViewById(R.id.lv_shopping_list);
        // The adapter is set only after the cart request returns, so the test waits until two rows
        // are shown.
        TestBackend.waitUntil(() -> cartList.getAdapter() != null && cartList.getAdapter().getCount() == 2);
        cart.findViewById(R.id.rl_quanxian_bg).performClick();
        cart.findViewById(R.id.tv_shopping_qujiesuan).performClick();
        Intent toSubmit = shadowOf(cart).getNextStartedActivity();
        // The cart is paused here so that its later resume, after the order is placed, can be
        // checked for closing itself.
        cartScreen.pause();

        ActivityController<SubmitOrder> submitScreen = Robolectric.buildActivity(SubmitOrder.class, toSubmit).setup();
        SubmitOrder submit = submitScreen.get();
        View screen = submit.getWindow().getDecorView();
        TestBackend.waitUntil(() -> text(screen, R.id.tv_submit_lianxiname).equals("联系人:小明"));
        assertEquals("北京市东城区东直门南大街5号", text(screen, R.id.tv_submit_lianxiaddr));
        // The initial total of 224 splits as follows: the later +1 on the cake adds 168 (392 −
        // 224), so the two 京味卤煮 come to 56, or 28 each.
        assertEquals("￥224.0", text(screen, R.id.tv_shopping_zongmoney));
        ListView goods = (ListView) submit.findViewById(R.id.lv_shangjialiebiao);
        assertEquals("京味卤煮", text(row(goods, 0), R.id.tv_submit_title));

        // pick the other address
        submit.findViewById(R.id.ll_submit_dizhi).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        // The picker is opened with the string extra index "1".
        assertEquals("1", pick.getStringExtra("index"));
        // SubmitOrder is paused while the address screen is in front. Resuming it at the next step
        // is what makes it show the picked address.
        submitScreen.pause();
        EditAddressActivity addresses = Robolectric.buildActivity(EditAddressActivity.class, pick).setup().get();
        ListView addressList = (ListView) addresses.findViewById(R.id.lv_addr);
        TestBackend.waitUntil(() -> addressList.getAdapter().getCount() == 2);
        // Clicking row 1 selects the second address and closes the picker.
        addressList.performItemClick(row(addressList, 1), 1, 1);
        assertTrue(addresses.isFinishing());
        submitScreen.resume();
        assertEquals("北京市朝阳区建国路88号", text(screen, R.id.tv_submit_lianxiaddr));

        // +/- change quantities (never below 1) and the total
        row(goods, 1).findViewById(R.id.iv_item_jia).performClick();
        assertEquals("2", text(row(goods, 1), R.id.tv_item_num));
        assertEquals("￥392.0", text(screen, R.id.tv_shopping_zongmoney));
        // The minus button is pressed twice on a quantity of 2. The first press goes to 1 and the
        // second is refused, so the total drops only once: 392 − 28 = 364.
        row(goods, 0).findViewById(R.id.iv_item_jian).performClick();
        row(goods, 0).findViewById(R.id.iv_item_jian).performClick();
        assertEquals("1", text(row(goods, 0), R.id.tv_item_num));
        assertEquals("￥364.0", text(screen, R.id.tv_shopping_zongmoney));

        // submit: two orders, PaySelect opens with both ids, the cart closes on its next resume
        submit.findViewById(R.id.tv_submit_shengchengdingdan).performClick();
        // Order creation is asynchronous, so the test waits for the success toast before reading
        // the next started intent.
        TestBackend.waitUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent pay = shadowOf(submit).getNextStartedActivity();
        assertEquals(PaySelect.class.getName(), pay.getComponent().getClassName());
        // One order is created per good, and their ids are joined with a comma into a single
        // extra.
        assertEquals("12,13", pay.getStringExtra("order_id"));
        // Order 13 is the cake. Reading it back from the server proves that the picked address and
        // the raised quantity were sent, not just shown.
        JSONObject cake = TestBackend.post(Util.ORDERDETAIL, "order_id", "13", "user_uuid", TestBackend.UUID_A)
                .getJSONArray("order_detail").getJSONObject(0);
        assertEquals("北京市朝阳区建国路88号", cake.getString("receiver_address"));
        assertEquals("2", cake.getString("good_sum"));
        cartScreen.resume();
        // On its next resume, the cart finishes itself once an order has been placed.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void withoutAddressTheScreenAsksToChooseOne() {
        // user 王芳 has no address; "buy now" from the page of 有机西兰花 (9.90, type 1)
        TestBackend.logIn("13800000003", "346eb96ac418c93aba7a1b658ecbd855");
        EventDetails good = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra("good_id", "10")).setup().get();
        TestBackend.waitUntil(() -> text(good, R.id.tv_event_title).equals("有机西兰花"));
        good.findViewById(R.id.ll_event_qujiesuan).performClick();
        SubmitOrder submit = Robolectric.buildActivity(SubmitOrder.class, shadowOf(good).getNextStartedActivity()).setup().get();
        // The "choose an address" block appears only after the address request returns empty, and
        // the filled address block stays hidden.
        TestBackend.waitUntil(() -> shown(submit.findViewById(R.id.rl_submit_xuanzedizhi)));
        assertFalse(shown(submit.findViewById(R.id.ll_submit_dizhi)));
        ListView goods = (ListView) submit.findViewById(R.id.lv_shangjialiebiao);
        assertEquals("有机西兰花", text(row(goods, 0), R.id.tv_submit_title));
        assertEquals("￥9.9", text(submit, R.id.tv_shopping_zongmoney));
        row(goods, 0).findViewById(R.id.iv_item_jia).performClick();
        row(goods, 0).findViewById(R.id.iv_item_jia).performClick();
        assertEquals("￥29.7", text(submit, R.id.tv_shopping_zongmoney));   // 3 x 9.90, a float just below 29.7
        submit.findViewById(R.id.tv_submit_shengchengdingdan).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // With no address, submitting shows a toast and opens nothing.
        assertNull(shadowOf(submit).getNextStartedActivity());
        submit.findViewById(R.id.rl_submit_xuanzedizhi).performClick();
        assertEquals(EditAddressActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());

        // a price with cents shows them (本地小油菜 6.55)
        EventDetails greens = Robolectric.buildActivity(EventDetails.class, new Intent().putExtra("good_id", "11")).setup().get();
        TestBackend.waitUntil(() -> text(greens, R.id.tv_event_title).equals("本地小油菜"));
        greens.findViewById(R.id.ll_event_qujiesuan).performClick();
        // The total keeps both decimals of a price like 6.55 instead of rounding it.
        assertEquals("￥6.55", text(Robolectric.buildActivity(SubmitOrder.class, shadowOf(greens).getNextStartedActivity()).setup().get(), R.id.tv_shopping_zongmoney));
    }
}
