/*
 * Lists work records. Each row shows its detail time and either the total hours or the record
 * type.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenWork;

import java.util.List;

public class WorkTimeListAdapter extends BaseQuickAdapter<OpenWork, BaseViewHolder> {

    public WorkTimeListAdapter(List<OpenWork> data) {
        super(R.layout.adapter_work_time_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OpenWork item) {
        helper.setText(R.id.name, item.getWorkDetailTime());
        // Total hours are shown only when both the out and to work ids are present. Otherwise the
        // row shows the record type.
        if (!TextUtils.isEmpty(item.getOutWorkId())
                && !TextUtils.isEmpty(item.getToWorkId())) {
            helper.setText(R.id.type, getContext().getString(R.string.text_work_time_hours, item.getTotalWorkHours()));
        } else {
            helper.setText(R.id.type, item.getType());
        }
    }

}
