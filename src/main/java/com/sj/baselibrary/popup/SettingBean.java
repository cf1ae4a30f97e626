package com.sj.baselibrary.popup;

/**
 * One page button of the setting popup: its page, its image and whether it is selected.
 */
public class SettingBean {
    private SettingType type;
    private int image;
    private boolean selected;

    public SettingType getType() {
        return type;
    }

    public int getImage() {
        return image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
