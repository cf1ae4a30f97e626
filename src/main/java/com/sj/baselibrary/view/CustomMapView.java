/*
 * Wraps an AMap TextureMapView in a FrameLayout and draws on it the phone position with a radius
 * circle, a drone marker, a second "seek drone" marker, a target marker, a home marker,
 * user-tapped waypoints and no-fly zone overlays. init must run first: it creates the map,
 * inflates the control layout on top, wires the buttons and registers for location updates, and
 * 1500 ms later sets isMapReady, which gates the drone, home, seek and target updates. Incoming
 * positions are WGS-84 and are converted to GCJ-02 before drawing, while map taps are converted
 * back, so lngLatList holds WGS-84 waypoints. Zone features pass a filter against the saved
 * ZoneSetting before being drawn, and each drone update may test the drone against the drawn
 * polygons and circles and post the result on EventBus.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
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
import com.sj.baselibrary.R;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ZoneSetting;
import com.sj.baselibrary.remote.model.AAMapDataBean;
import com.sj.baselibrary.remote.model.FeaturesBean;
import com.sj.baselibrary.remote.model.GeometryBean;
import com.sj.baselibrary.remote.model.PropertiesBean;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.RegionUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * DESCRIPTION:自定义地图
 */
public class CustomMapView extends FrameLayout implements LocationListener {

    /**
     * Indexed by lngLatList.size() in addPointMarker, so the first waypoint gets entry 0 and the
     * sixteenth gets entry 15; it must keep at least POINT_MAX entries or the last waypoints would
     * index past the end.
     */
    private static final int[] POINT_RES = {R.drawable.img_point_marker1, R.drawable.img_point_marker2, R.drawable.img_point_marker3, R.drawable.img_point_marker4, R.drawable.img_point_marker5, R.drawable.img_point_marker6, R.drawable.img_point_marker7, R.drawable.img_point_marker8, R.drawable.img_point_marker9, R.drawable.img_point_marker10, R.drawable.img_point_marker11, R.drawable.img_point_marker12, R.drawable.img_point_marker13, R.drawable.img_point_marker14, R.drawable.img_point_marker15, R.drawable.img_point_marker16};

    /**
     * Waypoint cap checked in addPointMarker: once lngLatList holds 16 entries a further tap only
     * shows a toast.
     */
    private static final int POINT_MAX = 16;
    /**
     * Serves both as the radius of the circle drawn around the phone and as the largest allowed
     * distance from the phone to a new waypoint; being static it is shared by every instance, and
     * init resets it to 300.
     */
    public static int CIRCLE_RADIUS = 300;


    /**
     * Phone position marker, created on the first setMyLocation; moveMyLocation and
     * updateSeekDroneLine do nothing while it is null.
     */
    private Marker aMyMarker;
    /**
     * Created lazily by setDroneLocation and then only moved and rotated; moveDroneLocation needs
     * it non-null.
     */
    private Marker aDroneMarker;
    /**
     * Target set by showPlaneToFlyMarker; while it exists, each setDroneLocation draws aToFlyLine
     * from it to the drone.
     */
    private Marker aToFlyMarker;
    private Marker aHomeMarker;
    /**
     * Added without an icon, so AMap shows its default marker for the seek position.
     */
    private Marker aSeekDroneMarker;
    /**
     * This and aRefreshMyMarker are always created and replaced together in onCameraChangeFinish
     * while pointRefreshMode is on.
     */
    private Marker aRefreshMarker;
    private Marker aRefreshMyMarker;
    private Polyline aToFlyLine;
    /**
     * One polyline reused by two features: the grey waypoint path built in addPointMarker and the
     * blue centre-to-phone line of refresh mode; both replace its options rather than adding a new
     * line.
     */
    private Polyline aPolyline;
    /**
     * Circle around the phone, centred and resized on every setMyLocation call.
     */
    private Circle aCircle;
    private AMap aMap;
    private TextureMapView aMapView;

    private com.valdelix.baselibrary.widgets.CustomButton showLocationBtn;
    private com.valdelix.baselibrary.widgets.CustomButton showTypeBtn;
    private com.valdelix.baselibrary.widgets.CustomButton locationMyBtn;
    private com.valdelix.baselibrary.widgets.CustomButton locationDroneBtn;
    private com.valdelix.baselibrary.widgets.CustomButton pointDeleteBtn;
    private com.valdelix.baselibrary.widgets.CustomButton singlePointDeleteBtn;
    private com.valdelix.baselibrary.widgets.CustomButton sendPointBtn;
    private LinearLayout locationLayout;
    private LinearLayout typeLayout;
    private ImageView standardBtn;
    private ImageView satelliteBtn;
    private ImageView standardNightBtn;
    private CompassView compassBtn;

    private LocationUtils locationUtils;
    private Location myLocation;

    /**
     * Set only as the last step of init, so isInit reports true once the map, views and listeners
     * all exist.
     */
    private boolean init = false;
    /**
     * Stays false until the delayed task in init runs; setDroneLocation, setHomeLocation,
     * setSeekDroneLocation, showPlaneToFlyMarker and setOrientation return early until then.
     */
    private boolean isMapReady;
    /**
     * Decided once in init; it only controls whether setFullScreen toggles the scale control and
     * whether addDangerLine draws anything.
     */
    private boolean isAMap = true;
    private boolean fullScreen = false;
    /**
     * Last bearing actually applied by setOrientation in auto-rotate mode, used to skip changes of
     * 2 degrees or less.
     */
    private int lastOrientation;

    /**
     * WGS-84 waypoints kept in the same order and at the same size as aMarkerList; getLngLatList
     * hands out this live list.
     */
    private List<LngLat> lngLatList = new ArrayList<>();
    private boolean isRound = false;
    private int width;
    private int height;
    /**
     * Clip path for rounded corners, built once on the first rounded draw and then reused.
     */
    private Path mPath;

    /**
     * When false, setDroneLocation skips the target line and setSeekDroneLocation skips the
     * phone-to-seek line.
     */
    private boolean showToFlyLine = true;
    /**
     * Waypoints are accepted only while this is true; setFlyLineMode sets it and
     * setFullScreen(false) clears it.
     */
    private boolean flyLineMode = false;
    /**
     * While true, adding, deleting and clearing waypoints all return without changes.
     */
    private boolean pointFlying = false;

