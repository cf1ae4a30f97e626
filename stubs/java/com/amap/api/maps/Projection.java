// Stand-in for the AMap 3D map SDK's Projection: turns a screen point into a map coordinate from
// the camera (target, zoom, bearing) and the view's size, in Web Mercator with 256-pixel tiles.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double size = 256 * Math.pow(2, camera.zoom);
        double bearing = Math.toRadians(camera.bearing);
        // Offset from the screen centre, turned from screen axes into world axes (x east, y south).
        double dx = point.x - view.getWidth() / 2.0;
        double dy = point.y - view.getHeight() / 2.0;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double x = (camera.target.longitude + 180) / 360 * size + dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size
                + dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, x / size * 360 - 180);
    }
}
