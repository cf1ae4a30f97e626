/*
 * Opens map apps at a given point through Android view intents built from each app's URI scheme,
 * converting the coordinates first for the Baidu link. It also checks whether a package is
 * installed, so callers can pick an app before launching.
 */
package com.sj.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

public class MapUtil {

    public static double pi = 3.14159265358979324;
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;

    public static final String GAODE_PKG = "com.autonavi.minimap";
    public static final String BAIDU_PKG = "com.baidu.BaiduMap";
    public static final String TENGXUN_PKG = "com.tencent.map";

    /**
     * setPackage limits the intent to that one app, so startActivity throws
     * ActivityNotFoundException when it is not installed; checkMapAppsIsExist can check first.
     */
    public static void openGaoDe(Context context, double lat,double lon) {
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=" +
                "你的APP名称"+"&lat="+lat+"&lon="+lon+"&dev=0"));
        intent.setPackage(GAODE_PKG);
        context.startActivity(intent);
    }

    /**
     * lat, lng and address are joined into the URI as given, with no encoding. No package is set,
     * so any app that handles the qqmap scheme can open it.
     */
    public static void tencentMap(Context context, String lat, String lng, String address) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("qqmap://map/marker?marker=coord:"+lat+","+lng+";addr:"+address+"&referer=appkey"));
        context.startActivity(intent);
    }

    /**
     * The point is converted with gcj02_To_Bd09 before it is written as latitude,longitude.
     */
    public static void openBaidu(Context context, double lat, double lng) {
        Intent intent = new Intent();
        double[] destinationzuobiao = gcj02_To_Bd09(lat,lng);
        intent.setData(Uri
                .parse("baidumap://map/geocoder?location="+ destinationzuobiao[0]+","+destinationzuobiao[1]));
        context.startActivity(intent);
    }

    /**
     * Scale used inside gcj02_To_Bd09 for the small sine and cosine corrections.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;


    /**
     * Treats the point as polar coordinates and nudges radius and angle by terms of order 1e-5. It
     * then shifts longitude by 0.0065 and latitude by 0.006. The result is {lat, lon}, the same
     * order as the arguments.
     */
    public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[] { bd_lat, bd_lon };
    }

    /**
     * Matches with contains, not equals, so an installed package whose name includes the given one
     * also counts as found.
     */
    public static boolean checkMapAppsIsExist(Context context, String packagename) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if(pinfo!=null){
            for(int i = 0; i < pinfo.size(); i++) {
                if(pinfo.get(i).packageName.contains(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }
}
