// Stand-in for the maker's logger: writes to logcat.
package com.work.util;

import android.util.Log;

public class SLog {

    public static void e(String msg) {
        Log.e("SLog", msg);
    }
}
