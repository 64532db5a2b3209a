// Stand-in for the fleet service's request: the driver's totals of a year.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class SchedulingReportReq extends RequestWork {
    private String year;

    public void setYear(String year) { this.year = year; }
}
