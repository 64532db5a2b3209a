/*
 * Sends the old and new password exactly as typed, with no trimming or local check. The screen
 * closes once the service accepts the change. onClick builds the request and shows a progress
 * indicator; onResult shows either a saved notice and finishes, or the service's refusal and
 * stays.
 */
package com.solriria.driver.activity;

import android.view.View;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdatePasswordReq;
import com.work.util.ToastUtil;

/**
 * Old and new password; the service refuses a wrong old one.
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mOldPwd;
    private EditText mNewPwd;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mOldPwd = findViewById(R.id.old_pwd);
        mNewPwd = findViewById(R.id.new_pwd);
        findViewById(R.id.me_submit).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_change_pwd);
    }

    @Override
    public void onClick(View v) {
        UpdatePasswordReq req = new UpdatePasswordReq();
        // Neither password is trimmed, so leading or trailing spaces count as characters.
        req.setOldPassword(mOldPwd.getText().toString());
        req.setNewPassword(mNewPwd.getText().toString());
        showProgressLoading(false, false);
        Cheoa.getSession().updatePassword(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Only the service decides whether the change is valid; this screen just reports its
        // verdict.
        if (response.isSuccess()) {
            ToastUtil.success(this, R.string.toast_me_saved);
            finish();
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
