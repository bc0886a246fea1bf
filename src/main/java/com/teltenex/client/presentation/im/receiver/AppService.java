package com.teltenex.client.presentation.im.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hyphenate.chat.EMClient;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.presentation.im.ChatLoginHelper;

/**
 * Started by HuaweiReceiver for each push broadcast. When a member is stored and the chat client
 * is not logged in, it logs the chat back in, so the chat can receive what waits for it; then it
 * stops itself.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Member member = App.getComponents().getUserManager().getMember();
        if (member != null && !EMClient.getInstance().isLoggedInBefore()) {
            ChatLoginHelper.login(member.getUid(), member.getToken());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
