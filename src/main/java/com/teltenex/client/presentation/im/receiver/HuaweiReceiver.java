/*
 * Receiver for Huawei push events. It ignores null input and otherwise starts AppService for every
 * intent, whatever its action.
 */
package com.teltenex.client.presentation.im.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.pushagent.PushEventReceiver;

public class HuaweiReceiver extends PushEventReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context == null) || (intent == null))
        {
            Log.i("HuaweiReceiver", "context== null or intent == null");
            return;
        }

        if ("com.huawei.intent.action.PUSH".equals(intent.getAction()))
        {
        }
        context.startService(new Intent(context, AppService.class));
    }

}
