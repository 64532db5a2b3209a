/*
 * Loads one scheduling by the id in the intent and shows its details in one formatted text. The
 * complete button sends that id with the typed mileage. onResult shows a warning for any failed
 * reply and fills the text for a GetSchedulingResp. Any other successful reply is taken as the
 * completion, so the screen ends with RESULT_OK.
 */
package com.solriria.driver.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.solriria.driver.R;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CompleteSchedulingReq;
import com.work.api.open.model.GetSchedulingReq;
import com.work.api.open.model.GetSchedulingResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

/**
 * Shows a task (extra "SchedulingTaskDetailActivity" = scheduling id) and completes it with the mileage typed.
 */
public class SchedulingTaskDetailActivity extends BaseActivity {

    private String mId;
    private TextView mInfo;
    private EditText mMileage;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_scheduling_task_detail;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.title_task_detail);
        mInfo = findViewById(R.id.task_info);
        mMileage = findViewById(R.id.task_mileage);
        findViewById(R.id.task_complete).setOnClickListener(v -> {
            CompleteSchedulingReq req = new CompleteSchedulingReq();
            req.setSchedulingId(mId);
            // Sent as trimmed text with no check here, so an empty field is sent as an empty
            // string and the service decides.
            req.setMileage(mMileage.getText().toString().trim());
            // Shown before the request so the button cannot be tapped again while completion is
            // pending.
            showProgressLoading(false, false);
            Cheoa.getSession().completeScheduling(req, this);
        });
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The same id is used for the detail request below and later by the complete button.
        mId = getIntent().getStringExtra("SchedulingTaskDetailActivity");
        GetSchedulingReq req = new GetSchedulingReq();
        req.setId(mId);
        Cheoa.getSession().getScheduling(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (!response.isSuccess()) {
            ToastUtil.warning(this, response.getMessage());
        } else if (response instanceof GetSchedulingResp) {
            OpenScheduling item = ((GetSchedulingResp) response).getData();
            mInfo.setText(getString(R.string.text_task_detail, item.getCustomerName(), item.getContactsName(),
                    item.getStartDate() + " " + item.getStartTime(), item.getStartStop(), item.getEndStop(), item.getPlateNo()));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
