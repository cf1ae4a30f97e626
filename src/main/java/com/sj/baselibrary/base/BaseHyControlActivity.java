/*
 * Decodes aircraft telemetry frames passed to data(id, bytes) into bean fields and copies their
 * values into the inherited display fields such as position, heading, distance and speeds. Frames
 * depend on each other: 3001 reads the position bean from the latest 3008 frame, and 3003 reads
 * attitude from the latest 3001 frame and stick values from the latest 3006 frame. Each bean
 * therefore holds the last frame of its kind until a new one replaces it. The 3003 frame also
 * drives the long-distance and obstacle warning popups and the eight stick-direction flags.
 */
package com.sj.baselibrary.base;

import android.os.Bundle;

import com.sj.baselibrary.view.LongDistanceWarnPopupWindow;
import com.sj.baselibrary.view.OAWarnPopupWindow;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

public class BaseHyControlActivity extends BaseControlActivity {
    /**
     * Each bean starts as a non-null instance, so a frame that reads another frame's bean before
     * that frame has arrived does not hit null.
     */
    public LGPlaneSjBean lgPlaneBean = new LGPlaneSjBean();
    public LGPlaneGpsBean lgPlaneGpsBean = new LGPlaneGpsBean();
    public LGPlaneGpsBean2 lgPlaneGpsBean2 = new LGPlaneGpsBean2();
    public SJHyInfo9BBean sjHyInfo9BBean = new SJHyInfo9BBean();
    public SJHyInfo9CBean sjHyInfo9CBean = new SJHyInfo9CBean();
    public SJHyInfoBFBean sjHyInfoBFBean = new SJHyInfoBFBean();
    protected int lastSportMode = 1;
    protected int lastSportMode2 = 0;
    /**
     * Counts consecutive 3001 frames whose MagInitOk is 0; any other value resets it to 0.
     */
    public int MagInitOkValue = 0;

