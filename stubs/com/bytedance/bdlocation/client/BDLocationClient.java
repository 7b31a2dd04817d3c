// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// BDLocationClient: the last known fix of the GPS or network provider (newest), with the city
// from the Geocoder when it answers; getLocation() blocks, getLocation(callback) answers on the
// main thread; startLocation(callback) starts a lookup that refreshes the cache (a null callback is
// told nothing).
package com.bytedance.bdlocation.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;

import java.util.List;
import java.util.Locale;

public class BDLocationClient {

    public interface Callback {
        void onLocationChanged(BDLocation location);

        void onError(BDLocationException e);
    }

    private final String tag;
    private int locationMode;
    private long locationTimeOut;
    private long maxCacheTime;
    private BDLocation cache;
    private long cacheTime;

    public BDLocationClient(String tag) {
        this.tag = tag;
    }

    public void setLocationMode(int mode) {
        this.locationMode = mode;
    }

    public void setLocationTimeOut(long millis) {
        this.locationTimeOut = millis;
    }

    public void setMaxCacheTime(long millis) {
        this.maxCacheTime = millis;
    }

    /** The last fix this client answered, while younger than the max cache time; else null. */
    public BDLocation getCache() {
        if (cache == null || System.currentTimeMillis() - cacheTime > maxCacheTime) {
            return null;
        }
        return cache;
    }

    @SuppressLint("MissingPermission")
    public BDLocation getLocation() throws BDLocationException {
        Context context = BDLocationConfig.getContext();
        if (context == null) {
            throw new BDLocationException(tag + ": BDLocationConfig.init was not called");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            throw new BDLocationException(tag + ": no location service");
        }
        Location best = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            throw new BDLocationException(tag + ": no location permission", e);
        } catch (IllegalArgumentException e) {
            // a provider that the device lacks
        }
        if (best == null) {
            throw new BDLocationException(tag + ": no location known");
        }
        BDLocation location = new BDLocation(best);
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setCity(addresses.get(0).getLocality());
                }
            }
        } catch (Exception e) {
            // no city
        }
        cache = location;
        cacheTime = System.currentTimeMillis();
        return location;
    }

    public void getLocation(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final BDLocation location = getLocation();
                main.post(() -> callback.onLocationChanged(location));
            } catch (final BDLocationException e) {
                main.post(() -> callback.onError(e));
            }
        }, "BDLocationClient").start();
    }

    public void startLocation(final Callback callback) {
        if (callback != null) {
            getLocation(callback);
            return;
        }
        new Thread(() -> {
            try {
                getLocation();
            } catch (BDLocationException e) {
                // no fix: the cache stays as it was
            }
        }, "BDLocationClient").start();
    }
}
