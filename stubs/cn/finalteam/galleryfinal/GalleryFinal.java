// Stand-in for the GalleryFinal photo picker: opens PhotoSelectActivity and hands the choice to a callback.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    static FunctionConfig sFunctionConfig;
    static int sRequestCode;
    static OnHandlerResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    /** Opens the picker over the Pictures folder; the callback hears once, on confirm or on cancel. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHandlerResultCallback callback) {
        sRequestCode = requestCode;
        sFunctionConfig = config;
        sCallback = callback;
        Intent intent = new Intent(sCoreConfig.mContext, PhotoSelectActivity.class);
        sCoreConfig.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }
}
