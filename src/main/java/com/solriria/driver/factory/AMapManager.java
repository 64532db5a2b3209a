/*
 * Wraps one AMap location client per application context and fans each location callback out to
 * registered listeners. onStart and onStop start and stop location updates. Each good fix is
 * remembered for getLat and getLng. Listeners stay registered until removed, so they must be
 * removed when no longer needed.
 */
package com.solriria.driver.factory;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class AMapManager implements AMapLocationListener {

    public interface OnAmapLocationChangeListener {
        void onLocationChange(AMapLocation location);

        void onLocationError(AMapLocation location);
    }

    /**
     * Shared by every caller; getInstance replaces it only when the application context differs.
     */
    private static AMapManager sInstance;

    private final Context mContext;
    private final AMapLocationClient mClient;
    private final List<OnAmapLocationChangeListener> mListeners = new ArrayList<>();
    private AMapLocation mLastLocation;

    /**
     * The interval is fixed here. A later getInstance with another interval but the same
     * application context returns the existing client unchanged.
     */
    private AMapManager(Context context, int interval) {
        mContext = context;
        mClient = new AMapLocationClient(context);
        mClient.setLocationOption(new AMapLocationClientOption().setInterval(interval));
        mClient.setLocationListener(this);
    }

    /** One manager per application; a new application (process) gets a new one. */
    public static AMapManager getInstance(Context context, int interval) {
        // Comparing against the application context means activities of one app share a manager,
        // regardless of which activity asks.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AMapManager(context.getApplicationContext(), interval);
        }
        return sInstance;
    }

    public void addOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnAmapLocationChangeListener(OnAmapLocationChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Callbacks and fixes arrive only between onStart and onStop.
     */
    public void onStart() {
        mClient.startLocation();
    }

    public void onStop() {
        mClient.stopLocation();
    }

    /** Latitude of the last good fix, 0 before any. */
    public double getLat() {
        return mLastLocation == null ? 0 : mLastLocation.getLatitude();
    }

    /**
     * Returns the longitude of the last good fix, or 0 before any fix.
     */
    public double getLng() {
        return mLastLocation == null ? 0 : mLastLocation.getLongitude();
    }

    /** A good fix is kept and passed on; an error passes on the last good fix when there is one. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        boolean success = location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
        if (success) {
            mLastLocation = location;
        }
        // Iterating over a copy lets a listener add or remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnAmapLocationChangeListener listener : new ArrayList<>(mListeners)) {
            if (success) {
                listener.onLocationChange(location);
            } else {
                // If no fix has ever succeeded, the failed location itself is passed, so listeners
                // can read its error code.
                listener.onLocationError(mLastLocation == null ? location : mLastLocation);
            }
        }
    }
}
