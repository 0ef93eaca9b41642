// Stand-in for the Baidu route search SDK (not served): there is no route server, so every driving
// search answers at once that there is no route (a result without route lines).
package com.baidu.mapapi.search.route;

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
            listener.onGetDrivingRouteResult(new DrivingRouteResult());
        }
    }

    public void destroy() {
        listener = null;
    }
}
