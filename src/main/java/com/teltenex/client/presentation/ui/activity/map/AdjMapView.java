/*
 * Wraps an AMap MapView: setupMapView styles the map and camera and registers this object as the
 * map's load listener and location source. When the map activates the source, a location client
 * runs with a 5 s interval. Each fix is filtered against the app-wide cached location and a
 * coordinate format check, then stored in the app and passed to updateLocation, which centres
 * once, draws the location dot and notifies an optional listener. Camera moves are posted on a
 * Handler with a 400 ms delay. setupMapView must run before any other method, because it creates
 * the handler and the map object they use.
 */
package com.teltenex.client.presentation.ui.activity.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.model.entity.MyLocation;
import com.teltenex.client.util.LocationUtil;
import com.teltenex.client.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

/**
 * 地图工具类
 */

public class AdjMapView implements AMap.OnMapLoadedListener, LocationSource {

    private final static String TAG = "AdjMapView";

    private Context context;

    private Handler handler;
    private MapView mMapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;

    /**
     * Set only by the first setMapCenter(AMapLocation, float) call; later calls leave it
     * unchanged.
     */
    private AMapLocation lastLocation;

    /**
     * Stays false until the map reports it has loaded; MapShowActivity polls it through
     * isLoadCompleted.
     */
    private boolean isLoadCompleted = false;
    /**
     * Makes updateLocation centre the map on the first location only.
     */
    private boolean isFirst = true;
    private GeocodeSearch mSearch = null;
    /**
     * Read only inside setupMapView, so setMarkerIconId takes effect only if called before it.
     */
    private int markerIconId = R.drawable.icon_mylocation;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption;
    private OnLocationListener locationChangeListener;

    /** 是否通知位置变化监听 */
    private boolean isCheckLocationChange = true;


    public OnMapLoadedListener mapLoadedListener;
   
    /**
     * MapView.onCreate must receive the saved state before getMap is used. The MapView's other
     * lifecycle calls are not made here.
     */
    public void setupMapView(Context context, Bundle savedInstanceState, MapView mapView,
            AMap.OnMarkerClickListener listener) {
        this.context = context;
        this.mMapView = mapView;
        handler = new Handler();
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setOnMapLoadedListener(this);

        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(markerIconId));
        myLocationStyle.strokeColor(Color.parseColor("#880191ff"));
        myLocationStyle.radiusFillColor(Color.parseColor("#440191ff"));
        myLocationStyle.strokeWidth(0.1f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        // The map then calls activate and deactivate, which start and stop the location client.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
        // Zoom 16 is also the fallback and default level used by the other centring methods.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        
        aMap.setOnMarkerClickListener(listener);

        // A cached app location is shown at once; because isFirst is still true, updateLocation
        // also centres the map on it.
        AMapLocation location = App.getInstance().getLocation();
        if (location != null) {
            updateLocation(location);
        }

    }

    /**
     * Affects only a later setupMapView call; an icon already set on the map is not changed.
     */
    public void setMarkerIconId(int markerIconId) {
        this.markerIconId = markerIconId;
    }

    /**
     * Does nothing when the app has no cached location; otherwise it draws the dot and centres at
     * zoom 16 after the usual 400 ms delay.
     */
    public void setLocationCenter(){
        AMapLocation appLocation = App.getInstance().getLocation();
        if (appLocation != null) {
            drawMyLocation(appLocation);
            setMapCenter(appLocation, 16);
        }
    }

