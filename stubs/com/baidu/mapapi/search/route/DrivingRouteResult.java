// Stand-in for the Baidu route search SDK (not served): the answer of a driving route search, its route lines.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRouteResult {
    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
