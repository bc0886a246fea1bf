package com.teltenex.client.presentation.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

import org.apache.commons.lang3.StringUtils;

/**
 * Chat session of the app member: the chat user is the member's uid and the password its token.
 */
public class ChatLoginHelper {

    /** Does nothing when this uid is already logged in, as every chat screen calls it. */
    public static void login(final String uid, String token) {
        EMClient client = EMClient.getInstance();
        if (client.isLoggedInBefore() && StringUtils.equals(client.getCurrentUser(), uid)) {
            return;
        }
        if (client.isLoggedInBefore()) {
            client.logout(true, null);
        }
        client.login(uid, token, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.d("ChatLoginHelper", "chat login: " + uid);
            }

            @Override
            public void onError(int code, String error) {
                EMLog.d("ChatLoginHelper", "chat login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void logout() {
        EMClient.getInstance().logout(true, null);
    }
}
