/*
 * Exercises the good detail screen under Robolectric. It checks the loaded fields, the banner and
 * review list, and cart and favourite both logged out and logged in. It also covers the share
 * popup, buy now and the paged more-reviews screen. Each test resets the backend and opens the
 * page through open() with the extras the merchant page sends, then drives taps answered by toasts
 * or started intents. The favourite test swaps Util.uuid to make the backend refuse a toggle,
 * reading the heart back from its drawable's resource id after each step.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.browse.BrowseKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.fenrebex.shenghuofuwu.TestBackend.MOBILE_A;
import static com.fenrebex.shenghuofuwu.TestBackend.UUID_A;
import static com.fenrebex.shenghuofuwu.browse.BrowseKit.opened;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J7: the good page (details, banner, reviews, favourite, cart, share, buy now) and more reviews. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    /**
     * The screen under test, set by open(); every helper reads it, so open must run before them.
     */
    private EventDetails page;

    @Before
    public void setUp() {
        TestBackend.fresh();
        // Both tests rely on starting logged out, since their first taps are expected to go to the
        // login screen.
        TestBackend.reset();
    }

    /** Opened as the merchant page opens one of its goods. */
    private void open(String goodId) {
        // Distance and coordinates are passed as strings; the page shows the distance as given
        // with km appended, hence the 1.3km check.
        Intent intent = new Intent().putExtra("good_id", goodId).putExtra("distance", "1.3")
                .putExtra("lat", "39.9142").putExtra("lng", "116.4104");
        page = Robolectric.buildActivity(EventDetails.class, intent).setup().get();
        // The title fills only after the good has loaded, so a non-empty title marks when the
        // other fields can be read.
        TestBackend.waitUntil(() -> text(R.id.tv_event_title).length() > 0);
    }

    private String text(int id) {
        return TestBackend.text(page, id);
    }

    private int heart() {
        // Reads which mipmap the heart ImageView was last given, through the shadow of its
        // drawable, for comparison with wuxing and youxing.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view and waits for the toast that answers it. */
    private String tapForToast(int id) {
        // Clearing the last toast first makes the wait end only on a toast raised by this tap, not
        // a leftover one.
        ShadowToast.reset();
        page.findViewById(id).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodPageShowsDetailsAndEveryActionWorks() throws Exception {
        open("1");
        assertEquals("老北京炸酱面馆", text(R.id.tv_event_name));
        assertEquals("18.00", text(R.id.tv_event_money));
        assertEquals("已售175", text(R.id.tv_event_yishou));
        assertEquals("4.2分", text(R.id.tv_event_pinfenshu));
        assertEquals("13评价", text(R.id.tv_event_pinjiashu));
        assertEquals("1.3km", text(R.id.tv_event_km));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.viewGroup)).getChildCount());
        ListView reviews = (ListView) page.findViewById(R.id.lv_event_details);
        assertEquals(3, reviews.getAdapter().getCount());
        TestBackend.idle();   // a frame, so the page is laid out
        assertEquals(3, reviews.getChildCount());   // every review is laid out, not only the first
        assertEquals("口味稍微有点咸", TestBackend.text(reviews.getAdapter().getView(0, null, reviews), R.id.tv_details_conten));

        // logged out, the actions ask for a login first
        page.findViewById(R.id.ll_event_gouwu).performClick();
        // opened reports the class the page started: a logged-out cart tap goes to the login
        // screen instead of adding to the cart.
        assertEquals(LogInActivity.class.getName(), opened(page));

        TestBackend.logIn(MOBILE_A, UUID_A);
        assertEquals("已加入购物车", tapForToast(R.id.ll_event_gouwu));

        // share: the popup's WeChat friends item tells that WeChat is not installed
        page.findViewById(R.id.ll_shar).performClick();
        // The share sheet is a PopupWindow, found through the application's shadow as the latest
        // popup shown.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        ShadowToast.reset();
        share.getContentView().findViewById(R.id.ll_haoyou).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_event_qujiesuan).performClick();
        // Buy now passes the good id, the price as displayed and the category to SubmitOrder as
        // string extras.
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(SubmitOrder.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("good_id"));
        assertEquals("18.00", buy.getStringExtra("money"));
        assertEquals("中餐", buy.getStringExtra("types"));

        // more reviews: ten a page, the end of the list brings page 2, a pull page 1 again
        page.findViewById(R.id.rl_gengduo).performClick();
        MoreEvaluationActivity more = Robolectric.buildActivity(MoreEvaluationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final ListView all = (ListView) more.findViewById(R.id.lv_pingjia);
        // Eleven rows for a good with 13 reviews: row 0 is a header carrying the 13评价 count, as
        // the next check reads, followed by a first page of ten reviews. After the end-of-list
        // load, the 14 rows are the header plus all 13 reviews.
        TestBackend.waitUntil(() -> all.getAdapter().getCount() == 11);
        assertEquals("13评价", TestBackend.text(all.getAdapter().getView(0, null, all), R.id.tv_event_pinjiashu));
        BrowseKit.scrollToEnd(all);
        TestBackend.waitUntil(() -> all.getAdapter().getCount() == 14);
        assertEquals("味道很好，下次还来", TestBackend.text(all.getAdapter().getView(13, null, all), R.id.tv_details_conten));
        // A pull to refresh reloads page 1, so the list drops back to the header plus ten reviews.
        BrowseKit.pull(more.findViewById(R.id.mSwipeRefresh));
        TestBackend.waitUntil(() -> all.getAdapter().getCount() == 11);
    }

    @Test
    public void favouriteFlipsOnlyWhenTheBackendAgrees() {
        open("2");
        // Good 2 starts not favourited, and the heart stays unchanged when the logged-out tap goes
        // to login.
        assertEquals(R.mipmap.wuxing, heart());
        page.findViewById(R.id.ll_event_shoucang).performClick();
        assertEquals(LogInActivity.class.getName(), opened(page));
        assertEquals(R.mipmap.wuxing, heart());

        TestBackend.logIn(MOBILE_A, UUID_A);
        assertEquals("收藏成功", tapForToast(R.id.ll_event_shoucang));
        assertEquals(R.mipmap.youxing, heart());

        // a refused toggle shows the backend's reason and leaves the heart as it was
        Util.uuid = "no-such-account";
        assertEquals("请先登录", tapForToast(R.id.ll_event_shoucang));
        assertEquals(R.mipmap.youxing, heart());

        Util.uuid = UUID_A;
        // With the real uuid restored, the next toggle removes the favourite set earlier and the
        // heart reverts.
        assertEquals("取消收藏", tapForToast(R.id.ll_event_shoucang));
        assertEquals(R.mipmap.wuxing, heart());
    }
}
