/*
 * Tests the task tab of driver 1 under Robolectric: editing a trip's vehicle and completing it,
 * fee display, status buttons, calendar events, map navigation, calls and links, cargo scanning,
 * and the vehicle list sorted by letter. open() loads the home screen and keeps its first
 * fragment; each test then acts on rows found by id and checks intents, toasts, statuses and rows.
 */
package com.solriria.driver;

import static android.Manifest.permission.*;
import static com.solriria.driver.R.id.*;
import static com.solriria.driver.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.solriria.driver.activity.*;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.SharedUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

/**
 * A 4000dp-high screen gives the lists room to lay out every row at once, so rows further down can
 * be reached without scrolling.
 */
@Config(qualifiers = "w400dp-h4000dp")
public class TaskTabTest extends TestApp {
    private MainActivity main;
    private TaskFragment t;

    @Test
    public void editVehicleThenComplete() {
        open();
        var req = tap(s13(btn_r));
        EditorTaskActivity e = start(req);
        var pick = tap(e.findViewById(editor_plate_no));
        VehicleActivity v = start(pick);
        // The picked vehicle goes back to the editor as the picker's result.
        back(e, pick, v, list(v).getChildAt(0));
        back(main, req, e, e.findViewById(editor_save));
        assertEquals("沪A·C9012", text(s13(plate_no)));
        SchedulingTaskDetailActivity d = start(req = tap(s13(btn_l)));
        type(d, task_mileage, "42");
        back(main, req, d, d.findViewById(task_complete));
        // Completing s13 removes it from the task list.
        assertEquals(List.of("s14", "s15"), ids(t));
    }

    @Test
    public void feeBlockShownWithAnyFee() throws Exception {
        data("\"driverFee\":\"150\"", "\"driverFee\":\"\""); // s14 has no fees
        open();
        assertEquals(View.VISIBLE, row(t, "s15", fee_layout).getVisibility()); // a driver fee only
        assertEquals(View.GONE, row(t, "s14", fee_layout).getVisibility());
    }

    @Test
    public void statusButtonsAfterConfirm() {
        open();
        confirm(s13(btn_c));
        // After the first confirm the same button offers the start of travel.
        assertEquals(str(label_btn_start_travel), text(s13(btn_c)));
        choose(s13(mobile_notice), label_btn_started_point);
        confirm();
        // Reporting arrival at the starting point through the mobile_notice picker takes s13 to
        // status 16.
        assertEquals(16, item(t, 0).getSchedulingStatus());
        confirm(s13(btn_c));
        // Once travel has started, the status button is hidden.
        assertEquals(View.GONE, s13(btn_c).getVisibility());
    }

