package com.teltenex.client.map;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.teltenex.client.application.App;
import com.teltenex.client.other.location.LocationService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void locationServiceStoresTheFixFromTheSettingAndPostsTheEvent() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        System.setProperty("teltenex.location", "30.2741,120.1551,0571,浙江省杭州市西湖区龙井路1号");
        try {
            Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("teltenex.location");
            EventBus.getDefault().unregister(events);
        }
        AMapLocation fix = App.getInstance().getLocation();
        assertEquals(30.2741, fix.getLatitude(), 1e-9);
        assertEquals(120.1551, fix.getLongitude(), 1e-9);
        assertEquals("0571", fix.getCityCode());
        assertEquals("浙江省杭州市西湖区龙井路1号", fix.getAddress());
        assertEquals(Arrays.asList("event_location"), events.received);
    }

    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }
}
