// Stand-in for the maker's list dialog: what showListDialog returns, to receive the clicked entry.
package com.workstation.view;

import android.view.View;
import android.widget.AdapterView;

public class ListDialogHandle implements AdapterView.OnItemClickListener {
    private AdapterView.OnItemClickListener mListener;

    public void setOnOpenItemClick(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }
}
