// Stand-in for the push SDK's entry point: no push service runs here, so nothing is registered
// and the registration id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
