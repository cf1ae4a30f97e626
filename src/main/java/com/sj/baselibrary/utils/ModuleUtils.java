/*
 * Reports which app build is running by comparing the application context's package name with
 * fixed package names, reading the name afresh on each call. Most checks match a single name.
 * isRuko matches any of three, including the two that isRukoF11 and isBwine match on their own, so
 * an F11 or Bwine build answers true to both its own check and isRuko.
 */
package com.sj.baselibrary.utils;

import com.valdelix.baselibrary.utils.AppUtils;

public class ModuleUtils {


    /**
     * Matched whole and case-sensitively through String.equals, so a package name with any added
     * suffix matches none of these.
     */
    private static final String ZHUO_YOU = "com.valdelix.macrochip.sj.zhuo.you";

    private static final String SJ_F_PRO = "com.valdelix.macrochip.sj.f.pro";

    private static final String DE_GPS = "com.valdelix.macrochip.sj.de.gps";

    private static final String RUKO_DRONE = "com.valdelix.macrochip.ruko.drone";

    private static final String RUKO_F11 = "com.valdelix.macrochip.ruko.drone.f11";

    private static final String RUKO_BWINE = "com.valdelix.macrochip.ruko.bwine";

    private static final String CONTIXO = "com.valdelix.macrochip.sj.contixo.f35";

    private static final String MAGINON_AIR = "com.maginon.maginonairgps";

    public static boolean isHolyStone() {
        return AppUtils.getApplicationContext().getPackageName().equals(DE_GPS);
    }

    public static boolean isSJ() {
        return AppUtils.getApplicationContext().getPackageName().equals(SJ_F_PRO);
    }

    /**
     * Callers that test isRuko before isRukoF11 or isBwine take the Ruko branch for those two
     * builds as well.
     */
    public static boolean isRuko() {
        String packageName = AppUtils.getApplicationContext().getPackageName();
        return packageName.equals(RUKO_DRONE) ||
                packageName.equals(RUKO_F11) ||
                packageName.equals(RUKO_BWINE);

    }

    public static boolean isContixo() {
        return AppUtils.getApplicationContext().getPackageName().equals(CONTIXO);
    }

    public static boolean isRukoF11() {
        return AppUtils.getApplicationContext().getPackageName().equals(RUKO_F11);
    }

    public static boolean isBwine() {
        return AppUtils.getApplicationContext().getPackageName().equals(RUKO_BWINE);
    }

    public static boolean isMaginonAir() {
        return AppUtils.getApplicationContext().getPackageName().equals(MAGINON_AIR);
    }

    public static boolean isZhuoYou() {
        return AppUtils.getApplicationContext().getPackageName().equals(ZHUO_YOU);
    }
}
