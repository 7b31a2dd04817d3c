/*
 * Supplies the device location, and a JSON text of its coordinates, by choosing among a
 * feature-flag override, LocationHelper's last known fix and BDLocationClient requests. initialize
 * installs HttpRequester as the client's network layer, plus report settings when useBdLocation is
 * on, before calling BDLocationConfig.init. Before each client request, applyLocationConfig
 * re-reads bdLocationConfig onto the locationClient and BDLocationConfig. Helper and client
 * lookups send a BdLocInfo event with coordinates, elapsed time and success and refresh flags, and
 * non-override getLocation calls also send the provider state.
 */
package com.ss.android.framework.setting

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.text.TextUtils
import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationConfig
import com.bytedance.bdlocation.client.BDLocationException
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonObject
import com.ss.android.application.app.core.AppData
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.app.LocationHelper

class LocationService : com.bytedance.i18n.business.framework.legacy.service.location.LocationService {

    /**
     * This one client per service is reused across calls: applyLocationConfig rewrites its
     * timeout, cache time and mode before each request, and the needCache path reads its cache.
     */
    private val locationClient = BDLocationClient("helo")

    override fun initialize(application: Application) {
        // The report-at-start, upload-interval and base-URL settings are applied only under
        // useBdLocation, while the network layer is set in every case, and all of it happens
        // before init.
        if (AppConstants.useBdLocation) {
            BDLocationConfig.setReportAtStart(BuzzSPModel.bdLocationConfig.value.reportAtStart)
            BDLocationConfig.setUploadInterval(BuzzSPModel.bdLocationConfig.value.reportInterval)
            BDLocationConfig.setBaseUrl(HostConfig.httpsIHost)
        }
        BDLocationConfig.setNetworkApi(HttpRequester.instance)
        BDLocationConfig.init(application)
    }

