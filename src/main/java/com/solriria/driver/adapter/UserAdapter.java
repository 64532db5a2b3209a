/*
 * Binds menu rows with an icon, title, value, an optional arrow and an optional reminder dot. It
 * also tells a FlexibleDividerDecoration how thick each divider is.
 */
package com.solriria.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.model.MenuParam;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.work.util.SizeUtils;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> implements FlexibleDividerDecoration.SizeProvider {

    public UserAdapter(List<MenuParam> data) {
        super(R.layout.adapter_user, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MenuParam item) {
        helper.setImageResource(R.id.icon, item.getIcon());
        helper.setText(R.id.title, item.getTitle());
        ImageView more = helper.getView(R.id.more);
        more.setVisibility(item.isArrow() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.value, item.getValue());
        View remind = helper.getView(R.id.remind);
        remind.setVisibility(item.getRemind() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // Positions 2, 7 and 8 get a 10dp divider and all others get 1dp, converted to pixels. The
        // indexes are fixed, so adding or reordering menu entries moves where the wide gaps
        // appear.
        switch (position) {
            case 2:
            case 7:
            case 8:
                return SizeUtils.dp2px(getContext(), 10);
            default:
                return SizeUtils.dp2px(getContext(), 1);
        }
    }

}
