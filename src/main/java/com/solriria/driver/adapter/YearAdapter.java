/*
 * Lists year strings and highlights the year set through setSelectYear.
 */
package com.solriria.driver.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;

import java.util.List;

public class YearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String mSelectYear;

    public YearAdapter(List<String> data) {
        super(R.layout.adapter_year, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView year = helper.getView(R.id.year);
        year.setText(item);
        // Both branches set color, bold and size, because a recycled view may still carry the
        // other state. While mSelectYear is null, no year matches.
        if (item.equals(mSelectYear)) {
            year.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            year.getPaint().setFakeBoldText(true);
            year.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            year.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            year.getPaint().setFakeBoldText(false);
            year.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void setSelectYear(String selectYear) {
        mSelectYear = selectYear;
        // Rebinds every row so the old highlight is removed along with the new one being drawn.
        notifyDataSetChanged();
    }

}
