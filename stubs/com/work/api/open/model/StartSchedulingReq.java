// Stand-in for the fleet service's request: starts the travel of a scheduling.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class StartSchedulingReq extends RequestWork {
    private String schedulingId;

    public void setSchedulingId(String schedulingId) { this.schedulingId = schedulingId; }
}
