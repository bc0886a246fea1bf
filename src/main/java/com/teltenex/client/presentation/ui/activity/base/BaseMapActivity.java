package com.teltenex.client.presentation.ui.activity.base;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.teltenex.client.presentation.ui.activity.map.AdjMapView;

/**
 * Base of the map screens: sets up adjMapView on the layout's MapView and forwards the MapView
 * lifecycle. Subclasses call setupMapView after setContentView.
 */
public class BaseMapActivity extends BaseActivity {

    protected AdjMapView adjMapView = new AdjMapView();
    protected MapView mapView;

    protected void setupMapView(Bundle savedInstanceState, int mapViewId, AMap.OnMarkerClickListener listener) {
        mapView = findViewById(mapViewId);
        adjMapView.setupMapView(this, savedInstanceState, mapView, listener);
    }

    /**
     * The marker icon is read only during setup, so it is set first.
     */
    protected void setupMapView(Bundle savedInstanceState, int mapViewId, int markerIconRes,
            AMap.OnMarkerClickListener listener) {
        adjMapView.setMarkerIconId(markerIconRes);
        setupMapView(savedInstanceState, mapViewId, listener);
    }

    // mapView stays null when a subclass finishes before setContentView.
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
