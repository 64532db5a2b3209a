/*
 * Takes a new phone number, checks it locally against a simple mobile-number pattern, and sends it
 * to the service. The click handler builds the request and shows a progress indicator. The shared
 * onResult reports the outcome, closing the screen on success.
 */
package com.solriria.driver.activity;

import android.view.View;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdatePhoneReq;
import com.work.util.RegularUtils;
import com.work.util.ToastUtil;

/**
 * The driver's new phone number, which must be a mobile number.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPhone = findViewById(R.id.new_phone);
        findViewById(R.id.me_submit).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_change_phone);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhone.getText().toString().trim();
        // A number that fails the pattern stops here with a warning, so no request goes out and no
        // progress indicator appears.
        if (!RegularUtils.isMobileSimple(phone)) {
            ToastUtil.warning(this, R.string.toast_phone_error);
            return;
        }
        UpdatePhoneReq req = new UpdatePhoneReq();
        req.setPhone(phone);
        showProgressLoading(false, false);
        // The screen itself is the callback, so the answer comes back through onResult below.
        Cheoa.getSession().updatePhone(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // On success the screen closes. On failure it stays open with the service's message, so
        // the number can be corrected and sent again.
        if (response.isSuccess()) {
            ToastUtil.success(this, R.string.toast_me_saved);
            finish();
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
