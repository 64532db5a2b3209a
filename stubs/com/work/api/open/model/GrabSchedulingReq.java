// Stand-in for the fleet service's request: grabs one offer.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GrabSchedulingReq extends RequestWork {
    private String schedulingId;

    public void setSchedulingId(String schedulingId) { this.schedulingId = schedulingId; }
}
