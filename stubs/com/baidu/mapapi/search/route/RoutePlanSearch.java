// Stand-in for the Baidu route search SDK (not served): there is no route server, so a driving search
// answers at once with one straight route line from the option's start to its end (one step through
// those two points, its length their great-circle distance).
package com.baidu.mapapi.search.route;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        if (listener != null) {
            listener.onGetDrivingRouteResult(new DrivingRouteResult(Collections.singletonList(
                    new DrivingRouteLine(option.from.location, option.to.location))));
        }
    }

    public void destroy() {
        listener = null;
    }
}
