// Stand-in for the maker's list dividers: vertical lines after the items of a horizontal list.
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    VerticalDividerItemDecoration(int color, SizeProvider size) {
        super(color, size);
    }

    @Override
    void bounds(Rect out, View child, int size, boolean reverse) {
        int left = reverse ? child.getLeft() - size : child.getRight();
        out.set(left, child.getTop(), left + size, child.getBottom());
    }

    @Override
    void offsets(Rect out, int size, boolean reverse) {
        out.set(reverse ? size : 0, 0, reverse ? 0 : size, 0);
    }

    public static class Builder {
        private final Context mContext;
        private int mColor = Color.LTGRAY;
        private SizeProvider mSize = DEFAULT_SIZE;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            int size = mContext.getResources().getDimensionPixelSize(sizeResId);
            mSize = (position, parent) -> size;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(mColor, mSize);
        }
    }
}
