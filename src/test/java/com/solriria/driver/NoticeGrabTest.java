/*
 * Covers the notice tab (trip and cargo offers), the grab tab with plain and grouped offers, and
 * the goods list of a cargo task. Each test opens the home screen for one fixture driver, acts on
 * list rows by their ids and checks which ids move from one tab to another and which statuses
 * change.
 */
package com.solriria.driver;

import static com.solriria.driver.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.solriria.driver.activity.SchedulingCargoGoodsActivity;
import com.solriria.driver.fragment.*;
import com.work.api.open.Cheoa;
import com.work.api.open.model.*;
import com.work.api.open.model.client.OpenScheduling;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class NoticeGrabTest extends TestApp {

    @Test
    public void acceptTaskNotice() {
        var main = home(1);
        NoticeFragment n = tab(main, 1);
        assertEquals(2, tabs(n).getTabCount()); // trips and cargo
        click(row(n, "s11", btn_r));
        // Accepting s11 takes it off the notice list at once.
        assertEquals(List.of("s12"), ids(n));
        assertTrue(ids(tab(main, 0)).contains("s11")); // status 8: one of the driver's tasks
        confirm(row(tab(main, 1), "s12", btn_r)); // refused until inspected
        assertTrue(next().getStringExtra("WebHighActivity").endsWith("type=1&schedulingId=s12"));
    }

    @Test
    public void acceptCargoNotice() {
        var main = home(3);
        NoticeFragment n = tab(main, 1);
        assertEquals(1, tabs(n).getTabCount()); // cargo only
        // Goods of an offer not yet accepted show no action buttons.
        assertEquals(View.GONE, row(start(tap(row(n, "c31"))), "k31", btn_layout).getVisibility());
        click(row(n, "c31", btn_r));
        assertTrue(ids(n).isEmpty());
        assertTrue(ids(tab(main, 0)).contains("c31")); // task status 4: accepted
    }

    @Test
    public void lateReplyOfOtherTabDropped() {
        NoticeFragment n = tab(home(1), 1);
        // The cargo tab is selected before the trip reply is delivered.
        select(tabs(n), 1);
        Cheoa.getSession().getSchedulings(new GetSchedulingsReq(), n);
        idle();
        // The late reply for the trip tab must not replace the cargo list shown now.
        assertEquals(List.of("c11"), ids(n));
    }

    @Test
    public void grabPlainAndGroupOffers() {
        var main = home(2);
        GrabFragment g = tab(main, 2);
        var fm = g.getChildFragmentManager();
        assertEquals(List.of("g1", "g2", "g3"), ids(g)); // the group g3+g4 shows once
        click(row(g, "g1", btn_r));
        assertNotNull(fm.findFragmentByTag("grab_success"));
        click(row(g, "g3", btn_r));
        assertEquals(List.of("g2", "g3"), ids(g)); // the group's reply opens the dialog only
        var group = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("grab_group")).getDialog();
        var taken = new GrabSchedulingReq();
        taken.setSchedulingId("g3");
        Cheoa.getSession().grabScheduling(taken, (q, r) -> { }); // another driver was quicker
        // The first group entry was taken by the request above, so the service refuses it and a
        // message dialog explains why.
        shadowOf(group).clickOnItem(0);
        idle();
        assertEquals("No longer available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The second entry succeeds: the dialog closes and g3 leaves the list.
        shadowOf(group).clickOnItem(1);
        idle();
        assertNull(fm.findFragmentByTag("grab_group"));
        assertEquals(List.of("g2"), ids(g));
        // Both the plain grab and the grouped one end up among the driver's tasks.
        assertTrue(ids(tab(main, 0)).containsAll(List.of("g1", "g4")));
    }

    @Test
    public void takeThenCompleteGoods() {
        SchedulingCargoGoodsActivity.launcherGoods(home(1), new Gson().fromJson("{id:c12}", OpenScheduling.class), false);
        var goods = list(start(next()));
        for (int status : new int[]{16, 64}) {
            // Each confirm moves k13 one step, first to 16 and then to 64.
            confirm(row(goods, "k13", btn_l));
            assertEquals(status, item(goods, 0).getGoodsStatus());
        }
        assertEquals(View.VISIBLE, row(goods, "k13", already_task).getVisibility());
    }
}
