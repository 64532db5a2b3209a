// Stand-in for the fleet service's request: notifies a task's contacts (one phone, or all when empty) by text message.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class NoticeContactsReq extends RequestWork {
    private String phone;
    private String id;
    private String schedulingId;
    private String schedulingStatus;

    public void setPhone(String phone) { this.phone = phone; }
    public void setId(String id) { this.id = id; }
    public void setSchedulingId(String schedulingId) { this.schedulingId = schedulingId; }
    public void setSchedulingStatus(String schedulingStatus) { this.schedulingStatus = schedulingStatus; }
}
