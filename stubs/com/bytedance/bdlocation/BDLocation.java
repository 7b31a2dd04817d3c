// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// BDLocation: a fix, with the city when the geocoder knows it.
package com.bytedance.bdlocation;

import android.location.Location;

public class BDLocation extends Location {
    private String city;

    public BDLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
