package com.teltenex.client.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;
import com.amap.api.services.core.PoiItem;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.presentation.ui.activity.DriverDetailActivity;
import com.teltenex.client.presentation.ui.activity.OrderCreateActivity;
import com.teltenex.client.presentation.ui.activity.map.MapChoiceActivity;
import com.teltenex.client.presentation.ui.activity.map.MapSearchActivity;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private static final String DRIVER = "100020001";

    @Test
    public void createOrder() {
        ApiServer.User me = TestServer.signIn();
        TestServer.get().store.setBalance(me.uid, 1000);
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class,
                new Intent().putExtra("DriverInfo", driver())).setup().get();
        click(detail, R.id.btn_drive);
        OrderCreateActivity create = (OrderCreateActivity) start(shadowOf(detail).getNextStartedActivity());
        TextView more = (TextView) create.findViewById(R.id.tv_more_info);
        click(create, R.id.tv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        click(create, R.id.tv_more);
        assertEquals(View.GONE, more.getVisibility());

        // start: the map's places near the user, then a keyword search
        click(create, R.id.tv_start_address);
        ShadowActivity.IntentForResult req = shadowOf(create).getNextStartedActivityForResult();
        MapChoiceActivity map = (MapChoiceActivity) start(req.intent);
        TestServer.waitFor(() -> App.getInstance().getLocation() != null);
        click(map, R.id.iv_goto_current);
        ListView places = (ListView) map.findViewById(R.id.list_view);
        TestServer.waitFor(() -> places.getAdapter().getCount() > 0);
        click(map, R.id.iv_search);
        ShadowActivity.IntentForResult sreq = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity search = (MapSearchActivity) start(sreq.intent);
        ((EditText) search.findViewById(R.id.edit_search)).setText("博物馆");
        ListView found = (ListView) search.findViewById(R.id.list_view);
        TestServer.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        shadowOf(map).receiveResult(sreq.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TestServer.waitFor(() -> "上海博物馆".equals(((PoiItem) places.getAdapter().getItem(0)).getTitle()));
        finish(create, req, map, R.id.navigation_right_tv);
        assertEquals("上海市黄浦区人民大道201号", ((TextView) create.findViewById(R.id.tv_start_address)).getText().toString());

        // end: the first place near the user
        click(create, R.id.tv_end_address);
        req = shadowOf(create).getNextStartedActivityForResult();
        map = (MapChoiceActivity) start(req.intent);
        click(map, R.id.iv_goto_current);
        ListView places2 = (ListView) map.findViewById(R.id.list_view);
        TestServer.waitFor(() -> places2.getAdapter().getCount() > 0);
        finish(create, req, map, R.id.navigation_right_tv);
        assertEquals("上海市黄浦区人民大道200号", ((TextView) create.findViewById(R.id.tv_end_address)).getText().toString());

        // time 23:59 today, price 500 (fee 500 + 100)
        click(create, R.id.tv_start_time);
        req = shadowOf(create).getNextStartedActivityForResult();
        Activity time = start(req.intent);
        ((WheelView) time.findViewById(R.id.month_wheel_view)).setCurrentItem(23);
        ((WheelView) time.findViewById(R.id.day_wheel_view)).setCurrentItem(59);
        finish(create, req, time, R.id.tv_ok);
        assertEquals("服务时间：23时59分", ((TextView) create.findViewById(R.id.tv_start_time)).getText().toString());
        click(create, R.id.tv_drive_price);
        req = shadowOf(create).getNextStartedActivityForResult();
        Activity wheel = start(req.intent);
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(4);
        finish(create, req, wheel, R.id.tv_ok);
        TextView pay = (TextView) create.findViewById(R.id.btn_pay);
        assertEquals("立即支付：600元", pay.getText().toString());

        click(create, R.id.btn_pay);
        TestServer.waitFor(() -> shadowOf(create).getNextStartedActivity() != null || create.isFinishing());
        System.out.println("DONE");
    }

    private void finish(Activity caller, ShadowActivity.IntentForResult req, Activity screen, int button) {
        click(screen, button);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks a view, then lets the main looper run (ButterKnife ignores a second click in the same frame). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DriverInfo driver() {
        Gson gson = new Gson();
        Map<String, Object> m = new HashMap<>();
        synchronized (TestServer.get().store) {
            m.put("uid", DRIVER);
            m.put("userDetail", TestServer.get().store.drivers.get(DRIVER));
        }
        return gson.fromJson(gson.toJson(m), DriverInfo.class);
    }
}
