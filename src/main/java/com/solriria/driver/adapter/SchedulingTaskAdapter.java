/*
 * Binds each OpenScheduling to a task card in the driver's task list, choosing fees, custom
 * fields, route points, action buttons and notice menu entries from the item's scheduling status,
 * started flag and scheduling type. Most taps lead to a confirm dialog that sends a Cheoa session
 * request with the hosting fragment as result handler, or open editor, detail, web or scanner
 * screens through that fragment. When isCargo is set through setCargo, a final block in convert
 * overrides much of the normal binding, and completion switches from scheduling status to task
 * status. scanGoods stores the tapped item so the host can read it back through getScheduling once
 * the scan result arrives. Cards whose start time is still ahead can also add a calendar event
 * with a reminder.
 */
package com.solriria.driver.adapter;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.EditorTaskActivity;
import com.solriria.driver.activity.ScanQRCodeActivity;
import com.solriria.driver.activity.SchedulingTaskDetailActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.utils.MapsUtils;
import com.solriria.driver.utils.SplitUtil;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.SharedUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.workstation.model.DialogModel;
import com.workstation.permission.PermissionsResultAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * 司机任务列表
 */
public class SchedulingTaskAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {

    /**
     * Random five-digit token, from 10000 to 19999, fixed once per class load. showDriverMessage
     * appends it to a message as an extra clickable span. A tap whose span tag equals this token
     * opens the notify-all menu instead of dialing a number.
     */
    static final String ALL_NOTICE_CONTACTS = String.valueOf(new Random().nextInt(10000) + 10000);

    /**
     * Built from the fragment's activity and used to inflate the custom-field rows in convert.
     */
    private final LayoutInflater mInflater;
    /**
     * Hosting fragment. It supplies the activity, the permission checks, the progress loading,
     * startActivityForResult and the callback for every network request sent here.
     */
    BaseFragment mFragment;
    /**
     * Assigned by scanGoods when its button is tapped and read back through getScheduling.
     */
    private OpenScheduling mScheduling;

    /**
     * Request code that scanGoods passes to ScanQRCodeActivity, so the host can match the scan
     * result.
     */
    public static final int SCAN_CODE = 1;
    public static final int SCAN_CODE_CUSTOM = 2;
    public static final int SIGN_CODE = 3;
    /**
     * Read at two points: at the end of convert, where it rebinds the card for cargo tasks, and in
     * onCompleteTask and updateSchedulingStatus, where it picks the task-status path.
     */
    protected boolean isCargo;

    /**
     * The fragment's mActivity must already be set, because the inflater is taken from it here.
     */
    public SchedulingTaskAdapter(BaseFragment fragment, List<OpenScheduling> data) {
        super(R.layout.adapter_scheduling_task, data);
        mFragment = fragment;
        mInflater = LayoutInflater.from(fragment.mActivity);
    }

    /**
     * Holders are recycled, so every optional row is explicitly shown or hidden on each bind and
     * never left in a previous item's state. The order matters: basic rows, the status switch,
     * custom fields, navigation, calendar, and last the cargo block, which overwrites visibility
     * and text set earlier.
     */
    @Override
    protected void convert(BaseViewHolder holder, OpenScheduling item) {
        // 客户
        holder.setText(R.id.contacts_name, item.getContactsName());
        holder.setText(R.id.customer_name, item.getCustomerName());
        // 订单类型
        View typeLayout = holder.getView(R.id.type_layout);
        TextView orderType = holder.getView(R.id.order_type);
        // An empty order type hides its row so that no bare label is left showing.
        if (TextUtils.isEmpty(item.getOrderType())) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
            orderType.setText(item.getOrderType());
        }
        // 车牌号
        View plateNoLayout = holder.getView(R.id.plate_no_layout);
        TextView plateNo = holder.getView(R.id.plate_no);
        if (TextUtils.isEmpty(item.getPlateNo())) {
            plateNoLayout.setVisibility(View.GONE);
        } else {
            plateNoLayout.setVisibility(View.VISIBLE);
            plateNo.setText(item.getPlateNo());
        }
        // 类型 + 车牌号
        View typePlateNoLayout = holder.getView(R.id.type_plate_no_layout);
        // The shared row hides only when both values are empty. With a type and no plate, the row
        // stays visible and shows only the type.
        if (TextUtils.isEmpty(item.getOrderType()) && TextUtils.isEmpty(item.getPlateNo())) {
            typePlateNoLayout.setVisibility(View.GONE);
        } else {
            typePlateNoLayout.setVisibility(View.VISIBLE);
        }

