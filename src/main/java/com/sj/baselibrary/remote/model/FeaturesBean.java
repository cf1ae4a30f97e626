/*
 * One zone as read from JSON: its id, its shape as a GeometryBean, and its category and drawing
 * settings as a PropertiesBean.
 */
package com.sj.baselibrary.remote.model;

/**
 * 一个禁飞区：形状和属性
 */
public class FeaturesBean {
    private String id;
    private GeometryBean geometry;
    private PropertiesBean properties;

    public String getId() {
        return id;
    }

    public GeometryBean getGeometry() {
        return geometry;
    }

    public PropertiesBean getProperties() {
        return properties;
    }
}
