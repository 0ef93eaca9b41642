// Stand-in for the Baidu route search SDK (not served): the answer of a mass transit route search, never made here.
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
