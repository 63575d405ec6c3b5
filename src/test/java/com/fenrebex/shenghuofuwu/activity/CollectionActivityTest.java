/*
 * Logs in as seed account A, waits for its two favourites to load, then drags the first row left
 * with a synthetic touch sequence until its delete button is fully revealed. Tapping delete sends
 * the removal to the backend, and the list reloads with only the second item left. The touch
 * events go through the ListView, so the row gets them as it would from a real finger.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.widget.SwipeItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static com.fenrebex.shenghuofuwu.TestBackend.row;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: favourites (GOODCOLLECTIONLIST) and removing one by sliding its row (GOODCOLLECTION). */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        // The favourites are fetched for this account, so the expected two items come from its
        // seed data.
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
    }

    @Test
    public void favouritesListAndSlidingARowDeletesIt() {
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = (ListView) favourites.findViewById(R.id.lv_collection);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("炸酱面", text(first, R.id.tv_title));
        assertEquals("13人评价", text(first, R.id.tv_pinlun));
        assertEquals("红玫瑰鲜花束", text(row(list, 1), R.id.tv_title));

        // slide the first row to the left: its delete button opens
        long t = SystemClock.uptimeMillis();
        float y = first.getHeight() / 2f;
        // DOWN at x 400, MOVEs to 380, 300, 200 and 100, then UP at 100, 20 ms apart and at the
        // row's vertical middle: a 300-pixel drag to the left.
        float[] xs = {400, 380, 300, 200, 100, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // Advancing the clock 500 ms lets the row settle, so its scroll offset equals the full
        // menu width when checked.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(((SwipeItemLayout) first).isOpen());
        assertEquals(((SwipeItemLayout) first).getMenuWidth(), first.getScrollX());

        first.findViewById(R.id.tv_delete_title).performClick();
        // Deletion goes through the backend and the list reloads from its answer, so the test
        // polls for the new count.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("红玫瑰鲜花束", text(row(list, 0), R.id.tv_title));
    }
}
