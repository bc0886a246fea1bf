// Stand-in for the AMap SDK's AMap: the state of the map behind a MapView (camera, my-location
// settings, UI settings, listeners); no tiles are drawn. Camera moves take effect at once and are
// reported to the camera-change listener; drags on the MapView pan the camera.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** No markers are ever added, so this listener is kept but never called. */
    public interface OnMarkerClickListener {
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Moves end at once here, so this callback is never called. */
    public interface CancelableCallback {
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraListener;
    private MyLocationStyle myLocationStyle;
    private float myLocationRotateAngle;
    private int myLocationType;
    private boolean myLocationEnabled, sourceActive, dragged;
    private LocationSource locationSource;
    private Location myLocation;
    private float lastX, lastY;

    public void setOnMapLoadedListener(OnMapLoadedListener listener) { mapLoadedListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnMapTouchListener(OnMapTouchListener listener) { touchListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public void setMyLocationRotateAngle(float angle) { myLocationRotateAngle = angle; }
    public void setMyLocationType(int type) { myLocationType = type; }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        activateSource(enabled);
    }

    public void setLocationSource(LocationSource source) {
        activateSource(false);
        locationSource = source;
        activateSource(myLocationEnabled);
    }

    /** The source runs while my-location is enabled, until the MapView is destroyed. */
    void activateSource(boolean on) {
        if (locationSource == null || on == sourceActive) return;
        sourceActive = on;
        if (on) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) { moveCamera(update); }

    void loaded() {
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    /** A drag pans the camera (Web Mercator: 360/256/2^zoom degrees of longitude per pixel). */
    boolean onTouch(MotionEvent e) {
        if (touchListener != null) touchListener.onTouch(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            double deg = 360.0 / 256 / Math.pow(2, camera.zoom);
            LatLng t = camera.target;
            camera = new CameraPosition(new LatLng(t.latitude + (e.getY() - lastY) * deg * Math.cos(Math.toRadians(t.latitude)),
                    t.longitude - (e.getX() - lastX) * deg), camera.zoom, camera.tilt, camera.bearing);
            dragged = true;
            if (cameraListener != null) cameraListener.onCameraChange(camera);
        } else if (action == MotionEvent.ACTION_UP && dragged) {
            dragged = false;
            if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
