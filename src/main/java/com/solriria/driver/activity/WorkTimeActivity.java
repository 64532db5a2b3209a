/*
 * Clock-in screen for one work-time entry, passed in as the "WorkTimeActivity" intent extra,
 * usually through the static start method, which first secures location permission and sets AMap's
 * privacy flags. It shows the user, the shift times and weekday, a live HH:MM:SS clock and the
 * current address from AMapManager. Tapping the clock area copies the current coordinates and
 * address into the entry and opens WorkTimeDialog. The Handler drives the clock by reposting run
 * every second between onResume and onPause. Location error 12 shows a settings prompt and
 * registers GPSReceiver, which restarts location once GPS is on; onDestroy releases the listener,
 * the manager and the receiver.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.WorkAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.WorkTimeDialog;
import com.solriria.driver.factory.AMapManager;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenWork;
import com.work.util.ToastUtil;
import com.workstation.permission.PermissionsResultAction;

import java.util.Calendar;

public class WorkTimeActivity extends BaseActivity
        implements Runnable, View.OnClickListener,
        AMapManager.OnAmapLocationChangeListener {

    /**
     * The same pair is checked by hasPermission in onInitValue, onResume and start.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private AMapManager mapManager;
    private Handler mHandler;
    /**
     * Read in onInitView; onClick writes coordinates and address into it before handing it to the
     * dialog.
     */
    private OpenWork mOpenWork;

    private TextView mTimer;
    private TextView mAddress;
    private ConfirmDialog mGpsTips;
    /**
     * Created and registered at most once, on the first error 12; stays null otherwise, which
     * onDestroy checks before unregistering.
     */
    private GPSReceiver mGpsReceiver;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mOpenWork = (OpenWork) getIntent().getSerializableExtra("WorkTimeActivity");
        TextView name = findViewById(R.id.name);
        name.setText(getLoginUser().getUserName());
        TextView company = findViewById(R.id.company);
        company.setText(getLoginUser().getCompany());

        TextView start = findViewById(R.id.start_time);
        start.setText(mOpenWork.getStartTime());
        TextView end = findViewById(R.id.end_time);
        long startC = DateUtil.getLongTime(mOpenWork.getStartTime());
        long endC = DateUtil.getLongTime(mOpenWork.getEndTime());
        // When the start value exceeds the end value, for example a shift from 22:00 to 06:00, the
        // end text gets the text_work_next string as a prefix; otherwise the prefix is empty.
        end.setText((startC > endC ? getString(R.string.text_work_next) : "") + mOpenWork.getEndTime());

        TextView weekName = findViewById(R.id.week);
        weekName.setText(WorkAdapter.getWorkWeek(this, mOpenWork.getWeek()));

        mTimer = findViewById(R.id.timer);
        findViewById(R.id.work_time_layout).setOnClickListener(this);
        findViewById(R.id.work_record).setOnClickListener(this);

        if (SolririaApplication.isCarOA()) {
            ImageView logo = findViewById(R.id.logo);
            // The null check lets layouts without a logo view pass.
            if (logo != null) {
                logo.setImageResource(R.mipmap.my_logo_cargo);
            }
        }
        mAddress = findViewById(R.id.address);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Bound to the main looper so run can update mTimer directly.
        mHandler = new Handler(getMainLooper());
        mapManager = AMapManager.getInstance(this, 10 * 1000);
        // Removed again in onDestroy, so callbacks stop once the screen is gone.
        mapManager.addOnAmapLocationChangeListener(this);

        // If permission is missing, both the granted and the denied outcome call onStart again;
        // location itself starts only in onResume and only when permission is held.
        if (!hasPermission(PERMISSIONS)) {
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    WorkTimeActivity.this.onStart();
                }

                @Override
                public void onDenied(String permission) {
                    WorkTimeActivity.this.onStart();
                }
            });
        }
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        // Each field is padded to two digits; hour 9, minute 5 and second 7 give "09:05:07".
        String timer = (hour < 10 ? "0" + hour : hour) + ":" + (minutes < 10 ? "0" + minutes : minutes)
                + ":" + (second < 10 ? "0" + second : second);
        mTimer.setText(timer);
        // Reposting keeps the clock ticking until removeCallbacks runs in onPause or onDestroy.
        mHandler.postDelayed(this, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay shows the time at once; onPause removes the callback, so each resume starts
        // a single loop.
        mHandler.postDelayed(this, 0);
        if (hasPermission(PERMISSIONS)) {
            mapManager.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(this);
        // The listener is detached before stopping, so no location callback reaches this destroyed
        // screen.
        mapManager.removeOnAmapLocationChangeListener(this);
        mapManager.onStop();
        if (mGpsReceiver != null) {
            // Unregister errors are ignored, so teardown continues if the receiver is not
            // registered.
            try {
                unregisterReceiver(mGpsReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.work_time_layout) {
            // Coordinates are read at tap time; the address is whatever mAddress last showed,
            // which is empty if no location has arrived yet.
            mOpenWork.setLat(String.valueOf(mapManager.getLat()));
            mOpenWork.setLng(String.valueOf(mapManager.getLng()));
            mOpenWork.setAddress(mAddress.getText().toString());

            new WorkTimeDialog().setActivity(this)
                    .setOpenWork(mOpenWork)
                    .show(getSupportFragmentManager(), "work_time");
        } else if (v.getId() == R.id.work_record) {
            int title = SolririaApplication.isCarOA() ? R.string.work_time_list_caroa : R.string.work_time_list;
            // The string resource, chosen by app variant, is formatted with the entry id and
            // passed to WebHighActivity.startWebView.
            WebHighActivity.startWebView(this, getString(title, mOpenWork.getId()));
        }
    }

    @Override
    public void onLocationChange(AMapLocation location) {
        mAddress.setText(location.getAddress());
    }

    @Override
    public void onLocationError(AMapLocation location) {
        double lat = mapManager.getLat();
        double lng = mapManager.getLng();
        // Only strictly positive lat and lng count as a known position; otherwise only error 12 is
        // handled and other codes leave the screen unchanged.
        if (lat > 0 && lng > 0) {
            mAddress.setText(location.getAddress());
        } else if (location.getErrorCode() == 12) {
            // AMap error 12: location permission or GPS unavailable
            mGpsTips = new ConfirmDialog().setContent(R.string.text_gps_permission_error)
                    .setConfirmTextResId(R.string.label_go_setting)
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With GPS off, this opens the location source settings; with GPS on,
                            // it opens this app's details page, but only if some activity can
                            // handle that intent.
                            if (!ListStopMapActivity.isOpenGps(WorkTimeActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                if (ListStopMapActivity.isIntentAvailable(WorkTimeActivity.this, intent)) {
                                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        }
                    });
            // A new dialog appears for each error 12; mGpsTips keeps only the latest one, which
            // GPSReceiver may dismiss.
            mGpsTips.show(getSupportFragmentManager(), "location");

            if (mGpsReceiver == null) {
                mGpsReceiver = new GPSReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                // The broadcast permission means only senders holding it can deliver to this
                // receiver; a null scheduler runs onReceive on the main thread.
                registerReceiver(mGpsReceiver, filter, "com.solriria.location.gps.receiver", null);
            }
        }
    }

    /**
     * Launches the screen for a result with the given code. When permissions are missing, a
     * confirm dialog explains first, and only its confirm button starts the system check; a denial
     * shows a warning and nothing is launched. Both launch paths set AMap's privacy-show and
     * privacy-agree flags before the activity opens.
     */
    public static void start(BaseActivity activity, Intent intent, int code) {
        if (!activity.hasPermission(PERMISSIONS)) {
            new ConfirmDialog().setContent(R.string.text_map_location_tips)
                    .setOnConfirmListener(view -> activity.onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {

                        @Override
                        public void onGranted() {
                            AMapLocationClient.updatePrivacyShow(activity, true, true);
                            AMapLocationClient.updatePrivacyAgree(activity, true);
                            activity.startActivityForResult(intent, code);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.warning(activity, R.string.text_gps_permission_error);
                        }
                    })).show(activity.getSupportFragmentManager(), "map_location_content");
        } else {
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            activity.startActivityForResult(intent, code);
        }
    }

    /**
     * An inner class, so it can reach mapManager and mGpsTips; it acts only on provider changes
     * that leave GPS on and does nothing when GPS is switched off.
     */
    class GPSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                if (ListStopMapActivity.isOpenGps(context)) {
                    mapManager.onStart();
                    // isShow keeps this from dismissing a dialog that is already closed.
                    if (mGpsTips != null && mGpsTips.isShow()) {
                        mGpsTips.dismiss();
                    }
                }
            }
        }
    }
}
