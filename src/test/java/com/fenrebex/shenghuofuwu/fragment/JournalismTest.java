/*
 * Robolectric tests that drive the news tab of Main against the test backend. They cover the first
 * page of the district list, a news item's detail screen with its image pager and comments, paging
 * through more comments, publishing news with album images through ReleaseActivity, and the rules
 * for when the next page is requested. Each test first resets through setUp. It then opens the tab
 * through newsTab, which waits for the header and first page, and reads row titles through title.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.ChoiceImagActivity;
import com.fenrebex.shenghuofuwu.activity.MoreCommentsActivity;
import com.fenrebex.shenghuofuwu.activity.NewsDetails;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.activity.SeeActivity;
import com.fenrebex.shenghuofuwu.feeds.FeedKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.fenrebex.shenghuofuwu.TestBackend.clickRow;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the news tab, a news item with its images and comments, publishing news; the paging guard. */
@RunWith(RobolectricTestRunner.class)
public class JournalismTest {

    /**
     * Journalism.count is static and would otherwise keep its value from an earlier test, so it is
     * set back to zero together with the FeedKit reset.
     */
    @Before
    public void setUp() {
        FeedKit.reset();
        Journalism.count = 0;
    }

    /** The news tab once its first page is listed (header + 10 rows). */
    private static View newsTab(ActivityController<Main> main) {
        // The tab is reached by clicking the news button of Main, and the helper returns the
        // Journalism fragment's own view.
        View news = FeedKit.tab(main, R.id.tv_main_news, Journalism.class).getView();
        ListView list = news.findViewById(R.id.lv_journalisn);
        // 11 is the header plus a first page of ten rows; the list fills after an asynchronous
        // load, so the helper waits instead of asserting.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 11);
        return news;
    }

