// Stand-in for the fleet service's model: a stop with its place.
package com.work.api.open.model.client;

import java.io.Serializable;

public class OpenStop implements Serializable {
    private String stopName;
    private String address;
    private String lat;
    private String lng;

    public String getStopName() { return stopName; }
    public String getAddress() { return address; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public void setStopName(String stopName) { this.stopName = stopName; }
    public void setAddress(String address) { this.address = address; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
}
