// Stand-in for the maker's screen framework: content and title bar, refresh list, pickers, progress, permissions.
package com.workstation.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.workstation.model.DialogModel;
import com.workstation.permission.PermissionsResultAction;
import com.workstation.view.ListDialogHandle;
import com.workstation.view.MaterialMenuDrawable;
import com.workstation.view.MaterialMenuView;

import java.util.List;
import java.util.Locale;

public class BaseHomeActivity extends FragmentActivity implements OnResultDataListener, PullToRefreshBase.OnRefreshListener {
    private static final int PERMISSION_REQUEST = 0x77;

    private LinearLayout mContainer;
    private View mTitleBar;
    private TextView mTitle;
    private PullToRefreshBase<RecyclerView> mRefresh;
    private Dialog mProgress;
    private Dialog mListDialog;
    private PermissionsResultAction mPermissionAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitleBar = createTitleBar(), new LinearLayout.LayoutParams(-1, dp(48)));
        mContainer = new LinearLayout(this);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        View content = onCustomContentView();
        if (content == null) {
            int id = onCustomContentId();
            if (id == 0) {
                id = layoutNamedAfter(this, getClass());
            }
            content = id == 0 ? null : getLayoutInflater().inflate(id, mContainer, false);
        }
        if (content != null) {
            mContainer.addView(content, content.getLayoutParams() instanceof LinearLayout.LayoutParams
                    ? content.getLayoutParams() : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The layout named after a screen class: WorkTimeActivity -> activity_work_time, NoticeFragment -> fragment_notice. */
    public static int layoutNamedAfter(Context context, Class<?> type) {
        String name = type.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        int i = name.lastIndexOf('_');
        return context.getResources().getIdentifier(name.substring(i + 1) + "_" + name.substring(0, Math.max(i, 0)),
                "layout", context.getPackageName());
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TypedValue color = new TypedValue();
        bar.setBackgroundColor(getTheme().resolveAttribute(android.R.attr.colorPrimary, color, true)
                && color.type >= TypedValue.TYPE_FIRST_COLOR_INT ? color.data : 0xFF2DA0F0);
        MaterialMenuView back = new MaterialMenuView(this);
        back.setState(MaterialMenuDrawable.IconState.ARROW);
        back.setOnClickListener(v -> finish());
        bar.addView(back, dp(48), dp(48));
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.setVisibility(View.GONE);
        return bar;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    /** The screen's content view; null to use onCustomContentId(). */
    public View onCustomContentView() {
        return null;
    }

    /** The screen's content layout; 0 to use the layout named after the class. */
    public int onCustomContentId() {
        return 0;
    }

    public void setTitleName(int titleResId) {
        setTitleName(getString(titleResId));
    }

    public void setTitleName(String title) {
        mTitle.setText(title);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setBackgroundColorResId(int colorResId) {
        mContainer.setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    /** A pull-to-refresh view holding a RecyclerView with a LinearLayoutManager. */
    public View createRefreshRecyclerView() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        mRefresh = new PullToRefreshBase<>(this, list, isPullDownLoad(), isPullUpLoad(), this);
        return mRefresh;
    }

    public RecyclerView getRecyclerView() {
        return mRefresh.getRefreshableView();
    }

    public PullToRefreshBase<RecyclerView> getPullToRefreshBase() {
        return mRefresh;
    }

    public boolean isPullDownLoad() {
        return true;
    }

    public boolean isPullUpLoad() {
        return true;
    }

    public void doPullRefreshing() {
        mRefresh.doPullRefreshing(0);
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

    /** Any reply ends the refresh or load-more and the progress. */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        if (mRefresh != null) {
            mRefresh.onRefreshComplete();
        }
        dismissProgress();
    }

    public void showProgressLoading() {
        showProgressLoading(true, false);
    }

    public void showProgressLoading(boolean cancelable, boolean outsideCancel) {
        if (mProgress == null) {
            mProgress = new Dialog(this);
            mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgress.setContentView(new ProgressBar(this));
            mProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mProgress.setCancelable(cancelable);
        mProgress.setCanceledOnTouchOutside(outsideCancel);
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void showPickerPopup(String[] items, AdapterView.OnItemClickListener listener) {
        DialogModel model = new DialogModel();
        model.setItems(items);
        showPickerPopup(model, listener);
    }

    public void showPickerPopup(List<String> items, AdapterView.OnItemClickListener listener) {
        DialogModel model = new DialogModel();
        model.setList(items);
        showPickerPopup(model, listener);
    }

    /** A list of the model's entries with a cancel button; picking an entry closes it, then calls the listener. */
    public void showPickerPopup(DialogModel model, AdapterView.OnItemClickListener listener) {
        AlertDialog dialog = createListDialog(model);
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            listener.onItemClick(parent, view, position, id);
        });
        dialog.show();
    }

    /** Like a picker, but it stays open until dismissDialog(). */
    public ListDialogHandle showListDialog(DialogModel model) {
        ListDialogHandle handle = new ListDialogHandle();
        AlertDialog dialog = createListDialog(model);
        dialog.getListView().setOnItemClickListener(handle);
        mListDialog = dialog;
        dialog.show();
        return handle;
    }

    public void dismissDialog() {
        if (mListDialog != null) {
            mListDialog.dismiss();
            mListDialog = null;
        }
    }

    private AlertDialog createListDialog(DialogModel model) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(model.getTitle())
                .setItems(model.getItems(), null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .create();
        dialog.setCanceledOnTouchOutside(model.isCanceledOnTouchOutside());
        if (model.getOnCancelClick() != null) {
            dialog.setOnCancelListener(d -> model.getOnCancelClick().onClick(((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE)));
        }
        return dialog;
    }

    public boolean hasPermission(String[] permissions) {
        return PermissionsResultAction.hasPermission(this, permissions);
    }

    /** Calls onGranted() at once when all are held; otherwise asks, and answers in onRequestPermissionsResult. */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        if (hasPermission(permissions)) {
            action.onGranted();
        } else {
            mPermissionAction = action;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && mPermissionAction != null) {
            PermissionsResultAction action = mPermissionAction;
            mPermissionAction = null;
            action.onResult(permissions, grantResults);
        }
    }
}
