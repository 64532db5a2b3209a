// Stand-in for the maker's list dividers (FlexibleDivider style): coloured lines whose size may vary per position.
package com.pull.refresh.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    static final SizeProvider DEFAULT_SIZE = (position, parent) -> 2;

    private final Paint mPaint = new Paint();
    private final Rect mRect = new Rect();
    private final SizeProvider mSize;

    FlexibleDividerDecoration(int color, SizeProvider size) {
        mPaint.setColor(color);
        mSize = size;
    }

    /** The divider after the child; reverse puts it on the other side. */
    abstract void bounds(Rect out, View child, int size, boolean reverse);

    abstract void offsets(Rect out, int size, boolean reverse);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            offsets(outRect, mSize.dividerSize(position, parent), isReverse(parent));
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean reverse = isReverse(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hasDivider(position, parent)) {
                bounds(mRect, child, mSize.dividerSize(position, parent), reverse);
                mRect.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
                c.drawRect(mRect, mPaint);
            }
        }
    }

    /** Every row but the last has a divider after it. */
    private static boolean hasDivider(int position, RecyclerView parent) {
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    private static boolean isReverse(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getReverseLayout();
    }
}
