/*
 * Shows the driver's yearly count, mileage and fee, with a horizontal list of years to pick from.
 * onInitView builds the year list and its adapter. onInitValue selects the first entry, which
 * fires the same request a tap would. Each selection highlights its year and sends
 * getSchedulingReport. onResult writes the three totals into formatted strings.
 */
package com.solriria.driver.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.solriria.driver.adapter.YearAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.SchedulingReportReq;
import com.work.api.open.model.SchedulingReportResp;
import com.work.api.open.model.client.OpenSchedulingReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The driver's totals of a year; the year list starts at this year and goes back four.
 */
public class SchedulingReportActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private YearAdapter mAdapter;
    private TextView mCount;
    private TextView mMileage;
    private TextView mFee;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mCount = findViewById(R.id.report_count);
        mMileage = findViewById(R.id.report_mileage);
        mFee = findViewById(R.id.report_fee);
        List<String> years = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Newest first: if the current year is Y, the list is Y, Y-1, Y-2, Y-3, Y-4, so position 0
        // is always the current year.
        for (int i = 0; i < 5; i++) {
            years.add(String.valueOf(year - i));
        }
        mAdapter = new YearAdapter(years);
        mAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.year_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setBackgroundColorResId(R.color.background_color);
        setTitleName(R.string.label_scheduling_report);
        // Opens on the current year by simulating a tap on position 0. The view argument is null,
        // which onItemClick never reads.
        onItemClick(mAdapter, null, 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String year = mAdapter.getItem(position);
        // The adapter is told the selected year so that entry is highlighted before the totals
        // arrive.
        mAdapter.setSelectYear(year);
        SchedulingReportReq req = new SchedulingReportReq();
        req.setYear(year);
        Cheoa.getSession().getSchedulingReport(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Only report replies are handled. A tap on another year sends a new request, and
        // whichever reply arrives writes the totals.
        if (response instanceof SchedulingReportResp) {
            OpenSchedulingReport data = ((SchedulingReportResp) response).getData();
            mCount.setText(getString(R.string.text_report_count, data.getCount()));
            mMileage.setText(getString(R.string.text_report_mileage, data.getMileage()));
            mFee.setText(getString(R.string.text_report_fee, data.getFee()));
        }
    }
}
