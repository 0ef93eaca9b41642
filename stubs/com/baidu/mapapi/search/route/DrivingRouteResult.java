// Stand-in for the Baidu route search SDK (not served): the answer of a driving route search; here it
// never holds a route (getRouteLines is null).
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
    private List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
