/*
 * Lists vehicles on the sticky-letter list screen. It fetches them through
 * Cheoa.getSession().listVehicle with an optional keyword and passes successful results to
 * setNewData, which sorts them and builds the letter index.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;

import com.solriria.driver.R;
import com.solriria.driver.adapter.VehicleAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.List;

public class VehicleActivity extends StickyRecyclerActivity<OpenVehicle, VehicleAdapter> {

    @Override
    protected void requestListData(String keyword) {
        super.requestListData(keyword);
        ListVehicleReq req = new ListVehicleReq();
        // Blank search text sends the request with no keyword set.
        if (!TextUtils.isEmpty(keyword)) {
            req.setKeyword(keyword);
        }
        Cheoa.getSession().listVehicle(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListVehicleResp) {
                ListVehicleResp resp = (ListVehicleResp) response;
                List<OpenVehicle> data = resp.getData();
                // setNewData sorts the vehicles by letter, rebuilds the side bar and updates the
                // header count.
                setNewData(data);
            }
        } else {
            // A failed list request shows the server message and leaves the current rows in place.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected VehicleAdapter getAdapter() {
        // Starts empty; rows arrive through setNewData.
        return new VehicleAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheliang;
    }

    @Override
    protected int getResCount() {
        // Supplying this resource enables the count text that updateCount formats.
        return R.string.text_vehicle_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_vehicle_search;
    }
}
