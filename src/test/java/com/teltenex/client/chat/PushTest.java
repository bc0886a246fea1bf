package com.teltenex.client.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltenex.client.presentation.im.receiver.AppService;
import com.teltenex.client.presentation.im.receiver.GCMPushBroadCast;
import com.teltenex.client.presentation.im.receiver.HuaweiReceiver;
import com.teltenex.client.presentation.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Job 8: a GCM push posts its alert, opening the launcher; a Huawei push starts AppService. */
    @Test
    public void pushPostsTheAlertAndHuaweiStartsAppService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, GCMPushBroadCast.class).putExtra("alert", "您的司机已到达"));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的司机已到达", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());

        app.sendBroadcast(new Intent("com.huawei.intent.action.PUSH").setClass(app, HuaweiReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
