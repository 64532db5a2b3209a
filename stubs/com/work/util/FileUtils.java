// Stand-in for the maker's file helper: an app-specific storage folder.
package com.work.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The app's external files folder (internal files folder when no external storage), created. */
    public String getStorageDirectory() {
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
