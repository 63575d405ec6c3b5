/*
 * Drives one review from start to finish under Robolectric. An order's detail screen opens the
 * review screen, and the test checks its two validation toasts. It then posts a four-heart review
 * with text and reopens the order list and detail to see the review recorded. Each step builds the
 * next activity from the intent the previous one started, so the order of taps matters. Each test
 * starts from fresh backend data with user A logged in.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.Whole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.row;
import static com.fenrebex.shenghuofuwu.activity.OrderJobsHelper.shown;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: reviewing a good of a received order (GOODPRAISE). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @Before
    public void setUp() {
        // Reseeds the backend so order 7 is again received and unreviewed for this test, then
        // makes user A the current account for the order calls.
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
    }

    @Test
    public void starsAndTextPostTheReviewAndTheOrderOffersNoMore() {
        // order 7 (老北京豆汁套餐, received, not reviewed) as the order list opens it
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class,
                new Intent().putExtra("id", "7").putExtra("grade", "0")).setup().get();
        // The review bar appears only once the detail has loaded asynchronously, so the test waits
        // for it before tapping pingjia.
        TestBackend.waitUntil(() -> shown(details.findViewById(R.id.ll_pingjia_bg)));
        details.findViewById(R.id.pingjia).performClick();
        EvaluateActivity review = Robolectric.buildActivity(EvaluateActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();

        // With neither hearts nor text, the hearts message is the one shown, so the empty-text
        // message can only be reached after a heart is picked.
        review.findViewById(R.id.bt_comment_ok).performClick();
        assertEquals("评论至少一颗心", ShadowToast.getTextOfLatestToast());
        // Picking the fourth heart gives a four-heart rating, which the reopened detail later
        // shows as 4.0分.
        review.findViewById(R.id.iv_comment_xinxin4).performClick();
        review.findViewById(R.id.bt_comment_ok).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.ed_comment_content)).setText("豆汁很地道");
        review.findViewById(R.id.bt_comment_ok).performClick();
        // Posting is asynchronous; the success toast marks the backend's acceptance, after which
        // both the review screen and the detail screen are closing.
        TestBackend.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(review.isFinishing());
        assertTrue(details.isFinishing());

        // my orders: order 7 (row 6) lost its 未评价 label and its detail no longer offers a review
        MyOrder orders = Robolectric.buildActivity(MyOrder.class).setup().get();
        // MyOrder keeps several tab fragments; the loop keeps the Whole one, whose list holds the
        // account's nine orders.
        Fragment all = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof Whole) {
                all = f;
            }
        }
        ListView list = (ListView) all.getView().findViewById(R.id.lv_list);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 9);
        assertEquals("", text(row(list, 6), R.id.tv_order_status));
        list.performItemClick(row(list, 6), 6, 6);
        OrderDetails again = Robolectric.buildActivity(OrderDetails.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // Waiting on the review count means the refetched detail has loaded: one four-heart review
        // averages 4.0分, and the review bar is no longer shown.
        TestBackend.waitUntil(() -> text(again, R.id.tv_event_pinjiashu).equals("1评价"));
        assertEquals("4.0分", text(again, R.id.tv_event_pinfenshu));
        assertFalse(shown(again.findViewById(R.id.ll_pingjia_bg)));
    }
}
