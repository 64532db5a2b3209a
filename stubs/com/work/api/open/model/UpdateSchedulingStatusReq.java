// Stand-in for the fleet service's request: status change of a scheduling, a cargo task, goods or the driver.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdateSchedulingStatusReq extends RequestWork {
    private int userStatus;
    private String id;
    private int taskStatus;
    private String schedulingId;
    private int schedulingStatus;
    private int goodsStatus;
    private String driverTaskId;
    private String managerTaskId;

    public String getSchedulingId() { return schedulingId; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
    public void setId(String id) { this.id = id; }
    public void setTaskStatus(int taskStatus) { this.taskStatus = taskStatus; }
    public void setSchedulingId(String schedulingId) { this.schedulingId = schedulingId; }
    public void setSchedulingStatus(int schedulingStatus) { this.schedulingStatus = schedulingStatus; }
    public void setGoodsStatus(int goodsStatus) { this.goodsStatus = goodsStatus; }
    public void setDriverTaskId(String driverTaskId) { this.driverTaskId = driverTaskId; }
    public void setManagerTaskId(String managerTaskId) { this.managerTaskId = managerTaskId; }
}
