package com.fenrebex.shenghuofuwu.browse;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.fragment.Home;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers for the browsing tests (jobs J2–J7). */
public final class BrowseKit {

    /** Clears the app statics these screens read and set (they survive between tests in one JVM). */
    public static void reset() {
        Util.area_id = "";
        Util.city = "";
        Util.district_id = "";
        Util.district_city = "";
        Util.lat = "";
        Util.lng = "";
        Util.urlBg = "";
        Home.count = 0;
        Util.setGetHomeer(null);
        Util.setOnRerfWhole1(null);
        Util.setOnRerfWhole2(null);
        Util.setOnRerfWhole3(null);
        Util.setOnRerfWhole4(null);
    }

    /** Runs the main looper with enough clock for list clicks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Taps row position of the list as a user would. */
    public static void clickRow(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The class name of the screen the activity started last. */
    public static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Pulls the list down (SwipeRefreshLayout's refresh listener). */
    public static void pull(View swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    public static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static byte[] get(String url) {
        try {
            return readAll(new URL(url).openStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Records each form the app posts to it and passes it on to the target URL. */
    public static final class Recorder {
        public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
        private final HttpServer server;

        public Recorder(final String target) throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                try {
                    byte[] body = readAll(ex.getRequestBody());
                    Map<String, String> form = new LinkedHashMap<>();
                    for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                        int i = pair.indexOf('=');
                        form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                    forms.add(form);
                    byte[] answer = send(target, ex.getRequestHeaders().getFirst("Content-Type"), body);
                    ex.sendResponseHeaders(200, answer.length);
                    ex.getResponseBody().write(answer);
                } catch (Exception e) {
                    ex.sendResponseHeaders(500, -1);
                }
                ex.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        public Map<String, String> last() {
            return forms.get(forms.size() - 1);
        }

        public void stop() {
            server.stop(0);
        }
    }

    private static byte[] send(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return readAll(c.getInputStream());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    private BrowseKit() {
    }
}
