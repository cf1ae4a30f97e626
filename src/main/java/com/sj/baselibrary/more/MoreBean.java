package com.sj.baselibrary.more;

/**
 * One button of the MorePopup grid. It carries the popup so that whoever receives it from RxBus
 * can update or close it.
 */
public class MoreBean {
    private MoreType type;
    private MorePopup popupView;
    private int icon;
    private String text;
    private boolean selected;
    private boolean enabled = true;

    public MoreType getType() {
        return type;
    }

    public void setType(MoreType type) {
        this.type = type;
    }

    public void setPopupView(MorePopup popupView) {
        this.popupView = popupView;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
