// Stand-in for the Baidu Map SDK (not served): how the location layer shows the device (mode,
// direction, icon); nothing is drawn here.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    private final LocationMode locationMode;
    private final boolean enableDirection;
    private final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
