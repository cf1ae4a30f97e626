package com.sj.baselibrary.remote.model;

/**
 * 禁飞区属性。category: groundHazard、airport 或 airspace；detailedCategory 细分类别，
 * 由 ZoneSetting 的开关过滤；radius 为 Point 的半径（米），stroke* 为 LineString 的画法
 */
public class PropertiesBean {
    private String category;
    private String detailedCategory = "";
    private double radius;
    private float strokeWidth;
    private String strokeColor;

    public String getCategory() {
        return category;
    }

    public String getDetailedCategory() {
        return detailedCategory;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getStrokeColor() {
        return strokeColor;
    }
}
