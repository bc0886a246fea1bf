// Stand-in for the AMap SDK's PoiSearch: there is no AMap server here, so the places come from
// the data file amap/places.txt on the class path (name|address|city code|lat|lon). A search
// returns, on the main thread with code 1000, the places whose name or address holds the keyword
// (in the query's city, if one is given), one page at a time (pages count from 0).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<PoiItem> places;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : places()) {
            if ((p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
                    && (query.city.isEmpty() || query.city.equals(p.getCityCode()))) {
                found.add(p);
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        final List<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(query, page), 1000);
            }
        });
    }

    /** All places of the data file, read once. */
    public static synchronized List<PoiItem> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getClassLoader().getResourceAsStream("amap/places.txt"), "UTF-8"))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.split("\\|");
                    if (f.length == 5 && !line.startsWith("#")) {
                        places.add(new PoiItem(f[0], f[1], f[2],
                                new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    public static class Query {
        final String keyword, type, city;
        int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
