// Stand-in for the AMap 3D map SDK's Polygon: an outline kept on the stand-in map, with a real
// point-in-polygon test (the no-fly-zone warning rests on it).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<Object> overlays;
    private final List<LatLng> points;

    public Polygon(PolygonOptions options, List<Object> overlays) {
        this.points = new ArrayList<>(options.points);
        this.overlays = overlays;
    }

    /**
     * Even-odd ray casting in the latitude/longitude plane: a ray from the point towards growing
     * longitude crosses the outline an odd number of times when the point is inside.
     */
    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < a.longitude + (b.longitude - a.longitude)
                    * (point.latitude - a.latitude) / (b.latitude - a.latitude)) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        overlays.remove(this);
    }
}