    /**
     * Map markers for the waypoints, in tap order; the grey path joins their positions in this
     * order.
     */
    private List<Marker> aMarkerList = new ArrayList<>();

    /**
     * Holds the line from the phone marker to the seek-drone marker, drawn by updateSeekDroneLine.
     */
    protected Polyline aHomePolyline;

    private OnMapReadyListener onMapReadyListener;

    /**
     * Last zone data received; updateShowNoFlyZone and updateShowNewNoFlyZone read from it.
     */
    private AAMapDataBean aaMapDataBean;
    /**
     * These three lists hold every zone overlay added so cleanNoFlyZone can remove them;
     * checkInNoFlyZone tests only the polygons and circles.
     */
    private List<Polygon> aNoflyzonePolygons = new ArrayList<>();
    private List<Circle> aNoflyzonePoints = new ArrayList<>();
    private List<Polyline> aNoflyzoneLines = new ArrayList<>();

    /**
     * 添加地图标记修正
     */
    private boolean pointRefreshMode = false;

    /**
     * None of the constructors build the map or the controls; init must be called before the
     * lifecycle forwarders or any drawing method do anything useful.
     */
    public CustomMapView(Context context) {
        super(context);

    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Forwards to the map view; before init the field is null and the call does nothing.
     */
    public void onResume() {
        if (this.aMapView != null)
            this.aMapView.onResume();
    }

    public void onPause() {
        if (this.aMapView != null)
            this.aMapView.onPause();
    }

    /**
     * Unregisters the location listener before destroying the map so no further fix reaches
     * setMyLocation on a destroyed map.
     */
    public void onDestroy() {
        if (this.aMapView != null) {
            locationUtils.removeLocationListener(this);
            this.aMapView.onDestroy();
        }
    }

    /**
     * Stores the view size that dispatchDraw uses for the rounded clip rectangle.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    /**
     * 绘制子view的时候调用
     *
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is created only while mPath is null, so it keeps the width and height of the
        // first rounded draw; clipping before super.dispatchDraw means every child, the map
        // included, is cut to the rounded rectangle.
        if (isRound) {
            if (mPath == null) {
                mPath = new Path();
                mPath.setFillType(Path.FillType.EVEN_ODD);
                mPath.addRoundRect(new RectF(0, 0, width, height), dp2px(5), dp2px(5), Path.Direction.CW);
            }
            canvas.clipPath(mPath);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Converts dp to pixels with the screen density and truncates; on a density of 3, the 5 dp
     * corner radius becomes 15 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());

    }

    /**
     * invalidate forces a new dispatchDraw so the clip takes effect or stops at once.
     */
    public void setRound(boolean round) {
        isRound = round;
        invalidate();
    }

    public void init(Context context) {
        // Reset on every init because the static value may have been changed by an earlier
        // instance or caller.
        CIRCLE_RADIUS = 300;
        locationUtils = new LocationUtils(context);
        // The last known fix decides the region; with no fix the app language is used instead.
        myLocation = locationUtils.getLastKnownLocation();
        //根据所在经纬度判断是否国内
        if (myLocation != null)
            isAMap = RegionUtils.isCh(context, myLocation.getLatitude(), myLocation.getLongitude());
        else isAMap = AppUtils.isChinese();

        // The map view is added before the control layout is inflated, so as an earlier
        // FrameLayout child it is drawn underneath the buttons; onCreate(null) starts it with no
        // saved state.
        aMapView = new TextureMapView(context);
        addView(aMapView);
        aMapView.onCreate(null);
        aMap = aMapView.getMap();

        // Rotate and tilt gestures are off, so the bearing changes only through rotate, which
        // setOrientation drives.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        uiSettings.setCompassEnabled(false);
        // Keeps the user from zooming out beyond level 12.
        aMap.setMinZoomLevel(12.0f);
        // AMap reports taps in its own GCJ-02 frame; converting to WGS-84 here keeps lngLatList in
        // the same frame as drone data, and addPointMarker converts back for display. The helper
        // returns longitude at index 0 and latitude at index 1.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                double[] lngLat = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                addPointMarker(new LngLat(lngLat[0], lngLat[1]));
            }
        });

        // Only the end of a camera move matters, so onCameraChange is left empty.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // In this mode every finished camera move replaces the marker pinned to the screen
                // centre and the marker at the phone location, and joins them with a blue line.
                // myLocation must be non-null here.
                if (pointRefreshMode) {
                    if (aRefreshMarker != null) {
                        aRefreshMarker.remove();
                        aRefreshMyMarker.remove();
                    }
                    // The marker is first placed at 0,0 and then pinned to the centre pixel, so
                    // getPosition below yields the map coordinate under the screen centre.
                    MarkerOptions options = new MarkerOptions();
                    options.setFlat(true);
                    options.anchor(0.5f, 0.5f);
                    options.position(new LatLng(0D, 0D));
                    options.icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_return_point)));

                    Marker marker = aMap.addMarker(options);
                    marker.showInfoWindow();
                    // Uses the map view's current size, so the marker sits at the visual centre
                    // even when this layout has other children.
                    marker.setPositionByPixels(aMapView.getWidth() / 2, aMapView.getHeight() / 2);

                    // The phone fix is WGS-84 and must be converted to the map's frame before it
                    // is drawn next to the centre marker.
                    double[] lngLats = CoordinateTransformUtil.wgs84togcj02(myLocation.getLongitude(), myLocation.getLatitude());

                    LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
                    //两点间画一条固定颜色的线
                    MarkerOptions options2 = new MarkerOptions();
                    options2.position(latLng);
                    Marker marker2 = aMap.addMarker(options2);
                    aRefreshMarker = marker;
                    aRefreshMyMarker = marker2;

                    PolylineOptions options3 = new PolylineOptions().color(Color.BLUE).width(8.0f);

                    options3.add(marker.getPosition());
                    options3.add(marker2.getPosition());
                    // The blue line reuses aPolyline, so while refresh mode is on it takes the
                    // place of any waypoint path.
                    if (aPolyline == null) {
                        aPolyline = aMap.addPolyline(options3);
                    } else {
                        //更新
                        aPolyline.setOptions(options3);
                    }
                    // Stores the camera target as floats in map coordinates, the same point under
                    // the centre marker, with no conversion back to WGS-84.
                    SettingSPUtils.getInstance().setPlaneLon((float) cameraPosition.target.longitude);
                    SettingSPUtils.getInstance().setPlaneLat((float) cameraPosition.target.latitude);

                    LogUtils.d("setPlaneLonLocation", myLocation.getLongitude(), myLocation.getLatitude());
                    LogUtils.d("setPlaneLon", cameraPosition.target.longitude, cameraPosition.target.latitude);
                }
            }
        });

        // Runs when the tiles first load; it only moves the camera if a phone marker already
        // exists at that moment.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                moveMyLocation();
            }
        });
        // The Handler binds to the looper of the calling thread, so init must run on a looper
        // thread such as the UI thread. After 1500 ms the map counts as ready: the phone marker
        // and circle are placed from the last known fix, the camera moves there and the listener
        // is told.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isMapReady = true;
                if (myLocation != null) {
                    setMyLocation(myLocation);
                    moveMyLocation();
                }
                if (onMapReadyListener != null) {
                    onMapReadyListener.onMapReady();
                }
            }
        }, 1500);

        // Inflating with this as root adds the control layout as a child above the map, and every
        // findViewById below depends on it.
        View.inflate(context, R.layout.layout_custom_map, this);
        showLocationBtn = findViewById(R.id.show_location_btn);
        showTypeBtn = findViewById(R.id.show_type_btn);
        pointDeleteBtn = findViewById(R.id.point_delete_btn);
        singlePointDeleteBtn = findViewById(R.id.single_point_delete_btn);
        locationLayout = findViewById(R.id.location_layout);
        typeLayout = findViewById(R.id.type_layout);
        standardBtn = findViewById(R.id.standard_btn);
        satelliteBtn = findViewById(R.id.satellite_btn);
        standardNightBtn = findViewById(R.id.standard_night_btn);

        locationMyBtn = findViewById(R.id.location_my_btn);
        locationDroneBtn = findViewById(R.id.location_drone_btn);
        pointDeleteBtn = findViewById(R.id.point_delete_btn);
        sendPointBtn = findViewById(R.id.send_point_btn);

        compassBtn = findViewById(R.id.compass_btn);

        // Needs all the buttons found above; a missing id in the layout would give a null view and
        // fail here.
        initListener();

        // Registered only after aMap exists, because each location update goes through
        // setMyLocation and draws on the map.
        locationUtils.setLocationListener(this);
        // Starts in the compact state: control buttons hidden and waypoint entry off.
        setFullScreen(false);
        init = true;
    }

    /**
     * 添加某个点的标记信息
     *
     * @param refreshMode
     */
    public void setPointRefreshMode(boolean refreshMode) {
        // Only read in onCameraChangeFinish; turning it off leaves any centre marker, phone marker
        // and blue line already drawn on the map.
        this.pointRefreshMode = refreshMode ;
    }

    private boolean isdrawing = true;
    /**
     * Map positions gathered by setDrawXY, in the map's GCJ-02 frame, and sampled by drawLine.
     */
    private List<LatLng> listPts = new ArrayList<>();

    /**
     * Screen pixels are turned into map coordinates with the current projection, so the points
     * follow whatever zoom and bearing the map has at the moment of each call.
     */
    public void setDrawXY(float x, float y) { //点击屏幕获取要绘制轨迹对应的经纬度
        android.graphics.Point mapPoint = new android.graphics.Point();
        mapPoint.x = (int) (x);
        mapPoint.y = (int) (y);
        LatLng geoPoint = aMapView.getMap().getProjection().fromScreenLocation(mapPoint);
        listPts.add(geoPoint);

    }

    private Polyline polylineTrack; //轨迹图层

    /**
     * Draws the collected track, samples a few of its points into waypoints, then clears the list
     * and removes the track, leaving only the waypoints. Every sample goes through addPointMarker,
     * so fly-line mode, pointFlying, the distance limit and the 16-point cap all apply.
     */
    public void drawLine() {
        //画轨迹


        polylineTrack = aMap.addPolyline(new PolylineOptions().
                addAll(listPts).width(10)
                .setDottedLine(true).geodesic(true)   //设置虚线
                .color(Color.parseColor("#ceff0000")));

        // Short tracks give five samples at the start, quarter, half, three-quarter and end
        // indices; with 40 points these are 0, 10, 20, 30 and 39.
        if (listPts.size() < 100) {

            double[] lngLats = CoordinateTransformUtil.gcj02towgs84(listPts.get(0).longitude, listPts.get(0).latitude);
            addPointMarker(new LngLat(lngLats[0], lngLats[1]));

            double[] lngLats12 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() / 4).longitude, listPts.get(listPts.size() / 4).latitude);
            addPointMarker(new LngLat(lngLats12[0], lngLats12[1]));

            double[] lngLats6 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() / 2).longitude, listPts.get(listPts.size() / 2).latitude);
            addPointMarker(new LngLat(lngLats6[0], lngLats6[1]));

            double[] lngLats18 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() * 3 / 4).longitude, listPts.get(listPts.size() * 3 / 4).latitude);
            addPointMarker(new LngLat(lngLats18[0], lngLats18[1]));

            double[] lngLats24 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() - 1).longitude, listPts.get(listPts.size() - 1).latitude);
            addPointMarker(new LngLat(lngLats24[0], lngLats24[1]));

        } else {
            //0
            double[] lngLats = CoordinateTransformUtil.gcj02towgs84(listPts.get(0).longitude, listPts.get(0).latitude);
            // Tracks of 100 or more points give nine samples at each eighth; with 200 points these
            // are 0, 25, 50, 75, 100, 125, 150, 175 and 199.
            addPointMarker(new LngLat(lngLats[0], lngLats[1]));
            //3
            double[] lngLats3 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() / 8).longitude, listPts.get(listPts.size() / 8).latitude);
            addPointMarker(new LngLat(lngLats3[0], lngLats3[1]));
            //6
            double[] lngLats6 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() / 4).longitude, listPts.get(listPts.size() / 4).latitude);
            addPointMarker(new LngLat(lngLats6[0], lngLats6[1]));
            //9
            double[] lngLats9 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() * 3 / 8).longitude, listPts.get(listPts.size() * 3 / 8).latitude);
            addPointMarker(new LngLat(lngLats9[0], lngLats9[1]));
            //12
            double[] lngLats12 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() / 2).longitude, listPts.get(listPts.size() / 2).latitude);
            addPointMarker(new LngLat(lngLats12[0], lngLats12[1]));
            //15
            double[] lngLats15 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() * 5 / 8).longitude, listPts.get(listPts.size() * 5 / 8).latitude);
            addPointMarker(new LngLat(lngLats15[0], lngLats15[1]));
            //18
            double[] lngLats18 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() * 6 / 8).longitude, listPts.get(listPts.size() * 6 / 8).latitude);
            addPointMarker(new LngLat(lngLats18[0], lngLats18[1]));
            //21
            double[] lngLats21 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() * 7 / 8).longitude, listPts.get(listPts.size() * 7 / 8).latitude);
            addPointMarker(new LngLat(lngLats21[0], lngLats21[1]));
            //24
            double[] lngLats24 = CoordinateTransformUtil.gcj02towgs84(listPts.get(listPts.size() - 1).longitude, listPts.get(listPts.size() - 1).latitude);
            addPointMarker(new LngLat(lngLats24[0], lngLats24[1]));
        }

        // listPts is cleared first; removeLine clears it too, but only when a track polyline
        // exists.
        listPts.clear();
        removeLine();

    }

    /**
     * Removes the dotted track and the gathered points; nothing is done when no track is drawn.
     */
    public void removeLine() {
        if (polylineTrack != null) {
            listPts.clear();
            polylineTrack.remove();
            polylineTrack = null;
        }
    }

    /**
     * The location and map-type panels behave as a pair: opening one always hides the other, and a
     * second tap on the same button hides its panel.
     */
    private void initListener() {
        showLocationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeLayout.setVisibility(View.GONE);
                if (ViewUtils.isVisible(locationLayout)) {
                    locationLayout.setVisibility(View.GONE);
                } else {
                    locationLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        showTypeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locationLayout.setVisibility(View.GONE);
                if (ViewUtils.isVisible(typeLayout)) {
                    typeLayout.setVisibility(View.GONE);
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The three map-type buttons pass 0, 1 and 2, the values setMapType switches on.
        standardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(0);
            }
        });

        satelliteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(1);
            }
        });

        standardNightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(2);
            }
        });

        // Each location button recentres the camera and then closes the location panel.
        locationMyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMyLocation();
                locationLayout.setVisibility(View.GONE);
            }
        });

        locationDroneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDroneLocation();
                locationLayout.setVisibility(View.GONE);
            }
        });
        singlePointDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLastPointMarker();
            }
        });
        pointDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAllPointMarker();
            }
        });
        // Only flips the compass mode; setOrientation reads it on the next heading update to
        // decide between following the heading and snapping back to north.
        compassBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                compassBtn.setAutoRotate(!compassBtn.isAutoRotate());
                compassBtn.invalidate();
            }
        });
    }

    // 获取当前位置的详细地址
    public String getAddress(double lon, double lat) {
        // Returns "no address" when offline, when the lookup fails with IOException or when it
        // finds nothing; otherwise every address line ends with a newline, followed by locality
        // and country. Geocoder.getFromLocation runs synchronously, so the calling thread waits on
        // the network.
        String addressStr = "no address";
        if (isNetworkOnline(getContext())) {

            Geocoder  geocoder = new Geocoder(this.getContext(), Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(lat, lon, 1);
                StringBuilder sb = new StringBuilder();
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);

                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                        sb.append(address.getAddressLine(i)).append("\n");

                    sb.append(address.getLocality()).append("\n");
                    sb.append(address.getLocality()).append("\n");
                    sb.append(address.getCountryName());
                    addressStr = sb.toString();
                    LogUtils.d("addressStr", addressStr);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return addressStr;
    }

    /**
     * Online means the active network reports both the INTERNET and the VALIDATED capability; a
     * network that is connected but not validated gives false, and any exception also gives false.
     */
    public static boolean isNetworkOnline(Context context) {
        boolean state = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                state = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }


    /**
     * Clears the waypoints and the previous home marker first. The position is used as given with
     * no WGS-84 conversion, so callers pass map-frame coordinates.
     */
    public void setHomeLocation(double lon, double lat) {
        if (!isMapReady) {
            return;
        }
        deleteAllPointMarker();
        LatLng latLng = new LatLng(lat, lon);
        aHomeMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_return_point)));
    }

    private int seekDroneAngle ;
    /**
     * Returns early until the map is ready. Rotation adds the camera bearing to the heading and
     * wraps at 360: bearing 90 with angle 300 gives 390 % 360 = 30 degrees.
     */
    public void setSeekDroneLocation(double lon, double lat, int angle) {
        if (!isMapReady) {
            return;
        }
        this.seekDroneAngle = angle ;

        double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lon, lat);
        LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
        //设置新的位置
        if (aSeekDroneMarker == null) {
            aSeekDroneMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f));
        } else {
            aSeekDroneMarker.setPosition(latLng);
        }
        aSeekDroneMarker.setRotateAngle((aMap.getCameraPosition().bearing + angle) % 360f);

        if (showToFlyLine) {
            updateSeekDroneLine();
        }
    }

    /**
     * Needs both the phone and seek-drone markers; the line is created once and later only given
     * new end points.
     */
    public void updateSeekDroneLine() {
        if (aMyMarker == null || aSeekDroneMarker == null) {
            return;
        }
        PolylineOptions options = new PolylineOptions().color(Color.parseColor("#ceff0000")).width(8.0f);
        options.add(aMyMarker.getPosition());

        options.add(aSeekDroneMarker.getPosition());
        if (aHomePolyline == null) {
            aHomePolyline = aMap.addPolyline(options);
        } else {
            aHomePolyline.setOptions(options);
        }
    }

    /**
     * Does not check isMapReady but needs aMap, so it only works after init. The radius is
     * reapplied on every fix, so a changed CIRCLE_RADIUS shows at the next location update.
     */
    public void setMyLocation(Location location) {
        this.myLocation = location;
        double[] lngLats = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
        LatLng latLng = new LatLng(lngLats[1], lngLats[0]);

        if (aMyMarker == null) {
            aMyMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_my_loaction)));
        } else {
            aMyMarker.setPosition(latLng);
        }
        if (aCircle == null) {
            aCircle = aMap.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(CIRCLE_RADIUS)
                    .fillColor(Color.TRANSPARENT)
                    .strokeColor(Color.parseColor("#ceff0000")).strokeWidth(6f));
        } else {
            aCircle.setCenter(latLng);
            aCircle.setRadius(CIRCLE_RADIUS);
        }
    }

    /**
     * All three highlights are cleared first, then the chosen one is set; a type other than 0, 1
     * or 2 leaves none highlighted and the map type unchanged. The type panel is always closed.
     */
    public void setMapType(int type) {
        standardBtn.setBackgroundResource(0);
        satelliteBtn.setBackgroundResource(0);
        standardNightBtn.setBackgroundResource(0);
        switch (type) {
            case 0:
                //普通地图
                standardBtn.setBackgroundResource(R.drawable.map_type_selected);
                if (aMap != null)
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                //卫星地图
                satelliteBtn.setBackgroundResource(R.drawable.map_type_selected);
                if (aMap != null)
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            case 2:
                standardNightBtn.setBackgroundResource(R.drawable.map_type_selected);
                if (aMap != null)
                    aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
        typeLayout.setVisibility(View.GONE);

    }

    /**
     * Keeps tilt and bearing and zooms in to at least level 19: zoom 15 becomes 19, zoom 20 stays
     * 20. Nothing happens before the first phone fix.
     */
    public void moveMyLocation() {
        if (aMyMarker != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(aMyMarker.getPosition(),
                            cameraPosition.zoom > 19f ? cameraPosition.zoom : 19f, cameraPosition.tilt, cameraPosition.bearing));
            aMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Same camera rule as moveMyLocation, centred on the drone marker; nothing happens before the
     * first drone position.
     */
    private void moveDroneLocation() {
        if (aDroneMarker != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(aDroneMarker.getPosition(),
                            cameraPosition.zoom > 19f ? cameraPosition.zoom : 19f, cameraPosition.tilt, cameraPosition.bearing));
            aMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Taps are ignored unless fly-line mode is on and no point flight is running. The distance
     * check is skipped while no phone fix is known. The marker is added before lngLatList grows,
     * so its icon index is the waypoint count before this tap.
     */
    private void addPointMarker(LngLat lngLat) {
        if (pointFlying) {
            return;
        }
        if (flyLineMode) {
            if (myLocation != null) {
                double distance = LocationUtils.getDistance(myLocation.getLongitude(), myLocation.getLatitude(), lngLat.getLongitude(), lngLat.getLatitude());
                if (distance > CIRCLE_RADIUS) {
                    // The format string receives the current radius, so the toast states the limit
                    // that was applied.
                    String toast = String.format(getResources().getString(R.string.坐标无效_超过距离), CIRCLE_RADIUS);
                    Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (lngLatList.size() < POINT_MAX) {

                double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
                LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(BitmapDescriptorFactory.fromResource(POINT_RES[lngLatList.size()]));

                Marker marker = aMap.addMarker(options);
                aMarkerList.add(marker);
                // The path is rebuilt from every marker on each add rather than extended, so it
                // always matches aMarkerList.
                PolylineOptions options2 = new PolylineOptions().color(Color.parseColor("#FF959595")).width(8.0f);
                for (Marker m : aMarkerList) {
                    options2.add(m.getPosition());
                }
                if (aPolyline == null) {
                    aPolyline = aMap.addPolyline(options2);
                } else {
                    aPolyline.setOptions(options2);
                }
                lngLatList.add(lngLat);
            } else {
                Toast.makeText(getContext(), R.string.已为最大航点个数, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes the newest waypoint from both lists; with markers left the path is rebuilt from
     * them, and with none left it is removed and the field reset so the next add creates a new
     * line.
     */
    private void deleteLastPointMarker() {
        if (pointFlying) {
            return;
        }
        if (lngLatList.size() > 0) {
            lngLatList.remove(lngLatList.size() - 1);
        }
        if (aMarkerList != null && aMarkerList.size() > 0) {
            Marker marker = aMarkerList.get(aMarkerList.size() - 1);
            marker.remove();
            aMarkerList.remove(marker);
        }

        if (aPolyline != null && aMarkerList != null && aMarkerList.size() > 0) {
            PolylineOptions options2 = new PolylineOptions().color(Color.parseColor("#FF959595")).width(8.0f);
            for (Marker m : aMarkerList) {
                options2.add(m.getPosition());
            }
            aPolyline.setOptions(options2);
        } else if (aPolyline != null) {
            aPolyline.remove();
            aPolyline = null;
        }
    }

    /**
     * Also removes the home marker. Does nothing while pointFlying is true, so callers that clear
     * after a flight must turn pointFlying off first.
     */
    public void deleteAllPointMarker() {
        if (pointFlying) {
            return;
        }
        if (aHomeMarker != null)
            aHomeMarker.remove();

        lngLatList.clear();
        if (aMarkerList != null) {
            for (Marker marker : aMarkerList) {
                marker.remove();
            }
            aMarkerList.clear();
        }

        if (aPolyline != null) {
            aPolyline.remove();
            aPolyline = null;
        }
    }

    /**
     * Input is WGS-84; the marker is drawn at the converted position and rotated by camera bearing
     * plus heading, wrapping at 360. Every call also requests a no-fly check, which runs only when
     * the 10-second gap has passed.
     */
    public void setDroneLocation(double lon, double lat, float angle) {
        if (!isMapReady) {
            return;
        }
        double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lon, lat);
        LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
        //设置新的位置
        if (aDroneMarker == null) {
            aDroneMarker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_drone_location)));
        } else {
            aDroneMarker.setPosition(latLng);
        }
        aDroneMarker.setRotateAngle((aMap.getCameraPosition().bearing + angle) % 360f);

        // The target line is redrawn from the target to the drone on each update, and only while a
        // target marker exists.
        if (showToFlyLine) {
            if (aToFlyMarker != null) {
                List<LatLng> llList = new ArrayList<>();
                llList.add(aToFlyMarker.getPosition());
                llList.add(latLng);
                if (aToFlyLine == null) {
                    aToFlyLine = aMap.addPolyline(new PolylineOptions().addAll(llList).width(10).color(Color.parseColor("#ceff0000")));
                } else {
                    aToFlyLine.setPoints(llList);
                }
            }
        }
        //检测飞机是否处于禁飞区内
        checkInNoFlyZone(lon,lat);
    }

    /**
     * Changes only the bearing and keeps target, zoom and tilt, with no animation.
     */
    public void rotate(float bearing) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, bearing));
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Goes through deleteAllPointMarker, so it clears nothing while pointFlying is still true.
     */
    public void finishFlying() {
        deleteAllPointMarker();
    }

    /**
     * Replaces any earlier target marker and line; the new line appears with the next
     * setDroneLocation.
     */
    public void showPlaneToFlyMarker(LngLat lngLat) {
        if (!isMapReady) {
            return;
        }
        cleanPlaneToFlyMarker();
        double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
        LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_map_home));

        aToFlyMarker = aMap.addMarker(options);

    }

    /**
     * Fields are reset even when already null, so toFlyMarkerShowed turns false after this call.
     */
    public void cleanPlaneToFlyMarker() {
        if (aToFlyMarker != null) {
            aToFlyMarker.remove();
        }
        aToFlyMarker = null;
        if (aToFlyLine != null) {
            aToFlyLine.remove();
        }
        aToFlyLine = null;
    }

    public boolean toFlyMarkerShowed() {
        return aToFlyMarker != null || aToFlyLine != null;
    }

    /**
     * Each location update moves the phone marker and circle; only the refresh-mode line reads
     * myLocation for drawing, and it does so at the end of a camera move.
     */
    @Override
    public void onLocationChanged(Location location) {
        setMyLocation(location);
    }

    /**
     * Required by LocationListener; status and provider changes are not acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public boolean isInit() {
        return init;
    }

    /**
     * Needs init because it uses aMap and the buttons. Full screen shows the location, type and
     * compass buttons but leaves the waypoint buttons to setFlyLineMode; leaving it hides every
     * control and also ends waypoint entry.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            if (isAMap) aMap.getUiSettings().setScaleControlsEnabled(true);
            ViewUtils.visible(showLocationBtn, showTypeBtn, compassBtn);
        } else {
            flyLineMode = false;
            if (isAMap) aMap.getUiSettings().setScaleControlsEnabled(false);
            ViewUtils.gone(showLocationBtn, showTypeBtn, pointDeleteBtn, singlePointDeleteBtn, sendPointBtn, compassBtn);
        }
    }

    /**
     * The live list is returned, so callers see later edits and any change they make bypasses the
     * markers.
     */
    public List<LngLat> getLngLatList() {
        return lngLatList;
    }

    /**
     * The compass face gets 360 minus the heading. In auto-rotate mode the map turns only when the
     * heading moves by more than 2 degrees from the last applied value: from 10, a new 12 is
     * skipped and 13 is applied. Otherwise each call resets the bearing to 0.
     */
    public void setOrientation(int orientation) {
        if (compassBtn != null && isMapReady) {
            compassBtn.setOrientation(360 - orientation);
            if (compassBtn.isAutoRotate()) {
                if (Math.abs(orientation - lastOrientation) > 2f) {
                    rotate(orientation);
                    lastOrientation = orientation;
                }
            } else {
                rotate(0);
            }
        }
    }

    /**
     * Must be called after init, since sendPointBtn is found there.
     */
    public void setOnSendPointClickListener(OnClickListener onClickListener) {
        sendPointBtn.setOnClickListener(onClickListener);
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        this.onMapReadyListener = onMapReadyListener;
    }

    public interface OnMapReadyListener {
        void onMapReady();
    }

    /**
     * Turning off removes the target line and the phone-to-seek line at once; turning back on
     * draws nothing until the next drone or seek update.
     */
    public void setShowToFlyLine(boolean showToFlyLine) {
        this.showToFlyLine = showToFlyLine;

        if (!showToFlyLine) {
            if (aToFlyLine != null) {
                aToFlyLine.remove();
            }
            aToFlyLine = null;
            if (aHomePolyline != null) {
                aHomePolyline.remove();
            }
            aHomePolyline = null;
        }
    }

    /**
     * Only the mode and the buttons change; waypoints already placed stay on the map.
     */
    public void setFlyLineMode(boolean flyLineMode) {
        this.flyLineMode = flyLineMode;
        if (flyLineMode) {
            ViewUtils.visible(pointDeleteBtn, singlePointDeleteBtn, sendPointBtn);
        } else {
            ViewUtils.gone(pointDeleteBtn, singlePointDeleteBtn, sendPointBtn);
        }

    }

    public void setPointFlying(boolean pointFlying) {
        this.pointFlying = pointFlying;
    }

    /**
     * Stores the data and redraws straight away with the current zone filter.
     */
    public void setNoFlyZoneData(AAMapDataBean aaMapDataBean) {
        this.aaMapDataBean = aaMapDataBean;
        updateShowNoFlyZone();
    }

    /**
     * Clears all zone overlays and redraws them on the calling thread. Only the groundHazard,
     * airport and airspace categories can be shown; any other category is skipped.
     */
    public void updateShowNoFlyZone() {
        if (aaMapDataBean == null) {
            return;
        }
        cleanNoFlyZone();
        ZoneSetting zoneSetting = SettingSPUtils.getInstance().getZoneSetting();
        List<FeaturesBean> features = aaMapDataBean.getFeatures();
        for (FeaturesBean bean : features) {
            PropertiesBean propertiesBean = bean.getProperties();
            String category = propertiesBean.getCategory();
            String detailedCategory = propertiesBean.getDetailedCategory();
            boolean needShow = false;
            // Each toggle and its text test pair up because && binds tighter than ||. The tests
            // are substring matches, so a detailed category containing "line" anywhere passes the
            // power-line toggle.
            if ("groundHazard".equals(category)) {
                //地面
                if (zoneSetting.isShowMilitary() && detailedCategory.contains("military")
                        || zoneSetting.isShowPowerPlant() && detailedCategory.contains("plant")
                        || zoneSetting.isShowGenerator() && detailedCategory.contains("generator")
                        || zoneSetting.isShowPowerLine() && detailedCategory.contains("line")
                        || zoneSetting.isShowHospital() && detailedCategory.contains("hospital")
                        || zoneSetting.isShowPrison() && detailedCategory.contains("prison")
                ) {
                    needShow = true;
                }
            } else if ("airport".equals(category) || "airspace".equals(category)) {
                //"机场"
                if (zoneSetting.isShowAerodrome() && (detailedCategory.contains("aerodrome") || detailedCategory.contains("risk:increasedAerialActivity:airport"))
                        || zoneSetting.isShowGliderport() && detailedCategory.contains("gliderport")
                        || zoneSetting.isShowHeliport() && detailedCategory.contains("heliport")
                        || zoneSetting.isShowSeaplane() && detailedCategory.contains("seaplane")
                        || zoneSetting.isShowAirportTrafficZone() && detailedCategory.contains("atz")
                        || zoneSetting.isShowControlArea() && detailedCategory.contains("cta")
                        || zoneSetting.isShowControlZone() && detailedCategory.contains("ctr")
                        || zoneSetting.isShowDangerous() && detailedCategory.contains("type:d")
                        || zoneSetting.isShowNavigationWarning() && detailedCategory.contains("nav_warning")
                        || zoneSetting.isShowNoDroneAllowed() && detailedCategory.contains("no_drone")
                        || zoneSetting.isShowProhibitedArea() && detailedCategory.equals("type:p")
                        || zoneSetting.isShowRestrictedArea() && detailedCategory.equals("type:r")
                ) {
                    needShow = true;
                }
            }
            if (needShow) {
                LogUtils.i(bean.getGeometry().getType());
                // Points with radius 0 and geometry types other than the three listed are skipped.
                switch (bean.getGeometry().getType()) {
                    case "Point":
                        //半径为0的点不显示
                        if (propertiesBean.getRadius() != 0) {
                            addDangerPoint(bean);
                        }
                        break;
                    case "Polygon":
                        addDangerPolygon(bean);
                        break;
                    case "LineString":
                        // Lines are drawn only when isAMap. cleanNoFlyZone removes them, and
                        // checkInNoFlyZone does not test them.
                        addDangerLine(bean);
                        break;
                    default:
                }
            }
        }
    }
    private List<String> idList = new ArrayList<>();
    /**
     * Built when the view is constructed, so it posts to the looper of the constructing thread;
     * what 100 draws a circle and 101 a polygon, with the feature in obj.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    FeaturesBean featuresBean = (FeaturesBean) msg.obj;
                    addDangerPoint(featuresBean);
                    break;
                case 101:
                    FeaturesBean f = (FeaturesBean) msg.obj;
                    addDangerPolygon(f);
                    break;
            }
            return false;
        }
    });

    private List<FeaturesBean> lastFeaturesBean = new ArrayList<>();

    /**
     * Shares aaMapDataBean with setNoFlyZoneData, so a later updateShowNoFlyZone redraws from this
     * newer data.
     */
    public void setNoFlyZoneNewData(AAMapDataBean aaMapDataBean) {
        this.aaMapDataBean = aaMapDataBean;
        updateShowNewNoFlyZone();
    }

    private boolean isSkip = false;

    /**
     * Unlike updateShowNoFlyZone, this does not clear earlier overlays: it is called once per zone
     * collection, and ControlHyActivity.drawAeraZone clears the map before the first.
     */
    public void updateShowNewNoFlyZone() {
        // Uses the same category and toggle tests as updateShowNoFlyZone; only the drawing is
        // deferred, and LineString features are never drawn here.
        if (aaMapDataBean == null) {
            return;
        }
        ZoneSetting zoneSetting = SettingSPUtils.getInstance().getZoneSetting();
        List<FeaturesBean> features = aaMapDataBean.getFeatures();
        for (FeaturesBean bean : features) {
            PropertiesBean propertiesBean = bean.getProperties();
            String category = propertiesBean.getCategory();
            String detailedCategory = propertiesBean.getDetailedCategory();
            boolean needShow = false;
            if ("groundHazard".equals(category)) {
                //地面
                if (zoneSetting.isShowMilitary() && detailedCategory.contains("military")
                        || zoneSetting.isShowPowerPlant() && detailedCategory.contains("plant")
                        || zoneSetting.isShowGenerator() && detailedCategory.contains("generator")
                        || zoneSetting.isShowPowerLine() && detailedCategory.contains("line")
                        || zoneSetting.isShowHospital() && detailedCategory.contains("hospital")
                        || zoneSetting.isShowPrison() && detailedCategory.contains("prison")
                ) {
                    needShow = true;
                }
            } else if ("airport".equals(category) || "airspace".equals(category)) {
                //"机场"
                if (zoneSetting.isShowAerodrome() && (detailedCategory.contains("aerodrome") || detailedCategory.contains("risk:increasedAerialActivity:airport"))
                        || zoneSetting.isShowGliderport() && detailedCategory.contains("gliderport")
                        || zoneSetting.isShowHeliport() && detailedCategory.contains("heliport")
                        || zoneSetting.isShowSeaplane() && detailedCategory.contains("seaplane")
                        || zoneSetting.isShowAirportTrafficZone() && detailedCategory.contains("atz")
                        || zoneSetting.isShowControlArea() && detailedCategory.contains("cta")
                        || zoneSetting.isShowControlZone() && detailedCategory.contains("ctr")
                        || zoneSetting.isShowDangerous() && detailedCategory.contains("type:d")
                        || zoneSetting.isShowNavigationWarning() && detailedCategory.contains("nav_warning")
                        || zoneSetting.isShowNoDroneAllowed() && detailedCategory.contains("no_drone")
                        || zoneSetting.isShowProhibitedArea() && detailedCategory.equals("type:p")
                        || zoneSetting.isShowRestrictedArea() && detailedCategory.equals("type:r")
                ) {
                    needShow = true;
                }
            }
            if (needShow) {
                //通过Handler延时添加,避免一次性绘制过多
                switch (bean.getGeometry().getType()) {
                    // Each feature gets its own fresh Message with a fixed delay, so drawing
                    // happens on the handler's looper after this loop has returned.
                    case "Point":
                        if (propertiesBean.getRadius() != 0) {
                            Message message = new Message();
                            message.what = 100;
                            message.obj = bean;
                            myHandler.sendMessageDelayed(message,100);
                        }
                        break;
                    case "Polygon":
                        Message message = new Message();
                        message.what = 101;
                        message.obj = bean;
                        myHandler.sendMessageDelayed(message,101);
                        break;
                    case "LineString":
                        break;

                }
            }
        }
    }

    /**
     * Each ring in the multi-part list becomes its own polygon, and each vertex is converted from
     * WGS-84. The second strokeColor call replaces the first. A feature with no multi-part data is
     * logged and skipped.
     */
    private void addDangerPolygon(FeaturesBean bean) {
        GeometryBean geometryBean = bean.getGeometry();
        if (geometryBean.getMMultiple() == null){
            LogUtils.i("getMultiple() == null", bean.getId());
            return;
        }
        List<List<LngLat>> multiple = geometryBean.getMMultiple();
        for (List<LngLat> o : multiple) {
            PolygonOptions polygonOptions = new PolygonOptions()
                    .strokeColor(Color.TRANSPARENT)
                    .strokeWidth(8f)
                    .fillColor(Color.parseColor("#20ff0000")) // 填充颜色
                    .strokeColor(Color.parseColor("#ff0000"));
            for (LngLat lngLat : o) {
                double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
                LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
                polygonOptions.add(latLng);
            }
            Polygon polygon = aMap.addPolygon(polygonOptions);
            aNoflyzonePolygons.add(polygon);
        }

    }

    /**
     * The circle radius comes straight from the feature properties; callers only pass features
     * whose radius is not 0.
     */
    private void addDangerPoint(FeaturesBean bean) {
        GeometryBean geometryBean = bean.getGeometry();
        LngLat lngLat = geometryBean.getSingle();
        double[] lngLats = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
        LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
        ///画圆点
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .radius(bean.getProperties().getRadius())
                .fillColor(Color.parseColor("#10ff0000")) // 填充颜色
                .strokeColor(Color.parseColor("#ff0000"))
                .strokeWidth(6f);
        // The circle is kept so cleanNoFlyZone can remove it and checkInNoFlyZone can test it.
        Circle circle = aMap.addCircle(circleOptions);
        //得到circle之后再添加到集合中
        aNoflyzonePoints.add(circle);
    }

    private void addDangerLine(FeaturesBean bean) {
        PropertiesBean propertiesBean = bean.getProperties();
        if (isAMap) {
            // Width is the feature's stroke width times 8, so 2 gives 16. Color.parseColor throws
            // IllegalArgumentException on a color string it cannot parse, which stops the redraw
            // loop.
            PolylineOptions polylineOptions = new PolylineOptions().width(propertiesBean.getStrokeWidth() * 8).color(Color.parseColor(propertiesBean.getStrokeColor()));
            for (LngLat l : bean.getGeometry().getMultiple()) {
                double[] lngLats = CoordinateTransformUtil.wgs84togcj02(l.getLongitude(), l.getLatitude());
                LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
                polylineOptions.add(latLng);
            }
            aNoflyzoneLines.add(aMap.addPolyline(polylineOptions));
        }
    }

    /**
     * Removes the polygons, circles and lines drawn for the no-fly zones.
     */
    public void cleanNoFlyZone() {
        // Clearing the lists matters beyond the display: checkInNoFlyZone tests only what these
        // lists hold, so after this it finds no zone.
        for (Polygon polygon : aNoflyzonePolygons) {
            polygon.remove();
        }
        aNoflyzonePolygons.clear();

        //添加circle集合的清除
        for (Circle point : aNoflyzonePoints) {
            point.remove();
        }
        aNoflyzonePoints.clear();

        for (Polyline line : aNoflyzoneLines) {
            line.remove();
        }
        aNoflyzoneLines.clear();
    }

    //避免太过频繁地去计算飞机的位置
    private boolean isCheckInNoFlyZone = true;

    /**
     * The flag is cleared before the check and reset by a Timer thread 10 seconds later, so calls
     * made in between are dropped: checks at 0 s, skips at 3 s, checks again after 10 s. Polygons
     * are tested before circles and the first hit posts true; if none contain the drone, false is
     * posted so the warning can close.
     */
    private void checkInNoFlyZone(double longitude, double latitude) {
        if (isCheckInNoFlyZone) {
            isCheckInNoFlyZone = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCheckInNoFlyZone = true;
                }
            }, 10000);
            double[] lngLats = CoordinateTransformUtil.wgs84togcj02(longitude, latitude);
            LatLng latLng = new LatLng(lngLats[1], lngLats[0]);
            for (Polygon point : aNoflyzonePolygons) {
                if (point.contains(latLng)) {
                    LogUtils.i("飞机正在禁飞区的多边形里面");
                    LogRecordUtils.addLog("飞机正在禁飞区的多边形里面");
                    //告诉page,提示框
                    EventMessage event = new EventMessage(EventMessage.TYPE_IN_NO_FLY_ZONE_WARNING);
                    event.data = true;
                    EventBus.getDefault().post(event);
                    return;
                }
            }
            for (Circle point : aNoflyzonePoints) {
                if (point.contains(latLng)) {
                    LogUtils.i("飞机正在禁飞区的圆形里面");
                    LogRecordUtils.addLog("飞机正在禁飞区的圆形里面");
                    //告诉page,提示框
                    EventMessage event = new EventMessage(EventMessage.TYPE_IN_NO_FLY_ZONE_WARNING);
                    event.data = true;
                    EventBus.getDefault().post(event);
                    return;
                }
            }
            //告诉page,可以取消提示框

            EventMessage event = new EventMessage(EventMessage.TYPE_IN_NO_FLY_ZONE_WARNING);
            event.data = false;
            EventBus.getDefault().post(event);

        }
    }
}
