/*
 * Shows each scheduling task as a notice the driver can accept, on top of the row binding
 * inherited from SchedulingTaskAdapter. convert lets the parent bind the row first and then
 * overwrites parts of it. For non-cargo items it replaces the contact, customer and mobile fields
 * with a no-call label and shows a tips text. Every row gets a single right-hand button that sends
 * an accept request to the server, with mFragment taking the response. showDriverMessage decides,
 * from the scheduling status, whether phone numbers inside a text become tappable links, are
 * passed to StringUtils.replace, or stay as plain text.
 */
package com.solriria.driver.adapter;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.SplitUtil;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.PhoneUtils;
import com.work.util.RegularUtils;
import com.work.util.StringUtils;

import java.util.List;

public class NoticeAdapter extends SchedulingTaskAdapter {

    public NoticeAdapter(BaseFragment mActivity, List<OpenScheduling> data) {
        super(mActivity, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OpenScheduling item) {
        // The parent binds first, so every setting below must come after this call to take
        // precedence over what it bound.
        super.convert(helper, item);
        if (!isCargo) {
            //联系人
            helper.setText(R.id.contacts_name, R.string.label_btn_no_call);
            // 客户
            helper.setText(R.id.customer_name, R.string.label_btn_no_call);
            TextView mobileNotice = helper.getView(R.id.mobile_notice);
            mobileNotice.setText(R.string.label_btn_no_call);
            // Rows are recycled, so clearing the listener stops a tap from running a handler that
            // was set for this view earlier.
            mobileNotice.setOnClickListener(null);
            mobileNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));

            TextView addCalendar = helper.getView(R.id.add_calendar);
            // getView can return null when the row layout has no view with this id, so the
            // calendar label is only set when it exists.
            if (null != addCalendar) {
                addCalendar.setVisibility(View.VISIBLE);
                addCalendar.setOnClickListener(null);
                addCalendar.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                addCalendar.setText(R.string.text_task_receive_tips);
            }
        }

        TextView btn_l = helper.getView(R.id.btn_l);
        TextView btn_c = helper.getView(R.id.btn_c);
        TextView btn_r = helper.getView(R.id.btn_r);

        // INVISIBLE keeps the left button's space while GONE removes the center one, so the right
        // button keeps its place in the row.
        btn_l.setVisibility(View.INVISIBLE);
        btn_c.setVisibility(View.GONE);
        btn_r.setVisibility(View.VISIBLE);
        btn_r.setText(R.string.label_btn_get_task);
        // Shows a blocking progress indicator, then sends one of two requests. Cargo items send
        // the item id with task status 4 through updateTaskStatusByDriver. Other items send it as
        // a scheduling id with scheduling status 8 through updateSchedulingStatus.
        btn_r.setOnClickListener(v -> {
            mFragment.showProgressLoading(false, false);
            UpdateSchedulingStatusReq request = new UpdateSchedulingStatusReq();
            if (isCargo) {
                request.setId(item.getId());
                request.setTaskStatus(4);
                Cheoa.getSession().updateTaskStatusByDriver(request, mFragment);
            } else {
                request.setSchedulingId(item.getId());
                request.setSchedulingStatus(8);
                Cheoa.getSession().updateSchedulingStatus(request, mFragment);
            }
        });

        // Hidden on every bind so that a recycled row never keeps the already-taken marker.
        View alreadyTaskView = helper.getView(R.id.already_task);
        alreadyTaskView.setVisibility(View.GONE);
    }

    @Override
    protected void showDriverMessage(OpenScheduling item, TextView textView, String text,
                                     int schedulingStatus) {
        // Copied into a final local so the click lambdas below can use it.
        final String id = item.getId();
        List<String> phoneNumbers = SplitUtil.getNumbersMobile(text);
        // Links are only built for statuses 1, 4, 8, 16 and 32, or when no mobile number was
        // found. For example, status 2 with one number skips to StringUtils.replace at the bottom,
        // while status 2 with no numbers shows the text unchanged.
        if ((schedulingStatus == 1
                || schedulingStatus == 4
                || schedulingStatus == 8
                || schedulingStatus == 16
                || schedulingStatus == 32) || phoneNumbers.size() <= 0) {
            if (phoneNumbers.size() > 0) {
                // For statuses 8, 16 and 32, the all-contacts marker is added to both the text and
                // the span list, so it becomes one more tappable link after the numbers.
                if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                    text += " " + ALL_NOTICE_CONTACTS;
                    phoneNumbers.add(ALL_NOTICE_CONTACTS);
                }
                textView.setText(StringUtils.getClickSpan(text, phoneNumbers, v -> {
                    String val = (String) v.getTag();
                    // The clicked span's tag holds the matched string, which is either the
                    // all-contacts marker or one of the numbers.
                    if (val.equals(ALL_NOTICE_CONTACTS)) {
                        // Asks for confirmation first, then calls noticeContacts with an empty
                        // number to mean the all-contacts action.
                        new ConfirmDialog()
                                .setContent(R.string.text_sms_notice_all)
                                .setOnConfirmListener(v1 -> noticeContacts(id, "", null))
                                .show(mFragment.getChildFragmentManager(), "notice_all");
                    } else if (RegularUtils.isMobileSimple(val)) {
                        // In statuses 8, 16 and 32 a tapped number opens a picker: position 0
                        // dials it and position 1 sends a notice to it. In statuses 1 and 4 a tap
                        // dials directly.
                        if (schedulingStatus == 8 || schedulingStatus == 16 || schedulingStatus == 32) {
                            mFragment.mActivity.showPickerPopup(new String[]{
                                    getContext().getString(R.string.label_btn_call_phone),
                                    getContext().getString(R.string.label_send_sms),
                            }, (popupWindow, adapter1, position, id1) -> {
                                switch (position) {
                                    case 0:
                                        PhoneUtils.dial(getContext(), val);
                                        break;
                                    case 1:
                                        noticeContacts(id, val, null);
                                        break;
                                    default:
                                        break;
                                }
                            });
                        } else {
                            PhoneUtils.dial(getContext(), val);
                        }
                    }
                }, ContextCompat.getColor(getContext(), R.color.color_44A2FF), null, ALL_NOTICE_CONTACTS));
                // Without LinkMovementMethod the TextView does not pass taps to the clickable
                // spans, so none of the links above would respond.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(text);
            }
        } else {
            // Reached only when numbers were found and the status is not one of the five listed,
            // so the text goes through StringUtils.replace instead of showing links.
            textView.setText(StringUtils.replace(text, phoneNumbers));
        }
    }

}
