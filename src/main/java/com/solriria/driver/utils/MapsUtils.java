/*
 * Opens a geo: address in whatever installed app handles it, built either from a search text alone
 * or from coordinates plus a label, and warns with a toast when no app can take the address.
 */
package com.solriria.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solriria.driver.R;
import com.work.util.ToastUtil;

/**
 * Hands navigation to an installed map app through a geo: address.
 */
public class MapsUtils {

    public static void canMaps(Context context, String address) {
        open(context, "geo:0,0?q=" + Uri.encode(address));
    }

    public static void canMaps(Context context, String lat, String lng, String address) {
        open(context, "geo:" + lat + "," + lng + "?q=" + Uri.encode(lat + "," + lng + "(" + address + ")"));
    }

    private static void open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity is null when no activity matches the geo: intent; starting the intent
        // anyway would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.warning(context, R.string.toast_no_map);
        }
    }
}
