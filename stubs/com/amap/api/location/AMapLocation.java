// Stand-in for the AMap location SDK's fix: an Android Location plus an address and an error code (0 = fine).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** GPS off or no location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final String mAddress;
    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(Location location, String address, int errorCode, String errorInfo) {
        super(location);
        mAddress = address;
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
