// Stand-in for the maker's menu icon: a line-drawn back arrow or close cross.
package com.workstation.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        ARROW, X
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private IconState mState = IconState.ARROW;

    MaterialMenuDrawable(int color, float density) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2 * density);
        mSize = Math.round(24 * density);
    }

    void setIconState(IconState state) {
        mState = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float l = b.left + b.width() * 0.2f, r = b.right - b.width() * 0.2f;
        float t = b.top + b.height() * 0.2f, btm = b.bottom - b.height() * 0.2f;
        float cy = b.exactCenterY(), half = (btm - t) / 2;
        if (mState == IconState.ARROW) {
            canvas.drawLine(l, cy, r, cy, mPaint);
            canvas.drawLine(l, cy, l + half, cy - half, mPaint);
            canvas.drawLine(l, cy, l + half, cy + half, mPaint);
        } else {
            canvas.drawLine(l, t, r, btm, mPaint);
            canvas.drawLine(l, btm, r, t, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
