/*
 * Gives popup pages a default ISetting implementation. It keeps the owning SettingPopup and
 * inflates getLayoutId into the container when SettingFactory asks for a view. It opens an ACache
 * in onCreate and records the last status sent through onNotifyStatus. Subclasses supply the
 * layout id and override the lifecycle hooks as needed. findViewById works only after onCreateView
 * has stored the root.
 */
package com.sj.baselibrary.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sj.baselibrary.cache.ACache;

public class BaseLayout implements ISetting {

    public BaseLayout(SettingPopup popup) {
        mPopup = popup;
    }


    private View mRoot;
    private SettingPopup mPopup;

    @Override
    public View onCreateView(ViewGroup container) {
        mRoot = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        return mRoot;
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate() {
        mACache = ACache.get(getContext());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public SettingPopup getParentPopup() {
        return mPopup;
    }

    @Override
    public int getLayoutId() {
        // Subclasses return their layout resource here; onCreateView inflates whatever this
        // returns.
        return 0;
    }

    @Override
    public int getPopupWidth() {
        // The popup's laid-out width; it is 0 before the popup has been laid out.
        return getParentPopup().getRight() - getParentPopup().getLeft();
    }


    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public Context getContext() {
        return mPopup.getContext();
    }

    @Override
    public <T extends View> T findViewById(int resId) {
        return mRoot.findViewById(resId);
    }

    protected ACache mACache;

    /**
     * 控件通知状态
     */
    protected int mCommandStatus = 0;

    protected void dismiss() {

    }

    protected String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public <T> void onNotifyStatus(int status, T value) {
        mCommandStatus = status;
    }

}
