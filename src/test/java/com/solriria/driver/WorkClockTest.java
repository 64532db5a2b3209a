package com.solriria.driver;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.solriria.driver.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.activity.*;
import com.solriria.driver.adapter.WorkAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WorkClockTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager mGps = shadowOf(mApp.getSystemService(LocationManager.class));

    @After
    public void data() {
        System.clearProperty("cheoa.data");
    }

    @Test
    public void shiftAsksLocationThenOpensClockIn() throws Exception {
        signIn("13800000001", "123456");
        WorkActivity work = start(of(WorkActivity.class));
        assertEquals("Mon Tue Wed Thu Fri", text(row(work.getRecyclerView(), 0), R.id.week));
        for (int grant : new int[]{-1, 0}) { // denied, then granted
            shadowOf(work).clearNextStartedActivities();
            click(row(work.getRecyclerView(), 0));
            positive(work, "map_location_content");
            work.onRequestPermissionsResult(shadowOf(work).getLastRequestedPermission().requestCode,
                    new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{grant, grant});
        }
        assertEquals(mApp.getString(R.string.text_gps_permission_error), ShadowToast.getTextOfLatestToast());
        assertEquals(WorkTimeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void clockInAndOutShowInRecords() throws Exception {
        signIn("13800000001", "123456");
        WorkTimeActivity clock = start(openShift(0));
        View screen = clock.getWindow().getDecorView();
        assertEquals("王建国", text(screen, R.id.name));
        assertEquals("17:30", text(screen, R.id.end_time));
        String time = text(screen, R.id.timer);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(time, text(screen, R.id.timer));
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        mGps.simulateLocation(fix);
        idle();
        assertEquals("31.300000, 120.600000", text(screen, R.id.address));
        for (int i = 0; i < 2; i++) {
            click(clock.findViewById(R.id.work_time_layout));
            assertEquals("31.300000, 120.600000", text(dialog(clock, "work_time").getWindow().getDecorView(), R.id.address));
            positive(clock, "work_time");
        }
        next();
        RecyclerView list = TestApp.<WorkTimeListActivity>start(next()).getRecyclerView();
        assertEquals("0.0 h", text(row(list, 0), R.id.type));
        assertEquals("Clock in", text(row(list, 1), R.id.type));
    }

    @Test
    public void nightShiftEndsNextDayAndGpsOffOffersSettings() throws Exception {
        signIn("13800000001", "123456");
        mGps.setProviderEnabled(GPS_PROVIDER, false);
        WorkTimeActivity clock = start(openShift(1));
        assertEquals("Next day 06:00", text(clock.getWindow().getDecorView(), R.id.end_time));
        assertEquals("Mon Sun", WorkAdapter.getWorkWeek(mApp, 1 | 64));
        positive(clock, "location");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        mGps.setProviderEnabled(GPS_PROVIDER, true);
        idle();
        assertNull(clock.getSupportFragmentManager().findFragmentByTag("location"));
    }

    @Test
    public void recordsFollowDateRangeInPages() throws Exception {
        StringBuilder json = new StringBuilder("{\"drivers\":[{\"password\":\"p\",\"user\":{\"phone\":\"1\",\"token\":\"t\"},"
                + "\"works\":[{\"id\":\"w\",\"records\":[");
        for (int i = 1; i <= 12; i++) { // November 2026, the newest a clock-out
            json.append(String.format("{\"type\":\"Clock in\",\"workDetailTime\":\"2026-11-%02d 08:00\"%s", i,
                    i < 12 ? "}," : ",\"toWorkId\":\"a\",\"outWorkId\":\"b\",\"totalWorkHours\":8.5}]}]}]}"));
        }
        File file = File.createTempFile("cheoa", ".json");
        Files.writeString(file.toPath(), json);
        System.setProperty("cheoa.data", file.getPath());
        signIn("1", "p");
        WorkTimeListActivity list = start(of(WorkTimeListActivity.class)
                .putExtra("WorkTimeListActivity", openShift(0).getSerializableExtra("WorkTimeActivity")));
        assertEquals(0, list.getAdapter().getData().size());
        click(list.findViewById(R.id.start_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2026, 10, 1);
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("8.5 h", text(row(list.getRecyclerView(), 0), R.id.type));
        assertEquals(12, list.getAdapter().getData().size()); // pages of 10 and 2
        assertEquals("2026-11-01 08:00", list.getAdapter().getData().get(11).getWorkDetailTime());
    }

    private Intent openShift(int row) throws Exception {
        shadowOf(mApp).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        WorkActivity work = start(of(WorkActivity.class));
        click(row(work.getRecyclerView(), row));
        return next();
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    private static void positive(FragmentActivity activity, String tag) {
        click(dialog(activity, tag).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
