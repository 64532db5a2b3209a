/*
 * Checks sign-in from a cold start: MainActivity sends a signed-out user to LoginActivity, which
 * rejects empty and wrong credentials and closes on the right ones. After that the tabs match the
 * driver's role, and a second MainActivity opens straight onto them.
 */
package com.solriria.driver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.solriria.driver.activity.LoginActivity;
import com.solriria.driver.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends TestApp {

    /**
     * Fills both fields and taps the submit button.
     */
    private static void submit(Activity login, String phone, String password) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        click(login.findViewById(R.id.login_submit));
    }

    @Test
    public void signInShowsTheDriversTabsAndStaysAfterRestart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity screen = start(login);
        submit(screen, "", "");
        assertEquals(str(R.string.toast_login_empty), toast());
        submit(screen, "13800000002", "000000");
        assertEquals("Wrong phone number or password", toast());
        assertFalse(screen.isFinishing());
        submit(screen, "13800000002", "123456");
        assertTrue(screen.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the test
        // passes the login result to MainActivity by hand.
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), null);
        idle();
        assertEquals(4, ((TabLayout) main.findViewById(R.id.main_tabs)).getTabCount());
        // A tasks-only driver: the tasks tab has no cargo list.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());

        // A new MainActivity starts no login screen, so the sign-in outlived the first activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(next());
        assertEquals(4, ((TabLayout) again.findViewById(R.id.main_tabs)).getTabCount());
    }
}
