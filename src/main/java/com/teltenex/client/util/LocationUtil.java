package com.teltenex.client.util;

import com.amap.api.location.AMapLocation;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks and text for AMap location fixes.
 */
public class LocationUtil {
    /**
     * City code without surrounding blanks, "" for null.
     */
    public static String normalizeCityCode(String cityCode) {
        return StringUtils.trimToEmpty(cityCode);
    }

    public static String describe(AMapLocation location) {
        return String.format("%s,%s provider=%s accuracy=%sm time=%s error=%s city=%s(%s) address=%s",
                location.getLatitude(), location.getLongitude(), location.getProvider(),
                location.getAccuracy(), location.getTime(), location.getErrorCode(),
                location.getCity(), location.getCityCode(), location.getAddress());
    }

    /**
     * Accurate to under 1 km (a fix without accuracy counts as accurate).
     */
    public static boolean isAccurate(AMapLocation location) {
        return location.getAccuracy() < 1000F;
    }

    /**
     * True when going from last to now needs more than 50 m/s (180 km/h).
     */
    public static boolean isUnreasonableMove(AMapLocation last, AMapLocation now) {
        double seconds = Math.max(1, (now.getTime() - last.getTime()) / 1000.0);
        return last.distanceTo(now) / seconds > 50;
    }
}
