/*
 * Paged list of clock records for one work-time entry within the date range held by
 * FloatToolbarActivity. requestData reads the entry from the "WorkTimeListActivity" extra, uses
 * its name as the title and sends a ListWorkDetailReq with the date range, the base class's offset
 * and length, and the entry id. onResult replaces the list for offset 0 or appends later pages,
 * and keeps load-more on while pages return rows.
 */
package com.solriria.driver.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkTimeListAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListWorkDetailReq;
import com.work.api.open.model.ListWorkDetailResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkTimeListActivity extends FloatToolbarActivity<WorkTimeListAdapter> {

    @Override
    protected void requestData() {
        super.requestData();
        // The extra must be present; without it, getName throws.
        OpenWork openWork = (OpenWork)
                getIntent().getSerializableExtra("WorkTimeListActivity");
        setTitleName(openWork.getName());

        ListWorkDetailReq req = new ListWorkDetailReq();
        // The range covers whole days, from 00:00:00 on the start date to 23:59:59 on the end
        // date.
        req.setStartTime(getStartDate() + " 00:00:00");
        req.setEndTime(getEndDate() + " 23:59:59");
        req.setOffset(getOffset());
        req.setLength(getLength());
        // The entry id limits the records to this work time.
        req.setWorkTimeId(openWork.getId());
        Cheoa.getSession().listWorkDetail(req, this);
    }

    @Override
    protected View onHeaderView() {
        return LayoutInflater.from(this).inflate(R.layout.header_leave,
                getPullToRefreshBase(), false);
    }

    @Override
    protected WorkTimeListAdapter onAdapter() {
        return new WorkTimeListAdapter(null);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every result, with the layout chosen by app variant.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListWorkDetailResp) {
                List<OpenWork> datas = ((ListWorkDetailResp) response).getData();
                // Offset 0 marks a first load or refresh, so the list is replaced; any other
                // offset appends the next page.
                if (getOffset() == 0) {
                    getAdapter().setNewData(datas);
                } else {
                    getAdapter().addData(datas);
                }
                // Load-more switches off only when a page comes back empty, so a short last page
                // is followed by one more request that returns 0 rows.
                setMore(!(datas.size() == 0));
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
