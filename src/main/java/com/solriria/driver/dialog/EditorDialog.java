package com.solriria.driver.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solriria.driver.R;

/**
 * One line of input. Confirm hands the text to the listener as the confirm view's tag; the
 * listener dismisses the dialog when it accepts the text.
 */
public class EditorDialog extends DialogFragment {

    private View.OnClickListener mOnConfirmListener;

    public void setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_editor, container, false);
        EditText editor = view.findViewById(R.id.editor);
        view.findViewById(R.id.editor_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.editor_confirm).setOnClickListener(v -> {
            v.setTag(editor.getText().toString().trim());
            mOnConfirmListener.onClick(v);
        });
        return view;
    }
}
