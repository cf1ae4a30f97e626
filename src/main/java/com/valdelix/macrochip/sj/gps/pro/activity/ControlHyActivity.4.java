package com.valdelix.macrochip.sj.gps.pro.activity;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.fragment.MoreFragment;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.remote.model.AAMapDataBean;
import com.sj.baselibrary.remote.model.FeaturesBean;
import com.sj.baselibrary.remote.model.GeometryBean;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.view.RefreshPointDialog;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.util.DownloadUtil;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.NoFlyZoneWarningPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.SurroundDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 遥控界面
 */
public class ControlHyActivity extends BaseHyControlActivity {


    @BindView(R.id.iv_cross)
    ImageView ivCross;

    @BindView(R.id.iv_well)
    ImageView ivWell;

    @BindView(R.id.iv_plus_sign)
    ImageView ivPlusSign;

    private SettingDialogFragment settingDialogFragment;

    private FunctionPopupWindow functionPopupWindow;

    private int currentMsg;

    private List<AAMapDataBean> aaMapDataBeanList;

    private NoFlyZoneWarningPopupWindow noFlyZoneWarningPopupWindow;

    @Override
    protected void liveState(boolean liveState) {
        super.liveState(liveState);
        functionPopupWindow.setLiveState(liveState);
    }

    private void setRefreshPoint() {
        byte[] buf;
        // Degrees are scaled by 1E7 and truncated toward zero. For example, 113.9 becomes
        // 1139000000. Even 180 degrees (1.8e9) still fits in an int.
        int latitude = (int) (nowPlaneLat * 1E7);
        int longitude = (int) (nowPlaneLon * 1E7);
        // Frame is 12 bytes: header 0x68, then 0x0C (the frame length), then command 0x08, two
        // 4-byte coordinates, and a checksum.
        buf = new byte[12];
        buf[0] = 0x68;
        buf[1] = 0x0C;
        buf[2] = 0x08;

        // Longitude goes before latitude, each written little-endian. The byte cast keeps only the
        // low 8 bits, so the sign-extending >> on negative values does not change the result.
        buf[3] = (byte) (longitude & 0xff);
        buf[4] = (byte) ((longitude & 0xff00) >> 8);
        buf[5] = (byte) ((longitude & 0xff0000) >> 16);
        buf[6] = (byte) ((longitude & 0xff000000) >> 24);

        buf[7] = (byte) (latitude & 0xff);
        buf[8] = (byte) ((latitude & 0xff00) >> 8);
        buf[9] = (byte) ((latitude & 0xff0000) >> 16);
        buf[10] = (byte) ((latitude & 0xff000000) >> 24);

        // Checksum is the XOR of bytes 1 to 10; the 0x68 header is left out. Any change to the
        // frame layout must keep this range in step.
        buf[11] = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);

