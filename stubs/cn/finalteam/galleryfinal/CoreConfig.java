// Stand-in for GalleryFinal's core configuration: the application context the picker is started from.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    final Context mContext;

    public CoreConfig(Context context) {
        mContext = context.getApplicationContext();
    }
}
