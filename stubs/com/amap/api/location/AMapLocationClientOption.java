// Stand-in for the AMap location SDK's options: the update interval.
package com.amap.api.location;

public class AMapLocationClientOption {

    long mInterval = 2000;

    public AMapLocationClientOption setInterval(long intervalMs) {
        mInterval = intervalMs;
        return this;
    }
}
