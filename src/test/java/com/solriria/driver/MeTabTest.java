/*
 * Drives the driver's "me" tab and the screens it opens under Robolectric: booking, refuelling and
 * logout; the applet choice; the yearly report; phone, password and reminder settings; and
 * feedback with photo upload. Each test signs a fixture driver in, or opens the home screen for
 * one, through TestApp helpers and then checks the toasts, started intents, list rows and the
 * uploads recorded by the service session.
 */
package com.solriria.driver;

import static com.solriria.driver.R.id.*;
import static com.solriria.driver.R.string.*;
import static java.net.URLEncoder.encode;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.solriria.driver.activity.*;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.factory.OSSHelper;
import com.solriria.driver.model.MenuParam;
import com.work.api.open.Cheoa;
import com.workstation.db.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Year;
import java.util.*;

public class MeTabTest extends TestApp {

    @Test
    public void bookRefuelAndLogOut() {
        var me = me(1); // applet 513: booking (one choice) and circle
        assertEquals(View.VISIBLE, entry(me, tab_circle).findViewById(remind).getVisibility());
        // URLEncoder turns "?" into %3F and "=" into %3D, so the expected suffix is encoded the
        // same way the address sits inside the extra.
        assertTrue(tap(entry(me, label_book_vehicle)).getStringExtra("WebHighActivity")
                .endsWith(encode("book/scheduling?type=1", UTF_8)));
        Activity r = start(tap(entry(me, label_come_on)));
        submit(r, refuel_liters, "40");
        assertEquals("Refuel recorded", toast());
        confirm(me.getRootView().findViewById(logout));
        // After logout the local user store must hold no signed-in user.
        assertNull(new UserDao(app()).getUser());
        // Logging out sends the app back to its start screen.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void twoAppletChoicesAskFirst() throws Exception {
        data("\"applet\":34", "\"applet\":35");
        click(entry(me(2), label_book_vehicle));
        // With two applet choices, no screen opens on the tap itself; a picker comes first.
        assertNull(next());
        pick(1);
        // The second choice (index 1) books with type=2, where the single-choice case in
        // bookRefuelAndLogOut uses type=1.
        assertTrue(next().getStringExtra("WebHighActivity").endsWith(encode("book/scheduling?type=2", UTF_8)));
    }

    @Test
    public void reportOfSelectedYear() throws Exception {
        // Last year's number followed by a dash, built from the current year, so the report's
        // years stay right whenever the test runs.
        data("2025-", Year.now().minusYears(1) + "-");
        signIn(1);
        Activity r = start(of(SchedulingReportActivity.class));
        // The second entry of the year list is tapped, so the mileage checked belongs to that
        // year, not the default one.
        click(((RecyclerView) r.findViewById(year_list)).getChildAt(1));
        assertEquals("Mileage: 86 km", text(r, report_mileage));
    }

    @Test
    public void changePhoneAndPassword() {
        signIn(3);
        var s = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        Activity f = start(tap(entry(s.get().getRecyclerView(), label_change_phone)));
        submit(f, new_phone, "12345");
        // A five-digit number is rejected with the phone error toast and the form stays open for a
        // second try.
        assertEquals(str(toast_phone_error), toast());
        submit(f, new_phone, "13912345678");
        // Pausing and resuming the settings screen brings it back to the foreground before the row
        // is read, so the new number must be shown by then.
        s.pause().resume();
        idle();
        assertEquals("13912345678", text(entry(s.get().getRecyclerView(), label_change_phone), value));
        f = start(of(ChangePwdActivity.class));
        type(f, new_pwd, "abc123");
        submit(f, old_pwd, "654321");
        // The change-password screen closes itself only when the change succeeds.
        assertTrue(f.isFinishing());
    }

