// Stand-in for the AMap 3D map SDK's Marker: a position kept on the stand-in map. Rotation, title
// and info window only matter to drawing, which the stand-in map does not do.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

import java.util.List;

public class Marker {
    private final Projection projection;
    private final List<Object> overlays;
    private LatLng position;

    public Marker(MarkerOptions options, Projection projection, List<Object> overlays) {
        this.position = options.position;
        this.projection = projection;
        this.overlays = overlays;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Puts the marker at the map coordinate under that screen point. */
    public void setPositionByPixels(int x, int y) {
        position = projection.fromScreenLocation(new Point(x, y));
    }

    public void setRotateAngle(float angle) {
    }

    public void setTitle(String title) {
    }

    public void showInfoWindow() {
    }

    public void remove() {
        overlays.remove(this);
    }
}
