// Stand-in for the AMap 3D map SDK's UiSettings: the stand-in map draws no controls, logo,
// compass or scale bar and has no tilt or rotate gestures, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
