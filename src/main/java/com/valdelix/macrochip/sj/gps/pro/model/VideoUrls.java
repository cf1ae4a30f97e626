/*
 * Builds the address of each guide video for the current drone model and language. Every getter
 * picks a folder from SJBaseApplication.DRONE_TYPE, where 3, 2 and 5 each have their own folder
 * and any other value falls back to the F11 folder. It then appends a fixed file name ending in
 * "_zh" or "_en", chosen by AppUtils.isChinese(). Both values are read on each call, so a change
 * to DRONE_TYPE or the locale shows up on the next call. For type 5 outside Chinese, every getter
 * returns an empty string instead of an address.
 */
package com.valdelix.macrochip.sj.gps.pro.model;

import static com.sj.baselibrary.base.SJBaseApplication.DRONE_TYPE;

import com.valdelix.baselibrary.utils.AppUtils;

public class VideoUrls {

    private static final String BASE_PATH = "https://video.example/drone_guide/-/raw/main/";

    /**
     * These are the per-model folders; each result is one of these prefixes plus a file name such
     * as "publicity_en.mp4".
     */
    private static final String F11_BASE_PATH = "https://video.example/drone_guide/-/raw/main/f11_4k_pro/";
    private static final String F11S_BASE_PATH = "https://video.example/drone_guide/-/raw/main/f11s_4k_pro/";
    private static final String F7_BASE_PATH = "https://video.example/drone_guide/-/raw/main/f7_4k_pro/";
    private static final String F7S_BASE_PATH = "https://video.example/drone_guide/-/raw/main/f7s_4k_pro/";

    /**
     * Example: DRONE_TYPE 2 with a Chinese locale returns F11S_BASE_PATH + "publicity_zh.mp4",
     * while type 7 falls through to the F11 folder.
     */
    public static String getPublicity() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "publicity_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "publicity_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "publicity_zh.mp4";
            return F11_BASE_PATH + "publicity_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "publicity_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "publicity_en.mp4";
            // Type 5 has no English file here, so callers get "" rather than an address.
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "publicity_en.mp4";
        }
    }

    /**
     * Uses the same selection as getPublicity() with the "unboxing" file name; an unknown type
     * such as 0 yields the F11 file.
     */
    public static String getUnboxing() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "unboxing_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "unboxing_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "unboxing_zh.mp4";
            return F11_BASE_PATH + "unboxing_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "unboxing_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "unboxing_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "unboxing_en.mp4";
        }
    }

    /**
     * Uses the same folder and language choice for the remote control video; English with type 5
     * again gives "".
     */
    public static String getRemoteControl() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "remote_control_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "remote_control_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "remote_control_zh.mp4";
            return F11_BASE_PATH + "remote_control_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "remote_control_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "remote_control_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "remote_control_en.mp4";
        }
    }

    /**
     * The order of the checks does not change the result, because each one compares DRONE_TYPE
     * with a different value.
     */
    public static String getFirstFlight() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "first_flight_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "first_flight_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "first_flight_zh.mp4";
            return F11_BASE_PATH + "first_flight_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "first_flight_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "first_flight_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "first_flight_en.mp4";
        }
    }

    /**
     * The Chinese branch has a file for every type, while the other branch has none for type 5.
     */
    public static String getAerialPhotography() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "aerial_photography_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "aerial_photography_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "aerial_photography_zh.mp4";
            return F11_BASE_PATH + "aerial_photography_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "aerial_photography_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "aerial_photography_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "aerial_photography_en.mp4";
        }
    }

    /**
     * The multimedia editing video is chosen with the same DRONE_TYPE and language rules as the
     * other getters.
     */
    public static String getMultimediaEditing() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "multimedia_editing_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "multimedia_editing_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "multimedia_editing_zh.mp4";
            return F11_BASE_PATH + "multimedia_editing_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "multimedia_editing_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "multimedia_editing_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "multimedia_editing_en.mp4";
        }
    }

    /**
     * The file name here is "finding_the_aircraft", not the method name, so renaming the file
     * means updating all eight returns in both branches.
     */
    public static String getFindingAircraft() {
        if (AppUtils.isChinese()) {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "finding_the_aircraft_zh.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "finding_the_aircraft_zh.mp4";
            if (DRONE_TYPE == 5) return F7S_BASE_PATH + "finding_the_aircraft_zh.mp4";
            return F11_BASE_PATH + "finding_the_aircraft_zh.mp4";
        } else {
            if (DRONE_TYPE == 3) return F7_BASE_PATH + "finding_the_aircraft_en.mp4";
            if (DRONE_TYPE == 2) return F11S_BASE_PATH + "finding_the_aircraft_en.mp4";
            if (DRONE_TYPE == 5) return "";
            return F11_BASE_PATH + "finding_the_aircraft_en.mp4";
        }
    }

}
