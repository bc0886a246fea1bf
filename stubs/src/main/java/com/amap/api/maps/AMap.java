// Stand-in for the AMap SDK's AMap: the state of the map behind a MapView (camera, my-location
// settings, UI settings, listeners); no tiles are drawn. Camera moves take effect at once and are
// reported to the camera-change listener; touches on the MapView go to the touch listener.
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
    private boolean myLocationEnabled, sourceActive;
    private LocationSource locationSource;
    private Location myLocation;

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

    boolean onTouch(MotionEvent e) {
        if (touchListener != null) touchListener.onTouch(e);
        return true;
    }
}