    /**
     * Despite its name, this returns a JSON text of coordinates. With the override on and both
     * flag strings non-empty, a value that does not parse becomes 0.0, so longitude "abc" and
     * latitude "12.5" give {"longitude":0.0,"latitude":12.5}.
     */
    override fun getCityName(needCache: Boolean): String {
        val json = JsonObject()
        if (AppConstants.useLocationOverride &&
            !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).longitude) &&
            !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).latitude)
        ) {
            json.addProperty("longitude", ServiceManager.getService(FeatureFlags::class.java).longitude.toDoubleOrNull() ?: 0.0)
            json.addProperty("latitude", ServiceManager.getService(FeatureFlags::class.java).latitude.toDoubleOrNull() ?: 0.0)
            return json.toString()
        }
        if (!AppConstants.useBdLocation) {
            val appData = AppData.getInstance()
            // AppData.mCurrentLocation is filled once from the helper's last fix and reused after
            // that. When the helper has none, the proxy context is initialised and toJson receives
            // the still-null value.
            if (appData.mCurrentLocation == null) {
                val location = locationHelper.lastLocation
                if (location == null) {
                    TopbuzzServiceProxy.initContext(AppContext.application)
                } else {
                    appData.mCurrentLocation = location
                }
            }
            return locationHelper.toJson(appData.mCurrentLocation)
        }
        // Only this branch honours needCache. A missing location yields
        // {"latitude":0.0,"longitude":0.0}, with latitude written first, unlike the override
        // branch.
        val location = getLocation(needCache)
        json.addProperty("latitude", location?.latitude ?: 0.0)
        json.addProperty("longitude", location?.longitude ?: 0.0)
        return json.toString()
    }

    override fun getLocation(needCache: Boolean): Location? {
        // Override coordinates are returned before any reporting, so neither BdLocInfo nor
        // GpsState is sent for them.
        if (AppConstants.useLocationOverride &&
            !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).longitude) &&
            !TextUtils.isEmpty(ServiceManager.getService(FeatureFlags::class.java).latitude)
        ) {
            val mLocation = Location("Gps")
            // Parse failures are swallowed. If longitude fails, latitude is never set and both
            // keep the Location defaults; if only latitude fails, the parsed longitude is kept.
            try {
                mLocation.longitude = ServiceManager.getService(FeatureFlags::class.java).longitude.toDouble()
                mLocation.latitude = ServiceManager.getService(FeatureFlags::class.java).latitude.toDouble()
            } catch (ignored: Exception) {
            }
            return mLocation
        }
        // enableUseBdlocationSdk is nullable: false uses the helper, true with needCache uses the cache,
        // and true without needCache or null does a blocking request.
        val location: Location? =
            if (BuzzSPModel.enableUseBdlocationSdk.value == false) {
                getHelperLocation()
            } else if (BuzzSPModel.enableUseBdlocationSdk.value == true && needCache) {
                 (locationClient.cache ?: run {
                    val helperLocation = getHelperLocation()
                    locationClient.startLocation(null)
                    helperLocation
                })
            } else {
                requestLocation()
            }
        // NullLocation is sent only below API 23, for whichever branch ended without a location.
        if (location == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatisticSender.send(BuzzEvents.NullLocation())
        }
        // Without an application context the GpsState report is skipped, but the location is still
        // returned.
        reportLocationEnabled(AppContext.application ?: return location)
        return location
    }

    /**
     * With enableUseBdlocationSdk false the city comes from a blocking getLocation(false). True or null
     * uses the asynchronous client request.
     */
    override fun addLocationListener(callback: LocationHelper.LocationCallback) {
        if (BuzzSPModel.enableUseBdlocationSdk.value == false) {
            // With the flag false, getLocation(false) resolves to the override coordinates or the
            // helper's last fix, never to a client request.
            LocationHelper.getInstance(AppContext.application).requestCity((getLocation(false)), callback)
        } else {
            requestLocationAsync(callback)
        }
    }

    private fun getHelperLocation(): Location? {
        val helper = LocationHelper.getInstance(AppContext.application)
        val location = helper.lastLocation
        // Helper lookups are reported with duration 0 and refresh 0. Success is 1 only when a fix
        // exists, and missing coordinates are sent as 0.0.
        reportLocation(location?.latitude ?: 0.0, location?.longitude ?: 0.0, 0, if (location != null) 1 else 0, 0)
        return location
    }

    private fun requestLocation(): BDLocation? {
        val application = AppContext.application
        if (application != null) {
            reportLocationEnabled(application)
        }
        // Elapsed time covers applyLocationConfig plus the blocking client call; for example, a
        // failure after 1200 ms sends BdLocInfo(1200, 0.0, 0.0, 0, 1).
        val startTime = System.currentTimeMillis()
        return try {
            applyLocationConfig()
            val location = locationClient.getLocation()
            if (location != null) {
                reportLocation(location.latitude, location.longitude, System.currentTimeMillis() - startTime, 1, 1)
            }
            if (location == null) {
                reportLocation(0.0, 0.0, System.currentTimeMillis() - startTime, 0, 1)
            }
            location
        } catch (e: BDLocationException) {
            reportLocation(0.0, 0.0, System.currentTimeMillis() - startTime,  0, 1)
            null
        }
    }

    private fun requestLocationAsync(callback: LocationHelper.LocationCallback) {
        // The start time is taken before applyLocationConfig. The callback gets one onResult per
        // outcome, after its BdLocInfo report: the fix's city on success, or null on a null fix or
        // an error.
        val startTime = System.currentTimeMillis()
        applyLocationConfig()
        locationClient.getLocation(object : BDLocationClient.Callback {
            override fun onLocationChanged(location: BDLocation?) {
                if (location != null) {
                    reportLocation(location.latitude, location.longitude, System.currentTimeMillis() - startTime, 1, 1)
                    callback.onResult(location.city)
                }
                if (location == null) {
                    reportLocation(0.0, 0.0, System.currentTimeMillis() - startTime, 0, 1)
                    callback.onResult(null)
                }
            }

            override fun onError(e: BDLocationException?) {
                reportLocation(0.0, 0.0, System.currentTimeMillis() - startTime, 0, 1)
                callback.onResult(null)
            }
        })
    }

    /**
     * isSuccess and isRefresh are 0/1 flags, and BdLocInfo receives the arguments in a different
     * order, with duration first.
     */
    private fun reportLocation(
        latitude: Double,
        longitude: Double,
        duration: Long,
        isSuccess: Int,
        isRefresh: Int
    ) {
        StatisticSender.send(BuzzEvents.BdLocInfo(duration, latitude, longitude, isSuccess, isRefresh))
    }

    private fun applyLocationConfig() {
        // Every value is re-read from bdLocationConfig on each call, so setting changes reach the
        // next request. Report-at-start and upload interval are applied here even when initialize
        // skipped them.
        locationClient.setLocationTimeOut(BuzzSPModel.bdLocationConfig.value.locationTimeout)
        locationClient.setMaxCacheTime(BuzzSPModel.bdLocationConfig.value.maxCacheTime)
        locationClient.setLocationMode(2)
        BDLocationConfig.setUpload(BuzzSPModel.bdLocationConfig.value.uploadData)
        BDLocationConfig.setIsUploadGPS(BuzzSPModel.bdLocationConfig.value.uploadGps)
        BDLocationConfig.setChineseChannel(false)
        BDLocationConfig.setUploadPoi(BuzzSPModel.bdLocationConfig.value.uploadPOI)
        BDLocationConfig.setPoiNum(BuzzSPModel.bdLocationConfig.value.uploadPoiNum)
        BDLocationConfig.setUploadBaseSite(BuzzSPModel.bdLocationConfig.value.uploadBaseSite)
        BDLocationConfig.setUploadWIFI(BuzzSPModel.bdLocationConfig.value.uploadWIFI)
        BDLocationConfig.setReportAtStart(BuzzSPModel.bdLocationConfig.value.reportAtStart)
        BDLocationConfig.setUploadInterval(BuzzSPModel.bdLocationConfig.value.reportInterval)
    }

    private fun reportLocationEnabled(context: Context) {
        StatisticSender.send(context, BuzzEvents.GpsState(if (isLocationEnabled(context)) 1 else 0))
    }

    // True when either the GPS or the network provider is enabled.
    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE)
        var gps = false
        var network = false
        // Each provider is queried in its own try, so an exception marks only that provider off. A
        // service that is not a LocationManager, null included, yields false.
        when (locationManager) {
            is LocationManager -> {
                try {
                    gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (ex: Exception) {
                }
                try {
                    network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                } catch (ex: Exception) {
                }
            }
        }
        return gps || network
    }

    companion object {
        private val sharedLocationClient = BDLocationClient("helo")
        /**
         * Set once, when the companion loads, from whatever AppContext.application holds at that
         * moment.
         */
        private var locationHelper: LocationHelper = LocationHelper.getInstance(AppContext.application)
    }
}
