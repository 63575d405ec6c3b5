package com.fenrebex.shenghuofuwu.feeds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.activity.ChoiceActivity;
import com.fenrebex.shenghuofuwu.activity.ChoiceImagActivity;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.fragment.Home;
import com.fenrebex.shenghuofuwu.fragment.Main;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the news, trends and carpool tests (jobs J21–J23). */
public final class FeedKit {

    /** A fresh backend, user A logged in, and the app statics these screens read reset. */
    public static void reset() {
        TestBackend.fresh();
        TestBackend.logIn(TestBackend.MOBILE_A, TestBackend.UUID_A);
        Util.area_id = "";
        Util.district_id = "";
        Util.district_city = "";
        Util.spare = "";
        Util.urlBg = "";
        Home.count = 0;
        Util.setOnRerfWhole1(null);
        Util.setOnRerfWhole2(null);
        Util.setOnRerfWhole3(null);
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper with enough clock for item clicks and layout. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Taps a row of a list (or grid) as a user would. */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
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

    /** External storage mounted, with the device's media scanner (it takes the camera's output file). */
    public static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    /** Android hands a camera intent's file:// output to the media scanner (targetSdk 22). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        // nothing else is asked of it here
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A form POST to Home/User/action from a second client (to add data). */
    public static void post(String action, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Util.HOME_HEAD + "Home/User/" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"status\":\"1\"")) {
            throw new AssertionError(action);
        }
    }

    private FeedKit() {
    }
}
