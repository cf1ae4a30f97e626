/*
 * Binds each MoreBean into an item_more row of a BaseQuickAdapter list. The icon and label come
 * from the bean, and the selection flag sets the button status and the label colour. The enabled
 * flag is then applied to both views. Clicks on the icon, the label and the row root are
 * registered, so the owner's item-child click listener receives all three.
 */
package com.sj.baselibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sj.baselibrary.R;
import com.sj.baselibrary.more.MoreBean;
import com.sj.baselibrary.utils.VUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<MoreBean, BaseViewHolder> {

    public MoreAdapter(List<MoreBean> data, Context mContext) {
        super(R.layout.item_more, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MoreBean item) {
        CustomButton ivMore = holder.getView(R.id.iv_more);
        TextView tvMore = holder.getView(R.id.tv_more);
        ivMore.setImageResource(item.getIcon());
        tvMore.setText(item.getText());
        // Both branches pass the selection flag to VUtils.setStatus; only the label colour
        // differs: the accent colour when selected and white otherwise.
        if (item.isSelected()) {
            VUtils.setStatus(item.isSelected(), ivMore);
            tvMore.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        } else {
            VUtils.setStatus(item.isSelected(), ivMore);
            tvMore.setTextColor(Color.WHITE);
        }
        // Runs after the colour is set, so the enabled state is applied to both views whatever the
        // selection.
        ViewUtils.setEnabledByAlpha(item.isEnabled(), ivMore, tvMore);
        holder.addOnClickListener(R.id.iv_more);
        holder.addOnClickListener(R.id.tv_more);
        holder.addOnClickListener(R.id.layout_root);
    }

}
