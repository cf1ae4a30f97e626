/*
 * Converts between WGS-84 and GCJ-02 with a polynomial-and-sine offset model. offset computes the
 * shift at a point from transformLat and transformLng, then scales it to degrees with the
 * ellipsoid constants from MapUtil. wgs84togcj02 adds that shift once, while gcj02towgs84
 * subtracts it over several rounds. outOfChina is a plain rectangle, so points outside China but
 * inside the box are still shifted.
 */
package com.sj.baselibrary.utils;

/**
 * WGS-84（GPS：飞机、手机、航点）与 GCJ-02（地图）坐标互转。参数和结果都是经度在前：{lng, lat}。
 * 中国境外两者相同，原样返回
 */
public class CoordinateTransformUtil {

    private static final double PI = MapUtil.pi;
    private static final double A = MapUtil.a;
    private static final double EE = MapUtil.ee;

    public static double[] wgs84togcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] d = offset(lng, lat);
        return new double[]{lng + d[0], lat + d[1]};
    }

    /**
     * The offset depends on the WGS-84 point being sought: a few rounds of taking it at the last
     * estimate and subtracting bring the estimate within a millimetre.
     */
    public static double[] gcj02towgs84(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double[] wgs = {lng, lat};
        // Four rounds: the first takes the offset at the GCJ point itself, and each later round
        // takes it at the previous WGS estimate.
        for (int i = 0; i < 4; i++) {
            double[] d = offset(wgs[0], wgs[1]);
            // Subtracts from the original GCJ input, not from the estimate, so each round is the
            // fixed-point step wgs = gcj - offset(wgs).
            wgs = new double[]{lng - d[0], lat - d[1]};
        }
        return wgs;
    }

    private static double[] offset(double lng, double lat) {
        // The model is centred on 105 E, 35 N; the polynomials take the distance from that point
        // in degrees.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the model's shift to degrees by dividing by the meridian radius of curvature at
        // this latitude, a(1-ee)/(1-ee*sin²)^1.5, times pi/180.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Same for longitude, using the prime-vertical radius times cos(lat), which is the radius
        // of the parallel.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLng, dLat};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lng, double lat) {
        // The rectangle test runs on the input as given, whether it is WGS or GCJ.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
