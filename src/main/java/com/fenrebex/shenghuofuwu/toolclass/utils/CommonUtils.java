/*
 * Checks device state: whether an active network is available and whether external storage is
 * mounted.
 */
package com.fenrebex.shenghuofuwu.toolclass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class CommonUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false.
        return mNetworkInfo != null && mNetworkInfo.isAvailable();
    }

    /**
     * 检测Sdcard是否存在
     */
    public static boolean isExitsSdcard() {
        // A read-only mount reports a different state, so it also returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
