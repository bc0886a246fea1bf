/*
 * Registers a single SDK message listener that hands each received message, one at a time, to the
 * notifier from ChatCacheManager. All other callbacks are left empty. Each call to init adds a new
 * listener instance, so calling it again would deliver every message to the notifier more than
 * once.
 */
package com.teltenex.client.presentation.im.support;

import android.content.Context;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.teltenex.client.presentation.im.ChatCacheManager;

import java.util.List;

/**
 * App-wide chat setup after EMClient.init: every incoming message goes to the notifier, which
 * skips the open chat's messages.
 */
public class ImInitializer {

    public static void init(Context context) {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // A batch is split so the notifier sees each message separately.
                for (EMMessage message : messages) {
                    ChatCacheManager.getInstance().getNotifier().notifyNewMessage(message);
                }
            }

            // Command messages and read, delivery and change events are ignored and reach no
            // notifier.
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }
}
