package com.sj.baselibrary.model;

/**
 * 禁飞区显示的类别，以 Gson 存在 SettingSPUtils 里。默认全部显示
 */
public class ZoneSetting {
    //地面
    private boolean showMilitary = true;
    private boolean showPowerPlant = true;
    private boolean showGenerator = true;
    private boolean showPowerLine = true;
    private boolean showHospital = true;
    private boolean showPrison = true;
    //机场、空域
    private boolean showAerodrome = true;
    private boolean showGliderport = true;
    private boolean showHeliport = true;
    private boolean showSeaplane = true;
    private boolean showAirportTrafficZone = true;
    private boolean showControlArea = true;
    private boolean showControlZone = true;
    private boolean showDangerous = true;
    private boolean showNavigationWarning = true;
    private boolean showNoDroneAllowed = true;
    private boolean showProhibitedArea = true;
    private boolean showRestrictedArea = true;

    public boolean isShowMilitary() {
        return showMilitary;
    }

    public boolean isShowPowerPlant() {
        return showPowerPlant;
    }

    public boolean isShowGenerator() {
        return showGenerator;
    }

    public boolean isShowPowerLine() {
        return showPowerLine;
    }

    public boolean isShowHospital() {
        return showHospital;
    }

    public boolean isShowPrison() {
        return showPrison;
    }

    public boolean isShowAerodrome() {
        return showAerodrome;
    }

    public boolean isShowGliderport() {
        return showGliderport;
    }

    public boolean isShowHeliport() {
        return showHeliport;
    }

    public boolean isShowSeaplane() {
        return showSeaplane;
    }

    public boolean isShowAirportTrafficZone() {
        return showAirportTrafficZone;
    }

    public boolean isShowControlArea() {
        return showControlArea;
    }

    public boolean isShowControlZone() {
        return showControlZone;
    }

    public boolean isShowDangerous() {
        return showDangerous;
    }

    public boolean isShowNavigationWarning() {
        return showNavigationWarning;
    }

    public boolean isShowNoDroneAllowed() {
        return showNoDroneAllowed;
    }

    public boolean isShowProhibitedArea() {
        return showProhibitedArea;
    }

    public boolean isShowRestrictedArea() {
        return showRestrictedArea;
    }

    public void setShowMilitary(boolean showMilitary) {
        this.showMilitary = showMilitary;
    }

    public void setShowPowerPlant(boolean showPowerPlant) {
        this.showPowerPlant = showPowerPlant;
    }

    public void setShowGenerator(boolean showGenerator) {
        this.showGenerator = showGenerator;
    }

    public void setShowPowerLine(boolean showPowerLine) {
        this.showPowerLine = showPowerLine;
    }

    public void setShowHospital(boolean showHospital) {
        this.showHospital = showHospital;
    }

    public void setShowPrison(boolean showPrison) {
        this.showPrison = showPrison;
    }

    public void setShowAerodrome(boolean showAerodrome) {
        this.showAerodrome = showAerodrome;
    }

    public void setShowGliderport(boolean showGliderport) {
        this.showGliderport = showGliderport;
    }

    public void setShowHeliport(boolean showHeliport) {
        this.showHeliport = showHeliport;
    }

    public void setShowSeaplane(boolean showSeaplane) {
        this.showSeaplane = showSeaplane;
    }

    public void setShowAirportTrafficZone(boolean showAirportTrafficZone) {
        this.showAirportTrafficZone = showAirportTrafficZone;
    }

    public void setShowControlArea(boolean showControlArea) {
        this.showControlArea = showControlArea;
    }

    public void setShowControlZone(boolean showControlZone) {
        this.showControlZone = showControlZone;
    }

    public void setShowDangerous(boolean showDangerous) {
        this.showDangerous = showDangerous;
    }

    public void setShowNavigationWarning(boolean showNavigationWarning) {
        this.showNavigationWarning = showNavigationWarning;
    }

    public void setShowNoDroneAllowed(boolean showNoDroneAllowed) {
        this.showNoDroneAllowed = showNoDroneAllowed;
    }

    public void setShowProhibitedArea(boolean showProhibitedArea) {
        this.showProhibitedArea = showProhibitedArea;
    }

    public void setShowRestrictedArea(boolean showRestrictedArea) {
        this.showRestrictedArea = showRestrictedArea;
    }
}
