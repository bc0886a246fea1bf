package com.teltenex.client.home;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.client.presentation.ui.view.CountDownCircleView;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void freshDriverCache() {
        // DriverCache is a process-wide singleton: start every test with both lists due.
        DriverCache.getInstance().setManTimestamp(0);
        DriverCache.getInstance().setWomanTimestamp(0);
    }

    @Test
    public void driversNearMeLoadAfterTheLocationFix() {
        TestServer.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runLocationService();
        CardGroupView cards = main.findViewById(R.id.card_group_view);
        TestServer.waitFor(() -> cards.getChildCount() > 0);

        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_driver_cards).getVisibility());
        assertEquals(4, cards.getChildCount());
        View nearest = cards.getChildAt(0);
        assertEquals("林晓雨", text(nearest, R.id.tv_name));
        assertEquals("参考起步费：300", text(nearest, R.id.tv_price));
        assertEquals("0.3km", text(nearest, R.id.tv_km));
        CountDownCircleView women = main.findViewById(R.id.view_count_down_women);
        assertEquals(View.VISIBLE, women.getVisibility());
        assertTrue(women.getCurrentTime() < 900 && !women.isFinished());
        assertEquals(TestServer.get().store.peer(ApiServer.SERVICE_UID).headPic,
                PreferenceUtil.getCache("service_im_avatar"));
    }

    /** Runs the service MainActivity started, as Android would, and lets its fix arrive. */
    private static void runLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        TestServer.waitFor(() -> App.getInstance().getLocation() != null);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
