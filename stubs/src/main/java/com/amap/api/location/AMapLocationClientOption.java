// Stand-in for the AMap SDK's AMapLocationClientOption: the client's settings.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation, wifiActiveScan, mockEnable;
    long interval = 2000;

    /**
     * The client here ignores the mode, Wi-Fi scan and mock settings, unlike AMap.
     */
    public void setLocationMode(AMapLocationMode mode) { this.mode = mode; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public void setWifiActiveScan(boolean wifiActiveScan) { this.wifiActiveScan = wifiActiveScan; }
    public void setMockEnable(boolean mockEnable) { this.mockEnable = mockEnable; }
    public void setInterval(long interval) { this.interval = interval; }
}
