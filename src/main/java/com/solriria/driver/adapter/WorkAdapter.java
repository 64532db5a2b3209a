/*
 * Binds shift rows showing the name, time range and working days. getWorkWeek turns a week bit
 * mask into locale short day names.
 */
package com.solriria.driver.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenWork;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The layout is fixed to R.layout.adapter_work; callers supply only the list.
 */
public class WorkAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {

    public WorkAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.time, item.getStartTime() + " - " + item.getEndTime());
        helper.setText(R.id.week, getWorkWeek(getContext(), item.getWeek()));
    }

    /** The week days of a shift by their short names; bit 0 (value 1) is Monday, bit 6 Sunday. */
    public static CharSequence getWorkWeek(Context context, int week) {
        // getShortWeekdays returns eight entries; index 0 is empty and indices 1 to 7 run Sunday
        // to Saturday.
        String[] names = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale)
                .getShortWeekdays();
        StringBuilder builder = new StringBuilder();
        // Builds the day names from Monday to Sunday. For week = 65 (bits 0 and 6), i = 0 maps to
        // index 2 (Monday) and i = 6 maps to (7 % 7) + 1 = 1 (Sunday), giving the two short names
        // separated by one space.
        for (int i = 0; i < 7; i++) {
            if ((week & (1 << i)) != 0) {
                // DateFormatSymbols counts from Sunday = 1, Monday = 2.
                builder.append(builder.length() > 0 ? " " : "").append(names[(i + 1) % 7 + 1]);
            }
        }
        return builder.toString();
    }
}
