/*
 * Lists the goods of one cargo task and reloads the list whenever a status change succeeds. The
 * launcher passes the task and a notice flag as extras. onInitView wires the adapter with this
 * activity, the flag and the task id. onInitValue starts the first pull-refresh, which sends
 * listGoods. onResult routes replies: a goods list replaces the rows, a successful status update
 * triggers another refresh, and any failure shows a warning toast.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.View;

import com.solriria.driver.R;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.adapter.SchedulingCargoGoodsAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListGoodsReq;
import com.work.api.open.model.ListGoodsResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

/**
 * The goods of one cargo task. In notice mode the rows show no buttons; otherwise goods are taken
 * and completed here, and each change reloads the list.
 */
public class SchedulingCargoGoodsActivity extends BaseActivity {

    private OpenScheduling mTask;
    private SchedulingCargoGoodsAdapter mAdapter;

    public static void launcherGoods(BaseActivity activity, OpenScheduling task, boolean notice) {
        activity.startActivity(new Intent(activity, SchedulingCargoGoodsActivity.class)
                .putExtra("SchedulingCargoGoodsActivity", task)
                .putExtra("notice", notice));
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The intent must carry the task; mTask.getId() is read right below and again on every
        // refresh.
        mTask = (OpenScheduling) getIntent().getSerializableExtra("SchedulingCargoGoodsActivity");
        // The adapter starts empty; rows arrive only from the listGoods reply handled in onResult.
        mAdapter = new SchedulingCargoGoodsAdapter(null);
        // The UpdateSchedulingStatusReq branch in onResult handles replies to requests sent with
        // this activity as listener, and those replies reload the list.
        mAdapter.setActivity(this);
        mAdapter.setNotice(getIntent().getBooleanExtra("notice", false));
        mAdapter.setDriverTaskId(mTask.getId());
        getRecyclerView().setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.title_goods);
        // The goods come whole in one reply, so load-more paging is turned off.
        setMore(false);
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        ListGoodsReq req = new ListGoodsReq();
        req.setDriverTaskId(mTask.getId());
        Cheoa.getSession().listGoods(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Set on every reply, whatever its outcome, so an empty list shows the flavour-specific
        // empty view.
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListGoodsResp) {
                mAdapter.setNewData(((ListGoodsResp) response).getData());
            } else if (request instanceof UpdateSchedulingStatusReq) {
                // A successful status change is not applied to the row locally; the whole list is
                // fetched again so it matches the service.
                doPullRefreshing();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
