/*
 * Lists vehicles under sticky headers. Each row shows the plate, with the vehicle name in brackets
 * when there is one, the model, and an optional driver name and phone.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.PhoneUtils;

import java.util.List;

public class VehicleAdapter extends StickyRecyclerAdapter<OpenVehicle> {

    public VehicleAdapter(List<OpenVehicle> data) {
        // Uses the default vehicle row layout. The second constructor lets callers supply a
        // different layout.
        this(R.layout.adapter_vehicle, data);
    }

    public VehicleAdapter(int layout, List<OpenVehicle> data) {
        super(layout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OpenVehicle item) {
        String plateNo = item.getPlateNo();
        String vehicleName = item.getVehicleName();
        // "A123" with name "Truck" shows "A123(Truck)". With an empty name, only "A123" is shown.
        helper.setText(R.id.plate_no, TextUtils.isEmpty(vehicleName) ?
                plateNo : plateNo + "(" + vehicleName + ")");
        helper.setText(R.id.name, item.getVehicleModel());

        TextView driverName = helper.getView(R.id.driver_name);
        driverName.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getDriverName())) {
            driverName.setVisibility(View.GONE);
        } else {
            driverName.setVisibility(View.VISIBLE);
            driverName.setText(item.getDriverName());
        }

        TextView driverPhone = helper.getView(R.id.driver_phone);
        final String phone = item.getDriverPhone();
        // The phone view is hidden when there is no phone. Otherwise tapping it dials the number
        // captured here.
        if (TextUtils.isEmpty(phone)) {
            driverPhone.setVisibility(View.GONE);
        } else {
            driverPhone.setVisibility(View.VISIBLE);
            driverPhone.setText(item.getDriverPhone());
            driverPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.dial(getContext(), phone);
                }
            });
        }

    }

}
