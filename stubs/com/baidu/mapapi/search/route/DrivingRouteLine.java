// Stand-in for the Baidu route search SDK (not served): one driving route (its steps and length in
// metres). Here a route is one straight step between its two ends, its length their distance.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
    private final List<DrivingStep> allStep;
    private final int distance;

    DrivingRouteLine(LatLng from, LatLng to) {
        allStep = Collections.singletonList(new DrivingStep(Arrays.asList(from, to)));
        distance = (int) Math.round(DistanceUtil.getDistance(from, to));
    }

    public List<DrivingStep> getAllStep() {
        return allStep;
    }

    public int getDistance() {
        return distance;
    }

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
