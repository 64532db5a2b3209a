package com.solriria.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.LanguageUtils;
import com.work.api.open.Cheoa;
import com.workstation.android.BaseHomeActivity;
import com.workstation.db.UserDao;
import com.workstation.db.model.User;

/**
 * The project's screen base: the screen framework plus the signed-in driver and sign-in.
 */
public class BaseActivity extends BaseHomeActivity {

    /**
     * Request code of the sign-in screen.
     */
    public static final int LOGIN_CODE = 0x4C;

    public enum LoginTips {
        /**
         * Only checks; shows nothing when signed out.
         */
        normal
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language must be in place before the content is inflated.
        LanguageUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    public UserDao getUserDao() {
        return new UserDao(this);
    }

    /**
     * The signed-in driver, or null when signed out.
     */
    public User getLoginUser() {
        return getUserDao().getUser();
    }

    public boolean isLogin(LoginTips tips) {
        return getLoginUser() != null;
    }

    public void quitUser() {
        getUserDao().deleteAll();
        Cheoa.getSession().setToken(null);
    }

    /**
     * Opens the sign-in screen; it answers RESULT_OK once a driver is signed in.
     */
    public void launchLoginForResultActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CODE);
    }

    /**
     * Explains why a permission is needed and offers this app's system settings page.
     */
    public void showPermissionDeniedCamera(int message) {
        new ConfirmDialog().setContent(message)
                .setConfirmTextResId(R.string.label_go_setting)
                .setOnConfirmListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()))))
                .show(getSupportFragmentManager(), "permission_denied");
    }
}
