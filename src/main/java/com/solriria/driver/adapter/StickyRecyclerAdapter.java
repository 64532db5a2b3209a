/*
 * Base list adapter that groups OpenStickyData items under sticky headers taken from the first
 * character of their sort letter. Its convert binds nothing, so subclasses bind the rows
 * themselves.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.work.api.open.model.client.OpenStickyData;

import java.util.List;

public class StickyRecyclerAdapter<T extends OpenStickyData> extends BaseQuickAdapter<T, BaseViewHolder> implements StickyRecyclerHeadersAdapter<BaseViewHolder> {

    public StickyRecyclerAdapter(int layout, List<T> data) {
        super(layout, data);
    }

    /**
     * 类似ListView的 convertView
     */
    @Override
    protected void convert(@NonNull BaseViewHolder h, T t) {

    }

    /**
     * 获取 Header Id 相邻的位置元素值相同
     */
    @Override
    public long getHeaderId(int position) {
        // The header id is the code of the first character, so "B…" gives 66, and neighbours with
        // the same first character share a header. Items that are null or have an empty sort
        // letter all get 0 and fall under one shared header.
        T t = getItem(position);
        if (null != t
                && !TextUtils.isEmpty(t.getSortLetter())) {
            return t.getSortLetter().charAt(0);
        }
        return 0;
    }

    /**
     * 设置 sticky Header ViewHolder
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Inflated with the parent but not attached, because the header decoration library
        // attaches and draws the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recycler_section, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        T t = getItem(position);
        // The root of the section layout is cast to a TextView. It shows the full sort letter, not
        // only the first character used for the id.
        if (null != t) {
            ((TextView) holder.itemView).setText(t.getSortLetter());
        }
    }

}
