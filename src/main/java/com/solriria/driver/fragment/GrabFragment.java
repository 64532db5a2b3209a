/*
 * Shows one grab tab above a pull-to-refresh list of schedulings. A pull-down requests the grab
 * list, and onResult sorts each reply by request or response type. A group lookup opens a group
 * dialog or a notice, and the list reply fills the adapter. A successful grab reloads the list,
 * flags "task_refresh" in the arguments, closes the group dialog and confirms.
 */
package com.solriria.driver.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.GrabAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.GrabGroupDialog;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

import java.util.List;

public class GrabFragment extends BaseFragment {

    private GrabAdapter mAdapter;
    private GrabGroupDialog mGrabDialog;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.tab_grab);
        tabLayout.addTab(tab);
        LinearLayout container = findViewById(R.id.container);
        container.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = getRecyclerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        recyclerView.setLayoutParams(params);
        // Starts with no data; its rows come from the list reply in onResult.
        mAdapter = new GrabAdapter(this, null);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setMore(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    public void requestData() {
        ListGrabReq req = new ListGrabReq();
        Cheoa.getSession().listGrab(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Replies that arrive before onInitView has built the adapter get only the base handling.
        if (mAdapter == null) {
            return;
        }
        // The empty view is set again on every reply, with the layout chosen by
        // SolririaApplication.isCarOA().
        setEmptyView(SolririaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            // This branch is tested before the ListGrabResp branch because the group reply is also
            // read as a ListGrabResp. With the order swapped, it would replace the main list
            // instead of opening a dialog.
            if (request instanceof ListByGroupSchIdReq) {
                List<OpenScheduling> list = ((ListGrabResp) response).getData();
                // An empty group shows an info dialog and reloads the list at once.
                if (list.size() == 0) {
                    new ConfirmDialog().setHiddenCancel(true).setContent(R.string.text_grab_group_size).show(getChildFragmentManager(), "grab_success");
                    doPullRefreshing(0);
                } else {
                    // Kept in a field so that a later successful grab can close it.
                    mGrabDialog = new GrabGroupDialog().setData(list).setFragment(this);
                    mGrabDialog.show(getChildFragmentManager(), "grab_group");
                }
            } else if (response instanceof ListGrabResp && mAdapter != null) {
                mAdapter.setNewData(((ListGrabResp) response).getData());
            } else if (request instanceof GrabSchedulingReq) {
                doPullRefreshing();
                // 刷新任务通知
                Bundle bundle = getArguments();
                // The flag is written only when the fragment has arguments; without them, nothing
                // records that tasks need a refresh.
                if (bundle != null) {
                    bundle.putBoolean("task_refresh", true);
                }
                if (mGrabDialog != null) {
                    mGrabDialog.dismiss();
                }
                new ConfirmDialog().setHiddenCancel(true).setContent(R.string.text_grab_success).show(getChildFragmentManager(), "grab_success");
            }
        } else if (request instanceof GrabSchedulingReq) {
            new ConfirmDialog().setHiddenCancel(true).setContent(response.getMessage()).show(getChildFragmentManager(), "grab_fail");
        } else {
            ToastUtil.warning(mActivity, response.getMessage());
        }
    }
}