    @Test
    public void reminderNeedsFiveMinutes() {
        signIn(1);
        SettingActivity s = start(of(SettingActivity.class));
        click(entry(s.getRecyclerView(), label_calendar_title));
        var d = s.getSupportFragmentManager().findFragmentByTag("task_remind").requireView();
        for (String m : new String[]{"", "4", "30"}) {
            // Cleared each round so the toast read below is only the one this round produced.
            ShadowToast.reset();
            ((TextView) d.findViewById(editor)).setText(m);
            click(d.findViewById(editor_confirm));
            // An empty value and 4 both get the error toast; 30 passes and shows no toast at all.
            assertEquals(m.equals("30") ? null : str(toast_setting_task_remind_error), toast());
        }
        assertEquals("30 min before", text(entry(s.getRecyclerView(), label_calendar_title), value));
    }

    @Test
    public void feedbackPhotosUploaded() throws Exception {
        signIn(1);
        var d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        d.mkdirs();
        for (int i = 0; i < 9; i++) {
            Files.writeString(new File(d, i + ".jpg").toPath(), "photo");
        }
        FeedbackActivity f = start(of(FeedbackActivity.class));
        RecyclerView g = f.findViewById(feedback_images);
        ((SolririaApplication) app()).initGallery();
        var v = all(start(tap(g.getChildAt(0))).getWindow().getDecorView());
        var photos = (GridView) v.stream().filter(GridView.class::isInstance).findFirst().get();
        for (int i = 0; i < 9; i++) {
            photos.performItemClick(null, i, i);
        }
        // reduce keeps the last Button in tree order, and that is the button the picker is
        // confirmed with.
        click(v.stream().filter(Button.class::isInstance).reduce((a, b) -> b).get());
        assertEquals(9, g.getAdapter().getItemCount()); // nine photos, no add cell
        for (int i = 0; i < 7; i++) {
            // Deleting the second cell seven times takes the grid from nine photos to two.
            click(g.getChildAt(1).findViewById(delete));
        }
        assertNull(((OtherImageAdapter) g.getAdapter()).getItem(0).getPhotoPath()); // the add cell is back
        submit(f, feedback_content, "The seat is broken");
        waitFor(f::isFinishing);
        // Only the two photos left after the deletions are uploaded with the feedback.
        assertEquals(2, images().size());
        assertEquals("photo", fetch(images().get(1).getAsString()));
        // Uploading leaves the source files in Pictures untouched.
        assertEquals(9, d.list().length); // the driver's photos are kept
    }

    @Test
    public void uploadsDataUri() throws Exception {
        FeedbackActivity f = start(of(FeedbackActivity.class));
        var oss = new OSSHelper(f);
        oss.setOnOSSUploadFileListener(f);
        // The bytes of "uri-bytes" are sent as a base64 data: URI instead of a file path, and the
        // read-back below must return the same text.
        oss.asyncPut("data:image/jpeg;base64," + Base64.encodeToString("uri-bytes".getBytes(), Base64.DEFAULT));
        waitFor(f::isFinishing);
        assertEquals("uri-bytes", fetch(images().get(0).getAsString()));
    }

    private static RecyclerView me(int driver) { return tab(home(driver), 3).requireView().findViewById(user_list); }

    /**
     * A linear search for the first row whose MenuParam title matches, so any duplicate title
     * after it is never reached.
     */
    private static View entry(RecyclerView l, int title) {
        int i = 0;
        while (TestApp.<MenuParam>items(l).get(i).getTitle() != title) {
            i++;
        }
        return row(l, i);
    }

    /**
     * Depth-first, with each view before its children, so the last Button found sits deepest and
     * last in the window.
     */
    private static List<View> all(View v) {
        List<View> all = new ArrayList<>(List.of(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    private static void submit(Activity f, int field, String text) {
        type(f, field, text);
        click(f.findViewById(me_submit));
    }

    /** The photo addresses of the first feedback the service received. */
    private static JsonArray images() {
        return Cheoa.getSession().getLog().get(0).getAsJsonObject().getAsJsonArray("images");
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body as text, decoded with the platform default charset.
        return new String(new URL(url).openStream().readAllBytes());
    }
}
