// Stand-in for the AMap SDK's GeocodeSearch: reverse geocoding over the places of the PoiSearch
// stand-in's data file. The address and city code are those of the nearest place; the places are
// those within the query's radius, nearest first. Answers on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final LatLonPoint o = query.point;
        List<PoiItem> all = new ArrayList<>(PoiSearch.places());
        Collections.sort(all, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Float.compare(distance(o, a), distance(o, b));
            }
        });
        List<PoiItem> near = new ArrayList<>();
        for (PoiItem p : all) {
            if (distance(o, p) <= query.radius) near.add(p);
        }
        PoiItem nearest = all.isEmpty() ? null : all.get(0);
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(
                nearest == null ? "" : nearest.getSnippet(), nearest == null ? "" : nearest.getCityCode(), near));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    private static float distance(LatLonPoint o, PoiItem p) {
        float[] d = new float[1];
        Location.distanceBetween(o.getLatitude(), o.getLongitude(),
                p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), d);
        return d[0];
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
