/*
 * Base class for pull-to-refresh fragments. It keeps the host BaseActivity, reapplies its language
 * on attach and on view setup, delegates user and login queries to it, and hides the soft keyboard
 * on stop.
 */
package com.solriria.driver.fragment;

import android.content.Context;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.utils.LanguageUtils;
import com.work.util.KeyboardUtils;
import com.workstation.db.UserDao;
import com.workstation.db.model.User;
import com.workstation.fragment.PullToRefreshFragment;

public abstract class BaseFragment extends PullToRefreshFragment {
    public BaseActivity mActivity;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mActivity = (BaseActivity) getActivity();
        if (mActivity != null) {
            LanguageUtils.applyLanguage(mActivity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the host is not a BaseActivity, so every host must be one.
        mActivity = (BaseActivity) context;
        LanguageUtils.applyLanguage(mActivity);
    }

    public User getUser() {
        return mActivity.getLoginUser();
    }

    public UserDao getUserDao() {
        return mActivity.getUserDao();
    }

    public boolean isLogin() {
        return isLogin(BaseActivity.LoginTips.normal);
    }

    public boolean isLogin(BaseActivity.LoginTips tips) {
        // Uses getActivity() instead of mActivity, so a detached fragment reports not logged in.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isLogin(tips);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(mActivity);
    }

    public CharSequence getTitle() {
        // Null until a host has been attached.
        return mActivity == null ? null : getString(R.string.app_name);
    }
}
