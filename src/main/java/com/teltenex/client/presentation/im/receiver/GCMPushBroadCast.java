/*
 * Broadcast receiver that turns an incoming push intent into a system notification. onReceive
 * takes the "alert" string extra and hands it to showNotification. That method builds a
 * notification with the app's label as title, the app icon and the default notification sound, and
 * tapping it relaunches the app. The NotificationManager is fetched on first use and cached on the
 * receiver instance.
 */
package com.teltenex.client.presentation.im.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GCMPushBroadCast extends BroadcastReceiver {

    /**
     * Fixed id used both for notify and as the PendingIntent request code. Because it never
     * changes, each new push replaces the notification already shown instead of adding another.
     */
    protected static int notificationId = 341;
    protected static int pendingRequestCode = 365;
    protected NotificationManager notificationManager = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info", "gcmpush onreceive");

        // If the extra is missing, msg is null and is passed on as the notification text anyway.
        String msg = intent.getStringExtra("alert");
        showNotification(context, msg, true);
    }

    public void showNotification(Context context, String msgString, boolean showAsGroup) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            // The label is cast to String. The whole build sits inside the try, so any failure
            // only prints a stack trace and no notification is shown.
            String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            String packageName = context.getApplicationInfo().packageName;

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context)

                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setSound(notificationSound)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            // Launch intent for this app's own package, so a tap opens its launcher activity. With
            // the same request code every time, FLAG_UPDATE_CURRENT updates the existing
            // PendingIntent with this intent's extras.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle(appName);
            mBuilder.setTicker(msgString);
            mBuilder.setContentText(msgString);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
