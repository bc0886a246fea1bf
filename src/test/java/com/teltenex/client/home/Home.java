package com.teltenex.client.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.other.DriverCache;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.view.CardGroupView;
import com.teltenex.server.ApiServer;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as a user reaches it, and the driver side's moves in the stand-in's store. */
final class Home {
    private static final Map<String, double[]> HOME_POSITIONS = new HashMap<>();

    /**
     * Test set-up and tear-down: no animations (the loader pulses without end while it shows, which
     * would keep the main looper busy), both driver lists due, drivers where drivers.json puts them.
     */
    static void reset() throws ReflectiveOperationException {
        ValueAnimator.setDurationScale(0);
        // A test that ended right after a click leaves ButterKnife refusing clicks for good.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        DriverCache.getInstance().setManTimestamp(0);
        DriverCache.getInstance().setWomanTimestamp(0);
        System.clearProperty("teltenex.location");
        ApiServer.Store store = TestServer.get().store;
        synchronized (store) {
            for (Map.Entry<String, ApiServer.Loc> e : store.driverLocations.entrySet()) {
                double[] home = HOME_POSITIONS.get(e.getKey());
                if (home == null) {
                    HOME_POSITIONS.put(e.getKey(), new double[] {e.getValue().latitude, e.getValue().longitude});
                } else {
                    e.getValue().latitude = home[0];
                    e.getValue().longitude = home[1];
                }
            }
        }
    }

    /** A driver drives off to Beijing, far from every passenger in Shanghai. */
    static void driveAway(String... uids) {
        moveDrivers(39.9042, 116.4074, uids);
    }

    static void moveDrivers(double lat, double lon, String... uids) {
        ApiServer.Store store = TestServer.get().store;
        synchronized (store) {
            for (String uid : uids) {
                store.driverLocations.get(uid).latitude = lat;
                store.driverLocations.get(uid).longitude = lon;
            }
        }
    }

    /** TestServer.signIn for a passenger who already holds this balance on the server. */
    static void signInWithBalance(int balance) {
        String mobile = "137" + (10000000 + (int) (Math.random() * 89999999));
        ApiServer.Store store = TestServer.get().store;
        String uid = store.addUser(mobile, "123456", "乘客" + mobile.substring(7), 1).uid;
        store.setBalance(uid, balance);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> App.getComponents().getUserManager().isLoggedIn()
                && uid.equals(App.getComponents().getUserManager().getMember().getUid()));
    }

    /** MainActivity after login; without a fix it starts LocationService, run here as Android would. */
    static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (App.getInstance().getLocation() == null) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
            TestServer.waitFor(() -> App.getInstance().getLocation() != null);
        }
        return main;
    }

    /** Waits for the cards of the drivers with these names, nearest first. */
    static CardGroupView waitForCards(Activity main, String... names) {
        CardGroupView cards = main.findViewById(R.id.card_group_view);
        TestServer.waitFor(() -> names.length == cards.getChildCount()
                && names[names.length - 1].equals(text(cards.getChildAt(names.length - 1), R.id.tv_name))
                && main.findViewById(R.id.layout_driver_cards).getVisibility() == View.VISIBLE);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(cards.getChildAt(i), R.id.tv_name));
        }
        return cards;
    }

    /** A tap on the top card. */
    static void tapTopCard(CardGroupView cards) {
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Lets time pass on the main looper (countdowns, retries). */
    static void wait(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The MessageDialog showing on top, or null. */
    static Dialog messageDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** How many MessageDialogs with this message have been shown. */
    static int messageDialogs(String message) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_message) != null && message.equals(text(d.getWindow().getDecorView(), R.id.tv_message))) {
                n++;
            }
        }
        return n;
    }

    /** Lets a second pass and draws the screen, as frames would (the drawer slides while drawn). */
    static void settle(Activity activity) {
        wait(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        wait(Duration.ofSeconds(1));
    }

    static String dialogMessage() {
        return text(messageDialog().getWindow().getDecorView(), R.id.tv_message);
    }

    static void dialogOk() {
        messageDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
