/*
 * Shows SettingBean items as image buttons and reports taps to one optional listener. The list is
 * held by reference, so callers and the two setSelectedUi methods change the same beans. Each
 * setSelectedUi marks the matching items selected, clears the rest and rebinds every row. Binding
 * sets only the image and the click handler; the selected flag is not read here.
 */
package com.sj.baselibrary.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    private List<SettingBean> mDatas;

    private OnItemClickListener onItemClickListener;

    public SettingAdapter(List<SettingBean> datas) {
        mDatas = datas;
    }

    /**
     * A position outside 0 to size minus 1 clears every item; for example -1 leaves none selected.
     */
    public void setSelectedUi(int position) {
        for (int i = 0; i < mDatas.size(); i++) {

            if (position == i) {
                mDatas.get(i).setSelected(true);
            } else {
                mDatas.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares by identity; if several items share the type, all of them end up selected, and a
     * type not in the list clears all.
     */
    public void setSelectedUi(SettingType type) {
        for (int i = 0; i < mDatas.size(); i++) {

            if (type == mDatas.get(i).getType()) {
                mDatas.get(i).setSelected(true);
            } else {
                mDatas.get(i).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SettingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        return new SettingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingAdapter.ViewHolder holder, int position) {
        final SettingBean item = mDatas.get(position);
        holder.mBntSetting.setImageResource(item.getImage());
        holder.mBntSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The item is captured on each bind, so a recycled holder reports the bean it currently
        // shows; taps do nothing while no listener is set.
        holder.mBntSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomButton mBntSetting;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBntSetting = itemView.findViewById(R.id.btn_setting);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SettingBean item);
    }

}
