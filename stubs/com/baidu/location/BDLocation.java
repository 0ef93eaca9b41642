// Stand-in for the Baidu Location SDK (not served): a position fix as LocationClient reports it. It
// holds what the baidu.location setting gives (latitude, longitude, city, address); street, street
// number, radius and direction are not known here (null / 0).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    BDLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public float getRadius() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }
}
