// Stand-in for the AMap SDK's RegeocodeAddress: the address of a point and the places near it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress, cityCode;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, String cityCode, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.cityCode = cityCode;
        this.pois = pois;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCityCode() { return cityCode; }
    public List<PoiItem> getPois() { return pois; }
}
