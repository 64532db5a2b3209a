// Stand-in for the Luban image compressor: JPEG-compresses one file into a target folder on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    /**
     * The context is ignored in this stub, so with no setTargetDir call the output file's parent
     * folder is null and the file lands in a path relative to the working directory; Luban itself
     * uses the context to fall back to a cache folder under the app's external cache directory.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private String mPath;
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private OnCompressListener mListener;

        public Builder load(String path) {
            mPath = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            mTargetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /** Files over ignoreBy KB are re-encoded as JPEG into the target folder; smaller ones are handed back as they are. */
        public void launch() {
            mHandler.post(mListener::onStart);
            new Thread(() -> {
                try {
                    File out = compress();
                    mHandler.post(() -> mListener.onSuccess(out));
                } catch (Exception e) {
                    mHandler.post(() -> mListener.onError(e));
                }
            }, "luban").start();
        }

        private File compress() throws IOException {
            File source = new File(mPath);
            if (source.length() <= mIgnoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + mPath);
            }
            int degrees = new ExifInterface(mPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = degrees == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : degrees == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : degrees == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File out = new File(mTargetDir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            }
            bitmap.recycle();
            return out;
        }
    }
}
