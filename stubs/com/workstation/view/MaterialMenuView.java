// Stand-in for the maker's menu icon view: shows a MaterialMenuDrawable; its colour is android:color (white by default).
package com.workstation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialMenuView extends ImageView {
    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        mDrawable = new MaterialMenuDrawable(a.getColor(0, Color.WHITE), getResources().getDisplayMetrics().density);
        a.recycle();
        setScaleType(ScaleType.CENTER);
        setImageDrawable(mDrawable);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        mDrawable.setIconState(state);
    }
}
