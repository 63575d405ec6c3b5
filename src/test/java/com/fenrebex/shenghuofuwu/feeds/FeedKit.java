package com.fenrebex.shenghuofuwu.feeds;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.ChoiceActivity;
import com.fenrebex.shenghuofuwu.activity.ChoiceImagActivity;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.fenrebex.shenghuofuwu.TestBackend.clickRow;
import static com.fenrebex.shenghuofuwu.TestBackend.idle;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the news, trends and carpool tests (jobs J21–J23). */
public final class FeedKit {

    /** A fresh backend, user A logged in, and the app statics these screens read reset. */
    public static void reset() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        TestBackend.reset();
    }

    /** The main screen once Home has chosen the city's default district (东城区, id 11). */
    public static ActivityController<Main> main() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        TestBackend.waitUntil(() -> "11".equals(Util.district_id) && Util.cityBeans.size() == 4);
        return main;
    }

    /** Taps a bottom tab and returns the fragment it shows. */
    public static <T extends Fragment> T tab(ActivityController<Main> main, int tabId, Class<T> type) {
        main.get().findViewById(tabId).performClick();
        idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks a district in a tab's district popup. */
    public static void pickDistrict(Fragment tab, int position) {
        tab.getView().findViewById(R.id.rl_city_bg).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(R.id.lv_city), position);
    }

    /** The user scrolls the list to (toEnd) or away from its last row and lets go. */
    public static void scroll(AbsListView list, boolean toEnd) {
        list.setSelection(toEnd ? list.getCount() - 1 : 0);
        idle();
        letGo(list);
    }

    /** The list reports that the user's scroll came to rest where it is. */
    public static void letGo(AbsListView list) {
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** An album folder on external storage with small PNG files p1.png … */
    public static File album(String name, int images) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        for (int i = 1; i <= images; i++) {
            Files.copy(Paths.get("stubs/server/data/images/news" + (1 + i % 3) + ".png"), new File(dir, "p" + i + ".png").toPath());
        }
        return dir;
    }

    /** Publishing screen: add tile, 从相册中选择, the only album; returns the image picker. */
    public static ChoiceImagActivity openAlbum(ActivityController<ReleaseActivity> rc) {
        popup(rc, R.id.item_popupwindows_Photo);
        Intent choose = shadowOf(rc.get()).getNextStartedActivity();
        rc.pause().stop();
        ChoiceActivity albums = Robolectric.buildActivity(ChoiceActivity.class, choose).setup().get();
        ListView folders = albums.findViewById(R.id.lv_choice_floder);
        TestBackend.waitUntil(() -> folders.getAdapter().getCount() == 1);
        clickRow(folders, 0);
        ChoiceImagActivity images = Robolectric.buildActivity(ChoiceImagActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        idle();
        return images;
    }

    /** Publishing screen: the add tile (always last), then a button of its popup. */
    public static void popup(ActivityController<ReleaseActivity> rc, int button) {
        GridView grid = rc.get().findViewById(R.id.sp_release);
        clickRow(grid, grid.getAdapter().getCount() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Taps the select mark of picture i in the picker. */
    public static void select(ChoiceImagActivity images, int i) {
        ((GridView) images.findViewById(R.id.id_gridView)).getChildAt(i).findViewById(R.id.id_item_select).performClick();
    }

    /** Taps the picker's 完成/取消 and returns to the publishing screen. */
    public static void confirm(ChoiceImagActivity images, ActivityController<ReleaseActivity> rc) {
        images.findViewById(R.id.tv_choiceimg_ok).performClick();
        rc.restart().resume();
    }

    private FeedKit() {
    }
}
