package com.sj.baselibrary.remote.model;

import com.google.gson.JsonElement;
import com.sj.baselibrary.model.LngLat;

import java.util.List;

/**
 * 禁飞区形状：type 为 Point、Polygon 或 LineString，coordinates 为原样的 JSON
 * （Point [lng, lat]，LineString [[lng, lat], ...]，Polygon [[[lng, lat], ...], ...]）。
 * 读取后由 ControlHyActivity.drawAeraZone 解析成下面三个字段之一，它们不在 JSON 里
 */
public class GeometryBean {
    private String type;
    /**
     * Kept as JSON, so toString() gives JSON text that Gson reads again.
     */
    private JsonElement coordinates;

    private transient LngLat single;
    private transient List<LngLat> multiple;
    private transient List<List<LngLat>> mMultiple;

    public String getType() {
        return type;
    }

    public JsonElement getCoordinates() {
        return coordinates;
    }

    public LngLat getSingle() {
        return single;
    }

    public void setSingle(LngLat single) {
        this.single = single;
    }

    public List<LngLat> getMultiple() {
        return multiple;
    }

    public void setMultiple(List<LngLat> multiple) {
        this.multiple = multiple;
    }

    public List<List<LngLat>> getMMultiple() {
        return mMultiple;
    }

    public void setMMultiple(List<List<LngLat>> mMultiple) {
        this.mMultiple = mMultiple;
    }
}