        // 司机
        View driverNameLayout = holder.getView(R.id.driver_name_layout);
        if (TextUtils.isEmpty(item.getDriverNames())) {
            driverNameLayout.setVisibility(View.GONE);
        } else {
            driverNameLayout.setVisibility(View.VISIBLE);
            holder.setText(R.id.driver_name, item.getDriverNames());
        }

        // 经由点
        RecyclerView waysView = holder.getView(R.id.ways_view);
        List<OpenStop> waysStops = null;
        if (item.getRouteDetail() != null) {
            // On a recycled holder the nested adapter already exists, so only its data is
            // replaced. A new adapter and layout manager are created only the first time.
            SchedulingWaysAdapter waysAdapter = (SchedulingWaysAdapter) waysView.getAdapter();
            // waysStops stays null when there is no route detail. It is reused below to build the
            // navigation point list.
            waysStops = item.getRouteDetail().getWaysPoints();
            if (waysAdapter == null) {
                waysView.setLayoutManager(new LinearLayoutManager(getContext()));
                waysView.setAdapter(new SchedulingWaysAdapter(waysStops));
                // Forwards touches on the nested list to the card view, so taps on the way points
                // still reach the card's own touch handling.
                waysView.setOnTouchListener((v, event) -> holder.itemView.onTouchEvent(event));
            } else {
                waysAdapter.setNewData(waysStops);
            }
            waysView.setVisibility(View.VISIBLE);
        } else {
            waysView.setVisibility(View.GONE);
        }

        // 开始结束时间
        holder.setText(R.id.date, StringUtils.getTextHeight(DateUtil.getMM_dd(item.getStartDate()) + " " + item.getStartTime()
                + " 至 " + DateUtil.getMM_dd(item.getEndDate()) + " " + item.getEndTime(), "至", ContextCompat.getColor(getContext(), R.color.color_999999)));
        // 出发地到目的地
        holder.setText(R.id.start_point, item.getStartStop());
        holder.setText(R.id.end_point, item.getEndStop());
        // 客户费用
        View customerFeeLayout = holder.getView(R.id.customer_fee_layout);
        TextView customerFee = holder.getView(R.id.customer_fee);
        if (TextUtils.isEmpty(item.getJobFee())) {
            customerFeeLayout.setVisibility(View.GONE);
        } else {
            customerFeeLayout.setVisibility(View.VISIBLE);
            customerFee.setText(item.getJobFee());
        }
        // 司机费用
        View driverFeeLayout = holder.getView(R.id.driver_fee_layout);
        TextView driverFee = holder.getView(R.id.driver_fee);
        if (TextUtils.isEmpty(item.getDriverFee())) {
            driverFeeLayout.setVisibility(View.GONE);
        } else {
            driverFee.setText(item.getDriverFee());
            driverFeeLayout.setVisibility(View.VISIBLE);
        }
        View feeLayout = holder.getView(R.id.fee_layout);
        // Reads the visibility just set by the two fee branches above, so it must stay after them.
        // The fee row shows when at least one fee is present.
        if (customerFeeLayout.getVisibility() == View.VISIBLE || driverFeeLayout.getVisibility() == View.VISIBLE) {
            feeLayout.setVisibility(View.VISIBLE);
        } else {
            feeLayout.setVisibility(View.GONE);
        }

