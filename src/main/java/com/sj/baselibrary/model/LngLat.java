package com.sj.baselibrary.model;

/**
 * 经纬度（WGS-84，除非调用处另行说明）。注意顺序：经度在前，与 AMap 的 LatLng(lat, lng) 相反
 */
public class LngLat {
    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this(longitude, latitude, 0);
    }

    public LngLat(double longitude, double latitude, long saveTime) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
