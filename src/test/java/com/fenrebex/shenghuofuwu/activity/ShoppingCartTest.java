/*
 * Drives ShoppingCart for user A's seeded cart (京味卤煮 x2, 水果生日蛋糕 x1) plus the goods each test adds.
 * It checks the ticked total, the select-all label, deletion in edit mode and the checkout Intent.
 * openCart builds a new activity and reassigns cart and list, so the helpers act on the latest
 * screen. Normal mode and edit mode keep separate ticks: checkout uses the normal ticks and delete
 * uses the edit ticks.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.row;
import static com.fenrebex.shenghuofuwu.activity.OrderJobsHelper.shown;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the cart (TROLLEYLIST, TROLLEYDELETE) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private ShoppingCart cart;
    private ListView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        // count is static, so it is reset here to keep one test's value from carrying into the
        // next.
        ShoppingCart.count = 0;
    }

    private void openCart(int rows) {
        cart = Robolectric.buildActivity(ShoppingCart.class).setup().get();
        list = (ListView) cart.findViewById(R.id.lv_shopping_list);
        // The adapter can be null until the first answer arrives, so it is null-checked before its
        // count is read.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private String total() {
        return text(cart, R.id.tv_shopping_zongmoney);
    }

    private void click(int id) {
        cart.findViewById(id).performClick();
    }

    private void confirmDelete() {
        // Delete asks for confirmation in an AlertDialog. Only the positive button sends the
        // request.
        click(R.id.tv_shopping_shanchudingdan);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cartListsAddedGoodsTotalsDeletesAndChecksOut() {
        // a good page adds 提拉米苏小蛋糕 (32.00) to the seeded cart (京味卤煮 x2, 水果生日蛋糕 x1)
        EventDetails good = Robolectric.buildActivity(EventDetails.class,
                new Intent().putExtra("good_id", "24")).setup().get();
        // The add tap must come after the good's page has loaded its data.
        TestBackend.waitUntil(() -> text(good, R.id.tv_event_title).equals("提拉米苏小蛋糕"));
        good.findViewById(R.id.ll_event_gouwu).performClick();
        TestBackend.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        openCart(3);
        assertEquals("京味卤煮", text(row(list, 0), R.id.tv_cart_title));
        assertEquals("x2", text(row(list, 0), R.id.tv_cart_num));
        assertEquals("提拉米苏小蛋糕", text(row(list, 2), R.id.tv_cart_title));
        // Nothing is ticked when the cart opens, so the total is ￥0.0.
        assertEquals("￥0.0", total());

        row(list, 0).performClick();
        // Ticking 京味卤煮 x2 gives 56.0, which is 28.00 each. Select-all then gives 256.0, so 256 −
        // 56 − 32 leaves 168.0 for 水果生日蛋糕.
        assertEquals("￥56.0", total());
        click(R.id.rl_quanxian_bg);
        assertEquals("￥256.0", total());
        assertEquals("全不选", text(cart, R.id.tv_quan));

        // edit mode: tick the cake, delete it, the list reloads
        click(R.id.tv_shopping_bianji);
        // Edit mode shows the delete button.
        assertTrue(shown(cart.findViewById(R.id.tv_shopping_shanchudingdan)));
        // In edit mode row 1 ticks 水果生日蛋糕. After the delete the list reloads with two rows, and
        // 提拉米苏小蛋糕 moves up to index 1.
        row(list, 1).performClick();
        confirmDelete();
        TestBackend.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
        assertEquals("提拉米苏小蛋糕", text(row(list, 1), R.id.tv_cart_title));
        // After a delete the screen leaves edit mode: the label reads 编辑 again and the checkout
        // bar is shown.
        assertEquals("编辑", text(cart, R.id.tv_shopping_bianji));
        assertTrue(shown(cart.findViewById(R.id.rl_shopping_jiesuan)));

        // check out: nothing ticked shows the code's message; ticked goods open SubmitOrder (type 2)
        click(R.id.tv_shopping_qujiesuan);
        // The ticks from before the delete did not survive the reload, so checking out refuses and
        // starts nothing.
        assertEquals("请选择一件商品在进行结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        row(list, 1).performClick();
        // Ticking 提拉米苏小蛋糕 alone gives 32.00.
        assertEquals("￥32.0", total());
        click(R.id.tv_shopping_qujiesuan);
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SubmitOrder.class.getName(), next.getComponent().getClassName());
        assertEquals("24", next.getStringExtra("good_id"));
        // Checking out from the cart passes type "2" to SubmitOrder.
        assertEquals("2", next.getStringExtra("type"));
    }

    private String selectAllLabel() {
        return text(cart, R.id.tv_quan);
    }

    @Test
    public void totalIsRoundedToCentsAndSelectAllToggles() {
        // 有机西兰花 9.90 x3 in float is 29.699999: rounded to cents it shows ￥29.7
        TestBackend.post(Util.ADDTOTROLLEY, "user_uuid", TestBackend.UUID_A, "good_id", "10", "good_sum", "3");
        openCart(3);
        assertEquals("全选", selectAllLabel());
        row(list, 2).performClick();
        assertEquals("￥29.7", total());
        // One of three rows ticked leaves the label at 全选.
        assertEquals("全选", selectAllLabel());

        // a mixed selection: select-all ticks every row; with all ticked it clears every row
        click(R.id.rl_quanxian_bg);
        // 56.0 + 168.0 + 29.7 = 253.7 once every row is ticked.
        assertEquals("￥253.7", total());
        assertEquals("全不选", selectAllLabel());
        row(list, 0).performClick();
        // Unticking row 0 drops 56.0, giving 197.7. The label stays 全不选, yet the next select-all
        // ticks every row again. What it does depends on whether every row is ticked, not on the
        // label.
        assertEquals("￥197.7", total());
        assertEquals("全不选", selectAllLabel());
        click(R.id.rl_quanxian_bg);
        assertEquals("￥253.7", total());
        click(R.id.rl_quanxian_bg);
        assertEquals("￥0.0", total());
        assertEquals("全选", selectAllLabel());

        // an empty cart (user B): select-all changes nothing
        TestBackend.logIn(TestBackend.MOBILE_B, TestBackend.UUID_B);
        // User B's cart is empty.
        openCart(0);
        click(R.id.rl_quanxian_bg);
        assertEquals("￥0.0", total());
        assertEquals("全选", selectAllLabel());

        // a cart whose list request fails: select-all changes nothing either
        String trolleyList = Util.TROLLEYLIST;
        // Renaming the path segment makes the list request fail. The static URL is restored in
        // finally, so later tests use the real one even if an assertion fails.
        Util.TROLLEYLIST = trolleyList.replace("lifeService", "none");
        try {
            cart = Robolectric.buildActivity(ShoppingCart.class).setup().get();
            click(R.id.rl_quanxian_bg);
            assertEquals("全选", selectAllLabel());
        } finally {
            Util.TROLLEYLIST = trolleyList;
        }
    }

    @Test
    public void checkoutExtrasAreCommaJoinedAndDeleteSendsTheEditTicks() {
        TestBackend.post(Util.ADDTOTROLLEY, "user_uuid", TestBackend.UUID_A, "good_id", "10", "good_sum", "3");
        openCart(3);
        row(list, 0).performClick();
        row(list, 2).performClick();
        click(R.id.tv_shopping_qujiesuan);
        Intent next = shadowOf(cart).getNextStartedActivity();
        // The ticked rows 0 and 2 are joined in row order, one comma-separated value per extra.
        // "title" carries the merchant names, while "good_name" carries the goods.
        assertEquals("2,3", next.getStringExtra("num"));
        assertEquals("28.00,9.90", next.getStringExtra("money"));
        assertEquals("2,10", next.getStringExtra("good_id"));
        assertEquals("老北京炸酱面馆,绿色蔬菜铺", next.getStringExtra("title"));
        assertEquals("中餐,蔬菜", next.getStringExtra("types"));
        assertEquals("Public/images/good2.png,Public/images/good4.png", next.getStringExtra("imag"));
        assertEquals("京味卤煮,有机西兰花", next.getStringExtra("good_name"));

        // edit mode has its own ticks: rows 1 and 2 go out as ",22,10" and only they are removed
        click(R.id.tv_shopping_bianji);
        // These edit ticks are separate from the normal ticks on rows 0 and 2 made above.
        row(list, 1).performClick();
        row(list, 2).performClick();
        confirmDelete();
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Only 京味卤煮 remains. It was ticked in normal mode only, so the delete did not use those
        // ticks.
        assertEquals("京味卤煮", text(row(list, 0), R.id.tv_cart_title));
    }
}
