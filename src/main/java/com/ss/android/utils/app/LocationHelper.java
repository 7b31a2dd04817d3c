/*
 * Supplies the device's last known location and a city name for it, through a lazily created
 * singleton that holds the application context. getLastLocation scans the enabled location
 * providers and caches the first fix it finds, and toJson serializes a fix. requestCity returns a
 * cached city name or reverse-geocodes the location, reporting the result through
 * LocationCallback. The city name is stored on the shared instance, so after one successful lookup
 * later requests are answered right away.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.framework.AppContext;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * Created on the first getInstance call; reverseGeocode writes the city name through this
     * instance.
     */
    private static LocationHelper instance;

    /**
     * Cached city name; once it is non-empty, requestCity answers from it without geocoding.
     */
    private String cityName;
    private Location lastLocation;
    private Context appContext;

    private LocationHelper(Context context) {
        // Keeping the application context rather than the one passed in avoids holding a
        // short-lived context such as an Activity for the singleton's lifetime.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. The first caller's context is used, and contexts passed by
     * later callers are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public Location getLastLocation() {
        return fetchLocation(false);
    }

    /**
     * Returns the cached fix unless forceGet is set. Otherwise it needs a context and the location
     * permission, then asks each enabled provider for its last known fix and caches the first
     * non-null one. Missing permission, no provider fix or any exception gives null.
     */
    private Location fetchLocation(boolean forceGet) {
        try {
            if (lastLocation != null && !forceGet) {
                return lastLocation;
            }

            if (appContext == null) {
                return null;
            } else {
                if (!PermissionHelper.hasPermissions(4)) {
                    return null;
                }

                // Now we should have permission
                LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                if (manager == null) {
                    return null;
                } else {
                    List<String> providerList = manager.getProviders(true);
                    // Providers are tried in the order LocationManager lists them, so the chosen
                    // fix is the first available one, not necessarily the newest or most accurate.
                    for (String provider : providerList) {
                        Location location = manager.getLastKnownLocation(provider);

                        if (location != null) {
                            lastLocation = location;
                            return lastLocation;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            com.bytedance.common.utility.g.e(TAG, "getLocation securityException: " + e);
        } catch (Exception e) {
            com.bytedance.common.utility.g.e(TAG, "getLocation failed: " + e);
        }

        return null;
    }

    /**
     * Serializes longitude, latitude, accuracy, altitude, fix time and provider name into a JSON
     * object string. A null location or any failure yields an empty string.
     */
    public String toJson(Location location) {
        String data = "";
        if (location != null) {
            try {
                JsonObject json = new JsonObject();
                json.addProperty("longitude", Double.valueOf(location.getLongitude()));
                json.addProperty("latitude", Double.valueOf(location.getLatitude()));
                json.addProperty("accuracy", Float.valueOf(location.getAccuracy()));
                json.addProperty("altitude", Double.valueOf(location.getAltitude()));
                json.addProperty("timestamp", Long.valueOf(location.getTime()));
                json.addProperty("provider", location.getProvider());
                data = json.toString();
            } catch (Exception e) {
                data = "";
            }
        }
        return data;
    }

    /**
     * Answers from the cached city name at once when there is one; otherwise resolveCity does the
     * lookup and invokes the callback with its result.
     */
    public void requestCity(Location location, final LocationCallback callback) {
        if (!TextUtils.isEmpty(cityName)) {
            if (callback != null) {
                callback.onResult(cityName);
            }
            return;
        }

        resolveCity(location, callback);
    }

    private void resolveCity(final Location location, final LocationCallback callback) {
        // Without the location permission or a location, the callback gets an empty string
        // immediately and no lookup is started.
        if (!PermissionHelper.hasPermissions(4) || location == null) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }
        com.bytedance.common.utility.b.e.submitRunnable(() -> reverseGeocode(location, callback));
    }


    /**
     * Asks an English-locale Geocoder for one address and takes its locality, or its admin area
     * when the locality is empty, storing the result on the singleton. The callback then gets the
     * stored name; if no address came back, that is the earlier value, possibly null. On an
     * IOException or IllegalArgumentException the callback is not called.
     */
    private static void reverseGeocode(Location location, final LocationCallback callback) {
        Geocoder gc = new Geocoder(AppContext.application, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = gc.getFromLocation(location.getLatitude(), location
                    .getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                instance.cityName = !TextUtils.isEmpty(addresses.get(0).getLocality()) ?
                        addresses.get(0).getLocality() : addresses.get(0).getAdminArea();
            }
            if (callback != null) {
                callback.onResult(instance.cityName);
            }
        } catch (IOException e) {
            com.bytedance.common.utility.g.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            com.bytedance.common.utility.g.e(TAG, e.getMessage());
        }
    }

    /**
     * Receives the resolved city name, or an empty string when no lookup could be made.
     */
    public interface LocationCallback {
        void onResult(String cityName);
    }
}
