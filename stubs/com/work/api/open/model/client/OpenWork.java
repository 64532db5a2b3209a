// Stand-in for the fleet service's model: a shift (name, hours, week days as bits, Monday = 1) or one of its clock records.
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenWork implements Serializable {
    private String id;
    private String name;
    private String startTime;
    private String endTime;
    private int week;
    private String type;
    private String workDetailTime;
    private String toWorkId;
    private String outWorkId;
    private String totalWorkHours;
    private String lat;
    private String lng;
    private String address;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getWeek() { return week; }
    public String getType() { return type; }
    public String getWorkDetailTime() { return workDetailTime; }
    public String getToWorkId() { return toWorkId; }
    public String getOutWorkId() { return outWorkId; }
    public String getTotalWorkHours() { return totalWorkHours; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getAddress() { return address; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
    public void setAddress(String address) { this.address = address; }
}
