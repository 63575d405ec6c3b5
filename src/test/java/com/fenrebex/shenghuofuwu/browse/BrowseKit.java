package com.fenrebex.shenghuofuwu.browse;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers for the browsing tests (jobs J2–J7). */
public final class BrowseKit {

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
        TestBackend.idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Records each form the app posts to it and passes it on to the target URL. */
    public static final class Recorder {
        public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
        /** How many of the forms have had their answer sent back to the app. */
        public final AtomicInteger answered = new AtomicInteger();
        private final HttpServer server;

        public Recorder(final String target) throws Exception {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                try {
                    byte[] body = BackendServer.readAll(ex.getRequestBody());
                    Map<String, String> form = new LinkedHashMap<>();
                    for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                        int i = pair.indexOf('=');
                        form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                    forms.add(form);
                    byte[] answer = TestBackend.send(target, ex.getRequestHeaders().getFirst("Content-Type"), body);
                    ex.sendResponseHeaders(200, answer.length);
                    ex.getResponseBody().write(answer);
                } catch (Exception e) {
                    ex.sendResponseHeaders(500, -1);
                }
                ex.close();
                answered.incrementAndGet();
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

    private BrowseKit() {
    }
}