    public void setMapCenter(AMapLocation location) {
        setMapCenter(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Uses the given zoom, while the single-argument overload keeps the current zoom.
     */
    public void setMapCenter(AMapLocation location, float zoom) {
        if (lastLocation == null) {
            lastLocation = location;
        }

        setMapCenter(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
    }

    /**
     * 根据经纬度设置地图的中心点,<br>
     * 400毫秒延时使地图中心展开过程动画显示完整
     * 
     * @param latLng
     * 
     */
    public void setMapCenter(final LatLng latLng) {
        // Falls back to 16 when the map has no camera position yet.
        float zoom = 16;
        if (null != aMap.getCameraPosition()) {
            zoom = aMap.getCameraPosition().zoom;
        }

        setMapCenter(latLng, zoom);
    }

    public void setMapCenter(final LatLng latLng, final float zoom) {
        // Example: a call at t=0 starts the 200 ms animation at about 400 ms, so it ends near 600
        // ms. Tilt and bearing are reset to 0. Posts are never cancelled, so several quick calls
        // each run in turn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                        zoom,
                        0,
                        0));
                aMap.animateCamera(camera, 200, null);
            }
        }, 400);
    }

    /**
     * 缩放地图至某一缩放等级
     * 
     * @param zoom
     */
    public void zoom(final float zoom) {
        // Uses the same handler and delay as setMapCenter, so a centre call followed by zoom runs
        // in that order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraUpdate camera = CameraUpdateFactory.zoomTo(zoom);
                aMap.animateCamera(camera);
            }
        }, 400);
    }

    /**
     * A null location does nothing. The fix moves the dot only while the map's listener is set,
     * which is between activate and deactivate. The dot is then turned to match the camera
     * bearing.
     */
    public void drawMyLocation(AMapLocation location) {
        if (null != location) {
            if (null != onLocationChangedListener) {
                onLocationChangedListener.onLocationChanged(location);
            }

            if (null != aMap && aMap.getCameraPosition() != null) {
                float rotate = aMap.getCameraPosition().bearing;

                aMap.setMyLocationRotateAngle(rotate);

                LogUtil.logInfo(TAG, "draw my location");
            }
        }
    }

    /****** Start LocationSource 方法 *****/
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map supplies this listener; drawMyLocation forwards fixes to it.
        onLocationChangedListener = listener;
        startLocation();
    }

    @Override
    public void deactivate() {
        // stopLocation also clears the map listener, so drawMyLocation stops moving the dot after
        // this.
        stopLocation();
    }

    public void startLocation() {
        // Only one client exists at a time; a call while one is running does nothing.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(locationListener);
            // 设置定位参数
            locationClientOption = createLocationClientOption();
            locationClient.setLocationOption(locationClientOption);
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        // The listener is unregistered before the client stops and is destroyed. Nulling the
        // client lets a later startLocation build a new one, and a second call finds nothing left
        // to stop.
        onLocationChangedListener = null;

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopAssistantLocation();
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private AMapLocationClientOption createLocationClientOption() {
        // The option built for the first client is kept in locationClientOption and reused by
        // every later client.
        AMapLocationClientOption option = locationClientOption;
        if (option == null) {
            option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置高精度定位模式
            option.setNeedAddress(true); // 需要地址
            option.setOnceLocation(false); // 是否一次定位
            option.setWifiActiveScan(true); // 设置 wifi 主动扫描
            option.setMockEnable(false); // 是否允许模拟位置
            // Continuous updates, since single-shot is off, with about one fix every 5000 ms.
            option.setInterval(5000L);
        }
        return option;
    }

    @Override
    public void onMapLoaded() {
        LogUtil.logInfo(TAG, "map load finished");

        // The flag is set before the callback, so a listener that checks isLoadCompleted already
        // sees true.
        isLoadCompleted = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }
    /**
     * 定位监听
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null == location) {
                LogUtil.logInfo(TAG, "location is null");
                return;
            }

            String describeInfo = LocationUtil.describe(location);
            // Rejects fixes with a latitude or longitude of exactly zero, and any fix with a
            // non-zero error code.
            if (location.getLatitude() != 0 && location.getLongitude() != 0 && location.getErrorCode() == 0) {
                boolean isGps = StringUtils.equals("gps", location.getProvider());

                // Compares against the app-wide cached fix, not the lastLocation field.
                AMapLocation lastLocation = App.getInstance().getLocation();
                // A fix is accepted when nothing is cached. Otherwise it must be newer than the
                // cached one and pass isAccurate, and either not count as an unreasonable move or
                // be a GPS fix with accuracy under 200. Example: a GPS fix at 150 that
                // isUnreasonableMove flags is kept, while a network fix it flags is dropped.
                if (lastLocation == null
                        || (location.getTime() > lastLocation.getTime() && LocationUtil.isAccurate(location)
                        && (!LocationUtil.isUnreasonableMove(lastLocation, location) || (isGps && location
                        .getAccuracy() < 200F)))) {

                    // Locale.US ensures a dot as the decimal separator, so the patterns below can
                    // match; %f gives six decimals.
                    String lat = String.format(Locale.US, "%f", location.getLatitude());
                    String lng = String.format(Locale.US, "%f", location.getLongitude());
                    // 非国内的精度,就不更新
                    if (lat.matches("\\d{2}\\.\\d+") && lng.matches("\\d{2,3}\\.\\d+")) {
                        LogUtil.logInfo(TAG, "location info: " + describeInfo);
                        // The cache is updated before updateLocation, so the next fix is compared
                        // with this one.
                        App.getInstance().setLocation(location);
                        updateLocation(location);
                    } else {
                        LogUtil.logInfo(TAG, "当前定位为非国内的点!");
                    }
                }

            } else {
                // Error fixes are only logged; they are not cached and nothing is redrawn.
                String message = String.format("location is empty! code is %s, location info is %s",
                        location.getErrorCode(),
                        describeInfo);
                LogUtil.logInfo(TAG, message);
            }

        }
    };

    /**
     * 刷新我的位置已经中心位置
     * @param location
     *          保存着定位信息
     */
    private void updateLocation(AMapLocation location) {
        // Centring keeps the current zoom, and only the first location is centred, so later fixes
        // do not pull the map away from the point a screen shows. The external listener is called
        // only while isCheckLocationChange is true.
        if (isFirst) {
            isFirst = false;
            setMapCenter(location);
        }
        drawMyLocation(location);

        if (isCheckLocationChange && locationChangeListener != null) {
            // A new MyLocation is built for each notified fix.
            MyLocation myLocation = new MyLocation(location);
            locationChangeListener.onLocationChanged(myLocation);
        }
    }
    /**
     * Called once the map reports it has loaded, after isLoadCompleted becomes true.
     */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Receives accepted fixes only while isCheckLocationChange is true.
     */
    public interface OnLocationListener {
        void onLocationChanged(MyLocation location);
    }


    public void setLocationListener(OnLocationListener locationListener) {
        this.locationChangeListener = locationListener;
    }

    public boolean isLoadCompleted() {
        return isLoadCompleted;
    }

    public void setMapLoadedListener(OnMapLoadedListener mapLoadedListener) {
        this.mapLoadedListener = mapLoadedListener;
    }

    /**
     * With false, fixes still move the dot and the first one still centres the map; only the
     * OnLocationListener calls stop.
     */
    public void setCheckLocationChange(boolean checkLocationChange) {
        isCheckLocationChange = checkLocationChange;
    }
}
