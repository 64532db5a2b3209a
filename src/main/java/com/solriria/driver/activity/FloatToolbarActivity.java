/*
 * Base for date-filtered paged lists. It lays out a date bar, a subclass header and a
 * pull-to-refresh list, and starts with the first and last day of the current month. Picking
 * either date reloads from the first page. Pull down resets the offset to 0, pull up sets it to
 * the number of rows already loaded, and both then call requestData. Subclasses read getStartDate,
 * getEndDate, getOffset and getLength to build their request. The dates live only as the text of
 * the two views, in yyyy-MM-dd form.
 */
package com.solriria.driver.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pull.refresh.PullToRefreshBase;
import com.solriria.driver.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * A paged list under a bar of start and end dates (this month at first); a changed date reloads.
 */
public abstract class FloatToolbarActivity<A extends BaseQuickAdapter> extends BaseActivity {

    /**
     * Number of rows asked for per page, returned by getLength.
     */
    private static final int PAGE_LENGTH = 10;

    private A mAdapter;
    private TextView mStartDate;
    private TextView mEndDate;
    /**
     * E.g. after two full pages it is 20 for the next pull up.
     */
    private int mOffset;

    protected abstract View onHeaderView();

    protected abstract A onAdapter();

    /** Called for the first page (offset 0) and for each next page. */
    protected void requestData() {
    }

    @Override
    public View onCustomContentView() {
        View refresh = createRefreshRecyclerView();
        // The date views are looked up here because onInitView sets their click listeners.
        LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.float_toolbar_date, null);
        content.addView(onHeaderView());
        // A height of 0 with weight 1 lets the list fill the space left under the date bar and the
        // header.
        content.addView(refresh, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mStartDate = content.findViewById(R.id.start_date);
        mEndDate = content.findViewById(R.id.end_date);
        return content;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mAdapter = onAdapter();
        getRecyclerView().setAdapter(mAdapter);
        mStartDate.setOnClickListener(this::pickDate);
        mEndDate.setOnClickListener(this::pickDate);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        setDate(mStartDate, month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
        // E.g. in a 30-day month the range runs from day 1 to day 30.
        setDate(mEndDate, month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMaximum(Calendar.DAY_OF_MONTH));
        doPullRefreshing();
    }

    private void pickDate(View view) {
        // Reads the view's own text back into year, month and day, relying on the yyyy-MM-dd form
        // that setDate writes.
        String[] date = ((TextView) view).getText().toString().split("-");
        new DatePickerDialog(this, (picker, year, month, day) -> {
            setDate((TextView) view, year, month, day);
            doPullRefreshing();
        }, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
    }

    private static void setDate(TextView view, int year, int month, int day) {
        // Calendar and the picker count months from 0, so 1 is added for display here and pickDate
        // subtracts 1 when reading it back.
        view.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        mOffset = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page starts after the rows already shown, e.g. 10 rows loaded gives offset 10.
        mOffset = mAdapter.getData().size();
        requestData();
    }

    public A getAdapter() {
        return mAdapter;
    }

    /** "yyyy-MM-dd" */
    public String getStartDate() {
        return mStartDate.getText().toString();
    }

    public String getEndDate() {
        return mEndDate.getText().toString();
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLength() {
        return PAGE_LENGTH;
    }
}
