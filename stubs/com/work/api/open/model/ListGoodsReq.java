// Stand-in for the fleet service's request: the goods of a cargo task.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListGoodsReq extends RequestWork {
    private String driverTaskId;

    public void setDriverTaskId(String driverTaskId) { this.driverTaskId = driverTaskId; }
}
