/*
 * Wraps one lazily built location client. locate starts it, and the registered listener stops it
 * on the first fix and keeps that fix if it is not null. It then hands the fix to a snapshot of
 * the waiting listeners and clears them.
 */
package com.melritor.tioappshell;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The device position through the Baidu location client. The last fix is kept; each listener
 * added hears the next fix once, possibly off the main thread.
 */
public class LocationUtil {
    private static LocationUtil instance;
    private BDLocation currentLocation;
    private LocationClient locationClient;
    /**
     * Guarded by its own lock, because fixes may arrive on the client's thread while callers add
     * listeners.
     */
    private final List<OnLocationUpdated> onLocationUpdatedList = new ArrayList<>();

    public interface OnLocationUpdated {
        void onLocationUpdated(BDLocation bdLocation);
    }

    public static LocationUtil getInstance() {
        if (instance == null) instance = new LocationUtil();
        return instance;
    }

    public boolean isGettedCurrLocation() {
        return currentLocation != null;
    }

    public BDLocation getCurrentLocaiton() {
        return currentLocation;
    }

    public void addOnLocationUpdated(OnLocationUpdated onLocationUpdated) {
        synchronized (onLocationUpdatedList) {
            onLocationUpdatedList.add(onLocationUpdated);
        }
    }

    /**
     * Asks for one fix.
     */
    public void locate() {
        if (locationClient == null) {
            locationClient = new LocationClient(BaseApplication.getInstance());
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping here makes each start yield a single fix.
                    locationClient.stop();
                    // A null fix keeps the previous one, but the listeners still receive the null.
                    if (location != null) currentLocation = location;
                    List<OnLocationUpdated> listeners;
                    synchronized (onLocationUpdatedList) {
                        // Copying and clearing under the lock and then calling outside it lets a
                        // listener add itself again for the next fix.
                        listeners = new ArrayList<>(onLocationUpdatedList);
                        onLocationUpdatedList.clear();
                    }
                    for (OnLocationUpdated listener : listeners) listener.onLocationUpdated(location);
                }
            });
        }
        locationClient.start();
    }
}
