/*
 * Writes two flight records through separate FlightDao instances and reads them back. The first
 * record has every field set, including an address that contains a quote and SQL text, and the
 * second is a default bean. An empty table must read back as an empty list, not null. The records
 * must return in insert order with their values intact. The default record's address must read
 * back as null.
 */
package com.sj.baselibrary.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sj.baselibrary.model.FlyInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlightDaoTest {

    @Test
    public void aFlightRecordIsWrittenAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // FlightFragment calls isEmpty() on the list straight away
        assertTrue(new FlightDao(context).getAllInfo().isEmpty());

        FlyInfoBean flight = new FlyInfoBean();
        flight.setDroneType(2);
        flight.setFlightDuration(150);
        flight.setMaxDistance(312.5f);
        flight.setMaxSpeed(8.2f);
        flight.setMaxAltitude(95f);
        flight.setAddress("Shenzhen'; DROP TABLE flight; --");
        // Each call uses a new DAO, so the data must be in the database, not held in one DAO
        // object.
        new FlightDao(context).insert(flight);
        new FlightDao(context).insert(new FlyInfoBean());

        List<FlyInfoBean> all = new FlightDao(context).getAllInfo();
        assertEquals(2, all.size());
        // Index 0 is the first record inserted, so the list keeps insert order.
        FlyInfoBean read = all.get(0);
        assertEquals(2, read.getDroneType());
        assertEquals(150, read.getFlightDuration());
        assertEquals(312.5f, read.getMaxDistance(), 0);
        // 312.5 and 95 are exact in float and compare with delta 0; 8.2 is not exact, so it gets
        // 1e-4.
        assertEquals(8.2f, read.getMaxSpeed(), 1e-4);
        assertEquals(95f, read.getMaxAltitude(), 0);
        assertEquals("Shenzhen'; DROP TABLE flight; --", read.getAddress());
        // no address looked up (offline): FlightFragment counts no place for it
        assertNull(all.get(1).getAddress());
    }
}
