// Stand-in for the maker's preferences helper: one app-wide SharedPreferences file; init(Context) at start.
package com.work.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("shared_utils", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putData(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static void putData(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
