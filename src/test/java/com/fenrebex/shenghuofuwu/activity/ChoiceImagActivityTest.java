/*
 * Checks the album picker opened from the release screen. Each tap toggles a picture's full path
 * in the static string Util.spare, where every entry ends with a comma; the confirm label reads 取消
 * while nothing is picked in the current visit and 完成 otherwise. Confirming appends the picks to
 * ReleaseActivity.imags in tap order and clears Util.spare. The six-picture limit counts pictures
 * picked in earlier visits, so the second visit accepts four and refuses the next with a toast.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.feeds.FeedKit;
import com.fenrebex.shenghuofuwu.utils.ImageItem;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenrebex.shenghuofuwu.feeds.FeedKit.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The album picker of J21/J22: the selection string Util.spare, its label, and at most six images. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceImagActivityTest {

    private ChoiceImagActivity images;
    private File dir;

    @Before
    public void setUp() {
        // Util.spare and ReleaseActivity.imags are static and outlive a test, which is why each
        // test starts with FeedKit.reset().
        FeedKit.reset();
    }

    /** The full path of picture i of the picker, as the selection string holds it. */
    private String p(int i) {
        // Adapter items are file names within the album folder, so prefixing the folder gives the
        // same path the selection string holds.
        return dir + "/" + ((GridView) images.findViewById(R.id.id_gridView)).getAdapter().getItem(i);
    }

    private String label() {
        return TestBackend.text(images, R.id.tv_choiceimg_ok);
    }

    private static List<String> picked() {
        List<String> paths = new ArrayList<>();
        for (ImageItem item : ReleaseActivity.imags) {
            paths.add(item.getImagePath());
        }
        return paths;
    }

    @Test
    public void selectionStringAndLimitOfSixCountingImagesAlreadyPicked() throws Exception {
        // Eighteen pictures are more than one screen, so the grid has to scroll and rebind its
        // cells later.
        dir = FeedKit.album("Camera", 18);
        ActivityController<ReleaseActivity> rc = Robolectric.buildActivity(ReleaseActivity.class, new Intent().putExtra("count", "1")).setup();

        images = FeedKit.openAlbum(rc);
        assertEquals("取消", label());
        select(images, 0);
        select(images, 1);
        select(images, 2);
        assertEquals(p(0) + "," + p(1) + "," + p(2) + ",", Util.spare);
        assertEquals("完成", label());
        // The second tap removes only that path and keeps the others in their order.
        select(images, 1);   // a second tap takes it out again
        assertEquals(p(0) + "," + p(2) + ",", Util.spare);
        select(images, 0);
        select(images, 2);
        assertEquals("", Util.spare);
        assertEquals("取消", label());
        select(images, 2);
        // Taps in the order 2 then 0; that order is kept through confirmation into
        // ReleaseActivity.imags.
        select(images, 0);
        // scrolled away and back, the picked cells are still marked and dimmed, the others not
        GridView grid = images.findViewById(R.id.id_gridView);
        // Scrolling to the last cell and back makes the grid rebind its first cells, so their
        // marks must come from the kept selection rather than from the old views.
        grid.setSelection(17);
        TestBackend.idle();
        grid.setSelection(0);
        TestBackend.idle();
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            // Picked cells are dimmed with a colour filter and show the selected mark; cell 1 was
            // tapped off, so it has neither.
            assertEquals(i != 1, ((ImageView) cell.findViewById(R.id.id_item_image)).getColorFilter() != null);
            assertEquals(i != 1 ? R.mipmap.pictures_selected : R.mipmap.picture_unselected,
                    shadowOf(((ImageView) cell.findViewById(R.id.id_item_select)).getDrawable()).getCreatedFromResId());
        }
        FeedKit.confirm(images, rc);
        assertEquals(Arrays.asList(p(2), p(0)), picked());
        assertEquals("", Util.spare);
        // Three cells: the two pictures plus the add tile, which disappears once six are picked.
        assertEquals(3, ((GridView) rc.get().findViewById(R.id.sp_release)).getAdapter().getCount());

        // the next visit counts the two already picked: four more fit, a fifth is refused
        images = FeedKit.openAlbum(rc);
        select(images, 1);
        // Two taps on the same picture cancel out, so the label goes back to 取消; it counts this
        // visit only.
        select(images, 1);
        assertEquals("取消", label());   // nothing chosen in this visit
        for (int i : new int[]{1, 3, 4, 5}) {
            select(images, i);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // Two earlier plus four now make six, so this seventh pick is refused and left out of
        // Util.spare.
        select(images, 6);
        assertEquals("上传图片最多可上传6张", ShadowToast.getTextOfLatestToast());
        assertEquals(p(1) + "," + p(3) + "," + p(4) + "," + p(5) + ",", Util.spare);
        FeedKit.confirm(images, rc);
        assertEquals(Arrays.asList(p(2), p(0), p(1), p(3), p(4), p(5)), picked());
        assertEquals(6, ((GridView) rc.get().findViewById(R.id.sp_release)).getAdapter().getCount());   // no add tile
    }
}
