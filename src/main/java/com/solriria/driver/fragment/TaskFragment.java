package com.solriria.driver.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.R;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.adapter.SchedulingTaskAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListDriverSchedulingsReq;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

/**
 * The driver's own tasks: schedulings in statuses 8, 16 and 32, and for cargo drivers the cargo
 * tasks in task status 4. The tabs follow the driver's mode like NoticeFragment's; the adapter's
 * cargo flag records which list is shown.
 */
public class TaskFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private SchedulingTaskAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        LinearLayout container = findViewById(R.id.container);
        container.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mAdapter = new SchedulingTaskAdapter(this, null);
        getRecyclerView().setAdapter(mAdapter);
        if (!MainActivity.isCargoOnly(mActivity)) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_notice_task));
        }
        if (!MainActivity.isTaskOnly(mActivity)) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_notice_cargo));
        }
        mAdapter.setCargo(MainActivity.isCargoOnly(mActivity));
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        } else {
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Each list comes whole in one reply.
        setMore(false);
        doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        if (mAdapter.isCargo()) {
            GetSchedulingsReq req = new GetSchedulingsReq();
            req.setTaskStatus(4);
            Cheoa.getSession().listGoodsTask(req, this);
        } else {
            Cheoa.getSession().listDriverSchedulings(new ListDriverSchedulingsReq(), this);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            // A list reply is kept only while its tab shows, so a late reply of the other tab is
            // dropped.
            if (request instanceof ListDriverSchedulingsReq) {
                if (!mAdapter.isCargo()) {
                    mAdapter.setNewData(((GetSchedulingsResp) response).getData());
                }
            } else if (response instanceof ListGoodsTaskResp) {
                if (mAdapter.isCargo()) {
                    mAdapter.setNewData(((ListGoodsTaskResp) response).getData());
                }
            } else {
                // An action of the adapter changed a task.
                doPullRefreshing();
            }
        } else if (!(request instanceof NoticeContactsReq)) {
            // The adapter shows notice failures itself.
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }

    /**
     * Back from editing or completing a task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doPullRefreshing();
    }

    /**
     * The cargo task of the goods scan (its result reaches MainActivity).
     */
    public OpenScheduling getScheduling() {
        return mAdapter.getScheduling();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mAdapter.setCargo(tab.getPosition() == 1);
        mAdapter.clear();
        doPullRefreshing();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
