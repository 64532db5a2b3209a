/*
 * Builds an AlertDialog from values set through chained setters before the dialog is shown.
 * onCreateDialog reads those fields once: the message, the confirm text and listener, and an
 * optional cancel button. The confirm listener receives the positive button as its View.
 */
package com.solriria.driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A message with confirm and cancel buttons. Setters chain; the confirm listener gets the confirm
 * button as its view.
 */
public class ConfirmDialog extends DialogFragment {

    private CharSequence mContent;
    private int mContentResId;
    private int mConfirmTextResId = android.R.string.ok;
    private int mCancelTextResId = android.R.string.cancel;
    private boolean mHiddenCancel;
    private View.OnClickListener mOnConfirmListener;

    public ConfirmDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * When set to a nonzero resource, this text wins over setContent(String) whatever the call
     * order.
     */
    public ConfirmDialog setContent(int resId) {
        mContentResId = resId;
        return this;
    }

    public ConfirmDialog setConfirmTextResId(int resId) {
        mConfirmTextResId = resId;
        return this;
    }

    public ConfirmDialog setCancelTextResId(int resId) {
        mCancelTextResId = resId;
        return this;
    }

    public ConfirmDialog setHiddenCancel(boolean hidden) {
        mHiddenCancel = hidden;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    /**
     * False before the dialog exists and after it is dismissed.
     */
    public boolean isShow() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If neither setContent was called, the message is null and the dialog shows only its
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(mContentResId != 0 ? getString(mContentResId) : mContent)
                .setPositiveButton(mConfirmTextResId, (dialog, which) -> {
                    if (mOnConfirmListener != null) {
                        // which is BUTTON_POSITIVE here, so the listener gets the confirm button;
                        // AlertDialog dismisses itself after this callback.
                        mOnConfirmListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        if (!mHiddenCancel) {
            // A null listener means cancel only dismisses the dialog.
            builder.setNegativeButton(mCancelTextResId, null);
        }
        return builder.create();
    }
}
