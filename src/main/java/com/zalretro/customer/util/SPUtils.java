/*
 * Reads and writes string values in one private SharedPreferences file; getToken reads the "token"
 * key, giving an empty string when nothing is stored.
 */
package com.zalretro.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        getSp(context).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }

    public static String getToken(Context context) {
        return (String) get(context, "token", "");
    }
}
