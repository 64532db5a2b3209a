// Stand-in for the fleet service's request: one scheduling of the driver.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetSchedulingReq extends RequestWork {
    private String id;

    public void setId(String id) { this.id = id; }
}
