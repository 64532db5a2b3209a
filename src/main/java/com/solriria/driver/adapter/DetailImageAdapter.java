package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solriria.driver.R;
import com.workstation.factory.ImageHelper;

import java.util.List;

/**
 * Read-only image strip of a custom field (types 7 and 9); each item is an image address.
 */
public class DetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DetailImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(image, item);
    }
}
