// Stand-in for the maker's fragment framework: content by layout, refresh list, permissions, click routing.
package com.workstation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.workstation.android.BaseHomeActivity;
import com.workstation.permission.PermissionsResultAction;

public class PullToRefreshFragment extends Fragment implements OnResultDataListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    protected Activity activity;
    private PullToRefreshBase<RecyclerView> mRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = onCustomContentView();
        if (content == null) {
            int id = onCustomContentId();
            if (id == 0) {
                id = BaseHomeActivity.layoutNamedAfter(activity, getClass());
            }
            content = id == 0 ? new FrameLayout(activity) : inflater.inflate(id, container, false);
        }
        routeClicks(content);
        return content;
    }

    /** Clickable views of the layout that have an id and no listener yet report to onClick(View). */
    private void routeClicks(View view) {
        if (view.getId() != View.NO_ID && view.isClickable() && !view.hasOnClickListeners()) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                routeClicks(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    /** The fragment's content view; null to use onCustomContentId(). */
    public View onCustomContentView() {
        return null;
    }

    /** The fragment's content layout; 0 to use the layout named after the class. */
    public int onCustomContentId() {
        return 0;
    }

    public <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /** A pull-to-refresh view holding a RecyclerView (in a FrameLayout) with a LinearLayoutManager. */
    public View createRefreshRecyclerView() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        mRefresh = new PullToRefreshBase<>(activity, list, isPullDownLoad(), isPullUpLoad(), this);
        return mRefresh;
    }

    public RecyclerView getRecyclerView() {
        return mRefresh.getRefreshableView();
    }

    public boolean isPullDownLoad() {
        return true;
    }

    public boolean isPullUpLoad() {
        return true;
    }

    public void doPullRefreshing() {
        doPullRefreshing(0);
    }

    public void doPullRefreshing(int delayMs) {
        mRefresh.doPullRefreshing(delayMs);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    /** Reached the end while more is on; the default has nothing more to load. */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.onRefreshComplete();
        setMore(false);
    }

    public void setMore(boolean more) {
        mRefresh.setMore(more);
    }

    public void setEmptyView(int layoutResId) {
        mRefresh.setEmptyView(layoutResId);
    }

    /** Any reply ends the refresh or load-more and the host's progress. */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (mRefresh != null) {
            mRefresh.onRefreshComplete();
        }
        if (activity instanceof BaseHomeActivity) {
            ((BaseHomeActivity) activity).dismissProgress();
        }
    }

    public void showProgressLoading(boolean cancelable, boolean outsideCancel) {
        ((BaseHomeActivity) activity).showProgressLoading(cancelable, outsideCancel);
    }

    public boolean hasPermission(String[] permissions) {
        return ((BaseHomeActivity) activity).hasPermission(permissions);
    }

    /** Asks through the host screen, which holds the request until the answer comes. */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        ((BaseHomeActivity) activity).onPermissionChecker(permissions, action);
    }
}
