package com.teltenex.client.presentation.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

import org.apache.commons.lang3.StringUtils;

/**
 * Chat state kept for the whole app: the notifier, which knows the open chat and posts a
 * notification for new messages of the other chats. init must run after EMClient.init.
 */
public class ChatCacheManager {
    private static final ChatCacheManager instance = new ChatCacheManager();

    private Notifier notifier;

    public static ChatCacheManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        notifier = new Notifier(context.getApplicationContext());
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public static class Notifier {
        private static final int NOTIFICATION_ID = 342;
        private static final String CHANNEL_ID = "chat";

        private final Context context;
        private final NotificationManager manager;
        /** The peer uid of the open chat, "" when none is open. */
        private String currentUser = "";
        /** Messages notified since the last reset. */
        private int newCount;

        Notifier(Context context) {
            this.context = context;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /** Drops the pending notification and its count. */
        public synchronized void reset() {
            newCount = 0;
            manager.cancel(NOTIFICATION_ID);
        }

        public synchronized void setCurrentUser(String user) {
            currentUser = user;
        }

        /**
         * A message of the open chat is already on screen and is skipped. Any other one updates
         * the single chat notification, which opens the app.
         */
        public synchronized void notifyNewMessage(EMMessage message) {
            String chat = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (StringUtils.equals(chat, currentUser)) {
                return;
            }
            newCount++;
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                String text = newCount == 1 ? "您有一条新消息" : "您有" + newCount + "条新消息";
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                        .setContentText(text)
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                manager.notify(NOTIFICATION_ID, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
