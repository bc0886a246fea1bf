/*
 * Plain holder for a chosen place. It is filled field by field through setters, from four values,
 * or from an AMap fix. No field is checked or derived from another.
 */
package com.teltenex.client.model.entity;

import com.amap.api.location.AMapLocation;

/**
 * A chosen place: coordinates, address and AMap city code.
 */
public class MyLocation {
    private double latitude;
    private double longitude;
    private String address;
    private String cityCode;

    /**
     * Leaves both coordinates at 0 and the address and city code null until they are set.
     */
    public MyLocation() {
    }

    public MyLocation(double latitude, double longitude, String address, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.cityCode = cityCode;
    }

    /**
     * Copies the fix's latitude, longitude, address and city code through the four-value
     * constructor; a null location throws NullPointerException.
     */
    public MyLocation(AMapLocation location) {
        this(location.getLatitude(), location.getLongitude(), location.getAddress(), location.getCityCode());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
