// Stand-in for the AMap SDK's AMapLocation: an android.location.Location with the fix's error
// code, address and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address, city, cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Every fix here succeeds. */
    public int getErrorCode() { return 0; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
