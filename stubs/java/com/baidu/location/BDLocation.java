// Stand-in for the location SDK's location: a fix Android's LocationManager knows, with the
// address Geocoder gave for it ("" when none).
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String addrStr;
    private String city;

    BDLocation(double latitude, double longitude, String addrStr, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
