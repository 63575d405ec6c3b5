/*
 * Tests the order screens. MyOrder's status tabs each list a filtered set of orders, and an
 * order's detail offers actions by status, each posting, toasting and closing the detail. One test
 * walks orders through cancel, refund and receipt, then reopens the tabs to see them moved. The
 * other adds nine orders to check paging by ten and that a tab reloads from its first page when
 * its view is rebuilt. The helpers share the orders field, so each test builds it before calling
 * tab or open.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.feeds.FeedKit;
import com.fenrebex.shenghuofuwu.fragment.DuoTo;
import com.fenrebex.shenghuofuwu.fragment.NotYetShipped;
import com.fenrebex.shenghuofuwu.fragment.Refund;
import com.fenrebex.shenghuofuwu.fragment.Shipped;
import com.fenrebex.shenghuofuwu.fragment.ToEvaluate;
import com.fenrebex.shenghuofuwu.fragment.Whole;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.fenrebex.shenghuofuwu.TestBackend.row;
import static com.fenrebex.shenghuofuwu.activity.OrderJobsHelper.shown;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: my orders by status tab, order details and their actions (ORDERLIST, ORDERDETAIL, CANCELORDER, REFUND, GOODACCEPT). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    private MyOrder orders;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
    }

    private ListView tab(int index, Class<? extends Fragment> page, int rows) {
        ((ViewGroup) orders.findViewById(R.id.ll_order_tab)).getChildAt(index).performClick();
        // a second of frames as the screen draws them: the pager scrolls there and drops far pages
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            orders.getWindow().getDecorView().draw(canvas);
        }
        Fragment shown = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Several fragments of one class can be registered, but only one with a live view is
            // the page on screen; the last such match is kept.
            if (f.getClass() == page && f.getView() != null) {
                shown = f;
            }
        }
        ListView list = (ListView) shown.getView().findViewById(R.id.lv_list);
        // Waiting for the exact count means the tab's load has finished, so callers get rows that
        // match the backend.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private String status(ListView list, int position) {
        return text(row(list, position), R.id.tv_order_status);
    }

    /** Taps an order row and opens the OrderDetails it starts. */
    private OrderDetails open(ListView list, int position, String orderId) {
        list.performItemClick(row(list, position), position, position);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(orderId, intent.getStringExtra("id"));
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        // The order-number label fills only after the detail loads, so the action buttons can be
        // tapped afterwards.
        TestBackend.waitUntil(() -> text(details, R.id.tv_dingdna).contains("订单号"));
        return details;
    }

    private void act(OrderDetails details, int button, String toast) {
        details.findViewById(button).performClick();
        // Each action's toast shows the backend accepted it, after which the detail closes itself.
        TestBackend.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isFinishing());
    }

    @Test
    public void tabsListOrdersByStatusAndDetailsChangeThem() {
        orders = Robolectric.buildActivity(MyOrder.class).setup().get();
        // Whole lists all nine seeded orders of user A, with an unpaid order in row 0.
        ListView all = tab(0, Whole.class, 9);
        assertEquals("炸酱面", text(row(all, 0), R.id.tv_order_item_title_name));
        assertEquals("待付款", status(all, 0));

        // 待完成: orders 1 (unpaid), 3 and 4 (paid)
        ListView open = tab(1, NotYetShipped.class, 3);
        OrderDetails unpaid = open(open, 0, "1");
        assertTrue(shown(unpaid.findViewById(R.id.ll_quxiao_bg)));
        unpaid.findViewById(R.id.fukuan).performClick();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(PaySelect.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("order_id"));
        // Pay only starts PaySelect and leaves the detail open, so the same screen can still
        // cancel order 1.
        act(unpaid, R.id.quxiaodingdan, "订单已取消");
        act(open(open, 1, "3"), R.id.tuikuan, "退款申请已提交");

        // 已完成 (awaiting receipt): order 6
        act(open(tab(2, Shipped.class, 1), 0, "6"), R.id.querenshouhuo, "已确认收货");

        // tabs opened again list the changed orders
        assertEquals("已取消", status(tab(6, DuoTo.class, 5), 0));
        // The reopened tabs show the changes: order 3's refund now leads the refund tab, and order
        // 6 heads the to-review tab.
        assertEquals("退款中", status(tab(4, Refund.class, 3), 0));
        ListView toReview = tab(3, ToEvaluate.class, 2);
        assertEquals("未评价", status(toReview, 0));
        OrderDetails received = open(toReview, 0, "6");
        received.findViewById(R.id.pingjia).performClick();
        Intent review = shadowOf(received).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("6", review.getStringExtra("order_id"));
        // The review intent carries order 6's id and the id of its good, 22 in the seeded data.
        assertEquals("22", review.getStringExtra("good_id"));
        // Of orders 1, 3 and 4, order 1 was cancelled and order 3 is refunding, so only paid order
        // 4 remains in 待完成.
        assertEquals("已付款", status(tab(1, NotYetShipped.class, 1), 0));
    }

    @Test
    public void orderTabsLoadTheirNextPageAndStartAgainWhenShownAgain() {
        StringBuilder lines = new StringBuilder();   // nine more unpaid orders: 18 in all, 12 to finish
        // Builds a JSON array of nine identical items, one of good 1 each, opened with [ and
        // joined by commas; the closing ] is added in the post.
        for (int i = 0; i < 9; i++) {
            lines.append(i == 0 ? "[" : ",").append("{\"good_id\":\"1\",\"good_sum\":\"1\"}");
        }
        // One CREATEORDER post carries all nine items, and its status must be "1" before the order
        // screens are opened.
        assertEquals("1", TestBackend.post(Util.CREATEORDER, "user_uuid", TestBackend.UUID_A, "receiver_name", "小明",
                "receiver_mobile", TestBackend.MOBILE_A, "receiver_address", "东城", "good_list", lines + "]").getString("status"));
        orders = Robolectric.buildActivity(MyOrder.class).setup().get();
        // Pages hold ten rows: the first load of all 18 orders shows 10, and scrolling to the end
        // loads the remaining 8.
        ListView all = tab(0, Whole.class, 10);
        FeedKit.scroll(all, true);
        TestBackend.waitUntil(() -> all.getAdapter().getCount() == 18);
        // 待完成 holds 12 orders, the 3 seeded plus the 9 new, so its second page adds 2.
        ListView open = tab(1, NotYetShipped.class, 10);
        FeedKit.scroll(open, true);
        TestBackend.waitUntil(() -> open.getAdapter().getCount() == 12);
        // Once its view is dropped, 待完成 is rebuilt when shown again and lists its first page of
        // 10, not the 12 it had loaded.
        tab(6, DuoTo.class, 3);   // far enough for the pager to drop 待完成's view
        tab(1, NotYetShipped.class, 10);
    }
}
