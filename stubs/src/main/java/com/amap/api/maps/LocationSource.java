// Stand-in for the AMap SDK's LocationSource: the map activates it while my-location is shown and
// gets the fixes through the listener it passes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
