/*
 * Lets the user pick a place by reverse geocoding a map point within 200 m and listing the nearby
 * POIs. The chosen entry is returned on confirm as latitude, longitude, address snippet and city
 * code. Searches start when a camera move the user touched comes to rest, on the go-to-current
 * button, on a pick from MapSearchActivity, and on opening at the cached location. Every search
 * replaces the query field, and replies to any other query are dropped, so only the latest one
 * fills the list.
 */
package com.teltenex.client.presentation.ui.activity.map;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teltenex.client.R;
import com.teltenex.client.application.App;
import com.teltenex.client.presentation.ui.activity.base.BaseMapActivity;
import com.teltenex.client.presentation.ui.adapter.PoiAdapter;
import com.teltenex.client.util.LocationUtil;
import com.teltenex.client.util.LogUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MapChoiceActivity extends BaseMapActivity implements View.OnClickListener {
    private final static String TAG = "LocationChoiceActivity";

    private AMap aMap;

    private GeocodeSearch geocoderSearch;
    private PoiAdapter adapter;
    private ListView listView;

    private List<PoiItem> poiItems;
    /** The latest query. A reply to an earlier one is stale and is dropped. */
    private RegeocodeQuery query;
    /** The query at the cached location on opening. Only its reply recentres on the user. */
    private RegeocodeQuery locationQuery;

    /**
     * Set by any touch and cleared when code moves the camera (list tap, map loaded, first list).
     * gotoCurrentLocation and onActivityResult leave it set, so after an earlier touch their
     * animated move also ends in a search, which becomes the latest query.
     */
    private boolean isMapTouch = false;
    /** 城市编码 */
    private String cityCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is set first so that the view ids used below exist.
        setContentView(R.layout.activity_map_choice);
        
        setupMapView(savedInstanceState, R.id.map_view, null);
        setupView();

        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 100);
    }

    protected void setupView() {
        // 设置右文字
        String rightText = getIntent().getStringExtra("RightText");
        if (StringUtils.isNotBlank(rightText)) {
            setText(R.id.navigation_right_tv, rightText);
        }

        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_goto_current).setOnClickListener(this);
        findViewById(R.id.navigation_left_iv).setOnClickListener(this);
        findViewById(R.id.navigation_right_tv).setOnClickListener(this);

        listView = findViewById(R.id.list_view);
        adapter = new PoiAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // This screen turns off AdjMapView's location-change notifications.
        adjMapView.setCheckLocationChange(false);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                isMapTouch = true;
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                LatLng latLng = cameraPosition.target;

                // Camera stops caused by code alone do not search, because they would replace the
                // list and reset the selection.
                if (isMapTouch) {
                    doSearch(new LatLonPoint(latLng.latitude, latLng.longitude));
                }
            }
        });

        AMapLocation location = App.getInstance().getLocation();
        if (location != null) {
            // moveCamera jumps at once with no delay, so the map starts at the cached point at
            // zoom 16.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 16, 0, 0)));
            doSearch(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            // Must follow doSearch directly, since doSearch has just replaced query; the reply
            // handler compares against this to decide on recentring.
            locationQuery = query;
        }

        adjMapView.setMapLoadedListener(new AdjMapView.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Clearing the flag first keeps the recentring move from starting a new search.
                isMapTouch = false;
                adjMapView.setLocationCenter();
            }
        });

    }

    /**
     * Does nothing without a cached location. It centres at the current zoom after 400 ms and
     * searches the point directly instead of waiting for the camera.
     */
    private void gotoCurrentLocation(){
        AMapLocation location = App.getInstance().getLocation();
        if (location != null) {

            adjMapView.setMapCenter(location);

            doSearch(new LatLonPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Every call starts a new async query within 200 m. Only the reply to the latest one is
     * applied.
     */
    private void doSearch(LatLonPoint latLonPoint) {
        if (geocoderSearch == null) {
            geocoderSearch = new GeocodeSearch(this);
        }
        // Radius 200 m around the point; the old query object is replaced, which makes any earlier
        // reply stale.
        query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                startActivityForResult(new Intent(this, MapSearchActivity.class), 100);
                break;
            case R.id.iv_goto_current:
                gotoCurrentLocation();
                break;
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.navigation_right_tv:

                // A confirm with no list or an out-of-range selection finishes without setResult,
                // so the caller gets RESULT_CANCELED.
                int position = adapter.getSelectedIndex();
                if (poiItems != null && position >= 0 && position < poiItems.size()) {
                    PoiItem poiItem = poiItems.get(position);
                    LatLonPoint point = poiItem.getLatLonPoint();
                    // The launching intent is reused as the result, so the caller's own extras
                    // come back with it.
                    Intent intent = getIntent();

                    intent.putExtra("latitude", point.getLatitude());
                    intent.putExtra("longitude", point.getLongitude());
                    intent.putExtra("address", poiItem.getSnippet());
                    // Belongs to the last geocoded point, not to the selected POI itself.
                    intent.putExtra("cityCode", cityCode);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; any OK result with data is read as a MapSearchActivity pick
        // carrying a "PoiItem" extra.
        if (resultCode == RESULT_OK && data != null) {
            PoiItem poiItem = data.getParcelableExtra("PoiItem");

            LatLonPoint point = poiItem.getLatLonPoint();
            // Centres at the current zoom and searches the picked point without waiting for the
            // camera.
            adjMapView.setMapCenter(new LatLng(point.getLatitude(), point.getLongitude()));

            doSearch(point);
        }
    }

    /**
     * 地址查询监听事件
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

        /**
         * 逆地理编码
         */
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // 1000 is the AMap services success code; other codes are only logged.
            if (rCode == 1000) {
                // Compared by reference: only the object last created in doSearch passes.
                if (result.getRegeocodeQuery() != query) {
                    return;
                }
                // Only the first list, when it is that of the cached location on opening,
                // recentres on the user's location; a first search elsewhere keeps its place.
                if(poiItems==null && query == locationQuery) {
                    // 第一次加载定位为中心
                    isMapTouch = false;
                    // Recentres on the user's location; the flag cleared just above stops that
                    // move from searching.
                    adjMapView.setLocationCenter();
                }

                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                if (null != regeocodeAddress) {
                    String address = regeocodeAddress.getFormatAddress();

                    cityCode = LocationUtil.normalizeCityCode(regeocodeAddress.getCityCode());
                    
                    LogUtil.logInfo(TAG, "查询地址为：" + address);

                    poiItems = regeocodeAddress.getPois();
                    // Each new list starts with its first entry selected, which is what confirm
                    // returns unless the user taps another.
                    adapter.setSelectedIndex(0);
                    adapter.setPoiItems(poiItems);
                    adapter.notifyDataSetChanged();
                    

                } else {
                    LogUtil.logInfo(TAG, "查询地址失败：regeocode address is null");
                }
            } else {
                LogUtil.logInfo(TAG, "查询地址失败：rCode=" + rCode);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Cleared so that the centring move does not trigger a search, which would replace
            // this list and reset the selection.
            isMapTouch = false;
            PoiItem poiItem = (PoiItem) adapter.getItem(i);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            adjMapView.setMapCenter(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            adapter.setSelectedIndex(i);
            adapter.notifyDataSetChanged();
        }
    };
}
