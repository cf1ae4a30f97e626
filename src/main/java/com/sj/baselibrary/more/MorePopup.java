/*
 * Shows a centered popup with a ten-column grid of feature entries, one MoreBean per MoreType, and
 * posts the bean of a tapped entry through RxBus. onCreate fills the list and creates the adapter;
 * until then the adapter is null and every setUi method returns without doing anything. After
 * that, callers change an entry's selected state, icon or enabled state by its type, and the
 * adapter redraws only those rows.
 */
package com.sj.baselibrary.more;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.sj.baselibrary.R;
import com.sj.baselibrary.adapter.MoreAdapter;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MorePopup extends CenterPopupView {
    private MoreAdapter mMoreAdapter;
    private List<MoreBean> mList;

    public MorePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_more_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected int getMaxWidth() {
        // Caps the popup at two thirds of the screen width; on a 1080-pixel-wide screen that is
        // 1080 * 2 / 3 = 720 pixels.
        return getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at two fifths of the screen height, e.g. 2400 * 2 / 5 = 960 pixels.
        return getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }

    /**
     * 初始化
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_more);
        LinearLayout ll_more = findViewById(R.id.ll_more);
        ll_more.setBackgroundResource(R.drawable.draw_control_top_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));
        // Insertion order sets grid order; sixteen entries are always added and two more depend on
        // the language check and device id, so the list holds 16 to 18 items over two rows of ten.
        mList = new ArrayList<>();
        addMoreArray(MoreType.FOLLOW);
        addMoreArray(MoreType.REV);
        addMoreArray(MoreType.AROUND);
        addMoreArray(MoreType.POINT);
        addMoreArray(MoreType.GESTURE);
        addMoreArray(MoreType.GESTURE_VIDEO);
        addMoreArray(MoreType.ZOOM);
        // The camera-switch entry appears only when AppUtils reports Chinese and the device id is
        // not 63; when it is left out, every later entry moves up one index, e.g. FAR_FLY goes
        // from 8 to 7.
        if (AppUtils.isChinese() && PlayInfo.deviceId != 63) {
            addMoreArray(MoreType.SWITCH_CAMERA);
        }
        addMoreArray(MoreType.FAR_FLY);
        addMoreArray(MoreType.SKY_FLY);
        addMoreArray(MoreType.SPIRAL_FLY);

        addMoreArray(MoreType.HOR_SCREEN);
        addMoreArray(MoreType.FILTER);
        addMoreArray(MoreType.MUSIC);
        addMoreArray(MoreType._3D);
        addMoreArray(MoreType.OBSTACLE);

        addMoreArray(MoreType.FIND_DRONE);
        if (AppUtils.isChinese()) {
            addMoreArray(MoreType.LIVE);
        }

        recyclerView.setAdapter(mMoreAdapter = new MoreAdapter(mList, getContext()));
        // The listener's position indexes mList directly, which holds because the adapter was
        // built on this same list.
        mMoreAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MoreBean moreBean = mList.get(position);
            RxBus.getInstance().post(moreBean);
        });
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();

    }

    private void addMoreArray(MoreType moreType) {
        mList.add(getMoreBean(moreType));
    }

    private MoreBean getMoreBean(MoreType moreType) {
        MoreBean moreBean = new MoreBean();
        switch (moreType) {
            default:
                break;
        }
        moreBean.setType(moreType);
        moreBean.setPopupView(this);
        return moreBean;
    }


    /**
     * 设置选中状态
     *
     * @param position 位置
     * @param selected 是否被选中
     */
    @Deprecated
    public void setUiSelected(int position, boolean selected) {
        // Indexes depend on which conditional entries were added, so one index can mean a
        // different feature on another device or language; the type-based overload below avoids
        // this.
        if (mMoreAdapter == null) {
            return;
        }
        mList.get(position).setSelected(selected);
        mMoreAdapter.notifyItemChanged(position);
    }

    public void setUiSelected(MoreType moreType, boolean selected) {
        if (mMoreAdapter == null || moreType == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            MoreBean bean = mList.get(i);
            // Only rows whose state really changes are redrawn, so a repeated call with the same
            // value does nothing.
            if (bean.getType() == moreType && bean.isSelected() != selected) {
                bean.setSelected(selected);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setUiIcon(MoreType moreType, int iconID) {
        if (mMoreAdapter == null || moreType == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            MoreBean bean = mList.get(i);
            if (bean.getType() == moreType) {
                bean.setIcon(iconID);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setUiEnabled(MoreType type, boolean enabled) {
        if (mMoreAdapter == null || type == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            MoreBean bean = mList.get(i);
            if (bean.getType() == type) {
                bean.setEnabled(enabled);
                mMoreAdapter.notifyItemChanged(i);
            }
        }
    }
}
