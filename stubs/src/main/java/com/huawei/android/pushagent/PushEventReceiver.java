// Stand-in for the Huawei push SDK's PushEventReceiver: the receiver base for Huawei push broadcasts; no push service here, so it does nothing itself.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
