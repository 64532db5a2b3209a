// Stand-in for the fleet service's request: records a refuel.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class AddRefuelReq extends RequestWork {
    private String plateNo;
    private String liters;
    private String amount;
    private String mileage;

    public void setPlateNo(String plateNo) { this.plateNo = plateNo; }
    public void setLiters(String liters) { this.liters = liters; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setMileage(String mileage) { this.mileage = mileage; }
}
