// Stand-in for the AMap SDK's UiSettings: the map's control settings.
package com.amap.api.maps;

public class UiSettings {
    int zoomPosition;
    boolean scaleControlsEnabled, zoomControlsEnabled = true;

    public void setZoomPosition(int position) { zoomPosition = position; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControlsEnabled = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
}
