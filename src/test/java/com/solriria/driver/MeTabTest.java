package com.solriria.driver;

import static com.solriria.driver.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.*;
import com.solriria.driver.activity.*;
import com.solriria.driver.adapter.*;
import com.solriria.driver.factory.OSSHelper;
import com.work.api.open.Cheoa;
import com.work.util.SharedUtils;
import com.workstation.db.UserDao;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MeTabTest {

    @After
    public void defaultData() {
        System.clearProperty("cheoa.data");
    }

    @Test
    public void meTabRefuelAndLogout() throws Exception {
        signIn("13800000001", "123456"); // applet 513: booking (one choice) and circle
        RecyclerView list = meTab();
        assertEquals(View.VISIBLE, row(list, R.string.tab_circle).findViewById(R.id.remind).getVisibility());
        click(row(list, R.string.label_book_vehicle));
        assertTrue(next().getStringExtra("WebHighActivity").endsWith(URLEncoder.encode("book/scheduling?type=1", "UTF-8")));
        click(row(list, R.string.label_come_on));
        assertFalse(SharedUtils.getBoolean("ComeOnActivity", true));
        submit(start(next()), R.id.refuel_liters, "40");
        assertEquals("Refuel recorded", ShadowToast.getTextOfLatestToast());
        click(list.getRootView().findViewById(R.id.logout));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(new UserDao(list.getContext()).getUser());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void twoAppletChoicesAskFirst() throws Exception {
        signIn("13800000002", "123456", "\"applet\":34", "\"applet\":35");
        click(row(meTab(), R.string.label_book_vehicle));
        assertNull(next());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(next().getStringExtra("WebHighActivity").endsWith(URLEncoder.encode("book/scheduling?type=2", "UTF-8")));
    }

    @Test
    public void schedulingReportOfSelectedYear() throws Exception {
        signIn("13800000001", "123456", "2025-", (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-");
        Activity report = start(of(SchedulingReportActivity.class));
        RecyclerView years = report.findViewById(R.id.year_list);
        click(years.getChildAt(1));
        assertEquals("Mileage: 86 km", ((TextView) report.findViewById(R.id.report_mileage)).getText().toString());
        assertEquals(report.getColor(R.color.color_2da0f0), ((TextView) years.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void changePhoneRefusesNonMobile() throws Exception {
        signIn("13800000003", "654321");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        click(row(settings.get().getRecyclerView(), R.string.label_change_phone));
        Activity phone = start(next());
        submit(phone, R.id.new_phone, "12345");
        assertEquals(phone.getString(R.string.toast_phone_error), ShadowToast.getTextOfLatestToast());
        submit(phone, R.id.new_phone, "13912345678");
        settings.pause().resume();
        idle();
        assertEquals("13912345678", value(settings.get().getRecyclerView(), R.string.label_change_phone));
    }

    @Test
    public void changePasswordRefusesWrongOld() throws Exception {
        signIn("13800000003", "654321");
        Activity pwd = start(of(ChangePwdActivity.class));
        ((TextView) pwd.findViewById(R.id.new_pwd)).setText("abc123");
        submit(pwd, R.id.old_pwd, "000000");
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        submit(pwd, R.id.old_pwd, "654321");
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void reminderNeedsFiveMinutes() throws Exception {
        signIn("13800000001", "123456");
        SettingActivity settings = start(of(SettingActivity.class));
        click(row(settings.getRecyclerView(), R.string.label_calendar_title));
        View dialog = settings.getSupportFragmentManager().findFragmentByTag("task_remind").requireView();
        for (String minutes : new String[]{"", "4", "30"}) {
            ShadowToast.reset();
            ((TextView) dialog.findViewById(R.id.editor)).setText(minutes);
            click(dialog.findViewById(R.id.editor_confirm));
            assertEquals(minutes.equals("30") ? null : settings.getString(R.string.toast_setting_task_remind_error),
                    ShadowToast.getTextOfLatestToast());
        }
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("task_remind"));
        assertEquals("30 min before", value(settings.getRecyclerView(), R.string.label_calendar_title));
    }

    @Test
    public void feedbackCapsPhotosAndSendsUploads() throws Exception {
        signIn("13800000001", "123456");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < 9; i++) {
            Files.write(new File(dir, i + ".jpg").toPath(), "photo".getBytes());
        }
        FeedbackActivity feedback = start(of(FeedbackActivity.class));
        RecyclerView grid = feedback.findViewById(R.id.feedback_images);
        pick(grid, 9);
        assertEquals(9, grid.getAdapter().getItemCount()); // nine photos, no add cell
        for (int i = 0; i < 7; i++) {
            click(grid.getChildAt(1).findViewById(R.id.delete));
        }
        assertNull(((OtherImageAdapter) grid.getAdapter()).getItem(0).getPhotoPath()); // the add cell is back
        submit(feedback, R.id.feedback_content, "The seat is broken");
        waitFor(feedback::isFinishing);
        assertEquals(2, images().size());
        for (JsonElement url : images()) {
            assertEquals("photo", fetch(url.getAsString()));
        }
    }

    @Test
    public void uploadsDataUri() throws Exception {
        FeedbackActivity feedback = start(of(FeedbackActivity.class));
        OSSHelper oss = new OSSHelper(feedback);
        oss.setOnOSSUploadFileListener(feedback);
        oss.asyncPut("data:image/jpeg;base64," + Base64.encodeToString("uri-bytes".getBytes(), Base64.DEFAULT));
        waitFor(feedback::isFinishing);
        assertEquals("uri-bytes", fetch(images().get(0).getAsString()));
    }

    /** Signs in over a copy of the data file with (from, to) edits. */
    private static void signIn(String phone, String password, String... edits) throws Exception {
        String json = new String(Cheoa.class.getResourceAsStream("/cheoa.json").readAllBytes());
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        File data = File.createTempFile("cheoa", ".json");
        Files.write(data.toPath(), json.getBytes());
        System.setProperty("cheoa.data", data.getPath());
        TestApp.signIn(phone, password);
    }

    private static RecyclerView meTab() throws Exception {
        MainActivity main = start(of(MainActivity.class));
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        idle();
        return main.findViewById(R.id.user_list);
    }

    private static void pick(RecyclerView grid, int n) throws Exception {
        ((SolririaApplication) RuntimeEnvironment.getApplication()).initGallery();
        click(grid.getChildAt(0));
        List<View> views = all(start(next()).getWindow().getDecorView());
        for (int i = 0; i < n; i++) {
            ((GridView) views.stream().filter(GridView.class::isInstance).findFirst().get()).performItemClick(null, i, i);
        }
        click(views.stream().filter(Button.class::isInstance).reduce((a, b) -> b).get());
    }

    private static List<View> all(View view) {
        List<View> views = new ArrayList<>(List.of(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    private static View row(RecyclerView list, int title) {
        for (int i = 0; ; i++) {
            if (((UserAdapter) list.getAdapter()).getItem(i).getTitle() == title) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
    }

    private static String value(RecyclerView list, int title) {
        return ((TextView) row(list, title).findViewById(R.id.value)).getText().toString();
    }

    private static void submit(Activity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
        click(form.findViewById(R.id.me_submit));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The photo addresses of the first feedback the service received. */
    private static JsonArray images() {
        return Cheoa.getSession().getLog().get(0).getAsJsonObject().getAsJsonArray("images");
    }

    private static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes());
    }
}
