/*
 * A Robolectric test of the push receivers: it sends two push broadcasts to the application and
 * checks what each one leaves behind. The c2dm RECEIVE broadcast must post one notification that
 * shows its alert text and opens WelcomeActivity. The second broadcast must start AppService,
 * which, once run, logs the chat client in as the saved member.
 */
package com.teltenex.client.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.im.receiver.AppService;
import com.teltenex.client.presentation.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Job 8: a GCM push posts its alert, opening the launcher; a Huawei push logs the chat back in. */
    @Test
    public void pushPostsTheAlertAndHuaweiLogsTheChatIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name, so the broadcast reaches the app's own receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("alert", "您的司机已到达"));
        // Idling the main looper lets the receiver run before the notification manager is checked.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的司机已到达", shadowOf(notification).getContentText().toString());
        // The saved intent behind the notification's content intent shows which screen a tap
        // opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());

        // A saved member gives the push handling a uid and token to log the chat in with.
        Member member = new Member();
        member.setUid("100030001");
        member.setToken("t0k3n");
        App.getComponents().getUserManager().save(member);
        app.sendBroadcast(new Intent("com.huawei.intent.action.PUSH"));
        ShadowLooper.idleMainLooper();
        // The broadcast only starts AppService; Robolectric does not run it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        // The service is created and started by hand so its command handling performs the chat
        // login.
        Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);
        // The chat client's current user must now be the saved member's uid.
        assertEquals("100030001", EMClient.getInstance().getCurrentUser());
    }
}
