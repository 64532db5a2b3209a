/*
 * Holds the signed-in driver's four tab fragments in one container, showing one and hiding the
 * rest. A signed-out start goes to sign-in, and the screen leaves if it comes back without a user.
 * Tab switching drives reloads: the tasks tab reloads only when some fragment has set the
 * task_refresh flag in its arguments, while the two middle tabs reload each time they show. A scan
 * result is matched against the held task's goods with status 0; a match is updated and the task's
 * goods open. Static helpers read the driver type and offer updates.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.solriria.driver.R;
import com.solriria.driver.adapter.SchedulingTaskAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.fragment.GrabFragment;
import com.solriria.driver.fragment.NoticeFragment;
import com.solriria.driver.fragment.TaskFragment;
import com.solriria.driver.fragment.UserFragment;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListGoodsReq;
import com.work.api.open.model.ListGoodsResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenLatestApp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;
import com.workstation.db.model.User;
import com.workstation.fragment.PullToRefreshFragment;

/**
 * The start: sign-in first when signed out, then the tabs tasks, notices, grab and me.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Argument flag a fragment sets to ask for a tasks-tab reload the next time that tab shows.
     */
    private static final String TASK_REFRESH = "task_refresh";

    private TabLayout mTabs;
    /**
     * Index order matches the tabs: 0 tasks, 1 notices, 2 grab, 3 me.
     */
    private Fragment[] mFragments;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTabs = findViewById(R.id.main_tabs);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        if (isLogin(LoginTips.normal)) {
            showTabs();
        } else {
            launchLoginForResultActivity();
        }
    }

    /**
     * Builds the tabs for the signed-in driver, dropping any fragments of a restored state or of the
     * driver before.
     */
    private void showTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Removing every existing fragment keeps a second set from stacking in the container after
        // a restore or a new sign-in.
        for (Fragment old : manager.getFragments()) {
            transaction.remove(old);
        }
        // The listener is removed while the tabs are rebuilt, so adding tabs does not reach
        // onTabSelected before mFragments and the transaction are ready.
        mTabs.removeOnTabSelectedListener(this);
        mTabs.removeAllTabs();
        mFragments = new Fragment[]{new TaskFragment(), new NoticeFragment(), new GrabFragment(), new UserFragment()};
        int[] titles = {R.string.tab_task, R.string.tab_notice, R.string.tab_grab, R.string.tab_user};
        for (int i = 0; i < mFragments.length; i++) {
            // The fragments write flags such as task_refresh into their arguments.
            mFragments[i].setArguments(new Bundle());
            transaction.add(R.id.main_content, mFragments[i]);
            // Only the first fragment, tasks, starts visible, matching the first tab being
            // selected.
            if (i > 0) {
                transaction.hide(mFragments[i]);
            }
            mTabs.addTab(mTabs.newTab().setText(titles[i]));
        }
        // Committed at once so the fragments exist before any tab event touches them.
        transaction.commitNowAllowingStateLoss();
        mTabs.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitNowAllowingStateLoss();
        if (position == 0) {
            // Another tab changed the driver's tasks (accepted or grabbed one): reload them once.
            boolean refresh = false;
            for (Fragment fragment : mFragments) {
                Bundle arguments = fragment.getArguments();
                // Every fragment's flag is read and cleared, so several requests lead to a single
                // reload.
                refresh |= arguments.getBoolean(TASK_REFRESH);
                arguments.remove(TASK_REFRESH);
            }
            if (refresh) {
                ((TaskFragment) mFragments[0]).doPullRefreshing();
            }
        } else if (position < 3) {
            // Notices and grabs load each time their tab shows.
            ((PullToRefreshFragment) mFragments[position]).doPullRefreshing();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result code is ignored; whether a user is stored decides what happens.
        if (requestCode == LOGIN_CODE) {
            // Back from sign-in: the main screen for the driver, or leave when nobody signed in.
            if (isLogin(LoginTips.normal)) {
                showTabs();
            } else {
                finish();
            }
        }
        // The scan data is read only on RESULT_OK.
        if (requestCode == SchedulingTaskAdapter.SCAN_CODE && resultCode == RESULT_OK) {
            takeScannedGoods(data.getStringExtra("ScanQRCodeActivity"));
        }
    }

    /**
     * Marks the goods with the scanned code of the tasks tab's remembered cargo task taken (16),
     * then shows that task's goods.
     */
    private void takeScannedGoods(String code) {
        // The goods are looked up for the task the tasks tab currently holds.
        OpenScheduling task = ((TaskFragment) mFragments[0]).getScheduling();
        ListGoodsReq req = new ListGoodsReq();
        req.setDriverTaskId(task.getId());
        Cheoa.getSession().listGoods(req, (request, response) -> {
            for (OpenScheduling goods : ((ListGoodsResp) response).getData()) {
                // Only goods with this code and status 0 qualify. The first match is updated and
                // the search stops.
                if (code.equals(goods.getGoodsCode()) && goods.getGoodsStatus() == 0) {
                    UpdateSchedulingStatusReq update = new UpdateSchedulingStatusReq();
                    update.setGoodsStatus(16);
                    update.setId(goods.getId());
                    update.setDriverTaskId(task.getId());
                    update.setManagerTaskId(goods.getManagerTaskId());
                    // The goods screen opens once the status answer arrives, whatever that answer
                    // is.
                    Cheoa.getSession().updateStatus(update, (r, resp) -> SchedulingCargoGoodsActivity.launcherGoods(this, task, false));
                    return;
                }
            }
            // Reached when nothing matches, e.g. goods with this code whose status is not 0.
            ToastUtil.warning(this, getString(R.string.toast_scan_no_goods, code));
        });
    }

    public static boolean isTaskOnly(BaseActivity activity) {
        return driverType(activity) == 1;
    }

    public static boolean isCargoOnly(BaseActivity activity) {
        return driverType(activity) == 2;
    }

    public static boolean isTaskAndCargo(BaseActivity activity) {
        return driverType(activity) == 3;
    }

    /**
     * Signed out counts as type 0, so isTaskOnly, isCargoOnly and isTaskAndCargo all return false.
     */
    private static int driverType(BaseActivity activity) {
        User user = activity.getLoginUser();
        return user == null ? 0 : user.getDriverType();
    }

    /**
     * Offers the newer release and opens its download address on confirm.
     */
    public static void checkUpdate(BaseActivity activity, OpenLatestApp latest) {
        // The version name fills the message, and confirming opens the release address in whatever
        // app handles ACTION_VIEW.
        new ConfirmDialog().setContent(activity.getString(R.string.text_new_version, latest.getVersionName()))
                .setConfirmTextResId(R.string.label_update)
                .setOnConfirmListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getUrl()))))
                .show(activity.getSupportFragmentManager(), "update");
    }
}
