/*
 * Helpers that tolerate null views, for enabling with dimming, visibility, and dp-to-pixel
 * conversion. The varargs methods apply the single-view operation to each entry in turn.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * View 工具类
 */
public class ViewUtils {
    private static final float DISABLED_ALPHA = 0.4f;

    /**
     * Enables or disables the view; a disabled view is dimmed.
     */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        // Enabling always resets alpha to 1, which overwrites any other alpha set on the view
        // earlier.
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    public static void setEnabledByAlpha(boolean enabled, View... views) {
        // Null elements are skipped by the single-view overload.
        for (View view : views) {
            setEnabledByAlpha(view, enabled);
        }
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * False for a null view.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    /**
     * Shared by visible and gone; null entries are skipped.
     */
    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
