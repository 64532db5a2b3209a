package com.solriria.driver;

import static org.junit.Assert.*;
import static com.solriria.driver.TestApp.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SchedulingCargoGoodsActivity;
import com.solriria.driver.dialog.GrabGroupDialog;
import com.solriria.driver.fragment.GrabFragment;
import com.solriria.driver.fragment.NoticeFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.client.OpenScheduling;
import com.workstation.fragment.PullToRefreshFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
@SuppressWarnings("unchecked")
public class NoticeGrabTest {

    @Before
    public void freshData() throws Exception {
        File data = File.createTempFile("cheoa", ".json");
        Files.copy(Cheoa.class.getResourceAsStream("/cheoa.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("cheoa.data", data.getPath());
    }

    @After
    public void defaultData() {
        System.clearProperty("cheoa.data");
    }

    @Test
    public void taskNoticeAcceptedOrSentToInspection() throws Exception {
        MainActivity main = home("13800000001", "123456"); // trips and cargo
        NoticeFragment notices = tab(main, 1);
        assertEquals(2, tabs(notices).getTabCount());
        assertEquals(main.getString(R.string.label_btn_no_call), ((TextView) row(notices, "s11").findViewById(R.id.contacts_name)).getText());
        click(row(notices, "s11").findViewById(R.id.btn_r));
        assertEquals(Arrays.asList("s12"), ids(notices));
        assertTrue(ids(tab(main, 0)).contains("s11")); // status 8: one of the driver's tasks
        click(row(tab(main, 1), "s12").findViewById(R.id.btn_r));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(next().getStringExtra("WebHighActivity").endsWith("type=1&schedulingId=s12"));
    }

    @Test
    public void cargoNoticeShowsGoodsAndIsAccepted() throws Exception {
        MainActivity main = home("13800000003", "654321"); // cargo only
        NoticeFragment notices = tab(main, 1);
        assertEquals(1, tabs(notices).getTabCount());
        click(row(notices, "c31"));
        SchedulingCargoGoodsActivity goods = start(next());
        assertEquals(View.GONE, row(goods.getRecyclerView(), "k31").findViewById(R.id.btn_layout).getVisibility());
        click(row(notices, "c31").findViewById(R.id.btn_r));
        assertTrue(ids(notices).isEmpty());
        assertTrue(ids(tab(main, 0)).contains("c31")); // task status 4: accepted
    }

    @Test
    public void lateReplyOfTheOtherNoticeTabIsDropped() throws Exception {
        MainActivity main = home("13800000001", "123456");
        NoticeFragment notices = tab(main, 1);
        tabs(notices).getTabAt(1).select();
        idle();
        Cheoa.getSession().getSchedulings(new GetSchedulingsReq(), notices);
        idle();
        assertEquals(Arrays.asList("c11"), ids(notices));
    }

    @Test
    public void plainAndGroupOffersAreGrabbed() throws Exception {
        MainActivity main = home("13800000002", "123456"); // trips only
        GrabFragment grab = tab(main, 2);
        assertEquals(Arrays.asList("g1", "g2", "g3"), ids(grab)); // the group g3+g4 shows once
        click(row(grab, "g1").findViewById(R.id.btn_r));
        assertNotNull(grab.getChildFragmentManager().findFragmentByTag("grab_success"));
        click(row(grab, "g3").findViewById(R.id.btn_r));
        assertEquals(Arrays.asList("g2", "g3"), ids(grab)); // the group's reply opens the dialog only
        GrabGroupDialog group = (GrabGroupDialog) grab.getChildFragmentManager().findFragmentByTag("grab_group");
        GrabSchedulingReq taken = new GrabSchedulingReq();
        taken.setSchedulingId("g3");
        Cheoa.getSession().grabScheduling(taken, (q, r) -> { }); // another driver was quicker
        shadowOf((AlertDialog) group.getDialog()).clickOnItem(0);
        idle();
        assertEquals("No longer available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf((AlertDialog) group.getDialog()).clickOnItem(1);
        idle();
        assertNull(grab.getChildFragmentManager().findFragmentByTag("grab_group"));
        assertEquals(Arrays.asList("g2"), ids(grab));
        assertTrue(ids(tab(main, 0)).containsAll(Arrays.asList("g1", "g4")));
    }

    @Test
    public void goodsAreTakenThenCompleted() throws Exception {
        MainActivity main = home("13800000001", "123456");
        SchedulingCargoGoodsActivity.launcherGoods(main, new Gson().fromJson("{id:c12}", OpenScheduling.class), false);
        SchedulingCargoGoodsActivity goods = start(next());
        RecyclerView list = goods.getRecyclerView();
        click(row(list, "k13").findViewById(R.id.nav));
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        for (int status : new int[]{16, 64}) {
            click(row(list, "k13").findViewById(R.id.btn_l));
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(status, data(list).get(0).getGoodsStatus());
        }
        assertEquals(View.VISIBLE, row(list, "k13").findViewById(R.id.already_task).getVisibility());
        assertEquals(2, ((RecyclerView) row(list, "k15").findViewById(R.id.other_recycler_view)).getAdapter().getItemCount());
    }

    private static MainActivity home(String phone, String password) throws Exception {
        TestApp.signIn(phone, password);
        return start(of(MainActivity.class));
    }

    private static <T extends Fragment> T tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(position).select();
        idle();
        return (T) main.getSupportFragmentManager().getFragments().get(position);
    }

    private static TabLayout tabs(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.tab_layout);
    }

    private static List<OpenScheduling> data(Object screen) {
        return ((BaseQuickAdapter<OpenScheduling, ?>) list(screen).getAdapter()).getData();
    }

    private static List<String> ids(Object screen) {
        return data(screen).stream().map(OpenScheduling::getId).collect(Collectors.toList());
    }

    private static RecyclerView list(Object screen) {
        return screen instanceof RecyclerView ? (RecyclerView) screen : ((PullToRefreshFragment) screen).getRecyclerView();
    }

    private static View row(Object screen, String id) {
        return list(screen).findViewHolderForAdapterPosition(ids(screen).indexOf(id)).itemView;
    }
}
