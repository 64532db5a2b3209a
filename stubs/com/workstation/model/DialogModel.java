// Stand-in for the maker's dialog model: title, entries and cancel handling of a picker or list dialog.
package com.workstation.model;

import android.view.View;

import java.util.List;

public class DialogModel {
    private String mTitle;
    private String[] mItems;
    private boolean mCanceledOnTouchOutside = true;
    private View.OnClickListener mOnCancelClick;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String[] getItems() {
        return mItems;
    }

    public void setItems(String[] items) {
        mItems = items;
    }

    public void setList(List<String> list) {
        mItems = list.toArray(new String[0]);
    }

    public boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    public View.OnClickListener getOnCancelClick() {
        return mOnCancelClick;
    }

    public void setOnCancelClick(View.OnClickListener listener) {
        mOnCancelClick = listener;
    }
}
