/*
 * Shows picked photos with a delete button on each. An item with an empty path at index 0 acts as
 * a placeholder slot and never shows a delete button. Deleting an item puts a placeholder back at
 * the front if there is none. addData drops the placeholder once the item count reaches mMax, and
 * getImageDataList returns a copy without it.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.workstation.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherImageAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    /**
     * Item count, placeholder included, at which addData drops the placeholder. For example, with
     * max 3 and [empty, a, b], adding c gives [a, b, c].
     */
    private final int mMax;
    private boolean isReadonly;

    public OtherImageAdapter(List<PhotoInfo> data, int max) {
        super(R.layout.adapter_other_image, data);
        mMax = max;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PhotoInfo phInfo) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageView delete = helper.getView(R.id.delete);
        String photoPath = phInfo.getPhotoPath();
        ImageHelper.getInstance().loadImageWork(image, photoPath);
        if (TextUtils.isEmpty(photoPath) || isReadonly) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            // Re-enabled on each bind because a recycled view may still be disabled from an
            // earlier tap.
            delete.setEnabled(true);
            delete.setOnClickListener(v -> {
                // Disabled at once so a quick second tap cannot remove a second item before the
                // list refreshes.
                delete.setEnabled(false);
                remove(helper.getLayoutPosition());
                // Treated as empty when null. Either way, a photo with a path is never left at
                // index 0, so the placeholder slot comes back.
                PhotoInfo first = getItem(0);// 第一个元素
                if (null != first) {
                    if (!TextUtils.isEmpty(first.getPhotoPath())) {// 在首位添加空对象
                        addData(0, new PhotoInfo());
                    }
                } else {
                    addData(0, new PhotoInfo());
                }
            });
        }
    }

    /**
     * 图片对象列表（有序）
     */
    public List<PhotoInfo> getImageDataList() {
        // Works on a copy so that removing the placeholder does not change the adapter's own data.
        List<PhotoInfo> phInfoList = new ArrayList<>(getData());
        if (phInfoList.size() > 0) {
            PhotoInfo phInfo = phInfoList.get(0);
            if (null != phInfo && TextUtils.isEmpty(phInfo.getPhotoPath())) {// 移除首位的空对象
                phInfoList.remove(0);
            }
        }
        return phInfoList;
    }

    /**
     * 达到上限时先移除首位的空对象
     */
    @Override
    public void addData(@NonNull PhotoInfo data) {
        PhotoInfo phInfo = getItem(0);
        if (getItemCount() >= mMax) {
            if (null != phInfo && TextUtils.isEmpty(phInfo.getPhotoPath())) {
                remove(0);
            }
        }
        super.addData(data);
    }

    /**
     * 是否只读
     */
    public void setReadonly(boolean readonly) {
        isReadonly = readonly;
    }

    public boolean isReadonly() {
        return isReadonly;
    }

}
