// Stand-in for the AMap location SDK's listener: fixes and errors both arrive here.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
