/*
 * A single PopupWindow whose items are built once, on the first getInstance, from
 * FilterType.values(). Each item's tag holds its type, and select compares tags to highlight one
 * item. The listener lives on the instance and is replaced by each setOnFilterListener call. reset
 * drops the instance, so the next getInstance builds a new one with SOURCE marked and no listener.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.Locale;

/**
 * Process-wide filter picker over the video: one entry per FilterType (NONE left out, as it
 * shows the same picture as SOURCE). A tap marks the entry and reports its type.
 */
public class FilterDialog {
    private PopupWindow popupWindow;
    private LinearLayout filterLayout;
    private OnFilterListener onFilterListener;

    private FilterDialog() {
        // Inflated from the application context so the shared instance holds no activity.
        Context context = AppUtils.getApplicationContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_filter, null);
        filterLayout = contentView.findViewById(R.id.filter_layout);
        int padding = ViewUtils.dp2px(context, 12);
        for (FilterType type : FilterType.values()) {
            if (type == FilterType.NONE) {
                continue;
            }
            TextView itemTv = new TextView(context);
            String name = type.name();
            // Turns the enum name into title case, so SOURCE becomes Source.
            itemTv.setText(name.charAt(0) + name.substring(1).toLowerCase(Locale.ENGLISH));
            itemTv.setTextColor(context.getResources().getColor(R.color.dialog_text));
            itemTv.setPadding(padding, padding, padding, padding);
            itemTv.setTag(type);
            itemTv.setOnClickListener(v -> {
                select(type);
                if (onFilterListener != null) {
                    onFilterListener.onFilter(type);
                }
            });
            filterLayout.addView(itemTv);
        }
        // Marks SOURCE at the start; this only sets the highlight and does not call the listener.
        select(FilterType.SOURCE);
        // The last argument makes the popup focusable, so it receives key events such as Back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void select(FilterType type) {
        for (int i = 0; i < filterLayout.getChildCount(); i++) {
            View item = filterLayout.getChildAt(i);
            // Tags and types are compared by reference, which is exact for enum constants; every
            // item that does not match gets a transparent background.
            item.setBackgroundResource(item.getTag() == type ? R.color.dialog_selected : android.R.color.transparent);
        }
    }

    public interface OnFilterListener {
        void onFilter(FilterType type);
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static FilterDialog instance;

    /**
     * The instance is built on the first call. After reset, the next call builds a fresh instance.
     */
    public static FilterDialog getInstance() {
        if (instance == null)
            instance = new FilterDialog();
        return instance;
    }

    /**
     * Drops the shared instance (the screen is closing), so the next screen starts unfiltered.
     */
    public static void reset() {
        instance = null;
    }
}
