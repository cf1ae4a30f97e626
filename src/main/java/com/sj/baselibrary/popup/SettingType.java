/*
 * Names the two settings pages, which SettingAdapter.setSelectedUi compares against each
 * SettingBean's type.
 */
package com.sj.baselibrary.popup;

public enum SettingType {
    ISO,
    PIXEL

}
