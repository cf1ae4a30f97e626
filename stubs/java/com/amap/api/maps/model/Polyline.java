// Stand-in for the AMap 3D map SDK's Polyline: a line of points kept on the stand-in map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Object> overlays;
    private List<LatLng> points;

    public Polyline(PolylineOptions options, List<Object> overlays) {
        this.points = new ArrayList<>(options.points);
        this.overlays = overlays;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setOptions(PolylineOptions options) {
        setPoints(options.points);
    }

    public void remove() {
        overlays.remove(this);
    }
}
