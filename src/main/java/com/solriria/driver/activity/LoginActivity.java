/*
 * Signs a driver in with phone and password. Empty fields are refused locally; otherwise the
 * service checks them. On success the returned user replaces any stored one and its token is set
 * on the session. RESULT_OK and finish then tell the opener that a driver is signed in.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.LoginReq;
import com.work.api.open.model.LoginResp;
import com.work.util.ToastUtil;
import com.workstation.db.UserDao;
import com.workstation.db.model.User;

/**
 * Plain sign-in: phone and password, checked by the service. Answers RESULT_OK once signed in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mPassword;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mPhone = findViewById(R.id.login_phone);
        mPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is trimmed but the password is not, so spaces in the password count.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.warning(this, R.string.toast_login_empty);
            return;
        }
        showProgressLoading(false, false);
        LoginReq req = new LoginReq();
        req.setPhone(phone);
        req.setPassword(password);
        Cheoa.getSession().login(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The type check guards the cast; a successful answer of another type falls into the
        // warning branch.
        if (response.isSuccess() && response instanceof LoginResp) {
            User user = ((LoginResp) response).getData();
            UserDao userDao = getUserDao();
            // Deleting first leaves exactly one stored user, the one getLoginUser returns.
            userDao.deleteAll();
            userDao.insert(user);
            // Later requests carry this token, the same way SolririaApplication sets it at start.
            Cheoa.getSession().setToken(user.getToken());
            setResult(RESULT_OK);
            finish();
        } else {
            // The service's refusal, e.g. a wrong password.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
