/*
 * Each public method wraps one EMMessage factory call and hands the message to send. send attaches
 * a status callback that logs only failures, then queues the message with the chat manager. No
 * method returns anything, so callers learn nothing about delivery.
 */
package com.teltenex.client.presentation.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;

/**
 * Builds the chat messages the input bar and the chat screen send to a user. Order and red packet
 * messages are built by ChatActivity itself.
 */
public class MessageSender {

    public static void sendText(String content, String to) {
        send(EMMessage.createTxtSendMessage(content, to));
    }

    /**
     * seconds is the recording length passed to the SDK.
     */
    public static void sendVoice(String path, int seconds, String to) {
        send(EMMessage.createVoiceSendMessage(path, seconds, to));
    }

    public static void sendImage(String path, String to) {
        // false asks the SDK to send a compressed image rather than the original file.
        send(EMMessage.createImageSendMessage(path, false, to));
    }

    public static void sendFile(String path, String to) {
        send(EMMessage.createFileSendMessage(path, to));
    }

    public static void sendVideo(String videoPath, String thumbPath, int duration, String to) {
        send(EMMessage.createVideoSendMessage(videoPath, thumbPath, duration, to));
    }

    public static void sendLocation(double lat, double lon, String address, String to) {
        send(EMMessage.createLocationSendMessage(lat, lon, address, to));
    }

    /**
     * Success and progress are ignored; an error is logged with its code, text and the message.
     */
    private static void send(final EMMessage message) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                EMLog.d("MessageSender", "send failed: " + code + " " + error + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The callback is attached before sending, so a failure reported during the send is still
        // logged.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