    public OAWarnPopupWindow oaWarnPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oaWarnPopupWindow = new OAWarnPopupWindow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The obstacle popup is hidden when the activity pauses. A later 3003 frame that still
        // meets the warning conditions shows it again.
        if (null != oaWarnPopupWindow && oaWarnPopupWindow.isShowing()) {
            oaWarnPopupWindow.dismiss();
        }

    }


    @Override
    public void data(int id, byte[] data) {
        // The parent handles the frame first, then the decoding here runs.
        super.data(id, data);
        switch (id) {
            case 3002:
                lgPlaneGpsBean = LGDataUtils.convertGetPlaneGpsInfo(data);
                break;
            case 3006:
                sjHyInfo9BBean = LGDataUtils.convertSjGetHyInfo9B(data);
                break;
            case 3008:
                lgPlaneGpsBean2 = LGDataUtils.convertGetPlaneGpsInfo2(data);
                // Coordinates arrive as integers scaled by 10^7, e.g. 1234567890 becomes
                // 123.456789. Altitude has 100 subtracted, so 150 becomes 50, and speeds are
                // divided by 10, so 35 becomes 3.5.
                nowPlaneLon = lgPlaneGpsBean2.AirplaneLon / 1e7f;
                nowPlaneLat = lgPlaneGpsBean2.AirplaneLat / 1e7f;
                distance = lgPlaneGpsBean2.Distance;
                height = lgPlaneGpsBean2.Altitude - 100;
                horizontalSpeed = lgPlaneGpsBean2.Speed / 10f;
                verticalSpeed = lgPlaneGpsBean2.Velocity / 10f;
                break;
            case 4042:
                sjHyInfoBFBean = LGDataUtils.convertSjHyBfInfo(data);
                break;
            case 3003:
                sjHyInfo9CBean = LGDataUtils.convertSjGetHyInfo9C(data);
                // Attitude comes from the last 3001 frame, not this one. Yaw is in hundredths of a
                // degree, wrapped into 0..360 and mirrored as in 3001, e.g. -9000 gives 270 and
                // then 90.
                nowPlaneAngle = lgPlaneBean.AttitudeYaw / 100.0f;
                if (nowPlaneAngle < 0) {
                    nowPlaneAngle += 360;
                }
                nowPlaneAngle = 360 - nowPlaneAngle;
                planeXAngle = lgPlaneBean.AttitudeRoll;
                planeYAngle = lgPlaneBean.AttitudePitch;
                // Overrides the distance set by the last 3008 or 3001 frame.
                distance = sjHyInfo9CBean.Distance;

                // Long distance warning, only when a relay is supported
                if (SJBaseApplication.isSupportRelay() && distance > 2000) {
                    if (longDistanceWarnPopupWindow == null) {
                        longDistanceWarnPopupWindow = new LongDistanceWarnPopupWindow(this);
                    }
                    if (!longDistanceWarnPopupWindow.isShowing()) {
                        longDistanceWarnPopupWindow.show(contentView);
                    }
                } else if (longDistanceWarnPopupWindow != null && longDistanceWarnPopupWindow.isShowing()) {
                    longDistanceWarnPopupWindow.dismiss();
                    longDistanceWarnPopupWindow = null;
                }

                // All eight flags are cleared on every 3003 frame, so only the directions in the
                // latest 3006 values stay set.
                rockerUp = 0;
                rockerDown = 0;
                rockerRightRotate = 0;
                rockerLeftRotate = 0;
                rockerFont = 0;
                rockerBack = 0;
                rockerRight = 0;
                rockerLeft = 0;

                //摇杆
                if (sjHyInfo9BBean.getThor() > 131) {
                    rockerUp = 1;
                } else if (sjHyInfo9BBean.getThor() < 125) {
                    rockerDown = 1;
                }
                if (sjHyInfo9BBean.getYaw() > 131) {
                    rockerLeftRotate = 1;
                } else if (sjHyInfo9BBean.getYaw() < 125) {
                    rockerRightRotate = 1;
                }
                if (sjHyInfo9BBean.getPitch() > 131) {
                    rockerFont = 1;
                } else if (sjHyInfo9BBean.getPitch() < 125) {
                    rockerBack = 1;
                }
                if (sjHyInfo9BBean.getRoll() > 131) {
                    rockerRight = 1;
                } else if (sjHyInfo9BBean.getRoll() < 125) {
                    rockerLeft = 1;
                }

                // Obstacle avoidance warning
                if (lgPlaneBean.Armed == 2 && sjHyInfo9CBean.OAWarn == 1 && isShowing && lgPlaneBean.RcFastMode == 0) {
                    if (oaWarnPopupWindow != null && !oaWarnPopupWindow.isShowing()) {
                        oaWarnPopupWindow.show(contentView);
                    }
                    if (oaWarnPopupWindow != null) {
                        oaWarnPopupWindow.setDis(sjHyInfo9CBean.OADis, unitType);
                    }
                } else {
                    if (oaWarnPopupWindow != null && oaWarnPopupWindow.isShowing()) {
                        oaWarnPopupWindow.dismiss();
                    }
                }

                break;

            case 3001:
                lgPlaneBean = LGDataUtils.convertGetPlaneSjInfo(data);
                if (lgPlaneBean.MagInitOk == 0) {
                    MagInitOkValue++;
                } else {
                    MagInitOkValue = 0;
                }
                // Same yaw conversion as in case 3003, here applied to the freshly decoded
                // attitude.
                nowPlaneAngle = lgPlaneBean.AttitudeYaw / 100.0f;
                if (nowPlaneAngle < 0) {
                    nowPlaneAngle += 360;
                }
                nowPlaneAngle = 360 - nowPlaneAngle;
                planeXAngle = lgPlaneBean.AttitudeRoll;
                planeYAngle = lgPlaneBean.AttitudePitch;
                // Position, distance, height and speeds are recomputed from the latest 3008 bean
                // with the same scaling as case 3008, so they refresh on either frame.
                nowPlaneLon = lgPlaneGpsBean2.AirplaneLon / 1e7f;
                nowPlaneLat = lgPlaneGpsBean2.AirplaneLat / 1e7f;
                distance = lgPlaneGpsBean2.Distance;
                height = lgPlaneGpsBean2.Altitude - 100;
                horizontalSpeed = lgPlaneGpsBean2.Speed / 10f;
                verticalSpeed = lgPlaneGpsBean2.Velocity / 10f;
        }

    }



}
