/*
 * Full-screen map screen that downloads a no-fly-zone data file for the user's current area. The
 * download button takes the last known location and maps it to a grid cell with getFlyArea. It
 * then passes the resulting address to downFile, which shows a blocking progress dialog and saves
 * the file in the app's external files directory. A successful download sets isDownload, after
 * which back closes the screen without asking. The map view's lifecycle calls are forwarded from
 * the activity.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.sj.baselibrary.view.CustomMapView;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.util.DownloadUtil;

public class DownloadNoFlyZoneDataActivity extends BaseActivity {

    private CustomMapView mapView;
    /**
     * Set only in onDownloadSuccess and never reset, so one success lasts for the rest of the
     * activity.
     */
    private boolean isDownload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_download_no_fly_zone_data);

        mapView = (CustomMapView) findViewById(R.id.map_view);
        mapView.init(this);
        mapView.setOnMapReadyListener(() -> {
            mapView.onResume();
            LogUtils.i("---onMapReady---");
        });

        findViewById(R.id.back_btn).setOnClickListener(v -> {
            if (isDownload) {
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("WARNING")
                        .setMessage("Are you sure you don't want to update the no fly zone data？")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("NO", null).show();
            }
        });
        findViewById(R.id.download_btn).setOnClickListener(v -> {
            LogRecordUtils.addLog("download_btn click");
            LocationUtils locationUtils = new LocationUtils(this);
            Location location = locationUtils.getLastKnownLocation();
            // Without a last known fix no cell can be chosen, so the user only sees the
            // unknown-position toast.
            if (location == null) {
                showToast(R.string.未知位置);
                return;
            }
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            String fileName = getFlyArea(lat, lng);
            // getFlyArea returns null for a position outside the covered rectangle, and that case
            // reuses the same toast.
            if (fileName == null) {
                showToast(R.string.未知位置);
                return;
            }
            downFile(fileName);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void showToast(int resourceId) {
        Toast toast = Toast.makeText(this, resourceId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Bound to the looper of the thread that creates the activity, so the finish toast sent from
     * the download callback is shown on that thread; returning false lets Handler's default
     * handling run as well.
     */
    Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_OVER:
                    showToast(R.string.text_download_finish);
                    break;
            }
            return false;
        }
    });

    /**
     * A compile-time constant, which is what allows it as the case label above.
     */
    private final int MESSAGE_DOWNLOAD_OVER = 201;

    public void downFile(String name) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(R.string.text_loading));
        progressDialog.setMessage(getString(R.string.text_hold));
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // The user cannot cancel the dialog, so it stays until the success or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);
        String path = getContext().getExternalFilesDir(null).getAbsolutePath();
        // Saves the file as area.txt; progress values fit the 0 to 100 range set above.
        DownloadUtil.get().download(this, path, name, "area.txt", new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                isDownload = true;
                myHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_OVER);
            }

            @Override
            public void onDownloading(int progress) {
                progressDialog.setProgress(progress);

            }

            @Override
            public void onDownloadFailed() {
                // Failure leaves isDownload unchanged, so back still asks for confirmation.
                progressDialog.dismiss();
                runOnUiThread(() -> showToast(R.string.text_download_failed));
            }
        });
    }

    //小区域不修改  大区域可修改
    private static double startLongitude = 73.66;// 经度
    /**
     * Bounds of the covered rectangle in degrees; getFlyArea splits each range into 100 equal
     * steps.
     */
    private static double endLongitude = 135.05; // 经度
    private static double startLatitude = 3.86;// 纬度
    private static double endLatitude = 53.55;  // 纬度

    // Splits the area into a 100x100 grid and appends the column/row index of the first cell containing the
    // position; a position outside the area has no cell and gives null
    public String getFlyArea(double lat, double lng) {
        // Example: the steps are (135.05 - 73.66) / 100 = 0.6139 degrees of longitude and (53.55 -
        // 3.86) / 100 = 0.4969 degrees of latitude.
        double longitudeStep = (endLongitude - startLongitude) / 100;
        double latitudeStep = (endLatitude - startLatitude) / 100;
        String name = "https://203.0.113.1:8081/resource/uploads/jsondataCN";
        for (int i = 0; i < 100; i++) {
            double startLongitudeSum = startLongitude + i * longitudeStep;
            double endLongitudeSum = startLongitude + (i + 1) * longitudeStep;
            for (int y = 0; y < 100; y++) {
                double startLatitudeSum = startLatitude + y * latitudeStep;
                double endLatitudeSum = startLatitude + (y + 1) * latitudeStep;
                // Bounds are inclusive, so a point on a shared edge matches the lower index that
                // is reached first. Example: lng 120.0 lies between 119.70 and 120.32, giving i =
                // 75, and lat 30.0 gives y = 52, so 7552 is appended.
                if (lat >= startLatitudeSum && lat <= endLatitudeSum && lng >= startLongitudeSum && lng <= endLongitudeSum) {
                    // Single-digit indices are zero-padded so the suffix always has four digits,
                    // e.g. i = 2 becomes 02.
                    if (i < 10) {
                        name += "0" + i;
                    } else {
                        name += i;
                    }
                    if (y < 10) {
                        name += "0" + y;
                    } else {
                        name += y;
                    }
                    return name;
                }
            }
        }
        return null;
    }

}
