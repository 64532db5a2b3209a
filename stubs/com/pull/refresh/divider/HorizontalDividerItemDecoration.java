// Stand-in for the maker's list dividers: horizontal lines below the rows of a vertical list.
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    HorizontalDividerItemDecoration(int color, SizeProvider size) {
        super(color, size);
    }

    @Override
    void bounds(Rect out, View child, int size, boolean reverse) {
        int top = reverse ? child.getTop() - size : child.getBottom();
        out.set(child.getLeft(), top, child.getRight(), top + size);
    }

    @Override
    void offsets(Rect out, int size, boolean reverse) {
        out.set(0, reverse ? size : 0, 0, reverse ? 0 : size);
    }

    public static class Builder {
        private final Context mContext;
        private int mColor = Color.LTGRAY;
        private SizeProvider mSize = DEFAULT_SIZE;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder colorResId(int colorResId) {
            mColor = ContextCompat.getColor(mContext, colorResId);
            return this;
        }

        public Builder sizeProvider(SizeProvider provider) {
            mSize = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(mColor, mSize);
        }
    }
}
