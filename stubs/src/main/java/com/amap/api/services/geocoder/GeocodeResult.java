// Stand-in for the AMap SDK's GeocodeResult: address-to-point searches are never made, so it is
// only the type of the listener's unused callback.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
