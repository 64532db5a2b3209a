// Stand-in for QuickSideBar's tips view: a round bubble showing the chosen letter at its height, near the right edge.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QuickSideBarTipsView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private String mLetter;
    private float mY;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 28 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mRadius);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String letter, int position, float y) {
        mLetter = letter;
        mY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetter == null) {
            return;
        }
        float cx = getWidth() - mRadius;
        float cy = Math.max(mRadius, Math.min(getHeight() - mRadius, mY));
        mPaint.setColor(Color.argb(0xcc, 0x2d, 0xa0, 0xf0));
        canvas.drawCircle(cx, cy, mRadius, mPaint);
        mPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(mLetter, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
