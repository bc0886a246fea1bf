package com.teltenex.client.presentation.im.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by HuaweiReceiver for each push broadcast. It has no work of its own, so it stops
 * again at once.
 */
public class AppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