    /**
     * Each call builds a fresh row view from the adapter with no view to recycle, so it reads the
     * adapter's current data.
     */
    private static String title(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.tv_journalism_item_title);
    }

    @Test
    public void newsTabListsDistrictNewsAndItemShowsImagesAndComments() {
        ActivityController<Main> main = FeedKit.main();
        View news = newsTab(main);
        ListView list = news.findViewById(R.id.lv_journalisn);
        assertEquals("东城区", text(news, R.id.bt_city));
        assertEquals("便民菜市场开业", title(list, 1));
        // The 13 here matches the 13 comment rows that the detail screen lists below.
        assertEquals("13评价", text(list.getAdapter().getView(1, null, list), R.id.tv_journalism_item_pinjia));

        // the header is the newest news item
        clickRow(list, 0);
        // Row 0, the header, carries the newest item, which is id 14.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("14", open.getStringExtra("id"));
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, open).setup().get();
        ListView comments = details.findViewById(R.id.lv_newsdetails);
        // 14 rows are the detail header plus the 13 comments counted on the list row.
        TestBackend.waitUntil(() -> comments.getAdapter().getCount() == 14);   // header + 13 comments
        View header = comments.getAdapter().getView(0, null, comments);
        assertEquals("便民菜市场开业", text(header, R.id.tv_title));
        assertEquals("\t\t便民菜市场开业。详情请关注社区公告，欢迎居民朋友们积极参与。", text(header, R.id.tv_content));

        // its image opens full screen
        ViewPager pager = details.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // Idling lets the pager create its child views before the first one is clicked.
        TestBackend.idle();
        pager.getChildAt(0).performClick();
        Intent see = shadowOf(details).getNextStartedActivity();
        assertEquals(SeeActivity.class.getName(), see.getComponent().getClassName());
        // Util.imageViews holds the relative image paths handed to the full-screen viewer, here
        // the item's single image.
        assertEquals(Arrays.asList("Public/images/news3.png"), Util.imageViews);
        Robolectric.buildActivity(SeeActivity.class, see).setup();

        // a comment sent (Enter) appears at the top
        EditText input = details.findViewById(R.id.ed_txt);
        input.setText("写得真好");
        // Only the ACTION_DOWN Enter event is dispatched, and that alone must send the comment.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // One more row than before means the new comment arrived, and it sits at position 1,
        // directly under the header.
        TestBackend.waitUntil(() -> comments.getAdapter().getCount() == 15);
        View first = comments.getAdapter().getView(1, null, comments);
        assertEquals("小明", text(first, R.id.tv_details_name));
        assertEquals("写得真好", text(first, R.id.tv_details_conten));

        // more comments lists them all, 10 a page
        details.findViewById(R.id.ll_pinglun).performClick();
        Intent more = shadowOf(details).getNextStartedActivity();
        assertEquals(MoreCommentsActivity.class.getName(), more.getComponent().getClassName());
        MoreCommentsActivity moreComments = Robolectric.buildActivity(MoreCommentsActivity.class, more).setup().get();
        ListView all = moreComments.findViewById(R.id.lv_newsdetails);
        // The more-comments list has no header, so 10 is a full first page and the newest comment
        // is at position 0.
        TestBackend.waitUntil(() -> all.getAdapter().getCount() == 10);
        assertEquals("写得真好", text(all.getAdapter().getView(0, null, all), R.id.tv_details_conten));
        FeedKit.scroll(all, true);
        TestBackend.waitUntil(() -> all.getAdapter().getCount() != 10);
        // 14 is the 13 seeded comments plus the one sent above, over two pages of 10 and 4.
        assertEquals(14, all.getAdapter().getCount());

        // a comment sent from there lists page 1 again, with it on top
        EditText again = moreComments.findViewById(R.id.ed_txt);
        again.setText("再顶一下");
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestBackend.waitUntil(() -> all.getAdapter().getCount() != 14);
        // Sending drops the count from 14 back to 10, because the list reloads page 1 and does not
        // append the new comment.
        assertEquals(10, all.getAdapter().getCount());
        assertEquals("再顶一下", text(all.getAdapter().getView(0, null, all), R.id.tv_details_conten));
    }

    @Test
    public void publishedNewsWithAlbumImagesIsListedOnReturn() throws Exception {
        FeedKit.album("DCIM", 3);
        ActivityController<Main> main = FeedKit.main();
        View news = newsTab(main);
        ListView list = news.findViewById(R.id.lv_journalisn);
        // 15 rows are the header, ten rows of page 1 and four of page 2, so the list is past page
        // 1 when the user publishes.
        FeedKit.scroll(list, true);   // the user had read down to the second page
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 15);

        news.findViewById(R.id.tianjia).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The add button starts ReleaseActivity with count "2".
        assertEquals("2", open.getStringExtra("count"));
        // Main is stopped here and restarted later, which is the return that must reload the list.
        main.pause().stop();
        ActivityController<ReleaseActivity> rc = Robolectric.buildActivity(ReleaseActivity.class, open).setup();
        ReleaseActivity release = rc.get();
        View publish = release.findViewById(R.id.tv_shopping_bianji);
        publish.performClick();
        // Checks run title first: with both fields empty only the title message shows, and no
        // request is made.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.et_release_title)).setText("东城新闻");
        publish.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ChoiceImagActivity images = FeedKit.openAlbum(rc);
        FeedKit.select(images, 0);
        FeedKit.select(images, 1);
        FeedKit.confirm(images, rc);
        // 3 is the two selected album images plus the add tile.
        assertEquals(3, ((GridView) release.findViewById(R.id.sp_release)).getAdapter().getCount());   // 2 + add tile
        ((EditText) release.findViewById(R.id.et_release_content)).setText("新闻内容");
        publish.performClick();
        TestBackend.waitUntil(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // back on the tab the list starts again with the new item on top and as the header
        main.restart().resume();
        // 11 rows again, not 15, shows the list restarted from page 1 with the new item first.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 11 && "东城新闻".equals(title(list, 1)));
        clickRow(list, 0);
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ViewPager pager = details.findViewById(R.id.viewPager);
        // The pager gets its adapter only once the details have loaded, so the test waits for it.
        TestBackend.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());   // both images were uploaded
        // at their own size (120 x 80), not stretched to 720 wide
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(TestBackend.get(Util.HOME_HEAD + "Public/upload/1.jpg")));
        assertEquals(120, sent.getWidth());
        assertEquals(80, sent.getHeight());
    }

    @Test
    public void nextPageOnlyAtTheEndBelowThePageCountOneAtATime() throws Exception {
        for (int i = 1; i <= 7; i++) {   // 21 news in 东城区: three pages
            // Seven extra posts in district 11 give 21 news items, which split into pages of 10,
            // 10 and 1.
            assertEquals("1", TestBackend.post(Util.PUSHNEWS, "user_uuid", TestBackend.UUID_A, "news_title", "旧闻" + i, "news_content", "内容", "news_area_id", "11").getString("status"));
        }
        View news = newsTab(FeedKit.main());
        ListView list = news.findViewById(R.id.lv_journalisn);
        View loading = news.findViewById(R.id.rl_jiazai);

        // A scroll that stops short of the end must not start a request, so the loading view stays
        // hidden.
        FeedKit.scroll(list, false);
        assertEquals(View.GONE, loading.getVisibility());   // not at the end: no request
        String url = Util.NEWLIST;
        // Renaming the path segment makes the page-2 request fail; the loading view must still
        // hide afterwards.
        Util.NEWLIST = url.replace("lifeService", "none");   // page 2 fails once ...
        FeedKit.scroll(list, true);
        TestBackend.waitUntil(() -> loading.getVisibility() == View.GONE);
        Util.NEWLIST = url;   // ... and the next scroll asks for it again
        FeedKit.scroll(list, true);
        // The loading view is visible while the retried request is in flight.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A second scroll gesture before the answer arrives must not start another request.
        FeedKit.letGo(list);   // again before the answer: still one request
        TestBackend.waitUntil(() -> loading.getVisibility() == View.GONE);
        TestBackend.settle();
        // 21 rows are the header plus two full pages of ten.
        assertEquals(21, list.getAdapter().getCount());
        assertTrue(list.getFirstVisiblePosition() > 0);   // the list keeps its place

        FeedKit.scroll(list, true);
        // Page 3 adds the single remaining item, the oldest seeded one, making 22 rows.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals("社区开展垃圾分类宣传活动", title(list, 21));
        FeedKit.scroll(list, true);
        assertEquals(View.GONE, loading.getVisibility());   // page 3 of 3: no more requests
    }
}
