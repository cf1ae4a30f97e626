/*
 * Shows a map with the drone's last saved position and the device's compass heading, with buttons
 * to change map style, move to the user or the drone, and open an external map app. The saved
 * position is read when the map reports ready and kept in the location field, which the
 * external-map button reads later. The activity registers with CompassUtils in onCreate and
 * unregisters in onDestroy, and it passes resume, pause and destroy on to the map view.
 */
package com.sj.baselibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sj.baselibrary.R;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.utils.CompassUtils;
import com.sj.baselibrary.utils.MapUtil;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.view.Custom2MapView;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.util.List;

public class SeekPlaneActivity extends BaseActivity implements CompassUtils.CompassLister, View.OnClickListener {

    Custom2MapView customMv;
    CustomButton backBtn;
    CustomButton showTypeBtn;
    ImageView standardBtn;
    ImageView satelliteBtn;
    ImageView standardNightBtn;
    LinearLayout typeLayout;
    CustomButton locationMyBtn;
    CustomButton locationDroneBtn;
    Button openMap;
    private SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Holds two coordinates from SharedPreferencesUtils. It is null until onMapReady runs, and a
     * zero in either slot is treated as no known position.
     */
    private double[] location;
    private List<LngLat> lngLats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_seek_plane);
        customMv = findViewById(R.id.custom_mv);
        backBtn = findViewById(R.id.back_btn);
        showTypeBtn = findViewById(R.id.show_type_btn);
        standardBtn = findViewById(R.id.standard_btn);
        satelliteBtn = findViewById(R.id.satellite_btn);
        standardNightBtn = findViewById(R.id.standard_night_btn);
        typeLayout = findViewById(R.id.type_layout);
        locationMyBtn = findViewById(R.id.location_my_btn);
        locationDroneBtn = findViewById(R.id.location_drone_btn);
        openMap = findViewById(R.id.open_map);
        backBtn.setOnClickListener(this);
        showTypeBtn.setOnClickListener(this);
        standardBtn.setOnClickListener(this);
        satelliteBtn.setOnClickListener(this);
        standardNightBtn.setOnClickListener(this);
        locationMyBtn.setOnClickListener(this);
        locationDroneBtn.setOnClickListener(this);
        customMv.init(this);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        initListener();
        // This registration is removed in onDestroy, so headings are only delivered while the
        // activity exists.
        CompassUtils.getInstance().addCompassLister(this);
    }

    private void initListener() {
        customMv.setOnMapReadyListener(new Custom2MapView.OnMapReadyListener() {
            @Override
            public void onMapReady() {
                // The position is read only once the map is ready, so a tap on the external-map
                // button before then hits the null check below.
                location = sharedPreferencesUtils.getPlaneLastLocation();
                if (location[0] == 0 || location[1] == 0) {
                    showToast(R.string.no_plane_position);
                } else {
                    // The map view takes the two values in stored order plus the last saved angle,
                    // while each external map call below takes them in reverse order.
                    customMv.setSeekDroneLocation(location[0], location[1], sharedPreferencesUtils.getLastAngle());
                }
            }
        });
        // Opens the first installed map app at the drone's last position
        openMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The apps are checked in order, first GAODE_PKG, then BAIDU_PKG, then
                // TENGXUN_PKG, and only the first one installed is used. If none is installed, a
                // toast asks the user to install a map.
                if (MapUtil.checkMapAppsIsExist(SeekPlaneActivity.this, MapUtil.GAODE_PKG)) {
                    if (location == null || location[0] == 0 || location[1] == 0) {
                        showToast(R.string.no_plane_position);
                    } else {
                        MapUtil.openGaoDe(SeekPlaneActivity.this, location[1], location[0]);
                    }
                } else if (MapUtil.checkMapAppsIsExist(SeekPlaneActivity.this, MapUtil.BAIDU_PKG)) {
                    if (location == null || location[0] == 0 || location[1] == 0) {
                        showToast(R.string.no_plane_position);
                    } else {
                        MapUtil.openBaidu(SeekPlaneActivity.this, location[1], location[0]);
                    }
                } else if (MapUtil.checkMapAppsIsExist(SeekPlaneActivity.this, MapUtil.TENGXUN_PKG)) {
                    if (location == null || location[0] == 0 || location[1] == 0) {
                        showToast(R.string.no_plane_position);
                    } else {
                        // This call takes the coordinates as strings and passes an empty string as
                        // the last argument.
                        MapUtil.tencentMap(SeekPlaneActivity.this, String.valueOf(location[1]), String.valueOf(location[0]), "");
                    }
                } else {
                    showToast("请安装地图");
                }
            }
        });
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.show_type_btn) {
            // The show-type button toggles the map style panel between visible and gone.
            if (ViewUtils.isVisible(typeLayout)) {
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.standard_btn) {
            setMapType(0);
        } else if (id == R.id.satellite_btn) {
            setMapType(1);
        } else if (id == R.id.standard_night_btn) {
            setMapType(2);
        } else if (id == R.id.location_my_btn) {
            customMv.moveMyLocation();
        } else if (id == R.id.location_drone_btn) {
            customMv.moveSeekDroneLocation();
        }
    }

    public void setMapType(int mapType) {
        customMv.setMapType(mapType);
        // All three backgrounds are cleared first so that only the chosen style stays highlighted.
        // A value outside 0 to 2 still reaches the map view but leaves no button highlighted.
        standardBtn.setBackgroundResource(0);
        satelliteBtn.setBackgroundResource(0);
        standardNightBtn.setBackgroundResource(0);
        switch (mapType) {
            case 0:
                standardBtn.setBackgroundResource(R.drawable.map_type_selected);
                break;
            case 1:
                satelliteBtn.setBackgroundResource(R.drawable.map_type_selected);
                break;
            case 2:
                standardNightBtn.setBackgroundResource(R.drawable.map_type_selected);
                break;
            default:
                break;
        }
        // Picking a style also closes the panel.
        typeLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        customMv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customMv.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customMv.onDestroy();
        CompassUtils.getInstance().removeCompassLister(this);

    }

    @Override
    public void onOrientationChange(float azimuth) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        float angle;
        if (rotation == Surface.ROTATION_270) {
            // In ROTATION_270, 180 is subtracted after the wrap. For example, an azimuth of 30
            // gives (120 % 360) - 180 = -60, and other rotations give 120. A negative input keeps
            // its sign under Java's %, so -100 gives -10.
            angle = (azimuth + 90) % 360 - 180;
        } else {
            angle = (azimuth + 90) % 360;
        }
        // The callback can arrive before the view is found or after it is gone, so a null map view
        // skips the update.
        if (customMv == null) {
            return;
        }
        // The int cast truncates toward zero, so 45.7 becomes 45.
        customMv.setOrientation((int) angle);
    }
}
