/*
 * Robolectric tests of location and map picking. The first test feeds a fix through the
 * teltenex.location system property, starts LocationService, and checks the fix stored on App and
 * the EventBus string events posted. The second opens MapChoiceActivity under a decimal-comma
 * locale, moves its camera, then checks the empty place list, the cancelled result and
 * AdjMapView's load listener. The system property, the EventBus registration and the default
 * locale are all process-wide, so each is put back in a finally block and later tests start from
 * the usual state.
 */
package com.teltenex.client.map;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.map.AdjMapView;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void locationServiceStoresTheFixFromTheSettingAndPostsTheEvent() {
        // The subscriber is registered before the service starts, so an event posted during
        // startCommand is caught.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Comma-separated latitude, longitude, city code and address; the assertions below read
        // back each of the four fields in that order.
        System.setProperty("teltenex.location", "30.2741,120.1551,0571,浙江省杭州市西湖区龙井路1号");
        try {
            Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
            // Draining the main looper delivers anything the service queued before the subscriber
            // is unregistered in finally.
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
        // Comparing the whole list requires exactly one string event, not merely at least one.
        assertEquals(Arrays.asList("event_location"), events.received);
    }

    /** A decimal-comma device stores the fix; a place dragged to with nothing near it stays, and the button returns nothing. */
    @Test
    public void mapChoiceKeepsADraggedPlaceWithNoPlacesNearIt() {
        // The default locale is saved so it can be restored even if setup throws.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // decimal comma
        MapChoiceActivity choice;
        try {
            choice = Robolectric.buildActivity(MapChoiceActivity.class).setup().get();
            // One simulated second lets the picker's queued map and location work run while the
            // German locale is still set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            Locale.setDefault(locale);
        }
        // No property is set here, so this is the fix the service takes without one; reading
        // 31.2304 exactly shows the number parsed correctly under a decimal comma.
        assertEquals(31.2304, App.getInstance().getLocation().getLatitude(), 1e-9);
        MapView view = choice.findViewById(R.id.map_view);   // drag to the fields outside Shanghai
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Zoom 16 with zero tilt and bearing; only the target is checked afterwards.
        view.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.2, 121.4), 16, 0, 0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(31.2, view.getMap().getCameraPosition().target.latitude, 1e-9);
        // Zero rows: no places were found near the new centre.
        assertEquals(0, ((ListView) choice.findViewById(R.id.list_view)).getAdapter().getCount());
        choice.findViewById(R.id.navigation_right_tv).performClick();
        assertTrue(choice.isFinishing());
        // With nothing chosen, the right navigation button finishes with RESULT_CANCELED and no
        // place.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choice).getResultCode());

        // a listener set on the map helper hears when its map has loaded
        AdjMapView adj = new AdjMapView();
        MapView other = new MapView(choice);
        adj.setupMapView(choice, null, other, null);
        boolean[] loaded = {false};
        // The listener is set before the view is attached, so it is in place before the map can
        // finish loading.
        adj.setMapLoadedListener(() -> loaded[0] = true);
        ((ViewGroup) choice.findViewById(android.R.id.content)).addView(other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loaded[0]);
    }

    /**
     * Records every String posted on the default bus while registered, in arrival order; events of
     * other types never reach onEvent.
     */
    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }
}
