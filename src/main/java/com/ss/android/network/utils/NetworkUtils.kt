package com.ss.android.network.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.context.AppContext

/**
 * The state of the device's network: whether there is one, and of which kind. After [init] the
 * kind is kept until the system says the network changed.
 */
object NetworkUtils {

    enum class NetworkType {
        NONE, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI
    }

    @Volatile
    private var cachedType: NetworkType? = null

    /** Counts the network changes, so a kind asked for before a change is not kept after it. */
    @Volatile
    private var generation = 0

    private fun clearCache() = synchronized(this) {
        generation++
        cachedType = null
    }

    /** The application context whose network is watched (a new one is watched afresh). */
    @Volatile
    private var watchedContext: Context? = null

    /** Watches the system's default network, so a changed network clears the kept kind. */
    @JvmStatic
    fun init() {
        val context = ServiceManager.getServiceOrNull(AppContext::class.java)?.getContext() ?: return
        if (watchedContext === context) return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    clearCache()
                }

                override fun onLost(network: Network) {
                    clearCache()
                }

                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    clearCache()
                }
            })
            cachedType = null
            watchedContext = context
        } catch (e: Exception) {
            // without the callback every call asks the system
        }
    }

    @JvmStatic
    fun getNetworkType(context: Context?): NetworkType {
        val watched = watchedContext
        val watching = watched != null && context?.applicationContext === watched.applicationContext
        if (watching) cachedType?.let { return it }
        val gen = generation
        val type = queryType(context)
        if (watching) synchronized(this) { if (generation == gen) cachedType = type }
        return type
    }

    @Suppress("DEPRECATION")
    private fun queryType(context: Context?): NetworkType {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NONE
        val info = try {
            cm.activeNetworkInfo
        } catch (e: Exception) {
            null
        }
        if (info == null || !info.isConnected) return NetworkType.NONE
        if (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.WIFI
        }
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NetworkType.MOBILE
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.MOBILE_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.MOBILE_3G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR -> NetworkType.MOBILE_4G
            else -> NetworkType.MOBILE
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = getNetworkType(context) != NetworkType.NONE

    @JvmStatic
    fun isWifi(context: Context?): Boolean = getNetworkType(context) == NetworkType.WIFI

    @JvmStatic
    fun isMobile(context: Context?): Boolean = getNetworkType(context).let {
        it != NetworkType.NONE && it != NetworkType.WIFI
    }

    /** A mobile network of 3G or faster. */
    @JvmStatic
    fun isFastMobile(context: Context?): Boolean = getNetworkType(context).let {
        it == NetworkType.MOBILE_3G || it == NetworkType.MOBILE_4G
    }

    /** The kind of network as the statistics name it: wifi, 2g, 3g, 4g, mobile, or "" for none. */
    @JvmStatic
    fun getNetworkAccessType(context: Context?): String = when (getNetworkType(context)) {
        NetworkType.WIFI -> "wifi"
        NetworkType.MOBILE_2G -> "2g"
        NetworkType.MOBILE_3G -> "3g"
        NetworkType.MOBILE_4G -> "4g"
        NetworkType.MOBILE -> "mobile"
        NetworkType.NONE -> ""
    }

    /** The state as a line for logs, e.g. "available, 4g". */
    @JvmStatic
    fun getNetworkStatus(context: Context?): String {
        val type = getNetworkType(context)
        return if (type == NetworkType.NONE) "unavailable" else "available, " + getNetworkAccessType(context)
    }

    /** A text body in UTF-8; null gives no bytes. */
    @JvmStatic
    fun toBytes(text: String?): ByteArray = text?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
}
