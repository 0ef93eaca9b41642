// Stand-in for the Baidu route search SDK (not served): one driving route (its steps and length in
// metres). No search here finds one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private List<DrivingStep> allStep;
    private int distance;

    public List<DrivingStep> getAllStep() {
        return allStep;
    }

    public int getDistance() {
        return distance;
    }

    public static class DrivingStep {
        private List<LatLng> wayPoints;

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
