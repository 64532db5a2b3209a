/*
 * Adds a grab action to the shared task row. All other row buttons are hidden, and the right
 * button sends the request with the fragment as listener. A plain offer is grabbed directly. An
 * offer with a group id first fetches the group's schedulings, and the fragment handles that
 * reply.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.fragment.BaseFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.client.OpenScheduling;

import java.util.List;

/**
 * Offer rows: the task row with one grab button. A group offer first asks for the group's
 * schedulings; GrabFragment then opens GrabGroupDialog to pick one.
 */
public class GrabAdapter extends SchedulingTaskAdapter {

    public GrabAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        super.convert(helper, item);
        TextView btnL = helper.getView(R.id.btn_l);
        TextView btnC = helper.getView(R.id.btn_c);
        TextView btnR = helper.getView(R.id.btn_r);
        // Hidden afresh on every bind, because recycled rows may carry state set by the parent's
        // convert. INVISIBLE rather than GONE keeps the left slot's space, so the right button
        // stays in place.
        btnL.setVisibility(View.INVISIBLE);
        btnC.setVisibility(View.GONE);
        helper.getView(R.id.btn_passenger).setVisibility(View.GONE);
        helper.getView(R.id.already_task).setVisibility(View.GONE);
        btnR.setVisibility(View.VISIBLE);
        btnR.setText(R.string.label_btn_grab);
        btnR.setOnClickListener(v -> {
            mFragment.showProgressLoading(false, false);
            // An empty or null group id means a single offer. For example, id "A1" with no group
            // grabs "A1" at once.
            if (TextUtils.isEmpty(item.getGroupSchId())) {
                GrabSchedulingReq req = new GrabSchedulingReq();
                req.setSchedulingId(item.getId());
                Cheoa.getSession().grabScheduling(req, mFragment);
            } else {
                ListByGroupSchIdReq req = new ListByGroupSchIdReq();
                req.setGroupSchId(item.getGroupSchId());
                Cheoa.getSession().listByGroupSchId(req, mFragment);
            }
        });
    }
}
