// Stand-in for the fleet service's model: a year's count, mileage and driver fee of finished schedulings.
package com.work.api.open.model.client;

public class OpenSchedulingReport {
    private String count;
    private String mileage;
    private String fee;

    public String getCount() { return count; }
    public String getMileage() { return mileage; }
    public String getFee() { return fee; }
}
