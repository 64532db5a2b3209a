/*
 * Shows the list of work-time entries and opens the clock-in screen for a tapped one. onInitView
 * binds an empty WorkAdapter to the base class's recycler view. onInitValue adjusts the layout and
 * starts a pull refresh, whose handler asks Cheoa's session for the list with this activity as the
 * callback. onResult then fills the adapter from a successful list response, or shows the server
 * message as a warning.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListWorkTimeResp;
import com.work.api.open.model.client.OpenWork;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class WorkActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener {

    private WorkAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        // Starts empty; rows arrive later through setNewData in onResult.
        mAdapter = new WorkAdapter(null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The list comes from one request with no paging, so load-more is switched off.
        setMore(false);
        // The cast requires the refresh view's parent to be a LinearLayout; any other parent
        // throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                getPullToRefreshBase().getLayoutParams();
        params.setMargins(0, SizeUtils.dp2px(this, 10f), 0, 0);
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        Cheoa.getSession().listWorkTime(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenWork openWork = mAdapter.getItem(position);
        if (openWork != null) {
            // The entry travels as a serializable extra under the key "WorkTimeActivity", which
            // WorkTimeActivity.onInitView reads back; start may first ask for location permission
            // before launching.
            WorkTimeActivity.start(this, new Intent(this, WorkTimeActivity.class)
                    .putExtra("WorkTimeActivity", openWork), 0);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every result, success or failure, with the layout chosen by app
        // variant.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListWorkTimeResp) {
                List<OpenWork> datas = ((ListWorkTimeResp) response).getData();
                // The whole list is replaced, not appended, because each refresh fetches every
                // entry.
                mAdapter.setNewData(datas);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
