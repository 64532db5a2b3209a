/*
 * Tests the shift list, the clock screen and the record list against driver 1's data: the location
 * permission prompt, clocking in and out with a GPS fix, a night shift while GPS is off, and
 * records filtered by date and loaded in pages. Location comes from the AMap stub, which reads
 * Robolectric's LocationManager, so fix() and provider toggles decide what the screens show.
 * openShift grants permissions and taps a shift row to get the clock screen's intent.
 */
package com.solriria.driver;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.solriria.driver.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.solriria.driver.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class WorkClockTest extends TestApp {
    @Test
    public void shiftNeedsLocation() {
        signIn(1);
        WorkActivity w = start(of(WorkActivity.class));
        assertEquals("Sat Sun", text(row(w, 1), week)); // week bits: 1 is Monday, 64 Sunday
        click(row(w, 0));
        // Tapping a shift without permission shows a dialog tagged "map_location_content"; its
        // positive button asks for the permission.
        positive(w, "map_location_content");
        // Robolectric does not answer permission requests, so the grant (0 is PERMISSION_GRANTED)
        // is delivered with the request code the activity used.
        w.onRequestPermissionsResult(shadowOf(w).getLastRequestedPermission().requestCode,
                new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        assertEquals(WorkTimeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void clockInAndOut() {
        signIn(1);
        WorkTimeActivity c = start(openShift(0));
        assertEquals("17:30", text(c, end_time));
        fix(31.3, 120.6);
        // The stub shows coordinates to six decimals when the geocoder gives no address line.
        assertEquals("31.300000, 120.600000", text(c, address));
        // The first pass clocks in and the second clocks out; each is confirmed in the "work_time"
        // dialog.
        for (int i = 0; i < 2; i++) {
            click(c.findViewById(work_time_layout));
            positive(c, "work_time");
        }
        // The first launched intent is skipped; the one after it opens the record list.
        next();
        var r = list(start(next()));
        assertEquals("0.0 h", text(row(r, 0), type));
        assertEquals("Clock in", text(row(r, 1), type));
    }

    @Test
    public void nightShiftAndGpsOff() {
        signIn(1);
        var gps = shadowOf(app().getSystemService(LocationManager.class));
        // GPS is turned off before the screen starts, so the stub reports error 12 at once.
        gps.setProviderEnabled(GPS_PROVIDER, false);
        var screen = Robolectric.buildActivity(WorkTimeActivity.class, openShift(1)).setup();
        idle();
        WorkTimeActivity c = screen.get();
        assertEquals("Next day 06:00", text(c, end_time));
        // The error dialog is tagged "location"; its positive button opens the system location
        // settings.
        positive(c, "location");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        screen.pause().resume(); // back from the settings with GPS still off: error 12 again
        idle();
        // Turning GPS on while the screen is resumed must dismiss the "location" dialog.
        gps.setProviderEnabled(GPS_PROVIDER, true);
        idle();
        assertNull(c.getSupportFragmentManager().findFragmentByTag("location"));
        screen.pause().stop().destroy();
        // Destroying the screen must unregister its providers-changed receiver.
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));
    }

    @Test
    public void recordsByDateInPages() throws Exception {
        var r = new StringBuilder();
        for (int i = 1; i <= 12; i++) { // November 2026 to the night shift
            // Gives entries for 2026-11-01 to 2026-11-12 at 08:00; substring(1) drops the leading
            // comma.
            r.append(String.format(",{\"type\":\"Clock in\",\"workDetailTime\":\"2026-11-%02d 08:00\"}", i));
        }
        data("\"records\":[]", "\"records\":[" + r.substring(1) + "]");
        signIn(1);
        WorkTimeListActivity l = start(of(WorkTimeListActivity.class)
                .putExtra("WorkTimeListActivity", openShift(1).getSerializableExtra("WorkTimeActivity")));
        // Nothing is listed until a start date is chosen.
        assertEquals(0, items(l).size());
        click(l.findViewById(start_date));
        var d = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // DatePicker months start at 0, so 10 is November.
        d.updateDate(2026, 10, 1);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(12, items(l).size()); // pages of 10 and 2
        // Index 11 holds the 1st, so the list runs newest first.
        assertEquals("2026-11-01 08:00", l.getAdapter().getData().get(11).getWorkDetailTime());
    }

    private Intent openShift(int row) {
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // A sign-in must come first; each call starts a fresh shift list.
        return tap(row(start(of(WorkActivity.class)), row));
    }

    private static void positive(FragmentActivity a, String tag) {
        // Finds the dialog fragment by its tag; a tag that is not shown gives null and throws.
        var d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
