/*
 * Confirms sign-out. On confirm it calls quitUser on the given activity and restarts MainActivity
 * in a fresh task. setActivity must be called before the positive button is tapped.
 */
package com.solriria.driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.MainActivity;

/**
 * Asks before signing out; confirm signs the driver out and starts the app again at sign-in.
 */
public class LogoutDialog extends DialogFragment {

    private BaseActivity mActivity;

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.text_logout_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.label_logout, (dialog, which) -> {
                    mActivity.quitUser();
                    // NEW_TASK together with CLEAR_TASK removes every screen of the old session,
                    // so back cannot return to signed-in screens.
                    mActivity.startActivity(new Intent(mActivity, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                })
                .create();
    }
}
