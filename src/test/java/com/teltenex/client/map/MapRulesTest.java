package com.teltenex.client.map;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.activity.map.MapSearchActivity;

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

    @Test
    public void placeSearchListsThePlacesWhoseNameOrAddressHoldsTheKeyword() {
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.edit_search);
        keyword.setText("广场");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("人民广场", "人民广场地铁站", "来福士广场"), titles(search.findViewById(R.id.list_view)));
        keyword.setText("人民大道201号");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("上海博物馆"), titles(search.findViewById(R.id.list_view)));
    }

    @Test
    public void reverseGeocodingListsThePlacesWithin200MetresNearestFirst() {
        // 52, 94, 109 and 149 m away, listed in the data file in another order; the next is 290 m.
        AMapLocation here = new AMapLocation("test");
        here.setLatitude(31.2320);
        here.setLongitude(121.4760);
        App.getInstance().setLocation(here);
        MapChoiceActivity choice = Robolectric.buildActivity(MapChoiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("上海城市规划展示馆", "人民广场地铁站", "来福士广场", "人民广场"),
                titles(choice.findViewById(R.id.list_view)));
    }

    private static List<String> titles(Object listView) {
        ListAdapter adapter = ((ListView) listView).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((PoiItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }
}
