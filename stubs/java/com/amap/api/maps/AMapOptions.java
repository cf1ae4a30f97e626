// Stand-in for the AMap 3D map SDK's AMapOptions: the logo position constant the callers pass.
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
