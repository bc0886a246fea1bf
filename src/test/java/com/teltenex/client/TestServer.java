package com.teltenex.client;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.widget.EditText;

import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.server.ApiServer;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API stand-in on the port that the teltenex.baseUrl setting names (surefire sets it), started
 * once, and a wait for the app's network threads that runs the main looper meanwhile.
 */
public final class TestServer {
    private static ApiServer server;

    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = new ApiServer(URI.create(System.getProperty("teltenex.baseUrl")).getPort()).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A new passenger in the stand-in's store (password 123456), logged in through LoginActivity. */
    public static ApiServer.User signIn() {
        // No animations: the home loader pulses without end, which would keep the main looper busy.
        ValueAnimator.setDurationScale(0);
        // A test that ended right after a click leaves ButterKnife refusing clicks for good.
        try {
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
        ApiServer.User user = get().store.addUser(mobile, "123456", "乘客" + mobile.substring(7), 1);
        user.brith = 800000000000L;   // registration always sends a birthday
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> App.getComponents().getUserManager().isLoggedIn());
        return user;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
