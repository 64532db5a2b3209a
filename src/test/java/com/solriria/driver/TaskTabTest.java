package com.solriria.driver;

import static com.solriria.driver.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.solriria.driver.activity.*;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.utils.DateUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.client.*;
import com.work.util.SharedUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TaskTabTest {
    private MainActivity main;
    private TaskFragment tasks;

    @After
    public void defaultData() {
        System.clearProperty("cheoa.data");
    }

    @Test
    public void editPicksVehicleThenCompleteWithMileage() throws Exception {
        open();
        IntentForResult req = forResult(main, row("s13", R.id.btn_r));
        Activity editor = start(req.intent);
        assertEquals("220", text(editor.findViewById(R.id.editor_driver_fee)));
        IntentForResult pick = forResult(editor, editor.findViewById(R.id.editor_plate_no));
        back(editor, pick, start(pick.intent), 0);
        back(main, req, editor, R.id.editor_save);
        assertEquals("沪A·C9012", text(row("s13", R.id.plate_no)));
        req = forResult(main, row("s13", R.id.btn_l));
        Activity detail = start(req.intent);
        ((TextView) detail.findViewById(R.id.task_mileage)).setText("42");
        back(main, req, detail, R.id.task_complete);
        assertEquals("[s14, s15]", ids().toString());
    }

    @Test
    public void statusActionsAfterConfirming() throws Exception {
        open();
        click(row("s13", R.id.btn_c));
        confirm();
        assertEquals(main.getString(R.string.label_btn_start_travel), text(row("s13", R.id.btn_c)));
        pick(row("s13", R.id.mobile_notice), R.string.label_btn_started_point);
        confirm();
        assertEquals(16, ((OpenScheduling) data().get(0)).getSchedulingStatus());
        click(row("s13", R.id.btn_c));
        confirm();
        assertEquals(View.GONE, row("s13", R.id.btn_c).getVisibility());
    }

    @Test
    public void calendarEventStartsReminderMinutesBefore() throws Exception {
        open();
        String[] calendar = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
        click(row("s13", R.id.add_calendar));
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, calendar, new int[]{-1, -1});
        assertEquals(main.getString(R.string.toast_calendar_permission_fail), ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).grantPermissions(calendar);
        click(row("s13", R.id.add_calendar));
        assertEquals(main.getString(R.string.toast_add_calendar_fail), ShadowToast.getTextOfLatestToast());
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList("_id"));
        calendars.setResults(new Object[][]{{3}});
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        SharedUtils.putData("dtstart", 30);
        click(row("s13", R.id.add_calendar));
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(DateUtil.getLongTime("2030-03-22 09:00") - 30 * 60000L, (long) event.getAsLong("dtstart"));
        assertEquals(0, (int) resolver.getInsertStatements().get(1).getContentValues().getAsInteger("minutes"));
    }

    @Test
    public void navigationUsesStopCoordinates() throws Exception {
        open("\"id\":\"s11\",\"schedulingStatus\":4", "\"id\":\"s11\",\"schedulingStatus\":8");
        ComponentName maps = new ComponentName("maps", "maps.Nav");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(row("s11", R.id.nav));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(next().getDataString().startsWith("geo:31.4120,120.7910?"));
        click(row("s13", R.id.nav));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("geo:0,0?q=" + Uri.encode("中铁项目部"), next().getDataString());
    }

    @Test
    public void callsCustomFieldsMessageLinksAndPassengerRecord() throws Exception {
        open();
        pick(row("s13", R.id.mobile_notice), R.string.label_btn_call_phone);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:13611112222", next().getDataString());
        click(row("s14", R.id.btn_passenger));
        assertTrue(next().getStringExtra("WebHighActivity").contains("s14"));
        View field = ((ViewGroup) row("s13", R.id.extend_view)).getChildAt(1).findViewById(R.id.value);
        assertEquals(main.getString(R.string.label_task_click_notice), text(field));
        pick(field, R.string.label_btn_call_phone);
        assertEquals("tel:13988887777", next().getDataString());
        TextView remark = (TextView) row("s13", R.id.remark);
        ClickableSpan[] links = ((Spanned) remark.getText()).getSpans(0, remark.length(), ClickableSpan.class);
        links[2].onClick(remark);
        pick(null, R.string.label_btn_notice_customer);
        confirm();
        assertEquals("All contacts notified", ShadowToast.getTextOfLatestToast());
        assertEquals(32, ((OpenScheduling) data().get(0)).getSchedulingStatus());
    }

    @Test
    public void cargoScanTakesGoodsThenComplete() throws Exception {
        open();
        ((TabLayout) tasks.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        IntentForResult req = forResult(main, row("c12", R.id.btn_l));
        Activity scan = start(req.intent);
        ((TextView) scan.findViewById(R.id.scan_code)).setText("GC2001");
        back(main, req, scan, R.id.scan_submit);
        SchedulingCargoGoodsActivity goods = start(next());
        assertEquals(16, ((OpenScheduling) ((BaseQuickAdapter<?, ?>) goods.getRecyclerView().getAdapter()).getItem(0)).getGoodsStatus());
        click(row("c12", R.id.btn_r));
        confirm();
        assertTrue(ids().isEmpty());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void vehiclesByLetterSearchedAndDialled() throws Exception {
        VehicleActivity vehicles = start(of(VehicleActivity.class));
        List<OpenVehicle> rows = ((BaseQuickAdapter<OpenVehicle, ?>) vehicles.getRecyclerView().getAdapter()).getData();
        assertEquals("HSSSZ", rows.stream().map(OpenVehicle::getSortLetter).collect(Collectors.joining()));
        assertEquals("5 vehicles", text(vehicles.findViewById(R.id.header_count)));
        View bar = vehicles.findViewById(R.id.side_bar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, bar.getHeight() / 2f + 16 * bar.getResources().getDisplayMetrics().density, 0));
        idle();
        LinearLayoutManager layout = (LinearLayoutManager) vehicles.getRecyclerView().getLayoutManager();
        click(layout.findViewByPosition(layout.findFirstVisibleItemPosition()).findViewById(R.id.driver_phone));
        assertEquals("tel:13800000003", next().getDataString());
        ((TextView) vehicles.findViewById(R.id.search)).setText("li");
        idle();
        assertEquals("1 vehicles", text(vehicles.findViewById(R.id.header_count)));
        vehicles.doPullRefreshing();
        idle();
        assertEquals("5 vehicles", text(vehicles.findViewById(R.id.header_count)));
        assertEquals("", text(vehicles.findViewById(R.id.search)));
    }

    /** Signs driver 1 (tasks and cargo) in over a copy of the data file with an edit (from, to). */
    private void open(String... edit) throws Exception {
        String json = new String(Cheoa.class.getResourceAsStream("/cheoa.json").readAllBytes(), "UTF-8");
        File data = File.createTempFile("cheoa", ".json");
        Files.write(data.toPath(), (edit.length == 0 ? json : json.replace(edit[0], edit[1])).getBytes("UTF-8"));
        System.setProperty("cheoa.data", data.getPath());
        signIn("13800000001", "123456");
        main = start(of(MainActivity.class));
        tasks = (TaskFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private List<?> data() {
        return ((BaseQuickAdapter<?, ?>) tasks.getRecyclerView().getAdapter()).getData();
    }

    private List<String> ids() {
        return data().stream().map(o -> ((OpenScheduling) o).getId()).collect(Collectors.toList());
    }

    private View row(String id, int view) {
        return tasks.getRecyclerView().findViewHolderForAdapterPosition(ids().indexOf(id)).itemView.findViewById(view);
    }

    /** Opens the picker with the view (or takes the open one) and picks the entry with that label. */
    private void pick(View view, int label) {
        if (view != null) {
            click(view);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(main.getString(label)));
        idle();
    }

    private static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static IntentForResult forResult(Activity caller, View view) {
        click(view);
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    /** Clicks the callee's view (0: its first list row), then hands its result to the caller. */
    private static void back(Activity caller, IntentForResult req, Activity callee, int view) {
        click(view == 0 ? ((BaseActivity) callee).getRecyclerView().getChildAt(0) : callee.findViewById(view));
        shadowOf(caller).receiveResult(req.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
