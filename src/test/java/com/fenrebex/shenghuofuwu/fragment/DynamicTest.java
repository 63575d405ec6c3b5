package com.fenrebex.shenghuofuwu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.ChoiceImagActivity;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.activity.SeeaActivity;
import com.fenrebex.shenghuofuwu.feeds.FeedKit;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static com.fenrebex.shenghuofuwu.TestBackend.clickRow;
import static com.fenrebex.shenghuofuwu.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J22: the trends feed with the user's header, like, comment, reply, images; publishing a trend. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    private Dynamic trends;
    private ListView feed;

    @Before
    public void setUp() {
        FeedKit.reset();
        Dynamic.count = 0;
    }

    /** The trends tab once its first page is listed (header + 10 rows). */
    private void open(ActivityController<Main> main) {
        trends = FeedKit.tab(main, R.id.tv_main_trends, Dynamic.class);
        feed = trends.getView().findViewById(R.id.lv_dynamic);
        TestBackend.waitUntil(() -> feed.getAdapter().getCount() == 11);
    }

    /** Feed row (0 is the header) as the list shows it now. */
    private View row(int position) {
        return feed.getAdapter().getView(position, null, feed);
    }

    /** The comments of a feed row, each "name[回复target]：text". */
    private String comments(int position) {
        ListView list = row(position).findViewById(R.id.lv_pinlun);
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View c = list.getAdapter().getView(i, null, list);
            String target = c.findViewById(R.id.t_name).getVisibility() == View.VISIBLE ? "回复" + text(c, R.id.t_name) : "";
            b.append(i == 0 ? "" : " ").append(text(c, R.id.w_name)).append(target).append("：").append(text(c, R.id.content));
        }
        return b.toString();
    }

    private String likes(int position) {
        View zan = row(position).findViewById(R.id.tv_dynamic_zan);
        return zan.getVisibility() == View.VISIBLE ? text(row(position), R.id.tv_dynamic_zan) : "";
    }

    private void send(String comment) {
        ((EditText) trends.getView().findViewById(R.id.input)).setText(comment);
        trends.getView().findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void feedShowsUserAndTakesLikeCommentReplyAndImageTaps() {
        ActivityController<Main> main = FeedKit.main();
        open(main);
        assertEquals("小明", text(row(0), R.id.tv_personal_userNick));
        assertEquals("Lily", text(row(1), R.id.tv_dynamic_list_itme_name));
        assertEquals("九宫格看看最近的生活", text(row(1), R.id.tv_dynamic_list_itme_title));
        String seeded = "Lily：好看！ 小明回复Lily：谢谢 王芳：在哪拍的？";
        assertEquals(seeded, comments(1));

        // like the first trend, comment on the second, reply to 王芳 on the first: shown at once
        row(1).findViewById(R.id.ll_zan_bg).performClick();
        TestBackend.waitUntil(() -> likes(1).equals("Lily,王芳,Tom,小明"));
        row(2).findViewById(R.id.ll_pin_bg).performClick();
        send("真可爱");
        TestBackend.waitUntil(() -> comments(2).equals("小明：好可爱 Tom回复小明：确实胖了 小明：真可爱"));
        clickRow((ListView) row(1).findViewById(R.id.lv_pinlun), 2);
        assertEquals("回复:王芳", ((EditText) trends.getView().findViewById(R.id.input)).getHint().toString());
        send("在公园");
        TestBackend.waitUntil(() -> comments(1).equals(seeded + " 小明回复王芳：在公园"));

        // picking the district again reloads the feed: the server has all three
        FeedKit.pickDistrict(trends, 0);
        TestBackend.waitUntil(() -> comments(2).equals("小明：好可爱 Tom回复小明：确实胖了 小明：真可爱")
                && comments(1).equals(seeded + " 小明回复王芳：在公园"));
        assertEquals("Lily,王芳,Tom,小明", likes(1));

        // an image opens full screen at that image
        row(1).findViewById(R.id.iv_iamg5).performClick();
        Intent see = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SeeaActivity.class.getName(), see.getComponent().getClassName());
        assertEquals(9, Util.imageViews.size());
        SeeaActivity viewer = Robolectric.buildActivity(SeeaActivity.class, see).setup().get();
        assertEquals(4, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The add tile, 拍照, and back from the camera with the result (and the picture it saved). */
    private static void camera(ActivityController<ReleaseActivity> rc, int result, String picture) throws Exception {
        FeedKit.popup(rc, R.id.item_popupwindows_camera);
        Intent camera = shadowOf(rc.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        rc.pause().stop();
        if (picture != null) {
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.copy(Paths.get("stubs/server/data/images", picture), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        rc.restart();   // onStart comes before onActivityResult
        shadowOf(rc.get()).receiveResult(camera, result, null);
        rc.resume();
    }

    @Test
    public void publishedTrendWithAlbumImageAndPhotoReloadsFeed() throws Exception {
        TestBackend.sdCard();
        FeedKit.album("DCIM", 2);
        ActivityController<Main> main = FeedKit.main();
        open(main);
        trends.getView().findViewById(R.id.tv_shopping_bianji).performClick();
        Intent start = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("1", start.getStringExtra("count"));
        main.pause().stop();
        ActivityController<ReleaseActivity> rc = Robolectric.buildActivity(ReleaseActivity.class, start).setup();
        ReleaseActivity release = rc.get();
        assertEquals(View.GONE, release.findViewById(R.id.ll_title_bg).getVisibility());
        GridView grid = release.findViewById(R.id.sp_release);

        // one image from the album; the camera once cancelled, then a photo taken
        ChoiceImagActivity images = FeedKit.openAlbum(rc);
        FeedKit.select(images, 0);
        FeedKit.confirm(images, rc);
        camera(rc, Activity.RESULT_CANCELED, null);
        assertEquals(2, grid.getAdapter().getCount());   // album image, add tile
        camera(rc, Activity.RESULT_OK, "trend1.png");
        assertEquals(3, grid.getAdapter().getCount());   // album image, photo, add tile: each once

        ((EditText) release.findViewById(R.id.et_release_content)).setText("新动态");
        // refused (the server knows no such user): the message shows and the progress dialog goes
        Util.uuid = "";
        release.findViewById(R.id.tv_shopping_bianji).performClick();
        TestBackend.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(release.dialog.isShowing());
        Util.uuid = TestBackend.UUID_A;
        release.findViewById(R.id.tv_shopping_bianji).performClick();
        TestBackend.waitUntil(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // back on the tab the feed reloads with the new trend and its two images on top
        main.restart().resume();
        TestBackend.waitUntil(() -> "新动态".equals(text(row(1), R.id.tv_dynamic_list_itme_title)));
        assertEquals("小明", text(row(1), R.id.tv_dynamic_list_itme_name));
        row(1).findViewById(R.id.iv_iamg1).performClick();
        assertEquals(2, Util.imageViews.size());
    }

    @Test
    public void likeAndCommentLandOnTheTappedTrendOfALaterPage() {
        open(FeedKit.main());
        String url = Util.TRENDSHOW;
        Util.TRENDSHOW = url.replace("lifeService", "none");   // page 2 fails once ...
        FeedKit.scroll(feed, true);
        TestBackend.waitUntil(() -> trends.getView().findViewById(R.id.rl_jiazai).getVisibility() == View.GONE);
        Util.TRENDSHOW = url;   // ... and the next scroll asks for it again
        FeedKit.scroll(feed, true);
        TestBackend.waitUntil(() -> feed.getAdapter().getCount() == 14);   // rows 11-13: page 2

        row(10).findViewById(R.id.ll_zan_bg).performClick();   // liked before: the server refuses
        row(12).findViewById(R.id.ll_zan_bg).performClick();
        TestBackend.waitUntil(() -> likes(12).equals("小明"));
        assertEquals("小明", likes(10));
        assertEquals("", likes(11) + likes(13));

        row(13).findViewById(R.id.ll_pin_bg).performClick();
        send("第一条");
        TestBackend.waitUntil(() -> comments(13).equals("小明：第一条"));
        assertEquals("", comments(11) + comments(12));
    }
}
