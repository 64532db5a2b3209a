// Stand-in for the fleet service's request: the driver's edit of a scheduling.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdateSchedulingReq extends RequestWork {
    private String id;
    private String plateNo;
    private String driverFee;
    private String driverMessage;

    public void setId(String id) { this.id = id; }
    public void setPlateNo(String plateNo) { this.plateNo = plateNo; }
    public void setDriverFee(String driverFee) { this.driverFee = driverFee; }
    public void setDriverMessage(String driverMessage) { this.driverMessage = driverMessage; }
}
