// Stand-in for the fleet service's request: clock records of a shift in a time range, paged.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListWorkDetailReq extends RequestWork {
    private String startTime;
    private String endTime;
    private int offset;
    private int length;
    private String workTimeId;

    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setOffset(int offset) { this.offset = offset; }
    public void setLength(int length) { this.length = length; }
    public void setWorkTimeId(String workTimeId) { this.workTimeId = workTimeId; }
}
