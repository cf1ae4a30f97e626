package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.thread.TrackThread;
import com.sj.baselibrary.utils.FollowUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import java.util.List;

public class ControlHyActivity extends BaseHyControlActivity  {

    @BindView(R.id.function_btn)
    CustomButton functionBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    @BindView(R.id.vertical_speed_unit_tv)
    TextView verticalSpeedUnitTv;

    private FunctionPopupWindow functionPopupWindow;

    private boolean showTextAlert = false;
    private boolean playAudio = true;
    private int timeLapsePhotographySpeed = 10;
    private int slowFrameRate = 5;

    @Override
    protected void onSavePictureStart() {
        super.onSavePictureStart();
        // Album and camera-mode buttons stay disabled until onSavePictureEnd turns them back on.
        ViewUtils.setEnabledByAlpha(albumBtn, false);
        ViewUtils.setEnabledByAlpha(btnCameraMode, false);
    }

    @Override
    protected void onSavePictureEnd() {
        super.onSavePictureEnd();
        ViewUtils.setEnabledByAlpha(albumBtn, true);
        ViewUtils.setEnabledByAlpha(btnCameraMode, true);
    }

    private void record(boolean start){
        if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
            FunctionHelper.recordTimeLapse(start, null, timeLapsePhotographySpeed, RecordListener);
        } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
            FunctionHelper.recordSlow(start, null, slowFrameRate, RecordListener);
        } else {
            // The audio button's tag must hold a Boolean, or this cast throws ClassCastException.
            recordVideo(start, (Boolean) audioBtn.getTag(), RecordListener);
        }
    }

    private void updateConfigSetting() {
        SettingSPUtils settingSPUtils = SettingSPUtils.getInstance();
        showTextAlert = settingSPUtils.isShowTextHint();
        playAudio = settingSPUtils.isOpenAudio();

        unitType = settingSPUtils.getUnit();

        if (showTextAlert) {
            planeAlertTv.setVisibility(View.VISIBLE);
        } else {
            planeAlertTv.setVisibility(View.GONE);
        }

        // Any unit value other than 5, 10 or 15 leaves the unit labels as they were.
        switch (unitType) {
            case 5://英制
                distanceUnitTv.setText("ft");
                heightUnitTv.setText("ft");
                horizontalSpeedUnitTv.setText("mph");
                verticalSpeedUnitTv.setText("mph");
                break;
            case 10:

                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("m/s");
                verticalSpeedUnitTv.setText("m/s");


                break;
            case 15://公制
                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("km/h");
                verticalSpeedUnitTv.setText("m/s");
                break;

        }

        // The map view may not exist yet, so the fly-line setting is only applied when it does.
        if (myMapView!=null)myMapView.setShowToFlyLine(settingSPUtils.isShowFlyLine());
    }


    @Override
    protected void sendPointData(final List<LngLat> lngLats) {
        super.sendPointData(lngLats);

        // Sending runs off the calling thread because of the per-point sleep. An empty list sends
        // nothing.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LGFlyLineBean lG_FlyLine;
                for (int i = 0; i < lngLats.size(); i++) {
                    byte[] cmd = new byte[16];
                    cmd[0] = (byte) 0x68;//头
                    cmd[1] = 0x04;// 命令号
                    cmd[2] = 0x0C;

                    lG_FlyLine = new LGFlyLineBean();
                    // Degrees are scaled by 10^7 before the cast. For example, 113.9 becomes
                    // 1,139,000,000.
                    lG_FlyLine.PointGpsLon = (float) (lngLats.get(i).getLongitude() * Math.pow(10, 7));
                    lG_FlyLine.PointGpsLat = (float) (lngLats.get(i).getLatitude() * Math.pow(10, 7));
                    // Points are numbered from zero in list order, so the list order is the route
                    // order.
                    lG_FlyLine.PointNum = i;
                    // Height is sent in tenths and truncated toward zero. For example, 12.57
                    // becomes 125.
                    lG_FlyLine.PointAltitude =(int) (height*10);
                    lG_FlyLine.PointSpeed = 4;
                    lG_FlyLine.PointTime = 2;
                    byte[] flyByte = LGDataUtils.convertFlyLine(lG_FlyLine);

                    // The converted point fills from byte 3 up. convertFlyLine must return at most
                    // 12 bytes, or arraycopy throws and the thread stops mid-route.
                    System.arraycopy(flyByte, 0, cmd, 3, flyByte.length);
                    // XOR checksum over bytes 1..14
                    cmd[15] = (byte) (cmd[1] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^ cmd[10] ^ cmd[11] ^ cmd[12] ^ cmd[13] ^ cmd[14]);
                    MyApplication.getInstance().writeTCPCmd(cmd);
                    try {
                        // This 50 ms gap is kept between points, so n points take about n × 50 ms.
                        // An interrupt is only logged and the next point is still sent.
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void updateFunctionIcon() {
        // The first mode that matches sets the icon, so this order is the priority when several
        // report true.
        if (functionPopupWindow.isGesturePhoto()) {
            functionBtn.setImageResource(R.drawable.icon_function_gesture);
        } else if (functionPopupWindow.isGestureVideo()) {
            functionBtn.setImageResource(R.drawable.icon_function_gesture_video);
        } else if (functionPopupWindow.isTrack()) {
            functionBtn.setImageResource(R.drawable.icon_function_track);
        } else if (functionPopupWindow.isFollow()) {
            functionBtn.setImageResource(R.drawable.icon_function_gps_follow);
        } else if (functionPopupWindow.isAround()) {
            functionBtn.setImageResource(R.drawable.icon_function_around);
        } else if (functionPopupWindow.isFarFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_far);
        } else if (functionPopupWindow.isSkyFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_sky);
        } else if (functionPopupWindow.isSpiralFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_spiral);
        } else {
            functionBtn.setImageResource(R.drawable.icon_function);
        }
    }

    public void cancelTrack() {
        // This does nothing unless tracking is running. Message 5014 is queued to arrive before
        // 5011.
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
            TrackThread.isImageFollow = false;
            functionPopupWindow.setTrackState(false);
            followView.setTouch(false);
            FollowUtils.cancelPid();
            if (sendControlThread!=null)sendControlThread.setRotate(64);
            myHandler.sendEmptyMessageDelayed(5014,200);
            myHandler.sendEmptyMessageDelayed(5011,1000);
        }

    }

    public void cancelGesture() {
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread= null;
            functionPopupWindow.setGestureVideoState(false);
            functionPopupWindow.setGesturePhotoState(false);
        }
    }


}
