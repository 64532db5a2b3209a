/*
 * Loads one scheduled task by the id passed in and fills the form from the service's copy. It then
 * saves the edited vehicle, fee and message back under the same id. onInitValue reads the id and
 * asks for the task. onResult tells the two answers apart by response type: the load fills the
 * form, and the save returns RESULT_OK and closes. The plate is not typed: a click opens the
 * vehicle list in picker mode, and onActivityResult writes the chosen plate into the field.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solriria.driver.R;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingReq;
import com.work.api.open.model.GetSchedulingResp;
import com.work.api.open.model.UpdateSchedulingReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

/**
 * Edits a task (extra "EditorTaskActivity" = scheduling id): the vehicle, picked from VehicleActivity, the driver fee
 * and the driver message.
 */
public class EditorTaskActivity extends BaseActivity {

    /**
     * Set once in onInitValue from the intent; the load request and the save request both use it.
     */
    private String mId;
    private TextView mPlateNo;
    private EditText mDriverFee;
    private EditText mMessage;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_editor_task;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.label_btn_editor);
        mPlateNo = findViewById(R.id.editor_plate_no);
        mDriverFee = findViewById(R.id.editor_driver_fee);
        mMessage = findViewById(R.id.editor_message);
        // VehicleActivity in picker mode returns the vehicle under RESULT_CANCELED.
        mPlateNo.setOnClickListener(v -> startActivityForResult(new Intent(this, VehicleActivity.class)
                .putExtra("StickyRecyclerActivity", true), 0));
        findViewById(R.id.editor_save).setOnClickListener(v -> {
            UpdateSchedulingReq req = new UpdateSchedulingReq();
            req.setId(mId);
            // The plate is sent untrimmed, as it came from the loaded task or from the picker.
            req.setPlateNo(mPlateNo.getText().toString());
            req.setDriverFee(mDriverFee.getText().toString().trim());
            req.setDriverMessage(mMessage.getText().toString().trim());
            showProgressLoading(false, false);
            Cheoa.getSession().updateScheduling(req, this);
        });
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mId = getIntent().getStringExtra("EditorTaskActivity");
        GetSchedulingReq req = new GetSchedulingReq();
        req.setId(mId);
        Cheoa.getSession().getScheduling(req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any canceled return that carries data counts as a pick. A plain back press returns no
        // data and leaves the plate as it was.
        if (resultCode == RESULT_CANCELED && data != null) {
            mPlateNo.setText(((OpenVehicle) data.getSerializableExtra("StickyRecyclerActivity")).getPlateNo());
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // A failed load or save only warns; the form keeps whatever it shows.
        if (!response.isSuccess()) {
            ToastUtil.warning(this, response.getMessage());
        } else if (response instanceof GetSchedulingResp) {
            OpenScheduling item = ((GetSchedulingResp) response).getData();
            mPlateNo.setText(item.getPlateNo());
            mDriverFee.setText(item.getDriverFee());
            mMessage.setText(item.getDriverMessage());
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
