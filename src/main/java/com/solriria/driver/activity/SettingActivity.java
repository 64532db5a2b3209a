/*
 * Shows the driver's settings as a list of menu rows with a logout footer, and handles each row's
 * action. onInitValue builds the rows once. onItemClick dispatches by each row's title resource:
 * it opens a screen, shows a picker or dialog, or sends a request through Cheoa.getSession() with
 * this activity as the callback. onResult updates rows in place and notifies the adapter. Each
 * onResume requests a token update, and the response fills the phone and driver-status rows, so
 * those values come from the server rather than from the initial build.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.UserAdapter;
import com.solriria.driver.dialog.EditorDialog;
import com.solriria.driver.dialog.LogoutDialog;
import com.solriria.driver.model.MenuParam;
import com.solriria.driver.utils.LanguageUtils;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetLatestAppReq;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenLatestApp;
import com.work.util.AppUtils;
import com.work.util.SharedUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.workstation.db.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SettingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, FlexibleDividerDecoration.SizeProvider, View.OnClickListener {

    /**
     * Holds the menu rows built in onInitValue; dividerSize reads it by position and onResult
     * scans it by title.
     */
    private UserAdapter mAdapter;

    /**
     * Created on the first logout tap and reused on later taps.
     */
    private LogoutDialog mLogout;
    /**
     * Created on the first tap of the calendar row and reused, so its confirm listener keeps the
     * row and position captured on that first tap.
     */
    private EditorDialog mTaskRemind;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setBackgroundColorResId(R.color.background_color);
        setTitleName(R.string.label_setting);

        // Rows handled inside this screen get an empty Intent, because onItemClick returns early
        // on a null intent before it checks the title. Rows with a real target fall through to
        // startActivity.
        List<MenuParam> menuParams = new ArrayList<>();
        menuParams.add(new MenuParam(R.string.label_change_phone, new Intent(this, ChangePhoneActivity.class)));
        menuParams.add(new MenuParam(R.string.label_change_pwd, new Intent(this, ChangePwdActivity.class), true));


        // The current language label is picked by array index, so the language array must keep the
        // order Chinese, English, Thai, then a fourth entry. The language picker maps the same
        // indexes to locales, with index 3 as Arabic. Any language other than zh, en or th shows
        // entry 3.
        String[] language = getResources().getStringArray(R.array.language);
        Locale locale = LanguageUtils.getCurrentLocale(this);
        String lang = locale.getLanguage();
        String value;
        if ("zh".equalsIgnoreCase(lang)) {
            value = language[0];
        } else if ("en".equalsIgnoreCase(lang)) {
            value = language[1];
        } else if ("th".equalsIgnoreCase(lang)) {
            value = language[2];
        } else {
            value = language[3];
        }

        menuParams.add(new MenuParam(R.string.label_driver_status, new Intent()));

        // Reminder lead time is stored under "dtstart" and is 60 when never set; the calendar
        // dialog writes the same key.
        int dtStart = SharedUtils.getInt("dtstart", 60);
        menuParams.add(new MenuParam(R.string.label_calendar_title, new Intent(), getString(R.string.text_calendar_dt_start, dtStart)));
        menuParams.add(new MenuParam(R.string.label_language, new Intent(), value));

        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
        // The version row is added only when app info is available. Its division flag gives it the
        // 10dp divider in dividerSize.
        if (appInfo != null) {
            menuParams.add(new MenuParam(R.string.label_current_version, new Intent(), getString(R.string.text_version_v, appInfo.getVersionName())).setDivision(true));
        }

        menuParams.add(new MenuParam(R.string.label_user_agreement, new Intent()));
        menuParams.add(new MenuParam(R.string.label_user_conceal, new Intent()).setDivision(true));
        menuParams.add(new MenuParam(R.string.label_feedback, new Intent(this, FeedbackActivity.class)));
        // Account deletion reuses FeedbackActivity and is told apart by the boolean extra.
        menuParams.add(new MenuParam(R.string.label_log_off, new Intent(this, FeedbackActivity.class).putExtra("FeedbackActivity", true)));
        mAdapter = new UserAdapter(menuParams);

        // Inflated without a parent; its logout button is the only view routed to onClick.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_user_logout, null);
        footer.findViewById(R.id.logout).setOnClickListener(this);
        mAdapter.addFooterView(footer);

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(mAdapter);
        // Each divider's height comes from dividerSize through the size provider.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeProvider(this)
                .colorResId(R.color.background_color).build());

        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user each time this screen returns to the foreground; the UpdateTokenResp
        // branch of onResult then sets the phone and status rows.
        Cheoa.getSession().updateToken(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logout) {
            if (mLogout == null) {
                mLogout = new LogoutDialog();
                mLogout.setActivity(this);
            }
            mLogout.show(getSupportFragmentManager(), "logout_app");
        }
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Rows flagged with division get a 10dp gap and all others 1dp; when getItem finds no row,
        // the 1dp size is used too.
        MenuParam item = mAdapter.getItem(position);
        if (item != null && item.isDivision()) {
            return SizeUtils.dp2px(this, 10);
        }
        return SizeUtils.dp2px(this, 1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MenuParam item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        if (item.getIntent() == null) {
            return;
        }

        if (item.getTitle() == R.string.label_driver_status) {
            String[] driverStatus = getResources().getStringArray(R.array.driver_status);
            // Only a choice that differs from the row's shown value sends a request. Position 0
            // maps to status 1 and any other position maps to 4. onResult maps these back when it
            // fills the row: 4 shows entry 1 and anything else shows entry 0.
            showPickerPopup(driverStatus, (adapter1, view1, position1, id) -> {
                if (!driverStatus[position1].equals(item.getValue())) {
                    showProgressLoading(false, false);
                    UpdateSchedulingStatusReq req = new UpdateSchedulingStatusReq();
                    int status = position1 == 0 ? 1 : 4;
                    req.setUserStatus(status);
                    // The reply reaches the UpdateSchedulingStatusReq branch of onResult, which
                    // fetches the user again to refresh the row.
                    Cheoa.getSession().updateDriverStatus(req, this);
                }
            });
        } else if (item.getTitle() == R.string.label_calendar_title) {
            if (mTaskRemind == null) {
                mTaskRemind = new EditorDialog();
                mTaskRemind.setOnConfirmListener(view1 -> {
                    // The dialog passes the entered text through the view's tag. Empty text or a
                    // number below 5 shows an error and leaves the dialog open. For example "3" is
                    // rejected, while "15" is saved as 15 and shown in the row.
                    String dtStart = (String) view1.getTag();
                    if (TextUtils.isEmpty(dtStart)) {
                        ToastUtil.error(this, R.string.toast_setting_task_remind_error);
                        return;
                    }
                    int start;
                    try {
                        start = Integer.parseInt(dtStart);
                        if (start < 5) {
                            ToastUtil.error(this, R.string.toast_setting_task_remind_error);
                            return;
                        }
                    } catch (Exception e) {
                        // Text that is not an integer ends up here and shows the exception
                        // message.
                        ToastUtil.error(this, Objects.requireNonNull(e.getMessage()));
                        e.printStackTrace();
                        return;
                    }
                    SharedUtils.putData("dtstart", start);
                    item.setValue(getString(R.string.text_calendar_dt_start, start));
                    // Only this row is redrawn before the dialog closes.
                    mAdapter.notifyItemChanged(position);

                    mTaskRemind.dismiss();
                });
            }
            mTaskRemind.show(getSupportFragmentManager(), "task_remind");
        } else if (item.getTitle() == R.string.label_language) {
            String[] language = getResources().getStringArray(R.array.language);
            showPickerPopup(language, (adapter1, view1, position1, id) -> {
                // Positions map to locales in the same order as the label lookup in onInitValue,
                // and a position above 3 does nothing. MainActivity is passed to applyLanguage as
                // the target class.
                switch (position1) {
                    case 0:
                        LanguageUtils.applyLanguage(this, Locale.SIMPLIFIED_CHINESE, MainActivity.class);
                        break;
                    case 1:
                        LanguageUtils.applyLanguage(this, Locale.ENGLISH, MainActivity.class);
                        break;
                    case 2:
                        LanguageUtils.applyLanguage(this, new Locale("th", "TH"), MainActivity.class);
                        break;
                    case 3:
                        LanguageUtils.applyLanguage(this, new Locale("ar", "AR"), MainActivity.class);
                        break;
                }

            });
        } else if (item.getTitle() == R.string.label_user_agreement) {
            // The page string depends on SolririaApplication.isCarOA().
            WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_agreement_caroa : R.string.user_agreement));
        } else if (item.getTitle() == R.string.label_user_conceal) {
            WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_conceal_caroa : R.string.user_conceal));
        } else if (item.getTitle() == R.string.label_current_version) {
            // 检查更新
            GetLatestAppReq req = new GetLatestAppReq();
            req.setForce(true); // 强制请求最新版本
            Cheoa.getSession().getLatestApp(req, this);
        } else {
            startActivity(item.getIntent());
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Base handling runs first for every response, successful or not.
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetLatestAppResp) {
                GetLatestAppResp latest = (GetLatestAppResp) response;
                OpenLatestApp data = latest.getData();

                AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
                if (appInfo != null) {
                    // An installed version code at or above the server's means no update is
                    // needed. For example, 12 against 12 gives the success toast, while 12 against
                    // 13 hands the data to MainActivity.checkUpdate. Without app info nothing is
                    // shown.
                    if (appInfo.getVersionCode() >= data.getCode()) {
                        ToastUtil.success(this, R.string.toast_app_version_up);
                    } else {
                        MainActivity.checkUpdate(this, data);
                    }
                }
            } else if (response instanceof UpdateTokenResp) {
                UpdateTokenResp tokenResp = (UpdateTokenResp) response;
                User data = tokenResp.getData();

                // Rows are matched by title rather than position, so the phone and status rows are
                // found wherever they sit; the whole range is then redrawn.
                List<MenuParam> rows = mAdapter.getData();
                for (MenuParam param : rows) {
                    if (param.getTitle() == R.string.label_change_phone) {
                        param.setValue(data.getPhone());
                    } else if (param.getTitle() == R.string.label_driver_status) {
                        String[] driverStatus = getResources().getStringArray(R.array.driver_status);
                        param.setValue(driverStatus[data.getUserStatus() == 4 ? 1 : 0]);
                    }
                }
                mAdapter.notifyItemRangeChanged(0, rows.size());
            } else if (request instanceof UpdateSchedulingStatusReq) {
                Cheoa.getSession().updateToken(this);
            }
        } else {
            // A failed response to any request shows the server message as a warning.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * The settings list has neither pull-down nor pull-up loading.
     */
    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public boolean isPullUpLoad() {
        return false;
    }
}
