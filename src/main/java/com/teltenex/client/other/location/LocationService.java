/*
 * Bridges AMap positioning into the app as a started, unbound service. onStartCommand configures
 * the client and requests a fix, and the AMap callback onLocationChanged finishes the request. The
 * client field is the only state shared by the start, callback and destroy paths.
 */
package com.teltenex.client.other.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.teltenex.client.application.App;
import com.teltenex.client.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets one location fix, stores it with App.setLocation and posts "event_location" on EventBus.
 * The client is stopped after the fix and destroyed with the service.
 */
public class LocationService extends Service implements AMapLocationListener {

    private static final String TAG = "LocationService";

    private AMapLocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is offered, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The client is made once; each start asks it for one fix.
        if (locationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            // Single-fix mode makes each startLocation deliver one result.
            option.setOnceLocation(true);
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(option);
        }
        locationClient.startLocation();
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // The client is stopped on success and failure alike, before the result is handled.
        locationClient.stopLocation();
        // Error code 0 is AMap's success; a null location is logged as "null".
        if (location != null && location.getErrorCode() == 0) {
            App.getInstance().setLocation(location);
            EventBus.getDefault().post("event_location");
        } else {
            LogUtil.logInfo(TAG, "location failed: " + (location == null ? "null" : location.getErrorCode()));
        }
    }

    @Override
    public void onDestroy() {
        // The check covers a destroy without any start; clearing the field keeps the client from
        // being destroyed twice.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
