/*
 * Drives a screen's location flow: it checks and requests location permission and checks whether
 * GPS is on. It then gets a position either from the BDLocation client or from the system
 * LocationManager, as LocationSettings chooses, and can resolve coordinates into a UserLocation
 * over the network. Every outcome, and each show or hide of loading, goes to the optional
 * LocationCallback. startLocationFlow leads to notifyLocationStatus and then
 * requestLocationUpdate, and openLocationSettings returns into notifyLocationStatus(false). The
 * system listeners, the delayed second request and the timeout all share mainHandler, so a
 * received fix cancels them together.
 */
package com.ss.android.framework.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import com.bytedance.bdlocation.BDLocation
import com.bytedance.bdlocation.client.BDLocationClient
import com.bytedance.bdlocation.client.BDLocationConfig
import com.bytedance.bdlocation.client.BDLocationException
import com.bytedance.common.antifraud.functionlality.LocationProvider
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.category.LocationPermissionHelper
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity5
import com.ss.android.coremodel.UserLocationModel
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.page.ActivityLauncher
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GpsPresenterImpl(
    val view: LocationCallback?,
    val mContext: Context,
    val statisticContext: EventParamHelper?
) {
    /**
     * Set when startLocationFlow begins and cleared once a system fix arrives or a provider is
     * disabled; gpsListener uses it to choose between onProviderDisabled and onLocationFailed.
     */
    private var locationRequested = false
    private val locationManager: LocationManager =
        mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Main-looper handler that re-posts off-thread requests and holds the 500 ms delayed request
     * and the 10 s timeout; clearing it cancels all of them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val appCore = AppData.getInstance()
    /**
     * Kept for the presenter's lifetime so that its cache can answer later non-forced requests.
     */
    private val locationClient: BDLocationClient = BDLocationClient("topbuzz")

    //启动位置更新流程
    fun startLocationFlow() {
        // Marked before the permission check, so a provider-disabled event during this flow is
        // reported as onProviderDisabled rather than onLocationFailed.
        locationRequested = true
        // 没有授予位置权限。
        if (!LocationProvider.getInstance(mContext).hasLocationPermission()) {
            val activity = mContext.getActivity5()
            //向用户请求位置权限，提示文案
            val reporter = WeatherEventReporter
            // The guide-show event is reported whenever permission is missing, even when no
            // Activity is found to show the request.
            reporter.reportGpsGuideShow(
                statisticContext?.getString("view_tab"),
                statisticContext?.getString(
                    "category_name"
                )
            )
            // Without an Activity no permission dialog appears and the view gets no callback, so
            // the flow stops here.
            if (activity != null) {
                LocationPermissionHelper.instance.requestLocationPermission(activity, object : PermissionCallback {
                    override fun onPermissionGranted() {
                        val reporter = WeatherEventReporter
                        reporter.reportGpsGuideAllow(
                            statisticContext?.getString("view_tab"),
                            statisticContext?.getString("category_name")
                        )
                        notifyLocationStatus(true)
                    }

                    override fun onPermissionDenied(permission: List<String>) {
                        view?.onPermissionRejected()
                    }
                })
            }
        } else {
            notifyLocationStatus(true)
        }
    }

    /**
     * Shows loading, then branches on the GPS switch. With GPS off and isPermissionGrant true, the
     * view gets onLocationDisabled and loading stays visible behind the prompt. With false, as on
     * return from the settings screen, it gets onGpsDisabledPrompt and loading is hidden. With GPS
     * on, a non-forced update is requested, so a cached fix may answer.
     */
    fun notifyLocationStatus(isPermissionGrant: Boolean) {
        view?.showLoading()
        val locationService = LocationProvider.getInstance(mContext)
        //用户在系统的设置界面关闭了GPS
        if (!locationService.isGpsEnabled()) {
            if (isPermissionGrant) {
                //弹出设置提示
                view?.onLocationDisabled()
            } else {
                //隐藏loading
                view?.onGpsDisabledPrompt()
                view?.hideLoading()
            }
        } else {
            view?.onGpsEnabled()
            requestLocationUpdate(false)
        }
    }

    //打开系统设置中的GPS设置
    fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        // Without ActivityLauncher the result cannot be observed: an Activity still opens settings
        // with request code 3321, but notifyLocationStatus is not called when it returns.
        if (mContext !is ActivityLauncher) {
            if (!ServiceManager.getService(FeatureFlagService::class.java).isRelease()) {
                ErrorReporter.logError(Exception("context is not instanceof ActivityLauncher!"))
            }
            if (mContext is Activity) {
                mContext.startActivityForResult(intent, 3321)
            }
            return
        }
        // The handler removes itself after the first result of any request code, so it runs once
        // for each openLocationSettings call.
        mContext.addResultHandler(object : ActivityLauncher.ResultListener {
            override fun onActivityResult(
                launcher: ActivityLauncher,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                if (3321 == requestCode) {
                    notifyLocationStatus(false)
                }
                (mContext as ActivityLauncher).removeResultHandler(this)
            }
        })
        (mContext as Activity).startActivityForResult(intent, 3321)
    }

    //请求地理位置
    fun requestLocationUpdate(forceRequest: Boolean) {
        // If the feature flag disables location or permission is missing, the method returns
        // without any view callback.
        if (!ServiceManager.getService(FeatureFlagService::class.java).isLocationServiceEnabled()) {
            return
        }
        if (!LocationProvider.getInstance(mContext).hasLocationPermission()) {
            return
        }
        // The requests below use the main looper and mainHandler; a call from another thread is
        // re-posted to the main thread with the same forceRequest and repeats all the checks.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            mainHandler.post { requestLocationUpdate(forceRequest) }
            return
        }
        // The remote config flag chooses the BDLocation client over the system LocationManager.
        if (LocationSettings.getConfigHolder().value.enable) {
            requestBdLocation(forceRequest)
        } else {
            requestSystemLocation(forceRequest)
        }
    }

    fun requestBdLocation(forceRequest: Boolean) {
        // A non-forced request is answered from the client's cache whenever one exists, without a
        // new lookup.
        val cache = locationClient.cache
        if (cache != null && !forceRequest) {
            view?.onLocationReceived(cache as Location)
        } else {
            configureLocationClient()
            locationClient.getLocation(object : BDLocationClient.Callback {
                override fun onLocationChanged(location: BDLocation?) {
                    if (location != null) {
                        // appCore.firstLocation keeps only the first fix stored there; later fixes
                        // never replace it.
                        if (appCore.firstLocation == null) {
                            appCore.firstLocation = location
                        }
                        view?.onLocationReceived(location)
                    } else {
                        view?.onLocationFailed()
                    }
                }

                override fun onError(e: BDLocationException?) {
                    view?.onLocationFailed()
                }
            })
        }
    }

    //首先更新一次地理位置然后延迟ms 后更新一次新的地理位置
    //并以上述功能设置超时后
    fun requestSystemLocation(forceRequest: Boolean) {
        val locationService = LocationProvider.getInstance(mContext)
        val currentLocation = locationService.lastKnownLocation
        //有缓存并且不需要强制请求更新
        if (currentLocation != null && !forceRequest) {
            view?.onLocationReceived(currentLocation)
        } else {
            try {
                // With GPS enabled, a GPS single update starts at once and a network single update
                // follows 500 ms later. The 10 s timeout counts from that second request, so it
                // fires about 10.5 s after the start. If neither provider is enabled, nothing is
                // requested and no callback runs.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // The GPS request reports to networkListener, whose onProviderDisabled does
                    // nothing.
                    locationManager.requestSingleUpdate(
                        LocationManager.GPS_PROVIDER,
                        networkListener,
                        Looper.getMainLooper()
                    )
                    mainHandler.postDelayed({
                        locationManager.requestSingleUpdate(
                            LocationManager.NETWORK_PROVIDER,
                            gpsListener,
                            Looper.getMainLooper()
                        )
                        scheduleTimeout()
                    }, 500)
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestSingleUpdate(
                        LocationManager.NETWORK_PROVIDER,
                        gpsListener,
                        Looper.getMainLooper()
                    )
                    scheduleTimeout()
                }
            } catch (e: Exception) {
                ErrorReporter.logError(e)
                view?.onProviderDisabled()
            }
        }
    }

    /**
     * After 10 s the listeners are removed and onLocationFailed is sent; a fix that arrives
     * earlier clears mainHandler and so cancels this.
     */
    fun scheduleTimeout() {
        mainHandler.postDelayed({
            stopLocationUpdates()
            view?.onLocationFailed()
        }, 10000L)
    }

    private val gpsListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Removing both listeners and clearing mainHandler makes the first fix win, because
            // the other provider, the pending 500 ms request and the timeout are all dropped.
            stopLocationUpdates()
            mainHandler.removeCallbacksAndMessages(null)
            if (appCore.firstLocation == null) {
                appCore.firstLocation = location
            }
            view?.onLocationReceived(location)
            locationRequested = false
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        // A lost provider becomes onProviderDisabled during a flow started by startLocationFlow
        // and onLocationFailed otherwise; either way the flag is reset.
        override fun onProviderDisabled(provider: String) {
            stopLocationUpdates()
            if (locationRequested) {
                view?.onProviderDisabled()
            } else {
                view?.onLocationFailed()
            }
            locationRequested = false
        }
    }

    private val networkListener = object : LocationListener {
        // A fix is handled the same way as in gpsListener; provider changes are ignored.
        override fun onLocationChanged(location: Location) {
            stopLocationUpdates()
            mainHandler.removeCallbacksAndMessages(null)
            if (appCore.firstLocation == null) {
                appCore.firstLocation = location
            }
            view?.onLocationReceived(location)
            locationRequested = false
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * fetch location info by the given coordinates.
     */
    fun fetchUserLocation(location: Location) {
        // Without a network the user sees a toast and loading is hidden; the view gets no failure
        // callback.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
            view?.hideLoading()
            return
        }
        val context = mContext
        // The coroutine is bound to the context's job and handles the result on the main
        // dispatcher, while the request and JSON parsing run on apiDispatcher.
        CoroutineScope(context.contextJob() + ThreadPools.fastMainDispatcher)
            .launch {
                val result = withContext(ThreadPools.apiDispatcher) {
                    try {
                        val result =
                            ServiceManager.getService(NetClient::class.java)
                                .fetchByLocation(location.longitude, location.latitude)

                        GsonProvider.get().fromJson(result, UserLocationModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
                // onUserLocationReceived is sent only when the parsed model has non-null data;
                // hideLoading runs in every case that reaches this point.
                if (result != null && result.data != null) {
                    view?.onUserLocationReceived(result.data)
                }
                view?.hideLoading()
            }
    }

    //每次获取位置成功后必须removeUpdates（）
    fun stopLocationUpdates() {
        // Removes both listeners only; pending mainHandler posts such as the timeout are left in
        // place.
        locationManager.removeUpdates(gpsListener)
        locationManager.removeUpdates(networkListener)
    }

    /**
     * Pushes the remote LocationSettings into the client before each non-cached BDLocation
     * request. Second values are turned into milliseconds, so a locationTimeoutSeconds of 15 gives
     * 15000, and integer flags such as uploadGps count as true only when they equal 1.
     */
    private fun configureLocationClient() {
        locationClient.setLocationTimeOut(LocationSettings.getConfigHolder().value.locationTimeoutSeconds * 1000)
        locationClient.setMaxCacheTime(LocationSettings.getConfigHolder().value.maxCacheTimeSeconds * 1000)
        locationClient.setLocationMode(2)

        // These settings go through BDLocationConfig itself rather than locationClient, so they
        // are not limited to this presenter's client.
        BDLocationConfig.setUpload(LocationSettings.getConfigHolder().value.uploadData)
        BDLocationConfig.setIsUploadGPS(LocationSettings.getConfigHolder().value.uploadGps == 1)
        BDLocationConfig.setChineseChannel(false)
        BDLocationConfig.setUploadPoi(LocationSettings.getConfigHolder().value.uploadPOI)
        BDLocationConfig.setPoiNum(LocationSettings.getConfigHolder().value.uploadPoiNum)
        BDLocationConfig.setUploadBaseSite(LocationSettings.getConfigHolder().value.uploadBaseSite)
        BDLocationConfig.setUploadWIFI(LocationSettings.getConfigHolder().value.uploadWIFI == 1)
        BDLocationConfig.setReportAtStart(LocationSettings.getConfigHolder().value.reportAtStart == 1)
        BDLocationConfig.setUploadInterval(LocationSettings.getConfigHolder().value.reportIntervalSeconds * 1000)
    }

    companion object
}
