// Stand-in for the Baidu Location SDK (not served): there is no positioning service here. start()
// reports, later on the main looper as a location client does, the position set in the system property
// "baidu.location" as "lat,lng,city,address" (e.g. -Dbaidu.location=31.23,121.47,上海市,上海市黄浦区南京东路1号);
// when the property is unset there is no fix and the listeners hear nothing. stop() drops a report not yet made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String SETTING = "baidu.location";

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.isEmpty()) {
            return;
        }
        String[] f = setting.split(",", 4);
        BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                f[2].trim(), f[3].trim());
        main.post(() -> {
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
    }
}
