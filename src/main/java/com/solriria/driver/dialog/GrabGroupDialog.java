/*
 * Lists the schedulings of a group offer, one line each, and grabs the tapped one. setData and
 * setFragment must both be called before showing, because onCreateDialog reads both fields. Grab
 * replies go to the fragment, which also owns the progress indicator started on each tap.
 */
package com.solriria.driver.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solriria.driver.R;
import com.solriria.driver.fragment.BaseFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * The schedulings of a group offer; tapping one grabs it with the fragment as listener. The
 * dialog stays open until the fragment closes it on success, so after a failure another can be
 * picked.
 */
public class GrabGroupDialog extends DialogFragment {

    private List<OpenScheduling> mData;
    private BaseFragment mFragment;

    public GrabGroupDialog setData(List<OpenScheduling> data) {
        mData = data;
        return this;
    }

    public GrabGroupDialog setFragment(BaseFragment fragment) {
        mFragment = fragment;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // items has one entry per scheduling, so a list position maps directly to
        // mData.get(position).
        String[] items = new String[mData.size()];
        for (int i = 0; i < items.length; i++) {
            OpenScheduling item = mData.get(i);
            items[i] = getString(R.string.text_grab_group_item, item.getStartDate(), item.getStartTime(),
                    item.getStartStop(), item.getEndStop());
        }
        // A null items listener keeps AlertDialog's own click handling out of the way.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_grab_group)
                .setItems(items, null)
                .setNegativeButton(R.string.label_close, null)
                .create();
        // Replacing the ListView's listener after create() bypasses AlertDialog's
        // dismiss-on-item-click, so the dialog stays open while the grab is pending.
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            GrabSchedulingReq req = new GrabSchedulingReq();
            req.setSchedulingId(mData.get(position).getId());
            mFragment.showProgressLoading(false, false);
            Cheoa.getSession().grabScheduling(req, mFragment);
        });
        return dialog;
    }
}
