package com.teltenex.client.util;

import android.util.Log;

/**
 * Log wrapper; a null message is logged as "null".
 */
public class LogUtil {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
