package com.sj.baselibrary.remote.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ZoneSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoFlyZoneDataTest {

    private static final String AREA = "[{\"features\":[{\"id\":\"z1\",\"geometry\":{\"type\":\"Polygon\","
            + "\"coordinates\":[[[114.05,22.54],[114.06,22.54],[114.06,22.55]]]},"
            + "\"properties\":{\"category\":\"airport\",\"detailedCategory\":\"type:p\"}},"
            + "{\"id\":\"z2\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[114.1,22.6]},"
            + "\"properties\":{\"category\":\"groundHazard\",\"radius\":500}}]},{}]";

    @Test
    public void areaFileCoordinatesReadAgainAsControlHyActivityParsesThem() {
        Gson gson = new Gson();
        List<AAMapDataBean> beans = gson.fromJson(AREA, new TypeToken<List<AAMapDataBean>>() {
        }.getType());
        FeaturesBean polygon = beans.get(0).getFeatures().get(0);
        // drawAeraZone re-reads getCoordinates().toString() as nested lists of [lng, lat]
        List<List<List<Double>>> rings = gson.fromJson(polygon.getGeometry().getCoordinates().toString(),
                new TypeToken<List<List<List<Double>>>>() {
                }.getType());
        assertEquals(3, rings.get(0).size());
        assertEquals(114.06, rings.get(0).get(1).get(0), 0);
        FeaturesBean point = beans.get(0).getFeatures().get(1);
        assertEquals(500, point.getProperties().getRadius(), 0);
        // CustomMapView calls contains() on it: a zone without one matches no category
        assertFalse(point.getProperties().getDetailedCategory().contains("military"));
        // the parsed positions stay out of the JSON
        point.getGeometry().setSingle(new LngLat(114.1, 22.6));
        point.getGeometry().setMMultiple(Collections.singletonList(Collections.singletonList(new LngLat(1, 2))));
        assertFalse(gson.toJson(point).contains("single") || gson.toJson(point).contains("ultiple"));
    }

    @Test
    public void zoneCategoriesAreShownUnlessSavedOff() {
        // SettingSPUtils: a saved setting written before a category existed keeps it shown
        ZoneSetting saved = new Gson().fromJson("{\"showMilitary\":false}", ZoneSetting.class);
        assertFalse(saved.isShowMilitary());
        assertTrue(saved.isShowProhibitedArea());
    }
}
