// Stand-in for the Hyphenate chat SDK's EMClient: the chat client, holding the logged-in user and the chat manager in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EMLog;

import org.apache.commons.lang3.StringUtils;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private Context context;
    private EMOptions options;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** A new process starts with no session, listeners or stored messages, since nothing is persisted. */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        currentUser = null;
        chatManager = new EMChatManager();
    }

    public void setDebugMode(boolean debug) {
        EMLog.debugMode = debug;
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** There is no chat server: any non-blank user name and password open a session at once. */
    public void login(String username, String password, EMCallBack callback) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            callback.onError(101, "invalid user name or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    /** Logging out drops the user's conversations, as another user may log in next. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
