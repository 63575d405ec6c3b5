/*
 * Persists the login phone and password from Util into the private "config" preferences and reads
 * them back into Util. saveLogin commits synchronously. loadLogin turns missing keys into empty
 * strings, so both fields end up non-null.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Information {

    //存入用户信息
    public static void saveLogin(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("phone", Util.phone);
        editor.putString("password", Util.password);
        editor.commit();
    }

    //取出用户信息
    public static void loadLogin(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences("config", context.MODE_PRIVATE);
        Util.phone = sharedPre.getString("phone", "");
        Util.password = sharedPre.getString("password", "");
    }


}
