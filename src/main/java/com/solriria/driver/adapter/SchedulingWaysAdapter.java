/*
 * Lists the stops of a task, one row per stop, with each row showing that stop's address in its
 * point text.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenStop;

import java.util.List;

/**
 * 任务（途经）
 */
class SchedulingWaysAdapter extends BaseQuickAdapter<OpenStop, BaseViewHolder> {

    public SchedulingWaysAdapter(List<OpenStop> data) {
        super(R.layout.adapter_scheduling_ways, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        helper.setText(R.id.point, item.getAddress());
    }

}
