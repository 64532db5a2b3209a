// Stand-in for the fleet service's model: the car circle's count of new schedulings.
package com.work.api.open.model.client;

public class OpenCarCircleType {
    private int totalSch;

    public int getTotalSch() { return totalSch; }
}
