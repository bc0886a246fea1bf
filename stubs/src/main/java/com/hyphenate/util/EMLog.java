// Stand-in for the Hyphenate chat SDK's EMLog: debug logging that only writes while debugMode is on.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static boolean debugMode = false;

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
