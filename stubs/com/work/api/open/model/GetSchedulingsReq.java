// Stand-in for the fleet service's request: lists scheduling notices (status 4) or cargo tasks by task status.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class GetSchedulingsReq extends RequestWork {
    private int taskStatus;
    private int schedulingStatus = 4;

    public void setTaskStatus(int taskStatus) { this.taskStatus = taskStatus; }
    public int getTaskStatus() { return taskStatus; }
    public int getSchedulingStatus() { return schedulingStatus; }
}
