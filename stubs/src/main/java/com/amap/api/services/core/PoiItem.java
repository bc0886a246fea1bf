// Stand-in for the AMap SDK's PoiItem: a place (name, address, city code, point); Parcelable so it
// can travel in an Intent.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String title, snippet, cityCode;
    private final LatLonPoint point;

    /**
     * This takes title, snippet, city code and point, unlike AMap's constructor, which takes an
     * id, point, title and snippet.
     */
    public PoiItem(String title, String snippet, String cityCode, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.cityCode = cityCode;
        this.point = point;
    }

    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getCityCode() { return cityCode; }
    public LatLonPoint getLatLonPoint() { return point; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(snippet);
        out.writeString(cityCode);
        out.writeDouble(point.getLatitude());
        out.writeDouble(point.getLongitude());
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.readString(), in.readString(), in.readString(),
                    new LatLonPoint(in.readDouble(), in.readDouble()));
        }

        @Override
        public PoiItem[] newArray(int size) { return new PoiItem[size]; }
    };
}
