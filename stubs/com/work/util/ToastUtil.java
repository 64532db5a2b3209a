// Stand-in for the maker's toast helper: warning, error and success messages as plain Toasts (errors stay longer).
package com.work.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void warning(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void warning(Context context, int resId) {
        warning(context, context.getString(resId));
    }

    public static void error(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void error(Context context, int resId) {
        error(context, context.getString(resId));
    }

    public static void success(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void success(Context context, int resId) {
        success(context, context.getString(resId));
    }

    private static void show(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
