/*
 * Stand-in for the app's HTTP backend, which cannot be had here. A small server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. The app reaches it through the system property
 * shenghuofuwu.host (Util.HOST), e.g. "127.0.0.1:8080".
 *
 * Routes (case-insensitive, an "index.php/" segment is ignored):
 *   /lifeService/Home/User/<action>                    the API (form-urlencoded or multipart POST), see Backend
 *   /lifeService/Home/User/goodIntroduce/good_id/<id>  and merchantIntroduce/merchant_id/<id>: small HTML pages
 *   /lifeService/home/user/WxOrder                     WeChat pre-order (recorded, never paid: no WeChat payment service here)
 *   /lifeService/chat/{login,send,conversations,messages,delete}   the chat relay
 *   /lifeService/Public/...                            images (seed images and uploads)
 * Seed data: stubs/server/data/seed.json (relative to the working directory) or the file named by
 * the system property shenghuofuwu.server.data. SMS codes are printed to System.out.
 */
package com.fenrebex.shenghuofuwu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-server");
        t.setDaemon(true);
        return t;
    });
    private final Backend backend;

    private BackendServer(int port) throws IOException {
        backend = new Backend(new File(System.getProperty("shenghuofuwu.server.data", "stubs/server/data/seed.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Forgets every change and reloads the seed data. */
    public void reset() {
        backend.reset();
    }

    /** The last SMS code sent to the mobile (there is no SMS service here), or null. */
    public String lastCode(String mobile) {
        return backend.lastCode(mobile);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/lifeService/ (set -Dshenghuofuwu.host=127.0.0.1:" + s.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            List<String> seg = new ArrayList<>();
            for (String x : ex.getRequestURI().getPath().split("/"))
                if (!x.isEmpty() && !x.equalsIgnoreCase("index.php")) seg.add(x);
            if (seg.isEmpty() || !seg.get(0).equalsIgnoreCase("lifeService")) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) multipart(body, type, params, files);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), params);

            if (seg.size() >= 4 && seg.get(1).equalsIgnoreCase("home") && seg.get(2).equalsIgnoreCase("user")) {
                String action = seg.get(3).toLowerCase(Locale.ROOT);
                if (action.equals("goodintroduce") || action.equals("merchantintroduce")) {
                    // .../good_id/<id> or ?good_id=<id>
                    String id = seg.size() >= 6 ? seg.get(5) : params.get(action.equals("goodintroduce") ? "good_id" : "merchant_id");
                    send(ex, 200, "text/html; charset=utf-8", backend.page(action, id).getBytes(StandardCharsets.UTF_8));
                } else {
                    json(ex, backend.call(action, params, files));
                }
            } else if (seg.size() == 3 && seg.get(1).equalsIgnoreCase("chat")) {
                json(ex, backend.chat(seg.get(2).toLowerCase(Locale.ROOT), params));
            } else {
                byte[] data = backend.file(String.join("/", seg.subList(1, seg.size())));
                if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, data.length > 3 && data[1] == 'P' ? "image/png" : "image/jpeg", data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, Backend.res("0", "服务器错误: " + e));
        }
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    /** a=1&b=%E4%B8%AD (UTF-8). */
    private static void form(String text, Map<String, String> params) {
        try {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;                                                                          // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // CRLF before the delimiter
            Matcher n = NAME.matcher(head);
            if (n.find()) {
                if (FILENAME.matcher(head).find()) files.put(n.group(1), data);
                else params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