        // This path sends nowPlaneLat/Lon as they are, over UDP. The map-point path in onMessage
        // converts its coordinates first and sends them over TCP.
        SJBaseApplication.getInstance().writeUDPCmd(buf);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {
        if (event.type == 600) {
            ivCross.setVisibility(MoreFragment.isCross ? View.VISIBLE : View.GONE);
        }
        if (event.type == 601) {
            ivWell.setVisibility(MoreFragment.isWell ? View.VISIBLE : View.GONE);
        }
        if (event.type == 602) {
            ivPlusSign.setVisibility(MoreFragment.isPlusSign ? View.VISIBLE : View.GONE);
        }
        if (event.type == 903) {
            // Only records the message id; nothing is shown here.
            currentMsg = R.string.text_channal_weak;
        }
        if (event.type == 800) {
            // Dismissed first so the refresh dialog is not left underneath the settings dialog.
            if (settingDialogFragment != null) {
                settingDialogFragment.dismiss();
            }
            RefreshPointDialog refreshDialog = new RefreshPointDialog(this);
            refreshDialog.setConfirmClick(v -> {
                new android.app.AlertDialog.Builder(ControlHyActivity.this.getContext())
                        .setTitle(R.string.text_notice)
                        .setMessage(R.string.refresh_map_point)
                        .setPositiveButton(R.string.update, (dialog, which) -> {
                            byte[] buf = new byte[12];
                            // gcj02towgs84 takes (lon, lat) and returns [lon, lat], which is why
                            // index 1 is latitude. The coordinates come from the stored plane
                            // position, not from nowPlaneLat/Lon.
                            double[] latlng = CoordinateTransformUtil.gcj02towgs84(SettingSPUtils.getInstance().getPlaneLon(),
                                    SettingSPUtils.getInstance().getPlaneLat());//高德经纬度转为GPS
                            int pointGpsLat = (int) (latlng[1] * 10000000);
                            int pointGpsLon = (int) (latlng[0] * 10000000);
                            buf[0] = 0x68;
                            buf[1] = 0x0C;
                            buf[2] = 0x08;
                            buf[3] = (byte) (pointGpsLon & 0xff);
                            buf[4] = (byte) ((pointGpsLon & 0xff00) >> 8);
                            buf[5] = (byte) ((pointGpsLon & 0xff0000) >> 16);
                            buf[6] = (byte) ((pointGpsLon & 0xff000000) >> 24);
                            buf[7] = (byte) (pointGpsLat & 0xff);
                            buf[8] = (byte) ((pointGpsLat & 0xff00) >> 8);
                            buf[9] = (byte) ((pointGpsLat & 0xff0000) >> 16);
                            buf[10] = (byte) ((pointGpsLat & 0xff000000) >> 24);
                            LogUtils.d(" hyPointBean.PointGpsLon" + pointGpsLon + "=====hyPointBean.PointGpsLat===" + pointGpsLat);
                            // Same 12-byte layout and XOR range as setRefreshPoint.
                            buf[11] = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);
                            SJBaseApplication.getInstance().writeTCPCmd(buf);
                        }).setNegativeButton(R.string.quit_beginner_mode_no, null).show();
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            refreshDialog.setCancelClick(v -> {
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            refreshDialog.setPlaneClick(v -> {
                new android.app.AlertDialog.Builder(ControlHyActivity.this.getContext())
                        .setTitle(R.string.text_notice)
                        .setMessage(R.string.refresh_point)
                        .setPositiveButton(R.string.update, (dialog, which) -> setRefreshPoint()).
                        setNegativeButton(R.string.quit_beginner_mode_no, null).show();
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            refreshDialog.show();

        }
        if (event.type == 501) {
            boolean havNoFly = (boolean) event.data;
            if (havNoFly) {
                // Created lazily and shown only if not already showing, so repeated true events do
                // not stack popups. The height warning is still refreshed on every event.
                if (noFlyZoneWarningPopupWindow == null)
                    noFlyZoneWarningPopupWindow = new NoFlyZoneWarningPopupWindow(ControlHyActivity.this);

                if(!noFlyZoneWarningPopupWindow.isShowing()){
                    noFlyZoneWarningPopupWindow.show(contentView);
                }
                noFlyZoneWarningPopupWindow.setHighWarning(isFlying);
                // The pulse is sent only when the reported ForbidTakeOffSta disagrees with the
                // zone state. A repeated event that already matches sends nothing.
                if (lgPlaneBean.ForbidTakeOffSta == 0) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setForbidTakeOff(1);
                    // The flag is held at 1 for 1000 ms and then cleared, and message 5011 follows
                    // 1000 ms later. The thread is re-checked because it can be cleared within
                    // that second.
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setForbidTakeOff(0);
                            myHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    },1000);
                }

            } else {
                if (noFlyZoneWarningPopupWindow != null) {
                    noFlyZoneWarningPopupWindow.dismiss();
                    // Nulled so the next true event builds a fresh popup.
                    noFlyZoneWarningPopupWindow = null;
                }
                // Mirror of the branch above: the same 1-then-0 pulse, sent only while the plane
                // still reports 1.
                if (lgPlaneBean.ForbidTakeOffSta == 1) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setForbidTakeOff(1);
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setForbidTakeOff(0);
                            myHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    },1000);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DownloadUtil.get().fileIsExists(getExternalFilesDir(null).getAbsolutePath() + "/area.txt")) {
            // A new Timer is created on every onStart. The file read and parse run on the timer
            // thread after 1000 ms, so drawAeraZone also runs off the main thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String json = DownloadUtil.readTxtToJson(ControlHyActivity.this.getContext().getExternalFilesDir(null).getAbsolutePath() + "/area.txt");
                    aaMapDataBeanList = new Gson().fromJson(json, new TypeToken<List<AAMapDataBean>>() {
                    }.getType());
                    // The last element of the parsed list is always dropped, so the file must hold
                    // at least one entry.
                    aaMapDataBeanList.remove(aaMapDataBeanList.size() - 1);
                    LogUtils.i("contactList.size()", aaMapDataBeanList.size());
                    drawAeraZone();
                }
            }, 1000);

        } else {
            // With no area.txt present, no zones are drawn and the user is only offered the
            // download screen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.建议更新禁飞数据).
                    setPositiveButton(R.string.前往更新, (dialog, which) -> startActivity(DownloadNoFlyZoneDataActivity.class))
                    .setNegativeButton(R.string.暂不更新, null).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 网络变化的广播过滤器（此处未注册）
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void callBackClick(View view) {
        super.callBackClick(view);
        if (view.getId() == R.id.update_btn) {
            startActivity(DownloadNoFlyZoneDataActivity.class);
        }
    }

    /**
     * Converts each feature's raw coordinates into LngLat values, then hands the whole bean to the
     * map. Only Point, Polygon and LineString are parsed.
     */
    protected void drawAeraZone() {
        Gson gson = new Gson();
        for (int i = 0; i < aaMapDataBeanList.size(); i++) {
            AAMapDataBean aaMapDataBean = aaMapDataBeanList.get(i);
            // Beans with null or empty features are skipped entirely and never reach the map.
            if (aaMapDataBean.getFeatures() == null || ObjectUtils.isEmpty(aaMapDataBean.getFeatures())) continue;
            for (FeaturesBean featuresBean : aaMapDataBean.getFeatures()) {
                GeometryBean geometry = featuresBean.getGeometry();
                if (geometry == null) continue;
                if ("Point".equals(geometry.getType())) {
                    // 坐标格式: [lng, lat]
                    Type type = new TypeToken<List<Double>>() {
                    }.getType();
                    // Coordinates are re-serialised with toString() and parsed again by Gson. A
                    // Point needs at least two numbers, in the order [lng, lat].
                    List<Double> list = gson.fromJson(geometry.getCoordinates().toString(), type);
                    double lng = list.get(0);
                    double lat = list.get(1);
                    geometry.setSingle(new LngLat(lng, lat));
                } else if ("Polygon".equals(geometry.getType())) {
                    // Only Polygon parsing is wrapped in try/catch. A malformed polygon is logged
                    // and left unset, while the rest of the bean is still drawn.
                    try {
                        // 坐标格式: [[[lng, lat], ...], ...]
                        Type type = new TypeToken<List<List<List<Double>>>>() {
                        }.getType();
                        List<List<List<Double>>> lists = gson.fromJson(geometry.getCoordinates().toString(), type);
                        List<List<LngLat>> latLngArea = new ArrayList<>();
                        for (List<List<Double>> latitudeLongitudes : lists) {
                            List<LngLat> lngLats = new ArrayList<>();
                            for (List<Double> longitude : latitudeLongitudes) {
                                double lng = longitude.get(0);
                                double lat = longitude.get(1);
                                lngLats.add(new LngLat(lng, lat));
                            }
                            latLngArea.add(lngLats);
                        }
                        geometry.setMMultiple(latLngArea);
                    } catch (Exception e) {
                        LogUtils.i("Polygon 结构不正常不解析", featuresBean.getId());
                    }
                } else if ("LineString".equals(geometry.getType())) {
                    // 坐标格式: [[lng, lat], ...]
                    Type type = new TypeToken<List<List<Double>>>() {
                    }.getType();
                    List<List<Double>> values = gson.fromJson(geometry.getCoordinates().toString(), type);
                    // Only the first vertex is checked for two values. Later vertices are read as
                    // they are.
                    if (values.get(0).size() == 2) {
                        List<LngLat> lines = new ArrayList<>();
                        for (List<Double> value : values) {
                            double lng = value.get(0);
                            double lat = value.get(1);
                            lines.add(new LngLat(lng, lat));
                        }
                        geometry.setMultiple(lines);
                    } else {
                        LogUtils.i("LineString 结构不正常不解析", featuresBean.getId());
                    }

                } else {
                    LogUtils.i("不解析");
                }
            }
            // Called once per bean, after all of its features are parsed, including features that
            // were skipped.
            myMapView.setNoFlyZoneNewData(aaMapDataBean);
        }
    }

    @Override
    protected void onPause() {
        // Recording is stopped before super.onPause so it ends while the activity is still in a
        // valid state.
        if (isRecord) record(false);
        super.onPause();
    }

    private void sendAround() {
        // Frame is 16 bytes: the header bytes, 12 bytes from convertCycle at offset 3, and an XOR
        // checksum over bytes 1 to 14 placed at index 15. convertCycle must return at most 12
        // bytes.
        byte[] buffer = new byte[16];
        buffer[0] = 0x68;
        buffer[1] = 0x03;
        buffer[2] = 0x0C;
        LGCycleBean bean = new LGCycleBean();
        // Centre is 0,0, with speed fixed at 100 and CircleNumber at 0.
        bean.CircleGpsLon = (float) 0.0f;
        bean.CircleGpsLat = (float) 0.0f;
        bean.CircleSpeed = 100;
        // Altitude and radius are stored ×10 as shorts. For example, 30 becomes 300. The largest
        // value that fits is 3276.7.
        bean.CircleAltitude = (short) (SurroundDialog.altitude * 10);
        bean.CircleRadius = (short) (SurroundDialog.radius * 10);
        bean.CircleNumber = 0;
        byte[] temp = LGDataUtils.convertCycle(bean);
        System.arraycopy(temp, 0, buffer, 3, temp.length);
        buffer[15] = (byte) (buffer[1] ^ buffer[2] ^ buffer[3] ^
                buffer[4] ^ buffer[5] ^ buffer[6] ^
                buffer[7] ^ buffer[8] ^ buffer[9] ^
                buffer[10] ^ buffer[11] ^ buffer[12] ^
                buffer[13] ^ buffer[14]);
        MyApplication.getInstance().writeTCPCmd(buffer);
    }
}