    @Test
    public void calendarEventStartsEarly() {
        open();
        shadowOf(app()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        click(s13(add_calendar));
        // With permission but no calendar row to query, adding an event fails with a toast.
        assertEquals(str(toast_add_calendar_fail), toast()); // no calendar account
        var cal = new RoboCursor();
        cal.setColumnNames(List.of("_id"));
        cal.setResults(new Object[][]{{3}});
        var r = shadowOf(main.getContentResolver());
        r.setCursor(Calendars.CONTENT_URI, cal);
        // The stored value 30 is what the calendar event is shifted by.
        SharedUtils.putData("dtstart", 30);
        click(s13(add_calendar));
        var rows = r.getInsertStatements();
        // DateUtil picks the "yyyy-MM-dd HH:mm" pattern because the text has a dash, so both sides
        // are in the same millis.
        assertEquals(DateUtil.getLongTime("2030-03-22 08:30"), (long) rows.get(0).getContentValues().getAsLong("dtstart"));
        assertEquals(0, (int) rows.get(1).getContentValues().getAsInteger("minutes"));
    }

    @Test
    public void navigateByStopCoordinates() throws Exception {
        data("\"s11\",\"schedulingStatus\":4", "\"s11\",\"schedulingStatus\":8");
        open();
        // A fake activity that accepts geo: views, so MapsUtils finds a handler and starts the
        // intent instead of showing its toast.
        var maps = new ComponentName("maps", "maps.Nav");
        var geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        var pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(maps);
        pm.addIntentFilterForActivity(maps, geo);
        click(row(t, "s11", nav));
        pick(1);
        // s11 has coordinates, so the coordinate form is used: "geo:lat,lng?q=" with the label in
        // brackets.
        assertTrue(next().getDataString().startsWith("geo:31.4120,120.7910?"));
        click(s13(nav));
        pick(1);
        // s13 has only an address, so the search form is used, with the Chinese text URL-encoded.
        assertEquals("geo:0,0?q=" + Uri.encode("中铁项目部"), next().getDataString());
    }

    @Test
    public void callsLinksAndPassengerRecord() {
        open();
        choose(s13(mobile_notice), label_btn_call_phone);
        pick(1); // the full number after the short one
        assertEquals("tel:13611112222", next().getDataString());
        assertTrue(tap(row(t, "s14", btn_passenger)).getStringExtra("WebHighActivity").contains("s14"));
        // The call action on the second extend row dials straight away, with no number picker in
        // between.
        choose(((ViewGroup) s13(extend_view)).getChildAt(1).findViewById(value), label_btn_call_phone);
        assertEquals("tel:13988887777", next().getDataString());
        var m = (TextView) s13(remark);
        ((Spanned) m.getText()).getSpans(0, m.length(), ClickableSpan.class)[2].onClick(m);
        choose(null, label_btn_notice_customer);
        confirm();
        assertEquals("All contacts notified", toast());
        // Notifying the customer moves s13 to status 32.
        assertEquals(32, item(t, 0).getSchedulingStatus());
    }

    @Test
    public void scanGoodsThenCompleteCargo() throws Exception {
        data("\"c11\",\"taskStatus\":2", "\"c11\",\"taskStatus\":4"); // c11 and c12 both scan goods
        open();
        // The second tab of the task list holds the cargo tasks.
        select(tabs(t), 1);
        var req = tap(row(t, "c11", btn_l));
        ScanQRCodeActivity s = start(req);
        type(s, scan_code, "GC1001");
        back(main, req, s, s.findViewById(scan_submit));
        // The scanned goods of c11 are now at status 16.
        assertEquals(16, item(start(next()), 0).getGoodsStatus());
        confirm(row(t, "c11", btn_r));
        // Completing c11 leaves only c12 in the cargo tab.
        assertEquals(List.of("c12"), ids(t));
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void vehiclesByLetter() {
        VehicleActivity v = start(of(VehicleActivity.class));
        assertEquals("HSSSZ", TestApp.<OpenVehicle>items(v).stream().map(OpenVehicle::getSortLetter).reduce("", String::concat));
        View b = v.findViewById(side_bar);
        // The centre of the bar plus 16dp; at density 2 that is 32 pixels below the centre.
        float y = b.getHeight() / 2f + 16 * b.getResources().getDisplayMetrics().density; // on "S"
        // Action 0 is ACTION_DOWN, at x = 5 and height y, with zero times and no meta state.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, y, 0));
        idle();
        var lm = (LinearLayoutManager) list(v).getLayoutManager();
        // The row at the top after the jump belongs to the first "S" vehicle, whose phone is
        // checked.
        click(lm.findViewByPosition(lm.findFirstVisibleItemPosition()).findViewById(driver_phone));
        assertEquals("tel:13800000003", next().getDataString());
        type(v, search, "li");
        idle();
        // Searching "li" leaves one vehicle in the header count.
        assertEquals("1 vehicles", text(v, header_count));
    }

    private void open() {
        main = home(1);
        // The tasks fragment is the first fragment of the home screen.
        t = (TaskFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private View s13(int view) { return row(t, "s13", view); }

    /** Opens the picker with the view (or takes the one shown) and picks the entry labelled label. */
    private void choose(View view, int label) {
        if (view != null) {
            click(view);
        }
        // The index is looked up by the label's text, so the test does not depend on the order of
        // the picker's items.
        pick(List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf(str(label)));
    }
}
