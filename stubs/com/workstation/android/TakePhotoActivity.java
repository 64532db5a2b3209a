// Stand-in for the maker's photo helper: the uri a camera app writes its picture to.
package com.workstation.android;

import android.content.Context;
import android.net.Uri;

public class TakePhotoActivity {

    public static Uri getIntentUri(Context context, Uri uri) {
        return uri;
    }
}
