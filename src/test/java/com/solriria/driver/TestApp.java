/*
 * Drives the app the way the tests need it: it signs in, launches activities, taps and types into
 * views, and reads back toasts, dialogs, tabs and list rows under Robolectric. Most helpers that
 * act on the UI end with idle() so that work posted to the main looper has run before a test
 * asserts. Screens that the code under test opens are taken from the shadow application with
 * next() and then launched with start(), which lets a test follow one screen to the next. data()
 * redirects the service's data file through a system property, and defaultData removes that
 * property after each test.
 */
package com.solriria.driver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.solriria.driver.activity.*;
import com.solriria.driver.fragment.BaseFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' base: the steps a user takes (sign in, tap, type, follow the screens the app opens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class TestApp {

    @After
    public void defaultData() {
        // The property is set for the whole JVM by data(), so it must be cleared here or a later
        // test would read the edited copy.
        System.clearProperty("cheoa.data");
    }

    /** Points the service at a copy of its data file with each (from, to) replaced. */
    static void data(String... edits) throws Exception {
        // The packaged resource is read again on each call, so edits always apply to the original
        // file and never to an earlier edited copy.
        var json = new String(Cheoa.class.getResourceAsStream("/cheoa.json").readAllBytes(), UTF_8);
        // Edits come in (from, to) pairs. An odd count makes edits[i + 1] throw. String.replace is
        // literal, not a regex, and replaces every occurrence.
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        var f = File.createTempFile("cheoa", ".json");
        Files.writeString(f.toPath(), json);
        System.setProperty("cheoa.data", f.getPath());
    }

    /** Signs in driver 1 (tasks and cargo), 2 (tasks) or 3 (cargo) of the data file. */
    static void signIn(int driver) {
        Activity login = start(of(LoginActivity.class));
        // The phone number is the fixed prefix followed by the driver digit, so driver 2 gives
        // "13800000002".
        type(login, R.id.login_phone, "1380000000" + driver);
        type(login, R.id.login_password, driver == 3 ? "654321" : "123456");
        // Nothing is returned here; callers start the screen they need afterwards.
        click(login.findViewById(R.id.login_submit));
    }

    static MainActivity home(int driver) {
        signIn(driver);
        return start(of(MainActivity.class));
    }

    static <T extends Activity> T start(Intent i) {
        try {
            // The class comes from the intent's component, so the intent must be explicit; an
            // implicit one has a null component and fails here. setup() carries the activity
            // through create, start and resume.
            T a = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static String str(int id) { return app().getString(id); }

    static Intent of(Class<?> type) { return new Intent(app(), type); }

    /**
     * The shadow consumes the intent it returns, so each call yields the next launch or null;
     * calling it without using the result just skips one.
     */
    static Intent next() { return shadowOf(app()).getNextStartedActivity(); }

    /**
     * Runs the tasks that are due on the main looper, including location reports that the stub
     * client posts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static Intent tap(View v) {
        click(v);
        return next();
    }

    /** Taps v on the callee and hands its result to the caller's request req. */
    static void back(Activity caller, Intent req, Activity callee, View v) {
        click(v);
        // Robolectric does not pass the callee's setResult back to the caller, so the result is
        // delivered by hand with the caller's original request. The click on v must already have
        // set that result.
        shadowOf(caller).receiveResult(req, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /**
     * Throws if no AlertDialog has been shown.
     */
    static void confirm() { click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)); }

    static void confirm(View v) {
        click(v);
        confirm();
    }

    static void pick(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        idle();
    }

    /**
     * The text is set without idling, so nothing posted in response has run yet.
     */
    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    static String text(View v) { return ((TextView) v).getText().toString(); }

    static String text(Object o, int id) {
        return text(o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id));
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static <T extends Fragment> T tab(MainActivity m, int i) {
        select(m.findViewById(R.id.main_tabs), i);
        // Assumes the fragment manager lists the fragments in tab order.
        return (T) m.getSupportFragmentManager().getFragments().get(i);
    }

    static TabLayout tabs(Fragment f) { return f.requireView().findViewById(R.id.tab_layout); }

    static void select(TabLayout t, int i) {
        t.getTabAt(i).select();
        idle();
    }

    static RecyclerView list(Object o) {
        // Anything that is not a RecyclerView or a BaseFragment is cast to BaseActivity and fails
        // if it is neither.
        return o instanceof RecyclerView ? (RecyclerView) o
                : o instanceof BaseFragment ? ((BaseFragment) o).getRecyclerView() : ((BaseActivity) o).getRecyclerView();
    }

    /**
     * The cast is unchecked; the caller chooses the element type.
     */
    static <T> List<T> items(Object o) { return ((BaseQuickAdapter<T, ?>) list(o).getAdapter()).getData(); }

    static OpenScheduling item(Object o, int i) { return TestApp.<OpenScheduling>items(o).get(i); }

    static List<String> ids(Object o) {
        return TestApp.<OpenScheduling>items(o).stream().map(OpenScheduling::getId).toList();
    }

    /**
     * Only rows that are laid out have a holder; any other row gives null and throws here.
     */
    static View row(Object o, int i) { return list(o).findViewHolderForAdapterPosition(i).itemView; }

    /**
     * An id that is not in the list gives index -1, which has no holder.
     */
    static View row(Object o, String id) { return row(o, ids(o).indexOf(id)); }

    static View row(Object o, String id, int view) { return row(o, id).findViewById(view); }

    static void fix(double lat, double lng) {
        var l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The shadow updates the last known GPS location and notifies GPS listeners; the stub
        // client posts its report, so idle() delivers it.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 500 times at 20 ms, about 10 s in all, draining the looper each time. A
        // timeout returns silently, so the caller must assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
