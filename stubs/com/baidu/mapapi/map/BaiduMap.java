// Stand-in for the Baidu Map SDK (not served): the map of a MapView. It draws nothing; it keeps the
// overlays and the my-location data it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void addOverlays(List<OverlayOptions> options) {
        overlays.addAll(options);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }
}
