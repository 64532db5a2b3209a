// Stand-in for the maker's pull-to-refresh list: a SwipeRefreshLayout over a FrameLayout holding the list, with load-more.
package com.pull.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final T mView;
    private final SwipeRefreshLayout mSwipe;
    private final OnRefreshListener mListener;
    private final boolean mPullUp;
    private boolean mMore = true;
    private boolean mLoading;
    private View mLoadMore;
    private int mEmptyId;

    public PullToRefreshBase(Context context, T view, boolean pullDown, boolean pullUp, OnRefreshListener listener) {
        super(context);
        setOrientation(VERTICAL);
        mView = view;
        mListener = listener;
        mPullUp = pullUp;
        FrameLayout frame = new FrameLayout(context);
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.addView(frame, -1, -1);
        mSwipe.setEnabled(pullDown);
        mSwipe.setOnRefreshListener(() -> mListener.onPullDownToRefresh(this));
        // The swipe's child is the frame, which never scrolls: ask the list instead.
        mSwipe.setOnChildScrollUpCallback((parent, child) -> mView.canScrollVertically(-1));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkLoadMore();
                }
            });
        }
    }

    public T getRefreshableView() {
        return mView;
    }

    public boolean isPullUpEnabled() {
        return mPullUp;
    }

    public void setMore(boolean more) {
        mMore = more;
        if (mLoadMore != null) {
            ((ViewGroup) mLoadMore).getChildAt(0).setVisibility(more ? VISIBLE : GONE);
        }
    }

    /** Shows the refreshing state, then calls onPullDownToRefresh after delayMs. */
    public void doPullRefreshing(int delayMs) {
        mSwipe.setRefreshing(true);
        mHandler.postDelayed(() -> mListener.onPullDownToRefresh(this), delayMs);
    }

    /** Ends a pull-down refresh or a load-more. */
    public void onRefreshComplete() {
        mSwipe.setRefreshing(false);
        mLoading = false;
    }

    /** Gives the list (a RecyclerView with a BaseQuickAdapter) an empty view inflated from the layout. */
    public void setEmptyView(int layoutResId) {
        if (layoutResId != mEmptyId) {
            mEmptyId = layoutResId;
            RecyclerView list = (RecyclerView) mView;
            ((BaseQuickAdapter<?, ?>) list.getAdapter()).setEmptyView(LayoutInflater.from(getContext()).inflate(layoutResId, list, false));
        }
    }

    /** The row a BaseQuickAdapter adds below the data while pull-up is on: a spinner, gone when there is no more. */
    public View createLoadMoreView() {
        FrameLayout row = new FrameLayout(getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        row.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    public void bindLoadMoreView(View row) {
        mLoadMore = row;
        setMore(mMore);
        mHandler.post(this::checkLoadMore);
    }

    private void checkLoadMore() {
        if (mMore && !mLoading && !mSwipe.isRefreshing() && mLoadMore != null && mLoadMore.getParent() == mView) {
            mLoading = true;
            mListener.onPullUpToRefresh(this);
        }
    }
}
