// Stand-in for the AMap SDK's AMapLocationClient: this device has no positioning, so the fix is
// the system property teltenex.location = "lat,lon,cityCode,address" (default: People's Square,
// Shanghai). It is delivered on the main looper once, or every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "31.2304,121.4737,021,上海市黄浦区人民大道200号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() { handler.removeCallbacks(fix); }

    /** Assistant (WebView) location is never started here. */
    public void stopAssistantLocation() {
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        String[] v = System.getProperty("teltenex.location", DEFAULT_LOCATION).split(",", 4);
        AMapLocation l = new AMapLocation("lbs");
        l.setLatitude(Double.parseDouble(v[0].trim()));
        l.setLongitude(Double.parseDouble(v[1].trim()));
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        l.setCityCode(v.length > 2 ? v[2].trim() : "");
        if (option.needAddress && v.length > 3) {
            String address = v[3].trim();
            l.setAddress(address);
            l.setCity(address.substring(0, address.indexOf('市') + 1));
        }
        return l;
    }
}
