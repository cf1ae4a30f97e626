/*
 * Root of the zone JSON: a list of features, one per zone.
 */
package com.sj.baselibrary.remote.model;

import java.util.List;

/**
 * 禁飞区数据（area.txt 是它的 JSON 列表）：一组区域
 */
public class AAMapDataBean {
    private List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }
}
