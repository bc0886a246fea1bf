package com.teltenex.client.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. A permission already granted is reported at once through the callback;
 * otherwise the system asks, and the answer reaches the activity's onRequestPermissionsResult
 * with requestCode.
 */
public class PermissionUtil {
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static void requestPermission(String permission, int requestCode, Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
