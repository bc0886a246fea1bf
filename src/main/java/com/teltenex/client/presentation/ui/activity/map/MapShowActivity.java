/*
 * Shows one point, taken from the "latitude" and "longitude" extras; without both it shows a toast
 * and closes before any layout is set. When the map loads, the point is drawn as the location
 * marker and centred at zoom 16. A handler also polls load completion every 100 ms and then
 * centres and zooms on it. The polling loop stops when the screen is destroyed.
 */
package com.teltenex.client.presentation.ui.activity.map;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.teltenex.client.R;
import com.teltenex.client.presentation.ui.activity.base.BaseMapActivity;
import com.teltenex.client.util.ToastUtil;

public class MapShowActivity extends BaseMapActivity {

    private LatLng latLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are required; a missing one ends the screen here.
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            Bundle extras = intent.getExtras();
            latLng = new LatLng(extras.getDouble("latitude"), extras.getDouble("longitude"));
        }else{
            ToastUtil.show("未知位置");
            finish();
            return;
        }

        setContentView(R.layout.activity_map_show);
        setupMapView(savedInstanceState, R.id.map_view, R.drawable.location_point_icon, null);
        setupView();
        // Starts the load poll; message 10 is the only one handled and is removed in onDestroy.
        handler.sendEmptyMessageDelayed(10, 100);

        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 100);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-posts itself every 100 ms until loading completes or the screen is destroyed. It
            // then centres on the point and zooms to 16, and both moves run 400 ms later.
            if (adjMapView.isLoadCompleted()) {
                adjMapView.setMapCenter(latLng);
                adjMapView.zoom(16);
            }else{
                handler.sendEmptyMessageDelayed(10, 100);
            }
        }
    };

    private void setupView() {
        findViewById(R.id.navigation_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adjMapView.setMapLoadedListener(new AdjMapView.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                
                // A synthetic location at the target point, so drawMyLocation moves the marker
                // there. A later accepted fix from AdjMapView's location client also passes
                // through drawMyLocation and moves the marker.
                AMapLocation location = new AMapLocation("");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                adjMapView.drawMyLocation(location);
                // Centres at zoom 16 after 400 ms; the polling handler makes a similar move once
                // it sees the load has completed.
                adjMapView.setMapCenter(latLng, 16);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 10 ends the polling loop, so no move is posted after
        // destruction.
        handler.removeMessages(10);
    }
}
