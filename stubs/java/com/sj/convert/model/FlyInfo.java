// Stand-in for com.sj.convert.model.FlyInfo, the SJ flight controller's stick and state report:
// UD, LRS (rotate), FB, LR are 0 centred, 1 up/right/front, 2 down/left/back; ZoomInOut 1 in,
// 2 out; PlacSt 0 off, 1 locked on the ground, above 1 flying, 4 waypoint flight.
package com.sj.convert.model;

public class FlyInfo {
    private final int UD;
    private final int LRS;
    private final int FB;
    private final int LR;
    private final int ZoomInOut;
    private final int PlacSt;

    public FlyInfo(int UD, int LRS, int FB, int LR, int zoomInOut, int placSt) {
        this.UD = UD;
        this.LRS = LRS;
        this.FB = FB;
        this.LR = LR;
        this.ZoomInOut = zoomInOut;
        this.PlacSt = placSt;
    }

    public int getUD() {
        return UD;
    }

    public int getLRS() {
        return LRS;
    }

    public int getFB() {
        return FB;
    }

    public int getLR() {
        return LR;
    }

    public int getZoomInOut() {
        return ZoomInOut;
    }

    public int getPlacSt() {
        return PlacSt;
    }

    @Override
    public String toString() {
        return "FlyInfo{UD=" + UD + ", LRS=" + LRS + ", FB=" + FB + ", LR=" + LR
                + ", ZoomInOut=" + ZoomInOut + ", PlacSt=" + PlacSt + "}";
    }
}
