/*
 * Lists either driver schedulings ("task") or cargo goods tasks in a single adapter, whose cargo
 * flag says which kind it holds. onResume rebuilds the tabs from the modes MainActivity reports.
 * requestData clears the list and loads the kind called for by the tab count, the selected tab or
 * the mode. onResult applies a reply only when it matches the adapter's current flag, so a late
 * reply for the other kind is dropped. A successful status update reloads and flags
 * "task_refresh", while a 1001 failure on it offers to open an inspection page.
 */
package com.solriria.driver.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SchedulingCargoGoodsActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.adapter.NoticeAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListGoodsTaskResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

public class NoticeFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {

    private TabLayout mSchedulingLayout;
    private NoticeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSchedulingLayout = findViewById(R.id.tab_layout);
        LinearLayout container = findViewById(R.id.container);
        container.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = getRecyclerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        recyclerView.setLayoutParams(params);
        mAdapter = new NoticeAdapter(this, null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mSchedulingLayout.removeAllTabs();
            // The listener is removed before tabs are added, so selecting the first added tab does
            // not fire onTabSelected and start a refresh.
            mSchedulingLayout.removeOnTabSelectedListener(this);
            if (MainActivity.isTaskAndCargo(mActivity)) {
                TabLayout.Tab tab;
                tab = mSchedulingLayout.newTab();
                tab.setText(R.string.tab_notice_task);
                mSchedulingLayout.addTab(tab);
                tab = mSchedulingLayout.newTab();
                tab.setText(R.string.tab_notice_cargo);
                mSchedulingLayout.addTab(tab);
            } else if (MainActivity.isTaskOnly(mActivity)) {
                TabLayout.Tab tab = mSchedulingLayout.newTab();
                tab.setText(R.string.tab_notice_task);
                mSchedulingLayout.addTab(tab);
            } else if (MainActivity.isCargoOnly(mActivity)) {
                TabLayout.Tab tab = mSchedulingLayout.newTab();
                tab.setText(R.string.tab_notice_cargo);
                mSchedulingLayout.addTab(tab);
            }
            // With one tab there is nothing to switch, so the indicator is hidden and the listener
            // is not re-added. With two, the theme's indicator colour comes back.
            if (mSchedulingLayout.getTabCount() == 1) {
                mSchedulingLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            } else {
                // This branch is also reached when no tab was added because none of the three
                // modes holds, and the listener is then re-added.
                mSchedulingLayout.setSelectedTabIndicatorColor(MaterialColors.getColor(mSchedulingLayout, R.attr.colorPrimary));
                mSchedulingLayout.addOnTabSelectedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        try {
            requestData(mActivity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With refreshAll, loading follows the mode alone and may run before the view exists. Without
     * it, a null tab layout means the view is not built yet, and the call returns. The refreshAll
     * path leaves the adapter's cargo flag unchanged, so onResult keeps only the reply that
     * matches it.
     */
    public void requestData(BaseActivity activity, boolean refreshAll) throws Exception {
        if (mSchedulingLayout == null && !refreshAll) {
            return;
        }
        // Cleared first so that rows of the previous kind are gone before the new request.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (refreshAll) {
            if (MainActivity.isTaskAndCargo(activity)) {
                getSchedulings();
                listGoodsTask();
            } else {
                if (MainActivity.isTaskOnly(activity)) {
                    getSchedulings();
                }
                if (MainActivity.isCargoOnly(activity)) {
                    listGoodsTask();
                }
            }
            return;
        }
        // With zero tabs, control falls to the last branch: getSelectedTabPosition() is then -1,
        // not 0, so the cargo list is loaded.
        if (mSchedulingLayout.getTabCount() == 1) {
            if (MainActivity.isTaskOnly(activity)) {
                mAdapter.setCargo(false);
                getSchedulings();
            }
            if (MainActivity.isCargoOnly(activity)) {
                mAdapter.setCargo(true);
                listGoodsTask();
            }
        } else if (mSchedulingLayout.getSelectedTabPosition() == 0) {
            mAdapter.setCargo(false);
            getSchedulings();
        } else {
            mAdapter.setCargo(true);
            listGoodsTask();
        }
    }

    private void getSchedulings() {
        GetSchedulingsReq req = new GetSchedulingsReq();
        Cheoa.getSession().getSchedulings(req, this);
    }

    private void listGoodsTask() {
        GetSchedulingsReq req = new GetSchedulingsReq();
        // Status 2 also marks this request, and onResult checks it before accepting the reply.
        req.setTaskStatus(2);
        Cheoa.getSession().listGoodsTask(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (mAdapter == null) {
            return;
        }
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof GetSchedulingsResp) {
                // The reply is applied only for a request whose scheduling status is 4 while the
                // adapter is in task mode. A reply that arrives after a switch to cargo is
                // dropped.
                if (((GetSchedulingsReq) request).getSchedulingStatus() == 4 && !mAdapter.isCargo()) {
                    mAdapter.setNewData(((GetSchedulingsResp) response).getData());
                }
            } else if (response instanceof ListGoodsTaskResp) {
                if (((GetSchedulingsReq) request).getTaskStatus() == 2 && mAdapter.isCargo()) {
                    mAdapter.setNewData(((ListGoodsTaskResp) response).getData());
                }
            } else if (request instanceof UpdateSchedulingStatusReq) {
                doPullRefreshing();
                // 刷新任务通知
                Bundle bundle = getArguments();
                if (bundle != null) {
                    bundle.putBoolean("task_refresh", true);
                }
            }
        } else {
            // The cast assumes that every reply reaching this fragment is a BaseResp.
            BaseResp resp = (BaseResp) response;
            // Code 1001 is handled only for status updates; a 1001 reply to any other request
            // shows nothing.
            if (resp.getCode() == 1001) {
                if (request instanceof UpdateSchedulingStatusReq) {
                    // 提示检查
                    new ConfirmDialog().setContent(resp.getMessage())
                            .setConfirmTextResId(R.string.label_go_check)
                            .setOnConfirmListener(v -> {
                                // The inspection URL string is filled with 1 and the failed
                                // request's scheduling id, with the string variant chosen by
                                // isCarOA().
                                WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_inspection_add_caroa : R.string.user_inspection_add, 1, ((UpdateSchedulingStatusReq) request).getSchedulingId()));
                            }).show(getChildFragmentManager(), "inspection_add");
                }
            } else {
                ToastUtil.warning(mActivity, response.getMessage());
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // This listener is attached only when the layout has other than one tab; it reloads
        // through doPullRefreshing.
        doPullRefreshing(0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only cargo rows react to taps, launching SchedulingCargoGoodsActivity with the item;
        // taps on task rows do nothing.
        if (mAdapter.isCargo()) {
            OpenScheduling item = mAdapter.getItem(position);
            if (item != null) {
                SchedulingCargoGoodsActivity.launcherGoods(mActivity, item, true);
            }
        }
    }
}