        // 司机留言（备注）
        View remarkLayout = holder.getView(R.id.remark_layout);
        TextView remark = holder.getView(R.id.remark);
        if (TextUtils.isEmpty(item.getDriverMessage())) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            // Phone numbers inside the message can become tappable spans. The status decides how
            // they behave.
            showDriverMessage(item, remark, item.getDriverMessage(), item.getSchedulingStatus());
        }
        // 底部
        TextView noticeView = holder.getView(R.id.mobile_notice);
        TextView btnL = holder.getView(R.id.btn_l);
        TextView btnC = holder.getView(R.id.btn_c);
        TextView btnR = holder.getView(R.id.btn_r);
        TextView btnPassenger = holder.getView(R.id.btn_passenger);
        View alreadyTaskView = holder.getView(R.id.already_task);
        TextView mileage = holder.getView(R.id.mileage);
        // All bottom buttons and the already-task marker are reset before the switch, so only
        // those a case turns back on appear.
        mileage.setVisibility(View.VISIBLE);
        btnL.setVisibility(View.GONE);
        btnC.setVisibility(View.GONE);
        btnR.setVisibility(View.GONE);
        btnPassenger.setVisibility(View.GONE);
        alreadyTaskView.setVisibility(View.GONE);
        String[] noticeItems = null;
        int status = item.getSchedulingStatus();
        int started = item.getStarted();
        // Statuses 8, 16 and 32 get action buttons and a notice menu. Any other status shows the
        // already-task marker, plain notice text and the mileage, which falls back to "0" when
        // empty.
        switch (status) {
            case 8:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                // Scheduling type 1 gets the passenger-record button in place of the
                // notice-customer button.
                if (item.getSchedulingType() == 1) {
                    btnPassenger.setVisibility(View.VISIBLE);
                    btnPassenger.setOnClickListener(v -> startPassengerRecord(item));
                } else {
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_notice_customer);
                    btnC.setOnClickListener(v -> onNoticeCustomer(item));
                }
                // An unstarted task gets the start-travel entry as well. For example, status 8
                // with started 0 gives four menu entries, and started 1 gives three.
                if (started == 0) {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_notice_customer), getContext().getString(R.string.label_btn_start_travel), getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_notice_customer), getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            case 16:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                // The start button appears only when the type is not 1 and the task has not
                // started. item.getStarted() is the same value as started.
                if (item.getSchedulingType() != 1 && item.getStarted() != 1) {
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_start_travel);
                    btnC.setOnClickListener(v -> startScheduling(item));
                }
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                if (item.getSchedulingType() == 1) {
                    btnPassenger.setVisibility(View.VISIBLE);
                    btnPassenger.setOnClickListener(v -> startPassengerRecord(item));
                }
                if (started == 0) {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_start_travel), getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            case 32:
                btnL.setVisibility(View.VISIBLE);
                btnL.setText(R.string.label_btn_complete_task);
                onCompleteTask(btnL, item);
                if (item.getSchedulingType() != 1 && item.getStarted() != 1) {
                    btnC.setVisibility(View.VISIBLE);
                    btnC.setText(R.string.label_btn_start_travel);
                    btnC.setOnClickListener(v -> startScheduling(item));
                }
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_editor);
                onEditorTask(btnR, item);
                if (item.getSchedulingType() == 1) {
                    btnPassenger.setVisibility(View.VISIBLE);
                    btnPassenger.setOnClickListener(v -> startPassengerRecord(item));
                }
                if (started == 0) {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_start_travel), getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)};
                } else {
                    noticeItems = new String[]{getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)};
                }
                break;
            default:
                alreadyTaskView.setVisibility(View.VISIBLE);
                // Clears any menu listener left by an active card that used this recycled view
                // earlier.
                noticeView.setOnClickListener(null);
                noticeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                noticeView.setText(R.string.label_task_mobile____);
                mileage.setText(getContext().getString(R.string.text_mileage, TextUtils.isEmpty(item.getMileage()) ? "0" : item.getMileage()));
                break;
        }
        // noticeItems stays null only in the default case, so only statuses 8, 16 and 32 make the
        // notice text clickable.
        if (noticeItems != null) {
            noticeView.setText(R.string.label_task_click_notice);
            // Type 1 items always get a call-only menu, whatever entries the status picked.
            onClickNotice(noticeView, item.getSchedulingType() == 1 ? new String[]{getContext().getString(R.string.label_btn_call_phone)} : noticeItems, item);
        }

        // 自定义字段
        LinearLayout extendView = holder.getView(R.id.extend_view);
        // Custom-field rows are rebuilt on every bind. Clearing them first keeps rows from piling
        // up on recycled holders.
        extendView.removeAllViews();
        OpenExtend openExtend = item.getOpenExtend();
        if (openExtend != null) {
            for (OpenCustomize customize : openExtend.getCustomize()) {
                int showDriver = customize.getShowDriver();
                String extendValue = customize.getValue();
                // Only custom fields with showDriver equal to 2 are shown on the card.
                if (showDriver != 2) {
                    continue;
                }
                View extendItemView = null;
                // Types 7 and 9 become a horizontal image strip when they have an image or a
                // value. Otherwise they fall through to the text branch.
                if ((customize.getType() == 7 || customize.getType() == 9) && (!TextUtils.isEmpty(extendValue) || !TextUtils.isEmpty(customize.getImage()))) {
                    extendItemView = mInflater.inflate(R.layout.extend_item_img_array, null);
                    String image = customize.getImage();
                    List<String> imgArray = new ArrayList<>();
                    if (!TextUtils.isEmpty(image)) {
                        // The image string is split on ';'. For example, "a.jpg;b.jpg" gives two
                        // entries, and with no image string the value alone becomes the single
                        // entry.
                        String[] split = image.split(";");
                        imgArray = new ArrayList<>(Arrays.asList(split));
                    } else {
                        if (!TextUtils.isEmpty(extendValue)) {
                            imgArray.add(extendValue);
                        }
                    }
                    DetailImageAdapter adapter = new DetailImageAdapter(R.layout.adapter_detail_image_item, imgArray);
                    RecyclerView recyclerView = extendItemView.findViewById(R.id.other_recycler_view);
                    // The horizontal layout manager is created with reverseLayout true, so items
                    // are laid out from the far end.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
                    recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                    recyclerView.setAdapter(adapter);
                } else if (!TextUtils.isEmpty(extendValue)) {
                    extendItemView = mInflater.inflate(R.layout.extend_item_text, null);
                    TextView valueView = extendItemView.findViewById(R.id.value);
                    valueView.setText(customize.getValue());
                    // A type 8 value is treated as a phone number. The row shows a prompt label
                    // instead of the number, and the number is kept for the click handler.
                    if (customize.getType() == 8) {
                        valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_44A2FF));
                        // The same statuses that get action buttons show the notice prompt. The
                        // others show the call prompt.
                        if (status == 8 || status == 16 || status == 32) {
                            valueView.setText(getContext().getString(R.string.label_task_click_notice));
                        } else {
                            valueView.setText(getContext().getString(R.string.label_task_click_call));
                        }
                        setPhoneClick(valueView, item.getId(), status, customize.getValue(), customize.getId());
                    }
                }
                // A field with no image and no value inflates nothing and is skipped. The name is
                // set only on rows that are actually added.
                if (extendItemView != null) {
                    TextView name = extendItemView.findViewById(R.id.name);
                    name.setText(customize.getName());
                    extendView.addView(extendItemView);
                }
            }
        }

        // The container hides when no custom field produced a row.
        extendView.setVisibility(extendView.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        // The navigation list is start, each way point address, then end. Two way points give four
        // entries; without way points there are just two.
        List<String> points = new ArrayList<>();
        if (waysStops != null && waysStops.size() > 0) {
            points.add(item.getStartStop());
            for (OpenStop stop : waysStops) {
                points.add(stop.getAddress());
            }
            points.add(item.getEndStop());
        } else {
            points.add(item.getStartStop());
            points.add(item.getEndStop());
        }

        View navView = holder.getView(R.id.nav);
        navView.setVisibility(View.VISIBLE);
        // The full stop list is passed along so a picked address can be matched to coordinates.
        onMapNav(navView, points, item.getAllPoints());

        TextView labelCustomer = holder.getView(R.id.label_customer);
        labelCustomer.setText(R.string.label_customer);
        View customerLayout = holder.getView(R.id.customer_layout);
        customerLayout.setVisibility(View.VISIBLE);

        View addCalendar = holder.getView(R.id.add_calendar);
        // The calendar button shows only when the parsed "date time" start lies after the current
        // moment.
        if (DateUtil.getLongTime(item.getStartDate() + " " + item.getStartTime()) > Calendar.getInstance().getTimeInMillis()) {
            addCalendar.setOnClickListener(v -> {
                String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                // If either calendar permission is missing, both are requested. addCalendar runs
                // after a grant, and an error toast follows a denial.
                if (!mFragment.hasPermission(permissions)) {
                    mFragment.onPermissionChecker(permissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            addCalendar(item);
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.error(getContext(), R.string.toast_calendar_permission_fail);
                        }
                    });
                } else {
                    addCalendar(item);
                }
            });
            addCalendar.setVisibility(View.VISIBLE);
        } else {
            addCalendar.setVisibility(View.GONE);
        }

        // Cargo cards reuse this layout. Calendar, points and navigation are hidden, the contacts
        // line shows the task number, and the remark comes from getRemark instead of the driver
        // message.
        if (isCargo) {
            addCalendar.setVisibility(View.GONE);
            holder.getView(R.id.point_layout).setVisibility(View.GONE);
            noticeView.setText(R.string.text_click_goods);
            noticeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            // Drops the status menu, so the notice line is only a label in cargo mode.
            noticeView.setOnClickListener(null);
            // 单号
            customerLayout.setVisibility(View.GONE);
            labelCustomer.setText(R.string.label_cargo_number);
            if (TextUtils.isEmpty(item.getRemark())) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
                remark.setText(item.getRemark());
            }
            ((TextView) holder.getView(R.id.contacts_name)).setText(item.getTaskNumber());
            navView.setVisibility(View.GONE);
            int taskStatus = item.getTaskStatus();

            // Clears the buttons set by the status switch, so only the task-status branch below
            // decides them.
            btnL.setVisibility(View.GONE);
            btnC.setVisibility(View.GONE);
            btnR.setVisibility(View.GONE);
            alreadyTaskView.setVisibility(View.GONE);

            // Only task status 4 gets the scan and complete buttons. Any other task status shows
            // the already-task marker and hides the mileage.
            if (taskStatus == 4) {
                btnL.setVisibility(View.VISIBLE);
                btnC.setVisibility(View.GONE);
                btnR.setVisibility(View.VISIBLE);
                btnR.setText(R.string.label_btn_complete_task);
                // With isCargo set, this complete button asks for confirmation and then sends task
                // status 8 through updateSchedulingStatus.
                onCompleteTask(btnR, item);
                btnL.setText(R.string.label_goods_scan_goods);
                scanGoods(btnL, item);
            } else {
                alreadyTaskView.setVisibility(View.VISIBLE);
                mileage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a web page whose address comes from a string resource formatted with the item id. The
     * isCarOA flag picks which resource is used.
     */
    private void startPassengerRecord(OpenScheduling item) {
        if (SolririaApplication.isCarOA()) {
            WebHighActivity.startWebView(getContext(), getContext().getString(R.string.user_passenger_record_caroa, item.getId()));
        } else {
            WebHighActivity.startWebView(getContext(), getContext().getString(R.string.user_passenger_record, item.getId()));
        }
    }

    /**
     * For statuses 8, 16 and 32, a menu offers notify customer (sends "32"), started point (sends
     * "16") or call. Each notice goes through noticePhone with the custom field id. Any other
     * status dials at once.
     */
    private void setPhoneClick(View view, String schedulingId, int schedulingStatus, String phone, String customizeId) {
        view.setOnClickListener(v -> {
            if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                mFragment.mActivity.showPickerPopup(new String[]{getContext().getString(R.string.label_btn_notice_customer), getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)}, (parent, view1, position, id) -> {
                    switch (position) {
                        case 0:
                            showConfirm(R.string.text_confirm_notice_customer, view12 -> noticePhone(schedulingId, phone, String.valueOf(32), customizeId));
                            break;
                        case 1:
                            showConfirm(R.string.text_confirm_start_point, view13 -> noticePhone(schedulingId, phone, String.valueOf(16), customizeId));
                            break;
                        case 2:
                            PhoneUtils.dial(getContext(), phone);
                            break;
                    }
                });
            } else {
                PhoneUtils.dial(getContext(), phone);
            }
        });
    }

    /**
     * Mobile numbers are pulled from the text with SplitUtil. For statuses 1, 4, 8, 16 and 32, or
     * when no number is found, the text is shown as clickable or plain. For any other status with
     * numbers, the text goes through StringUtils.replace with those numbers instead.
     */
    protected void showDriverMessage(OpenScheduling item, TextView view, String text, int schedulingStatus) {
        String id = item.getId();
        List<String> phoneNumbers = SplitUtil.getNumbersMobile(text);
        if (schedulingStatus == 1 || schedulingStatus == 4 || schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32 || phoneNumbers.size() <= 0) {
            if (phoneNumbers.size() > 0) {
                if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                    if (item.getSchedulingType() != 1) {
                        // For active statuses and types other than 1, the token is appended and
                        // added to the span list. This yields one extra span that notifies all
                        // contacts.
                        text = text + " " + ALL_NOTICE_CONTACTS;
                        phoneNumbers.add(ALL_NOTICE_CONTACTS);
                    }
                }
                // Each span's view tag holds the string it matched, and the handler branches on
                // that tag.
                view.setText(StringUtils.getClickSpan(text, phoneNumbers, v -> {
                    String tag = (String) v.getTag();
                    if (tag.equals(ALL_NOTICE_CONTACTS)) {
                        mFragment.mActivity.showPickerPopup(new String[]{getContext().getString(R.string.label_btn_notice_customer), getContext().getString(R.string.label_btn_started_point)}, (parent, view1, position, viewId) -> {
                            switch (position) {
                                case 0:
                                    // An empty phone string is sent, unlike the per-number branch
                                    // below.
                                    showConfirm(R.string.text_confirm_notice_customer, view12 -> noticeContacts(id, "", String.valueOf(32)));
                                    break;
                                case 1:
                                    showConfirm(R.string.text_confirm_start_point, view13 -> noticeContacts(id, "", String.valueOf(16)));
                                    break;
                            }
                        });
                    } else if (RegularUtils.isMobileSimple(tag)) {
                        if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                            String[] items;
                            // The position handling depends on this array. With type 1 there is a
                            // single call entry, so position 0 dials; otherwise position 0
                            // notifies the customer and position 2 dials.
                            if (item.getSchedulingType() == 1) {
                                items = new String[]{getContext().getString(R.string.label_btn_call_phone)};
                            } else {
                                items = new String[]{getContext().getString(R.string.label_btn_notice_customer), getContext().getString(R.string.label_btn_started_point), getContext().getString(R.string.label_btn_call_phone)};
                            }
                            mFragment.mActivity.showPickerPopup(items, (parent, view1, position, viewId) -> {
                                switch (position) {
                                    case 0:
                                        if (item.getSchedulingType() == 1) {
                                            PhoneUtils.dial(getContext(), tag);
                                        } else {
                                            showConfirm(R.string.text_confirm_notice_customer, view12 -> noticeContacts(id, tag, String.valueOf(32)));
                                        }
                                        break;
                                    case 1:
                                        showConfirm(R.string.text_confirm_start_point, view13 -> noticeContacts(id, tag, String.valueOf(16)));
                                        break;
                                    case 2:
                                        PhoneUtils.dial(getContext(), tag);
                                        break;
                                }
                            });
                        } else {
                            // Statuses 1 and 4 reach this branch, where tapping a number just
                            // dials it.
                            PhoneUtils.dial(getContext(), tag);
                        }
                    }
                }, ContextCompat.getColor(getContext(), R.color.color_44A2FF), null, ALL_NOTICE_CONTACTS));
                // Spans receive clicks only when the view uses LinkMovementMethod.
                view.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                view.setText(text);
            }
        } else {
            view.setText(StringUtils.replace(text, phoneNumbers));
        }
    }

    /**
     * Remembers the tapped item so the scan result can be matched through getScheduling. Scanning
     * starts with request code SCAN_CODE.
     */
    protected void scanGoods(View view, OpenScheduling item) {
        // The item is stored when the button is tapped, not when the card is bound, so
        // getScheduling matches the card that started the scan.
        view.setOnClickListener(v -> {
            mScheduling = item;
            ScanQRCodeActivity.start(mFragment.mActivity, SCAN_CODE);
        });
    }

    /**
     * Returns null before any scan tap. Afterwards it holds the last tapped item, because nothing
     * here clears it.
     */
    public OpenScheduling getScheduling() {
        return mScheduling;
    }

    /**
     * Shows loading and sends the contacts notice. The fragment's onResult gets the response
     * first, then the server message is toasted as success or warning. The status argument is "32"
     * or "16" from the callers.
     */
    void noticeContacts(String schedulingId, String phone, String status) {
        NoticeContactsReq req = new NoticeContactsReq();
        req.setPhone(phone);
        req.setSchedulingId(schedulingId);
        req.setSchedulingStatus(status);
        mFragment.showProgressLoading(false, false);
        Cheoa.getSession().noticeContacts(req, (requestWork, responseWork) -> {
            mFragment.onResult(requestWork, responseWork);
            if (responseWork.isSuccess()) {
                ToastUtil.success(getContext(), responseWork.getMessage());
            } else {
                ToastUtil.warning(getContext(), responseWork.getMessage());
            }
        });
    }

    /**
     * Same flow as noticeContacts, but also sends the custom field id through setId and uses the
     * noticePhone endpoint.
     */
    void noticePhone(String schedulingId, String phone, String status, String id) {
        NoticeContactsReq req = new NoticeContactsReq();
        req.setPhone(phone);
        req.setId(id);
        req.setSchedulingId(schedulingId);
        req.setSchedulingStatus(status);
        mFragment.showProgressLoading(false, false);
        Cheoa.getSession().noticePhone(req, (requestWork, responseWork) -> {
            mFragment.onResult(requestWork, responseWork);
            if (responseWork.isSuccess()) {
                ToastUtil.success(getContext(), responseWork.getMessage());
            } else {
                ToastUtil.warning(getContext(), responseWork.getMessage());
            }
        });
    }

    /**
     * The item id is passed under an extra key equal to the target activity's class name, with
     * request code 0, so the fragment receives the result.
     */
    private void onEditorTask(View btnR, OpenScheduling item) {
        btnR.setOnClickListener(v -> {
            Intent intent = new Intent(mFragment.mActivity, EditorTaskActivity.class);
            intent.putExtra("EditorTaskActivity", item.getId());
            mFragment.startActivityForResult(intent, 0);
        });
    }

    /**
     * With isCargo set, completion is confirmed inline with status 8. Otherwise the detail screen
     * opens for result with request code 0.
     */
    private void onCompleteTask(View completeTask, OpenScheduling item) {
        completeTask.setOnClickListener(v -> {
            if (isCargo) {
                showConfirm(R.string.text_confirm_complete_task_cargo, view -> updateSchedulingStatus(item.getId(), 8));
            } else {
                Intent intent = new Intent(mFragment.mActivity, SchedulingTaskDetailActivity.class);
                intent.putExtra("SchedulingTaskDetailActivity", item.getId());
                mFragment.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * After confirmation, sends scheduling status 32 for the item.
     */
    private void onNoticeCustomer(OpenScheduling item) {
        showConfirm(R.string.text_confirm_notice_customer, view -> updateSchedulingStatus(item.getId(), 32));
    }

    /**
     * After confirmation, sends scheduling status 16 for the item.
     */
    private void onStartedPoint(OpenScheduling item) {
        showConfirm(R.string.text_confirm_start_point, view -> updateSchedulingStatus(item.getId(), 16));
    }

    /**
     * After confirmation, shows loading and starts the scheduling, with the fragment as the
     * response callback.
     */
    private void startScheduling(OpenScheduling item) {
        showConfirm(R.string.text_confirm_start_travel, view -> {
            StartSchedulingReq req = new StartSchedulingReq();
            req.setSchedulingId(item.getId());
            mFragment.showProgressLoading(false, false);
            Cheoa.getSession().startScheduling(req, mFragment);
        });
    }

    /**
     * The picked entry is matched by its label text, not its position, so menus of different
     * length and order can share this handler. For the call entry, a short number gives a two-item
     * dialog where position 0 dials the short number and any other position dials the full phone.
     */
    private void onClickNotice(View view, String[] items, OpenScheduling item) {
        BaseActivity activity = mFragment.mActivity;
        view.setOnClickListener(v -> activity.showPickerPopup(items, (parent, view1, position, viewId) -> {
            String label = items[position];
            if (label.equals(activity.getString(R.string.label_btn_notice_customer))) {
                onNoticeCustomer(item);
            } else if (label.equals(activity.getString(R.string.label_btn_start_travel))) {
                startScheduling(item);
            } else if (label.equals(activity.getString(R.string.label_btn_started_point))) {
                onStartedPoint(item);
            } else if (label.equals(activity.getString(R.string.label_btn_call_phone))) {
                String contactsShortNumber = item.getContactsShortNumber();
                String contactsPhone = item.getContactsPhone();
                if (!TextUtils.isEmpty(contactsShortNumber)) {
                    DialogModel dialogModel = new DialogModel();
                    dialogModel.setTitle(getContext().getString(R.string.text_short_phone_title));
                    dialogModel.setItems(new String[]{getContext().getString(R.string.text_short_phone, contactsShortNumber), contactsPhone});
                    activity.showListDialog(dialogModel).setOnOpenItemClick((parent1, view12, position1, id) -> {
                        if (position1 == 0) {
                            PhoneUtils.dial(getContext(), contactsShortNumber);
                        } else {
                            PhoneUtils.dial(getContext(), contactsPhone);
                        }
                        activity.dismissDialog();
                    });
                } else {
                    PhoneUtils.dial(getContext(), contactsPhone);
                }
            }
        }));
    }

    /**
     * The listener runs only when the confirm button is pressed. The dialog is shown on the
     * activity's fragment manager under the tag "confirm".
     */
    private void showConfirm(int text, View.OnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog().setContent(text);
        confirmDialog.setOnConfirmListener(listener);
        confirmDialog.show(mFragment.mActivity.getSupportFragmentManager(), "confirm");
    }

    /**
     * In cargo mode the id and task status go to updateTaskStatusByDriver. Otherwise they are sent
     * as scheduling id and scheduling status. In both cases the fragment handles the response.
     */
    private void updateSchedulingStatus(String id, int status) {
        mFragment.showProgressLoading(false, false);
        UpdateSchedulingStatusReq req = new UpdateSchedulingStatusReq();
        if (isCargo) {
            req.setId(id);
            req.setTaskStatus(status);
            Cheoa.getSession().updateTaskStatusByDriver(req, mFragment);
        } else {
            req.setSchedulingId(id);
            req.setSchedulingStatus(status);
            Cheoa.getSession().updateSchedulingStatus(req, mFragment);
        }
    }

    /**
     * Returns the _ID of the first row the calendar provider returns, whichever account owns it.
     * It returns -1 when the query yields null, no rows, or no _ID column.
     */
    private int checkCalendarAccount() {
        int result = -1;
        Cursor cursor = getContext().getContentResolver().query(Calendars.CONTENT_URI, null, null, null, null);
        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(Calendars._ID);
                if (columnIndex != -1) {
                    result = cursor.getInt(columnIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Creates an event that ends at the task start and begins a configurable number of minutes
     * earlier, then adds an alert reminder at the event start. Any exception is caught and shown
     * as a toast, using its message or a fallback string.
     */
    private void addCalendar(OpenScheduling item) {
        try {
            int calId = checkCalendarAccount();
            if (calId < 0) {
                ToastUtil.warning(getContext(), R.string.toast_add_calendar_fail);
                return;
            }
            String date = item.getStartDate() + " " + item.getStartTime();
            ContentValues event = new ContentValues();
            event.put(Events.TITLE, getContext().getString(R.string.label_calendar_title));
            event.put(Events.DESCRIPTION, date + " " + item.getStartStop() + " 一 " + item.getEndStop());
            event.put(Events.CALENDAR_ID, calId);
            long dstart = DateUtil.getLongTime(date);
            // The minutes come from the "dtstart" preference, defaulting to 60. For a 09:00 start
            // with the default, the event runs from 08:00 to 09:00. The long multiplier keeps the
            // millisecond product out of int range.
            long currentTime = dstart - SharedUtils.getInt("dtstart", 60) * 60000L;
            event.put(Events.DTSTART, currentTime);
            event.put(Events.DTEND, dstart);
            event.put(Events.HAS_ALARM, 1);
            event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = getContext().getContentResolver().insert(Events.CONTENT_URI, event);
            if (newEvent == null) {
                ToastUtil.warning(getContext(), R.string.toast_add_calendar_fail);
            } else {
                ContentValues values = new ContentValues();
                // The new event's id is read from the URI the insert returned.
                values.put(Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                // Zero minutes means the alert fires right at the event start, which is the
                // configured lead time before the task.
                values.put(Reminders.MINUTES, 0);
                values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                getContext().getContentResolver().insert(Reminders.CONTENT_URI, values);
                new ConfirmDialog().setContent(getContext().getString(R.string.text_add_calendar_success, DateUtil.getYYYY_MM_dd_HH_mm(new Date(currentTime)))).setCancelTextResId(R.string.label_close).setConfirmTextResId(R.string.label_calendar_view).setOnConfirmListener(view -> {
                    try {
                        // Opens the calendar app at the current time, not at the event. A failure
                        // to launch it is ignored.
                        Uri uri = Uri.parse("content://com.android.calendar/time/" + Calendar.getInstance().getTimeInMillis());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }).show(mFragment.getChildFragmentManager(), "add_calendar_success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.error(getContext(), e.getMessage() != null ? e.getMessage() : getContext().getString(R.string.toast_add_calendar_fail));
        }
    }

    /**
     * Shows the point list in a picker. The first stop whose address equals the picked text and
     * has both coordinates is navigated by lat and lng. Matches without coordinates are skipped,
     * and with no match the address text itself is used.
     */
    private void onMapNav(View view, List<String> points, List<OpenStop> allPoints) {
        view.setOnClickListener(v -> {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(getContext().getString(R.string.label_task_nav_title));
            dialogModel.setList(points);
            mFragment.mActivity.showPickerPopup(dialogModel, (parent, view1, position, id) -> {
                if (allPoints != null && allPoints.size() > 0) {
                    for (OpenStop stop : allPoints) {
                        if (stop.getAddress().equals(points.get(position))) {
                            if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                                MapsUtils.canMaps(mFragment.mActivity, stop.getLat(), stop.getLng(), stop.getAddress());
                                return;
                            }
                        }
                    }
                }
                MapsUtils.canMaps(mFragment.mActivity, points.get(position));
            });
        });
    }

    /**
     * Only stores the flag. Cards already on screen keep their binding until they are bound again.
     */
    public void setCargo(boolean cargo) {
        isCargo = cargo;
    }

    public boolean isCargo() {
        return isCargo;
    }
}
