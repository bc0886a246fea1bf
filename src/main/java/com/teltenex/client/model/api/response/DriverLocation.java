package com.teltenex.client.model.api.response;

import java.io.Serializable;

/**
 * A position with its address; distance is in metres from the member asking.
 */
@SuppressWarnings("serial")
public class DriverLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String address;
    private double distance;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }
}
