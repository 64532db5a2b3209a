/*
 * Binds the goods entries of a cargo task. Each row shows extended custom fields, the date, route
 * and goods details, and, unless notice mode is set, a navigation picker and a take or complete
 * button chosen by the goods status. The button opens a confirmation dialog and then sends a
 * status update with driverTaskId, with mActivity receiving the response. setActivity must be
 * called before any row is tapped, because the click handlers use mActivity.
 */
package com.solriria.driver.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.MapsUtils;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.workstation.model.DialogModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchedulingCargoGoodsAdapter extends
        BaseQuickAdapter<OpenScheduling, BaseViewHolder> {

    /**
     * Created on the first bind and reused for every extended-field row after that.
     */
    private LayoutInflater mInflater;
    private BaseActivity mActivity;
    private String driverTaskId;
    private boolean isNotice;

    public SchedulingCargoGoodsAdapter(List<OpenScheduling> data) {
        super(R.layout.adapter_task_scheduling_cargo_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OpenScheduling item) {
        if (null == mInflater) {
            mInflater = LayoutInflater.from(getContext());
        }
        LinearLayout extendView = helper.getView(R.id.extend_view);
        // Rows are recycled, so the field views from a previous item are cleared before this
        // item's fields are added.
        extendView.removeAllViews();
        OpenExtend openExtend = item.getOpenExtend();
        if (null != openExtend) {
            for (OpenCustomize openCustomize : openExtend.getCustomize()) {
                int showDriver = openCustomize.getShowDriver();
                String value = openCustomize.getValue();
                // A field gets a row only when showDriver is 2 and its value is not empty.
                if (showDriver == 2 && !TextUtils.isEmpty(value)) {
                    View view;
                    // Types 7 and 9 show an image strip. The image string is split on ";", so
                    // "a.jpg;b.jpg" gives two entries. When the image string is empty, the value
                    // itself becomes the only entry.
                    if (openCustomize.getType() == 7 || openCustomize.getType() == 9) {//多图
                        view = mInflater.inflate(R.layout.extend_item_img_array, null);
                        String image = openCustomize.getImage();
                        List<String> strings = new ArrayList<>();
                        if (!TextUtils.isEmpty(image)) {
                            String[] values = image.split(";");
                            strings = new ArrayList<>(Arrays.asList(values));
                        } else {
                            strings.add(value);
                        }
                        DetailImageAdapter extendImageAdapter = new DetailImageAdapter(R.layout.adapter_detail_image_item, strings);
                        RecyclerView imageView = view.findViewById(R.id.other_recycler_view);
                        // A horizontal layout with reverseLayout set to true, so the first image
                        // is placed at the end side of the strip.
                        imageView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
                        imageView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                                .color(Color.TRANSPARENT)
                                .sizeResId(R.dimen.dp_10)
                                .build());
                        imageView.setAdapter(extendImageAdapter);
                    } else {
                        view = mInflater.inflate(R.layout.extend_item_text, null);
                        TextView extendValue = view.findViewById(R.id.value);
                        extendValue.setText(openCustomize.getValue());
                        // Type 8 values keep the text layout and are only shown in a different
                        // color.
                        if (openCustomize.getType() == 8) {
                            extendValue.setTextColor(ContextCompat.getColor(getContext(), R.color.color_44A2FF));
                        }
                    }
                    TextView extendName = view.findViewById(R.id.name);
                    extendName.setText(openCustomize.getName());
                    extendView.addView(view);
                }
            }
        }

        // Collapsed when no field passed the filter, so an empty block takes no space.
        extendView.setVisibility(extendView.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.start_point, item.getStartName());
        helper.setText(R.id.end_point, item.getEndName());
        helper.setText(R.id.goods_name, item.getGoodsName());
        helper.setText(R.id.goods_quantity_weight,
                getContext().getString(R.string.text_goods_quantity_weight,
                        item.getQuantity(), item.getWeight()));
        helper.setText(R.id.goods_code, item.getGoodsCode());
        helper.setText(R.id.remark, item.getRemark());
        // In notice mode the navigation and action views are left as the layout defines them, and
        // no listeners are set.
        if (!isNotice) {
            View nav = helper.getView(R.id.nav);
            nav.setVisibility(View.VISIBLE);
            List<String> strings = new ArrayList<>();
            strings.add(item.getStartName());
            strings.add(item.getEndName());
            onMapNav(nav, strings);

            View btnLayout = helper.getView(R.id.btn_layout);
            View alreadyTask = helper.getView(R.id.already_task);
            // Both views are hidden first because the row may be recycled, and the switch then
            // shows only the one that applies.
            btnLayout.setVisibility(View.GONE);
            alreadyTask.setVisibility(View.GONE);
            TextView btn_l = helper.getView(R.id.btn_l);
            // 1 << 4 is 16, which offers a complete action that sends 64. 1 << 6 is 64, which
            // shows the completed marker. Any other status offers a take action that sends 16.
            switch (item.getGoodsStatus()) {
                case 1 << 4://已接货
                    btnLayout.setVisibility(View.VISIBLE);
                    btn_l.setText(R.string.label_goods_complete);
                    btn_l.setOnClickListener(v ->
                            showConfirm(R.string.text_goods_take_complete,
                                    v1 -> updateGoods(item, 1 << 6)));
                    break;
                case 1 << 6://已完成
                    alreadyTask.setVisibility(View.VISIBLE);
                    break;
                default:
                    btnLayout.setVisibility(View.VISIBLE);
                    btn_l.setText(R.string.label_goods_take);
                    btn_l.setOnClickListener(v ->
                            showConfirm(R.string.text_goods_take_content,
                                    v1 -> updateGoods(item, 1 << 4)));
                    break;
            }
        }

    }

    /**
     * Sends the new goods status together with the item id, the adapter's driverTaskId and the
     * item's manager task id. It shows a blocking progress indicator first, and mActivity receives
     * the response.
     */
    private void updateGoods(OpenScheduling item, int status) {
        UpdateSchedulingStatusReq request = new UpdateSchedulingStatusReq();
        request.setGoodsStatus(status);
        request.setId(item.getId());
        request.setDriverTaskId(driverTaskId);
        request.setManagerTaskId(item.getManagerTaskId());
        mActivity.showProgressLoading(false, false);
        Cheoa.getSession().updateStatus(request, mActivity);
    }

    /**
     * The listener runs only when the user confirms, so no request is sent if the dialog is
     * dismissed.
     */
    private void showConfirm(int message, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog().setContent(message);
        dialog.setOnConfirmListener(listener);
        dialog.show(mActivity.getSupportFragmentManager(), "confirm");
    }

    /**
     * The picker lists the start name and then the end name. The chosen position indexes into the
     * same list, so 0 navigates to the start and 1 to the end.
     */
    private void onMapNav(View view, List<String> strings) {
        view.setOnClickListener(v -> {
            DialogModel dialogModel = new DialogModel();
            dialogModel.setTitle(getContext().getString(R.string.label_task_nav_title));
            dialogModel.setList(strings);
            mActivity.showPickerPopup(dialogModel, (popupWindow, adapter1, position, id) ->
                    MapsUtils.canMaps(mActivity, strings.get(position)));
        });
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public void setDriverTaskId(String driverTaskId) {
        this.driverTaskId = driverTaskId;
    }
}
