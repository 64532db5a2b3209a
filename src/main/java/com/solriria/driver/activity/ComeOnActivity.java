/*
 * Records a refuel by reading the four fields as trimmed text and sending them to the service in
 * one request. The screen closes after the service accepts the record. The values go as strings
 * with no local parsing or range check, so any format rules are the service's. Both outcomes show
 * the service's own message.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddRefuelReq;
import com.work.util.ToastUtil;

/**
 * A refuel record: plate, litres, amount and odometer, sent to the service.
 */
public class ComeOnActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPlateNo;
    private EditText mLiters;
    private EditText mAmount;
    private EditText mMileage;

    /**
     * Starts the given intent from the given screen as it is; no extras are added here.
     */
    public static void start(BaseActivity activity, Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPlateNo = findViewById(R.id.refuel_plate_no);
        mLiters = findViewById(R.id.refuel_liters);
        mAmount = findViewById(R.id.refuel_amount);
        mMileage = findViewById(R.id.refuel_mileage);
        findViewById(R.id.me_submit).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_come_on);
    }

    @Override
    public void onClick(View v) {
        // Each field is trimmed, so an entry of only spaces is sent as an empty string.
        AddRefuelReq req = new AddRefuelReq();
        req.setPlateNo(mPlateNo.getText().toString().trim());
        req.setLiters(mLiters.getText().toString().trim());
        req.setAmount(mAmount.getText().toString().trim());
        req.setMileage(mMileage.getText().toString().trim());
        showProgressLoading(false, false);
        Cheoa.getSession().addRefuel(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The success text comes from the service, not from a fixed string resource as on the
            // profile screens.
            ToastUtil.success(this, response.getMessage());
            finish();
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
