// Stand-in for the fleet service's request: completes a scheduling with its mileage.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class CompleteSchedulingReq extends RequestWork {
    private String schedulingId;
    private String mileage;

    public void setSchedulingId(String schedulingId) { this.schedulingId = schedulingId; }
    public void setMileage(String mileage) { this.mileage = mileage; }
}
