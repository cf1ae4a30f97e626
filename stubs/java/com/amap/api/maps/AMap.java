// Stand-in for the AMap 3D map SDK's AMap: keeps the overlays added to it (markers, lines,
// polygons, circles), the camera position and the listeners, and calls the listeners when the
// camera moves, the view is tapped or the map has "loaded". Nothing is rendered.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera changes all pass through setCamera, which lifts zoom to the minimum (zoom 2 with the
 * default minimum of 3 is stored as 3) and calls onCameraChange. moveCamera and the
 * package-private panFinished then add onCameraChangeFinish, while pan adds none. Every listener
 * call runs at once on the calling thread.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    /** Plain background per map type: normal, satellite, night. */
    private static final int[] TYPE_COLORS = {0xFFF2EFE9, 0xFF3B4A32, 0xFF1C2533};

    private final TextureMapView view;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> overlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private float minZoom = 3f;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLoadedListener onMapLoadedListener;

    AMap(TextureMapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options, projection, overlays));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options, overlays));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options, overlays));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(options, overlays));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        return overlay;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once; the camera listener hears the change and its end. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.position);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Only the lower zoom bound is applied here; the SDK also keeps zoom within its maximum level,
     * which this stub never checks.
     */
    private void setCamera(CameraPosition position) {
        camera = position.zoom >= minZoom ? position
                : new CameraPosition(position.target, minZoom, position.tilt, position.bearing);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        if (type >= MAP_TYPE_NORMAL && type <= MAP_TYPE_NIGHT) {
            view.setBackgroundColor(TYPE_COLORS[type - 1]);
        }
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    void loaded() {
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    /** A drag by (dx, dy) pixels: the map follows the finger, so the centre moves the other way. */
    void pan(float dx, float dy) {
        LatLng target = projection.fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
    }

    void panFinished() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void click(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
