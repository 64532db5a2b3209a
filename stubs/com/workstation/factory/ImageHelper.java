// Stand-in for the maker's image loader: shows a file path or URL in a Fresco view, an "add" sign when empty.
package com.workstation.factory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class ImageHelper {
    private static final ImageHelper INSTANCE = new ImageHelper();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public void loadImageWork(SimpleDraweeView view, String path) {
        if (TextUtils.isEmpty(path)) {
            view.getHierarchy().setPlaceholderImage(new AddDrawable());
            view.setImageURI((Uri) null);
        } else {
            view.getHierarchy().setPlaceholderImage(null);
            view.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        }
    }

    /** A grey square with a plus sign in the middle. */
    private static class AddDrawable extends ColorDrawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AddDrawable() {
            super(0xFFF2F2F2);
            mPaint.setColor(0xFFBBBBBB);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            Rect b = getBounds();
            int arm = Math.min(b.width(), b.height()) / 5, stroke = Math.max(2, arm / 6);
            mPaint.setStrokeWidth(stroke);
            canvas.drawLine(b.centerX() - arm, b.centerY(), b.centerX() + arm, b.centerY(), mPaint);
            canvas.drawLine(b.centerX(), b.centerY() - arm, b.centerX(), b.centerY() + arm, mPaint);
        }
    }
}
