// Stand-in for the AMap location client: reports Android LocationManager GPS fixes (no vendor cloud); error 12 without GPS or permission.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(new AMapLocation(location, address(location), AMapLocation.LOCATION_SUCCESS, "success"));
        }

        @Override
        public void onProviderDisabled(String provider) {
            reportError();
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The stand-in sends nothing to a vendor, so the privacy consent calls only exist for callers. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Reports the last known GPS fix at once, then each new one; error 12 when GPS is off or permission missing. */
    public void startLocation() {
        mManager.removeUpdates(mGpsListener);
        mStarted = true;
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || !mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            reportError();
            return;
        }
        Location last = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            mGpsListener.onLocationChanged(last);
        }
        mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.mInterval, 0, mGpsListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        mStarted = false;
        mManager.removeUpdates(mGpsListener);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void reportError() {
        report(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), null,
                AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "GPS is off or location permission is missing"));
    }

    /** Delivered later on the main thread, like the SDK, and dropped if stopped meanwhile. */
    private void report(AMapLocation location) {
        mHandler.post(() -> {
            if (mStarted && mListener != null) {
                mListener.onLocationChanged(location);
            }
        });
    }

    /** Android's Geocoder when the device has one, else the coordinates as text. */
    private String address(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                    return list.get(0).getAddressLine(0);
                }
            } catch (IOException ignored) {
                // no geocoder answer: fall back to the coordinates
            }
        }
        return String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
    }
}
