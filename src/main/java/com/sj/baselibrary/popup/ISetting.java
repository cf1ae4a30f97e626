/*
 * Lists the hooks SettingFactory calls on a popup page: onCreateView, onCreate and onResume when a
 * page is shown, onDestroy when it is replaced and onRelease on teardown, plus view and context
 * lookups.
 */
package com.sj.baselibrary.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ISetting {

    View onCreateView(ViewGroup container);

    void onDestroy();

    void onCreate();

    void onResume();

    void onRelease();

    SettingPopup getParentPopup();

    int getLayoutId();

    int getPopupWidth();


    View getRootView();

    Context getContext();

    <T extends View> T findViewById(int resId);

    <T> void onNotifyStatus(int status, T value);

}
