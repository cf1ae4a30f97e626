package com.sj.baselibrary.more;

/**
 * Names each feature entry of the more popup and pairs it with a numeric position and a short text
 * value. Positions are all distinct, so getType maps a number back to one constant; values are
 * not, since "far" and "obstacle" each belong to several constants.
 */
public enum MoreType {
    REV(0,"rev"),
    _3D(1,"_3d"),
    POINT(2,"point"),
    FOLLOW(3,"follow"),
    AROUND(4,"around"),
    GESTURE(5,"ges"),
    UNLOCK(6,"unlock"),
    ROCKER(7,"rocker"),
    SWITCH_CAMERA(8,"switch_camera"),
    FIND_DRONE(9,"find_drone"),
    CAMERA_ADJUST(10,"camera"),
    SPEED(11,"speed"),
    MUSIC(12,"music"),
    PTZ(13,"ptz"),
    FAR(14,"far"),
    GPS_OFF(15,"gps"),
    HEADLESS(16,"Headless"),
    OBSTACLE(17,"obstacle"),
    VISION_OBSTACLE(18,"obstacle"),
    FAR_FLY(19,"far"),
    SKY_FLY(20,"far"),
    SPIRAL_FLY(21,"far"),
    /**
     * Declared out of position order, so ordinal() and getPosition() differ for SPORT and each
     * constant after it; use getPosition when a number is stored or sent.
     */
    SPORT(32,"sport"),
    FOLLOW_TRACK(22,"follow_track"),
    FILTER(23,"filter"),
    AUDIO(24,"audio"),
    ZOOM(25,"zoom"),
    GESTURE_VIDEO(26,"ges_video"),
    HOR_SCREEN(27,"hor_screen"),
    FLY_RECORD(28,"fly_record"),
    LIVE(29,"live"),


    THROW(30,"throw"),
    LINGH(31,"light"),
    ;

    private int position;
    private String value;

    MoreType(int position,String value) {
        this.position = position;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the type with that position; unknown positions return null.
     */
    public static MoreType getType(int position) {
        // Scans all 33 constants in declaration order and returns the first match.
        MoreType[] moreTypes = MoreType.values();
        for (MoreType item : moreTypes) {
            if (item.getPosition() == position) {
                return item;
            }
        }
        return null;
    }
}
