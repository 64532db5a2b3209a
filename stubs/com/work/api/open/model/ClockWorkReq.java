// Stand-in for the fleet service's request: clocks in or out of a shift at a place.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class ClockWorkReq extends RequestWork {
    private String workTimeId;
    private String lat;
    private String lng;
    private String address;

    public void setWorkTimeId(String workTimeId) { this.workTimeId = workTimeId; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
    public void setAddress(String address) { this.address = address; }
}
