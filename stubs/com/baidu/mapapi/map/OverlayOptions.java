// Stand-in for the Baidu Map SDK (not served): the base of what can be put on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
