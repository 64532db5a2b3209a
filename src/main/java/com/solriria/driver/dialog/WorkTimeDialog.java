/*
 * Confirms a clock for one shift. The view shows the current time and the shift's address.
 * Confirming sends clockWork with the shift's stored coordinates and address. On success it shows
 * the message and opens the shift's records; on failure it shows a warning. setActivity and
 * setOpenWork must both be called before showing.
 */
package com.solriria.driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.WorkTimeListActivity;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ClockWorkReq;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;

import java.util.Date;

/**
 * Shows the time and place of a clock; confirming records it (the service tells clock-in from
 * clock-out), then opens the shift's records.
 */
public class WorkTimeDialog extends DialogFragment {

    private BaseActivity mActivity;
    private OpenWork mOpenWork;

    public WorkTimeDialog setActivity(BaseActivity activity) {
        mActivity = activity;
        return this;
    }

    public WorkTimeDialog setOpenWork(OpenWork openWork) {
        mOpenWork = openWork;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The time is taken once, when the dialog is built; the service, not this text, records
        // when the clock happens.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_work_time, null);
        ((TextView) view.findViewById(R.id.time)).setText(DateUtil.getYYYY_MM_dd_HH_mm(new Date()));
        ((TextView) view.findViewById(R.id.address)).setText(mOpenWork.getAddress());
        return new AlertDialog.Builder(requireContext())
                .setTitle(mOpenWork.getName())
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> clockWork())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The location sent is the shift's own lat, lng and address from OpenWork, not a live device
     * fix.
     */
    private void clockWork() {
        ClockWorkReq req = new ClockWorkReq();
        req.setWorkTimeId(mOpenWork.getId());
        req.setLat(mOpenWork.getLat());
        req.setLng(mOpenWork.getLng());
        req.setAddress(mOpenWork.getAddress());
        mActivity.showProgressLoading(false, false);
        Cheoa.getSession().clockWork(req, (request, response) -> {
            // The progress started above is closed before either branch, so it does not stay on
            // screen after a failure.
            mActivity.dismissProgress();
            if (response.isSuccess()) {
                ToastUtil.success(mActivity, response.getMessage());
                mActivity.startActivity(new Intent(mActivity, WorkTimeListActivity.class)
                        .putExtra("WorkTimeListActivity", mOpenWork));
            } else {
                ToastUtil.warning(mActivity, response.getMessage());
            }
        });
    }
}
