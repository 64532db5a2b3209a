// Stand-in for the fleet service's request: the offers of a group.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListByGroupSchIdReq extends RequestWork {
    private String groupSchId;

    public void setGroupSchId(String groupSchId) { this.groupSchId = groupSchId; }
}
