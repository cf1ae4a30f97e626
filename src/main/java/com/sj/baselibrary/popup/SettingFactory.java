/*
 * Keeps, in static fields, the page stack of one SettingPopup. init stores the container and
 * popup, and switchLayout, startLayout and finish build or restore BaseLayout pages, put their
 * view in the container and call their lifecycle hooks. The sparse array maps stack depth to page,
 * with mKey as the top index, -1 when empty. switchLayout replaces the whole stack with one page,
 * startLayout pushes and finish pops. onNotifyStatus reaches only the top page, and onRelease
 * clears everything until init runs again.
 */
package com.sj.baselibrary.popup;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.valdelix.baselibrary.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 更多布局池
 */

public class SettingFactory {

    private static BaseLayout mCurrentLayout;
    private static BaseLayout mLastLayout;
    private static ViewGroup mParent;
    private static SettingPopup mPopup;


    private static SparseArray<BaseLayout> sparseArray = new SparseArray<>();
    private static int mKey = -1;

    public static void init(ViewGroup parent, SettingPopup popup) {
        mParent = parent;
        mPopup = popup;
    }

    /**
     * 切换layout当做window
     *
     * @param cls
     */
    public static void switchLayout(Class<? extends BaseLayout> cls) {
        // Without init, or after onRelease, nothing happens.
        if (mParent == null) {
            return;
        }
        LogUtils.d("初始化");
        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }
        BaseLayout layout = null;
        // The page is built with the first public constructor, given the popup, so each BaseLayout
        // subclass needs a public constructor taking one SettingPopup; a reflection error is
        // printed and leaves layout null, so nothing changes.
        Constructor<?> cons[] = cls.getConstructors();
        try {
            layout = (BaseLayout) cons[0].newInstance(mPopup);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }

        if (layout != null) {
            // Same class as the current top: the new instance is dropped without any hook, so
            // choosing the page already shown does nothing.
            if (mLastLayout != null &&
                    mLastLayout.getClass().getName().equals(layout.getClass().getName())) {
                return;
            }

            mCurrentLayout = layout;
            mParent.removeAllViews();
            View view = mCurrentLayout.onCreateView(mParent);
            mParent.addView(view);

            // The new page is created and resumed before the old one is destroyed.
            mCurrentLayout.onCreate();
            mCurrentLayout.onResume();
            if (mLastLayout != null) {
                mLastLayout.onDestroy();
            }

            // Switching discards every pushed page; the new page becomes the only one, at key 0,
            // so after ISO and then Pixel the stack holds just Pixel.
            sparseArray.clear();

            mKey = 0;
            sparseArray.put(mKey, layout);
        }
    }

    public static void startLayout(Class<? extends BaseLayout> cls) {

        if (mParent == null) {
            return;
        }

        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }
        BaseLayout layout = null;
        Constructor<?> cons[] = cls.getConstructors();
        try {
            layout = (BaseLayout) cons[0].newInstance(mPopup);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }

        if (layout == null) {
            return;
        }
        mCurrentLayout = layout;

        mParent.removeAllViews();
        View view = mCurrentLayout.onCreateView(mParent);
        mParent.addView(view);

        mCurrentLayout.onCreate();
        mCurrentLayout.onResume();
        if (mLastLayout != null) {
            mLastLayout.onDestroy();
        }

        // Push: with a page at key 0, the new page is stored at key 1 and mKey becomes 1.
        sparseArray.put(++mKey, layout);
    }

    public static void finish() {
        if (mParent == null) {
            return;
        }
        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }
        // The page below the top gets its view inflated again through onCreateView and is resumed,
        // but its onCreate is not called again; a page must exist at mKey - 1, so finish belongs
        // after a startLayout.
        mCurrentLayout = sparseArray.get(mKey - 1);

        mParent.removeAllViews();
        View view = mCurrentLayout.onCreateView(mParent);
        mParent.addView(view);

        mCurrentLayout.onResume();
        if (mLastLayout != null) {
            mLastLayout.onDestroy();
        }
        // Pop: with mKey 1, key 1 is removed and mKey drops to 0, leaving the earlier page on top.
        sparseArray.remove(mKey);
        --mKey;
    }


    /**
     * Only the current page gets onRelease; the other stored pages are just dropped. The container
     * and popup are let go too, until the next init.
     */
    public static void onRelease() {
        if (mParent != null) {
            mParent.removeAllViews();
            mParent = null;
        }
        mPopup = null;
        if (sparseArray != null) {
            sparseArray.clear();
            mLastLayout = null;
            mKey = -1;
        }
        if (mCurrentLayout != null) {
            mCurrentLayout.onRelease();
            mCurrentLayout = null;
        }
    }


    /**
     * 控件发送通知
     *
     * @param status
     * @param value
     * @param <T>
     */
    public static <T> void onNotifyStatus(int status, T value) {
        // Status goes only to the top page and is dropped when no page is shown.
        if (mCurrentLayout == null) {
            return;
        }
        mCurrentLayout.onNotifyStatus(status, value);
    }
}
