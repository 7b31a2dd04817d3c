/*
 * Keeps a reverse-geocoded location cached in memory and in the "ss_location" preferences. The
 * constructor builds a Play Services client with this object as its callback, connects when Play
 * Services is available and restores the last saved fix. Once connected and the permission checks
 * pass, requestLocationIfNeeded throttles and then starts fused location updates.
 * onLocationChanged stops them after a fix or after five callbacks and passes the fix to a pool
 * thread, where reverseGeocode stores the first usable geocoder result. toJson, getAddress and
 * getLocationTime read under the same object lock that guards that store.
 */
package com.ss.android.framework.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.bytedance.i18n.business.framework.legacy.service.location.LocationConfig;
import com.bytedance.i18n.business.framework.legacy.service.location2.BundleHandler;
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationMarker;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.callback.AppInfoProvider;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationProvider implements
  com.bytedance.i18n.business.framework.legacy.service.location2.LocationProvider,
  LocationMarker,
  BundleHandler,
  GoogleApiClient.ConnectionCallbacks,
  GoogleApiClient.OnConnectionFailedListener,
  LocationListener {
    private static final String TAG = "LocationProvider";

    /**
     * Built once in the constructor with this object as both connection and failure listener;
     * connect and setActive reuse it.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Wall-clock milliseconds of the last stored geocode, restored from "bd_fix_time"; it stays 0
     * when nothing was saved, which makes the freshness check in requestLocationIfNeeded pass.
     */
    private long lastFixTime;
    /**
     * Milliseconds of the last request start or last received fix; starting at 0 lets the first
     * request pass the two-minute gap.
     */
    private long lastRequestTime;
    private Context context;
    /**
     * Counts location callbacks since updates were last removed; reaching 5 stops updates even
     * without a fix.
     */
    private int retryCount;
    /**
     * Replaced as a whole object under this object's lock and never edited in place.
     */
    private JSONObject cachedLocation; // 缓存地址经纬度信息json
    private SharedPreferences prefs;
    /**
     * Read only when a request is built, so setMode has no effect on updates already running.
     */
    private int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * The context must come first because the client builder and preferences need it, and prefs
     * must be set before loadCachedLocation reads them.
     */
    public LocationProvider() {
        context = ServiceManager.getServiceOrNull(AppInfoProvider.class).getContext();
        apiClient = new GoogleApiClient.Builder(context)
          .addApi(LocationServices.API)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .build();
        prefs = context.getSharedPreferences("ss_location", Context.MODE_PRIVATE);

        connect();

        loadCachedLocation();
    }

    /**
     * Without Play Services the client never connects, so only the cached location is available.
     * A client already connected or connecting stays as it is.
     */
    @Override
    public void connect() {
        if (isGooglePlayAvailable()) {
            apiClient.connect();
        }
    }

    /** The LocationRequest priority of the next request. */
    @Override
    public void setMode(int modeValue) {
        priority = modeValue;
    }

    /** An inactive provider drops its Play Services connection; an active one connects again. */
    @Override
    public void setActive(boolean active) {
        if (active) {
            connect();
        } else {
            apiClient.disconnect();
        }
    }

    /** The cached fix and place, as stored in "bd_loc_json"; null before the first fix. */
    @Override
    public synchronized JSONObject toJson() {
        return cachedLocation;
    }

    /**
     * Zero means no fix was ever stored or restored.
     */
    @Override
    public synchronized long getLocationTime() {
        return lastFixTime;
    }

    /** The cached fix as an Address: coordinates, locality, admin area and country. */
    @Override
    public synchronized Address getAddress() {
        // Uses Locale.US like the geocoder. Coordinates are set only when both keys exist, and
        // missing place keys become null, so a cache lacking both sections still yields an empty
        // Address rather than null.
        if (cachedLocation == null) {
            return null;
        }
        Address address = new Address(Locale.US);
        JSONObject fix = cachedLocation.optJSONObject("google_location");
        if (fix != null && fix.has("latitude") && fix.has("longitude")) {
            address.setLatitude(fix.optDouble("latitude"));
            address.setLongitude(fix.optDouble("longitude"));
        }
        JSONObject place = cachedLocation.optJSONObject("google_place");
        if (place != null) {
            address.setLocality(place.optString("locality", null));
            address.setAdminArea(place.optString("admin_area", null));
            address.setCountryName(place.optString("country_name", null));
            address.setCountryCode(place.optString("country_code", null));
        }
        return address;
    }

    /** The connection's hint bundle, handed on as the client's connected callback. */
    @Override
    public void handleBundle(Bundle bundle) {
        onConnected(bundle);
    }

    /**
     * Geocoder lookups block on I/O, so the work runs on the shared thread pool instead of the
     * location callback thread.
     */
    private void postReverseGeocode(final Location location) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                reverseGeocode(location);
            }
        });
    }

    void reverseGeocode(Location location) {

        // Nothing is stored for a null fix, a null result list, no result with both coordinates,
        // or any IOException or JSONException; each case leaves the previous cache in place.
        if (location == null) {
            return;
        }
        //反向编码地址信息并缓存
        try {
            JSONObject root = new JSONObject();
            JSONObject googleLocation = new JSONObject();
            JSONObject googlePlace = new JSONObject();

            Geocoder geocoder = new Geocoder(context, Locale.US);
            // Asks for at most 2 addresses. The stored coordinates come from the address, while
            // altitude, accuracy and provider come from the original fix.
            List<Address> addressList = geocoder.getFromLocation(
              location.getLatitude(),
              location.getLongitude(),
              2 // maxResult
            );
            if (addressList == null) {
                return;
            }
            Iterator<Address> iterator = addressList.iterator();
            while (iterator.hasNext()) {
                Address a = iterator.next();
                // 个别地址returns localtion 为空...
                if (a == null || !a.hasLatitude() || !a.hasLongitude()) {
                    continue;
                }
                googleLocation.put("latitude", a.getLatitude());
                googleLocation.put("longitude", a.getLongitude());
                googleLocation.put("altitude", location.getAltitude());
                googleLocation.put("accuracy", location.getAccuracy());
                googleLocation.put("provider", location.getProvider());

                googlePlace.put("name", a.getFeatureName());
                googlePlace.put("country_name", a.getCountryName());
                googlePlace.put("country_code", a.getCountryCode());
                googlePlace.put("admin_area", a.getAdminArea());
                googlePlace.put("sub_admin_area", a.getSubAdminArea());
                googlePlace.put("locality", a.getLocality());
                googlePlace.put("sub_locality", a.getSubLocality());
                googlePlace.put("thoroughfare", a.getThoroughfare());
                googlePlace.put("sub_thoroughfare", a.getSubThoroughfare());
                googlePlace.put("postal_code", a.getPostalCode());
                JSONArray addressLineArray = new JSONArray();
                // getMaxAddressLineIndex is -1 for an address without lines, so the loop then adds
                // nothing and an empty array is stored; blank lines are skipped.
                for (int i = 0; i <= a.getMaxAddressLineIndex(); ++i) {
                    String s = a.getAddressLine(i);
                    if (!StringUtils.isEmpty(s)) {
                        addressLineArray.put(s);
                    }
                }
                googlePlace.put("address_lines", addressLineArray);
                googlePlace.put("phone", a.getPhone());
                googlePlace.put("premises", a.getPremises());
                googlePlace.put("url", a.getUrl());
                root.put("google_location", googleLocation);
                root.put("google_place", googlePlace);
                // Time, cache and preferences change together under the lock, so the synchronized
                // readers see the time and JSON of the same fix; apply() writes the preferences in
                // the background.
                synchronized (this) {
                  SharedPreferences.Editor editor = prefs.edit();
                  lastFixTime = System.currentTimeMillis();
                  cachedLocation = root;
                  editor.putLong("bd_fix_time", lastFixTime);
                  editor.putString("bd_loc_json", root.toString());
                  editor.apply();
                }
                // Only the first usable address is stored.
                break;
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    private synchronized void loadCachedLocation() {
        // The fix time is read even when the JSON is missing, and unparsable JSON leaves
        // cachedLocation null while the time may still be set.
        String savedLocation = prefs.getString("bd_loc_json", null);
        lastFixTime = prefs.getLong("bd_fix_time", 0);

        if (savedLocation != null) {
            try {
                cachedLocation = new JSONObject(savedLocation);
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug(TAG, "onConnected");
        // Both coarse and fine location must be granted, otherwise nothing is requested.
        if (!ActivityUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || !ActivityUtils
          .hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        // 获取一次当前位置
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        // The last known location is only logged; the cache changes only through
        // onLocationChanged.
        if (lastLocation != null) {
            Logger.debug(TAG, "current location: " + lastLocation.toString());
        }

        // 请求位置更新
        if (PermissionHelper.hasPermissions(4)) {
            requestLocationIfNeeded();
        } else {
            return;
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs the cause; no connection or request state is changed here.
        if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
            Logger.debug(TAG, "Disconnected. Please re-connect.");
        } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
            Logger.debug(TAG, "Network lost. Please re-connect.");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.debug(TAG, "connect failed");
    }

    /**
     * Checks run in order: permissions, a two-minute gap since the last request or fix, freshness
     * of the stored fix against LocationConfig's window in milliseconds, network, then Play
     * Services.
     */
    protected void requestLocationIfNeeded() {
        if (!ActivityUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || !ActivityUtils
          .hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }

        long now = System.currentTimeMillis();
        // With lastRequestTime at 0 the first call passes; a call 90 s after a request gives 90000
        // < 120000 and returns.
        if ((now - lastRequestTime) < 120000) { //2分钟间隔
            // skip if we have just requested
            return;
        }

        // With lastFixTime at 0 the difference is the whole current time, so a device that never
        // stored a fix passes this check.
        if ((now - lastFixTime) < ServiceManager.getServiceOrNull(LocationConfig.class).getTimestamp()) {
            // skip if we have a fresh guess
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            // skip if there is no network
            return;
        }

        if (!isGooglePlayAvailable()) {
            return;
        }

        // The request time is recorded only after every check passes, so a skip for no network
        // does not start a new two-minute wait.
        lastRequestTime = now;
        locationRequest = LocationRequest.create()
          .setPriority(priority)
          .setInterval(10000) // 10 seconds, in milliseconds
          .setFastestInterval(5000); // 5 second, in milliseconds

        // Updates repeat about every 10 s, and no faster than every 5 s, until onLocationChanged
        // removes them.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

        Logger.debug(TAG, "startLocationUpdate");
    }


    @Override
    public void onLocationChanged(Location location) {
        retryCount++;
        boolean shouldUnregisterLocationListener = false;

        // A non-null fix stops updates at once, while null callbacks keep them running until the
        // fifth; for example, four nulls followed by a fifth null remove the listener and reset
        // the count.
        if (retryCount >= 5 || location != null) {
            shouldUnregisterLocationListener = true;
            retryCount = 0;

            if (retryCount > 0) {
                Logger.debug(TAG, "retry locate, times-->" + retryCount);
            }
        }

        if (shouldUnregisterLocationListener) {
            try {
                // Failures while removing updates are ignored, so the fix is still processed.
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
            }
        }
        if (location == null) {
            return;
        }
        // A fix also refreshes lastRequestTime, so the next request waits two minutes from the
        // fix.
        lastRequestTime = System.currentTimeMillis();
        postReverseGeocode(location);
        Logger.debug(TAG, "location received");
    }

    private boolean isGooglePlayAvailable() {
        // Any status other than SUCCESS, such as missing or out-of-date services, counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
