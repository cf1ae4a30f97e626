// Stand-in for the AMap 3D map SDK's Circle: a centre and radius kept on the stand-in map, with a
// real containment test (the no-fly-zone warning rests on it).
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    /** WGS-84 equatorial radius in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    private final List<Object> overlays;
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options, List<Object> overlays) {
        this.center = options.center;
        this.radius = options.radius;
        this.overlays = overlays;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /** True when the great-circle (haversine) distance from the centre is at most the radius. */
    public boolean contains(LatLng point) {
        double dLat = Math.toRadians(point.latitude - center.latitude);
        double dLng = Math.toRadians(point.longitude - center.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(center.latitude))
                * Math.cos(Math.toRadians(point.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h))) <= radius;
    }

    public void remove() {
        overlays.remove(this);
    }
}
