/*
 * Starts the shared location manager and turns each location fix into a stop. The stop takes the
 * address as both name and address, and the coordinates as text. Pressing confirm returns the
 * latest stop with RESULT_OK. Confirm does nothing until a fix has arrived, and a location error
 * only replaces the shown address with an error text. The listener is added in onInitValue; in
 * onDestroy it is removed and the manager is stopped.
 */
package com.solriria.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.solriria.driver.R;
import com.solriria.driver.factory.AMapManager;
import com.work.api.open.model.client.OpenStop;

/**
 * Picks a place for a web page. There is no map renderer here: it offers the current place that the location
 * reports and returns it as an {@link OpenStop} under this class's name.
 */
public class ListStopMapActivity extends BaseActivity
        implements AMapManager.OnAmapLocationChangeListener, View.OnClickListener {

    private AMapManager mAMapManager;
    private TextView mAddress;
    private OpenStop mStop;

    public static void start(BaseActivity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when at least one activity can handle the intent, so callers can check before starting
     * it.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Only the GPS provider is checked; other location providers are not considered.
     */
    public static boolean isOpenGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_list_stop_map;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.title_choose_location);
        mAddress = findViewById(R.id.address);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mAMapManager = AMapManager.getInstance(this, 10 * 1000);
        mAMapManager.addOnAmapLocationChangeListener(this);
        mAMapManager.onStart();
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        // Each fix replaces the previous stop, so confirm always returns the newest one.
        mStop = new OpenStop();
        mStop.setStopName(location.getAddress());
        mStop.setAddress(location.getAddress());
        // Coordinates are stored as decimal strings.
        mStop.setLat(String.valueOf(location.getLatitude()));
        mStop.setLng(String.valueOf(location.getLongitude()));
        mAddress.setText(location.getAddress());
    }

    @Override
    public void onLocationError(AMapLocation location) {
        mAddress.setText(R.string.text_gps_permission_error);
    }

    @Override
    public void onClick(View v) {
        if (mStop != null) {
            // The result is stored under this class's simple name.
            setResult(RESULT_OK, new Intent().putExtra(ListStopMapActivity.class.getSimpleName(), mStop));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps fixes from reaching this finished screen.
        mAMapManager.removeOnAmapLocationChangeListener(this);
        mAMapManager.onStop();
    }
}
