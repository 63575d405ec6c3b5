package com.fenrebex.shenghuofuwu;

import android.os.Looper;

import com.fenrebex.shenghuofuwu.server.BackendServer;
import com.fenrebex.shenghuofuwu.utils.Util;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement backend (stubs/server) for the tests: started once in-process on the port that
 * the build reserved and that the app's host setting (Util.HOST) points at, reseeded per test.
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

    private TestBackend() {
    }
}
