package com.fenrebex.shenghuofuwu;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.shenghuofuwu.fragment.Home;
import com.fenrebex.shenghuofuwu.server.BackendServer;
import com.fenrebex.shenghuofuwu.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement backend (stubs/server) for the tests: started once in-process on the port that
 * the build reserved and that the app's host setting (Util.HOST) points at, reseeded per test;
 * with the small helpers the tests share (looper, lists, texts, direct requests, SD card).
 */
public final class TestBackend {

    /** Seed accounts of stubs/server/data/seed.json (password 123456): A and B are friends. */
    public static final String MOBILE_A = "13800000001";
    public static final String UUID_A = "1ff464c386f28fb9361620066ce7cdda";
    public static final String MOBILE_B = "13800000002";
    public static final String UUID_B = "dee3d375a03e6c8eabce654cd689f818";

    private static BackendServer server;

    public interface Condition {
        boolean holds();
    }

    /** Starts the backend if needed, reseeds it and logs everybody out of the app. */
    public static synchronized BackendServer fresh() {
        if (server == null) {
            try {
                server = BackendServer.start(Integer.getInteger("backend.port", 0));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        server.reset();
        Util.uuid = "";
        Util.phone = "";
        Util.password = "";
        return server;
    }

    /** Logged in as the app keeps it after LogInActivity (the chat login is left to the caller). */
    public static void logIn(String mobile, String uuid) {
        Util.uuid = uuid;
        Util.phone = mobile;
        Util.password = "123456";
    }

    /** Runs the main looper (async-http answers arrive on it) until the condition holds, at most 15 s. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests finish and their answers arrive. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the app statics the screens read and set (they survive between tests in one JVM). */
    public static void reset() {
        Util.area_id = "";
        Util.city = "";
        Util.district_id = "";
        Util.district_city = "";
        Util.lat = "";
        Util.lng = "";
        Util.spare = "";
        Util.urlBg = "";
        Home.count = 0;
        Util.setGetHomeer(null);
        Util.setOnRerfWhole1(null);
        Util.setOnRerfWhole2(null);
        Util.setOnRerfWhole3(null);
        Util.setOnRerfWhole4(null);
    }

    /** Runs the main looper with enough clock for list item clicks and layout. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Taps row position of a list (or grid) as a user would. */
    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The row view the list shows at position (lays the list out first). */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of TextView id inside parent (a row, a fragment's view, a screen). */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of TextView id on the screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A form POST to the backend from outside the app (set-up, another account's doing, checks the app cannot show). */
    public static JSONObject post(String url, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            return JSON.parseObject(new String(send(url, "application/x-www-form-urlencoded; charset=UTF-8",
                    form.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** POSTs the body as the given Content-Type; the answer's bytes. */
    public static byte[] send(String url, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return BackendServer.readAll(c.getInputStream());
    }

    /** What a GET of the URL answers. */
    public static byte[] get(String url) {
        try {
            return BackendServer.readAll(new URL(url).openStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** External storage mounted, with the host's media store (it takes a camera's output file). */
    public static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** For targetSdkVersion 22 Android has the media store scan a camera intent's file: output (arg: the path). */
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

    private TestBackend() {
    }
}
