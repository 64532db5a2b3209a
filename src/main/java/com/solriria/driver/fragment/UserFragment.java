/*
 * Shows the driver's profile screen: a name and company header above a menu list whose entries
 * start an activity, open a web page or show a picker. Each resume asks the session for a token
 * update, limited by a 500 ms gap between calls. onResult stores the returned user in the local
 * database and redraws the header. Depending on bits of the user's applet value, it also inserts
 * booking and circle entries at the top of the list. The circle type response sets or clears the
 * circle entry's reminder mark, and mAppletItems, filled in onResult, is read when the booking
 * entry is tapped.
 */
package com.solriria.driver.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.ComeOnActivity;
import com.solriria.driver.activity.SchedulingReportActivity;
import com.solriria.driver.activity.SettingActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.activity.WorkActivity;
import com.solriria.driver.adapter.UserAdapter;
import com.solriria.driver.dialog.LogoutDialog;
import com.solriria.driver.model.MenuParam;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CarCircleTypeListResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.util.SharedUtils;
import com.work.util.SizeUtils;
import com.workstation.db.UserDao;
import com.workstation.db.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Holds the menu entries; onItemClick and onResult both look entries up by their current
     * position in it.
     */
    private UserAdapter mAdapter;
    /**
     * Labels offered when the booking entry is tapped; assigned in onResult only while no booking
     * entry exists yet, so it stays null until a token response with a matching applet value
     * arrives.
     */
    private List<String> mAppletItems;
    /**
     * Created on the first logout click and reused for later clicks.
     */
    private LogoutDialog mLogout;
    private TextView mNickname;
    private TextView mCompany;
    RecyclerView mRecyclerView;

    /**
     * Time in ms of the previous refreshData call; starting at 0 lets the first call pass the 500
     * ms check.
     */
    private long mDiffTimestamp = 0;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mNickname = findViewById(R.id.nickname);
        mCompany = findViewById(R.id.company);

        mRecyclerView = findViewById(R.id.user_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Entries built with an Intent start that activity when tapped; entries without one are
        // routed by title in onItemClick to web pages, pickers or dialogs.
        List<MenuParam> list = new ArrayList<>();
        list.add(new MenuParam(R.string.label_book_vehicle_list));
        list.add(new MenuParam(R.string.label_scheduling_report, new Intent(mActivity, SchedulingReportActivity.class)));
        list.add(new MenuParam(R.string.label_expense_approval));
        list.add(new MenuParam(R.string.label_maintenance));
        list.add(new MenuParam(R.string.label_leave));
        list.add(new MenuParam(R.string.label_inspection));
        list.add(new MenuParam(R.string.label_work, new Intent(mActivity, WorkActivity.class)));
        // The reminder mark shows until the entry is first tapped, because the stored flag
        // defaults to true and onItemClick writes false.
        list.add(new MenuParam(R.string.label_come_on, new Intent(mActivity, ComeOnActivity.class)).setRemind(SharedUtils.getBoolean(ComeOnActivity.class.getSimpleName(), true)));
        list.add(new MenuParam(R.string.label_setting, new Intent(mActivity, SettingActivity.class)));

        mAdapter = new UserAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is also the size provider, so it decides the thickness of each divider.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .sizeProvider(mAdapter).colorResId(R.color.background_color).build());

        mAdapter.setOnItemClickListener(this);

        // A 40 dp footer in the background colour pads the end of the list.
        View footView = new View(mActivity);
        footView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.background_color));
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(mActivity, 40)));
        mAdapter.addFooterView(footView);

        if (SolririaApplication.isCarOA()) {
            ImageView logo = findViewById(R.id.user_logo);
            if (logo != null) {
                logo.setImageResource(R.mipmap.my_logo_cargo);
            }
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        onSetUser();
    }

    /**
     * Reads the stored user on each call, so after onResult replaces it the header shows the fresh
     * name and company.
     */
    private void onSetUser() {
        User user = getUser();
        mNickname.setText(user.getUserName());
        mCompany.setText(user.getCompany());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void refreshData() {
        long currentTimestamp = System.currentTimeMillis();
        // The timestamp is updated even when the request is skipped, so calls at 1000, 1300 and
        // 1600 ms send only the first, because each gap is 300 ms.
        if (currentTimestamp - mDiffTimestamp > 500) {
            Cheoa.getSession().updateToken(this);
        }
        mDiffTimestamp = currentTimestamp;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.logout) {
            if (mLogout == null) {
                mLogout = new LogoutDialog();
                mLogout.setActivity(mActivity);
            }
            mLogout.show(getChildFragmentManager(), "logout_app");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Entries inserted at index 0 shift all positions, so the entry is read by position at
        // click time.
        MenuParam param = mAdapter.getItem(position);
        if (param != null) {
            try {
                // The empty catch keeps a failed log call from stopping the navigation below.
                Cheoa.getSession().activityLog("我的", getString(param.getTitle()));
            } catch (Exception e) {
            }
            // Entries without an Intent are handled by title; each web target has a separate
            // string for car OA builds.
            if (param.getIntent() == null) {
                if (param.getTitle() == R.string.label_inspection) {
                    WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_inspection_caroa : R.string.user_inspection));
                } else if (param.getTitle() == R.string.label_expense_approval) {
                    WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_expense_caroa : R.string.user_expense));
                } else if (param.getTitle() == R.string.label_maintenance) {
                    WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_maintenance_caroa : R.string.user_maintenance));
                } else if (param.getTitle() == R.string.label_leave) {
                    WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_leave_caroa : R.string.user_leave));
                } else if (param.getTitle() == R.string.label_book_vehicle) {
                    // A label equal to label_book_vehicle_2 gives type 2 and any other label type
                    // 1; with a single label no picker is shown.
                    String applet = getString(R.string.label_book_vehicle_2);
                    if (mAppletItems.size() == 1) {
                        openApplet(mAppletItems.get(0).equals(applet) ? 2 : 1);
                    } else {
                        mActivity.showPickerPopup(mAppletItems, (pickerResultView, smallDialog, position1, pickerId) -> {
                            try {
                                openApplet(mAppletItems.get(position1).equals(applet) ? 2 : 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } else if (param.getTitle() == R.string.label_book_vehicle_list) {
                    try {
                        // The page path is URL-encoded and passed as a format argument into the
                        // chosen base string.
                        WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_bool_vehicle_caroa : R.string.user_bool_vehicle, URLEncoder.encode("scheduling/scheduling", "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other entry without an Intent shows its attached fragment only when it
                    // is a DialogFragment, and otherwise does nothing.
                    Fragment fragment = param.getFragment();
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).show(getChildFragmentManager(), "share_app");
                    }
                }
            } else {
                // The circle entry carries an empty Intent only to land in this branch; it opens a
                // fixed web page rather than starting that Intent.
                if (param.getTitle() == R.string.tab_circle) {
                    WebHighActivity.startWebView(mActivity, "https://mh5.fleet-app.example/#/pages/circle/circle?role=driver");
                } else if (param.getTitle() == R.string.label_come_on) {
                    // Storing false hides the mark the next time the list is built, and clearing
                    // the flag on the entry updates the visible row now.
                    SharedUtils.putData(ComeOnActivity.class.getSimpleName(), false);
                    param.setRemind(false);
                    mAdapter.notifyItemChanged(position);
                    ComeOnActivity.start(mActivity, param.getIntent());
                } else {
                    startActivity(param.getIntent());
                }
            }
        }
    }

    /**
     * Encodes "book/scheduling?type=" plus the type, for example "book/scheduling?type=2", into
     * the booking URL string; exceptions are only printed.
     */
    private void openApplet(int type) {
        try {
            WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ? R.string.user_bool_vehicle_caroa : R.string.user_bool_vehicle, URLEncoder.encode("book/scheduling?type=" + type, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof UpdateTokenResp) {
                User user = ((UpdateTokenResp) response).getData();
                UserDao userDao = getUserDao();
                // Replaces whatever users are stored with the single user returned: delete all
                // rows, then insert.
                userDao.deleteAll();
                userDao.insert(user);
                onSetUser();
                int applet = user.getApplet();
                // The menu changes only when at least one mask matches: bit 0 (1), bit 1 or bit 5
                // (34), or bit 9 (512).
                if ((applet & 1) > 0 || (applet & 34) > 0 || (applet & 512) > 0) {
                    String bookVehicle = getString(R.string.label_book_vehicle);
                    String carCircle = getString(R.string.tab_circle);
                    boolean addBookVehicleMenu = true;
                    boolean searchCarCircleMenu = true;
                    // Titles are compared as text to find entries a previous response already
                    // added, so repeated token updates do not duplicate them; the loop stops once
                    // both are found.
                    for(int i = 0; i < mAdapter.getItemCount(); i++) {
                        MenuParam menuParam = mAdapter.getItem(i);
                        if (menuParam != null) {
                            if(bookVehicle.equals(getString(menuParam.getTitle()))) {
                                addBookVehicleMenu = false;
                            } else if(carCircle.equals(getString(menuParam.getTitle()))) {
                                searchCarCircleMenu = false;
                            }
                        }
                        if(!addBookVehicleMenu && !searchCarCircleMenu) {
                            break;
                        }
                    }
                    // Bit 0 adds label_book_vehicle and mask 34 adds label_book_vehicle_2; applet
                    // 3 gives both labels, so a tap shows the picker, while applet 512 alone
                    // leaves the list empty and adds no booking entry.
                    if(addBookVehicleMenu) {
                        mAppletItems = new ArrayList<>();
                        if((applet & 1) > 0) {
                            mAppletItems.add(bookVehicle);
                        }
                        String bookVehicle2 = getString(R.string.label_book_vehicle_2);
                        if((applet & 34) > 0) {
                            mAppletItems.add(bookVehicle2);
                        }
                        if(mAppletItems.size() > 0) {
                            mAdapter.addData(0, new MenuParam(R.string.label_book_vehicle));
                        }
                    }
                    // Inserted at index 0 after the booking entry, so when both are added the
                    // circle entry ends up above it.
                    if(searchCarCircleMenu && (applet & 512) > 0) {
                        mAdapter.addData(0, new MenuParam(R.string.tab_circle, new Intent()));
                    }
                    if ((applet & 512) > 0) {
                        Cheoa.getSession().carCircleTypeList(this);
                    }
                    Cheoa.getSession().carCircleTypeList(this);
                    // Scrolls to the top so entries just inserted at index 0 are in view.
                    mRecyclerView.scrollToPosition(0);
                }
            } else if(response instanceof CarCircleTypeListResp) {
                CarCircleTypeListResp typeListResp = (CarCircleTypeListResp) response;
                int totalSch = typeListResp.getData().getTotalSch();
                // 查找车友圈菜单项
                int position = -1;
                for(int i = 0; i < mAdapter.getItemCount(); i++) {
                    MenuParam menuParam = mAdapter.getItem(i);
                    if (menuParam != null && menuParam.getTitle() == R.string.tab_circle) {
                        position = i;
                        break;
                    }
                }
                // If no circle entry is in the list, the response is ignored; otherwise only that
                // row is redrawn, with the mark shown when totalSch is positive.
                if(position != -1) {
                    MenuParam menuParam = mAdapter.getData().get(position);
                    menuParam.setRemind(totalSch > 0);
                    mAdapter.notifyItemChanged(position);
                }
                return;
            }
        }
    }
}
