// Stand-in for the fleet service's request: vehicles matching a keyword (plate, name or driver).
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ListVehicleReq extends RequestWork {
    private String keyword;

    public void setKeyword(String keyword) { this.keyword = keyword; }
}
