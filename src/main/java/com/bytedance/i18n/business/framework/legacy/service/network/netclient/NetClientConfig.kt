package com.bytedance.i18n.business.framework.legacy.service.network.netclient

/**
 * Which network client the app uses (the TTNet/Cronet client or the plain one) and whether it is ready.
 */
interface NetClientConfig {

    /** 1 when the TTNet client serves requests, 0 when the plain client does. */
    fun resolveNetworkMode(allowStart: Boolean = false): Int

    fun isNetSdkEnabled(): Boolean

    val isNetworkReady: Boolean

    fun ensureNetworkReady(allowStart: Boolean): Boolean

    fun isTTNetUsable(): Boolean

    val isTTNetSupported: Boolean

    val isTTNetEnabled: Boolean

    val isVideoEngineUseTTNet: Boolean

    val isImageLoaderUseTTNet: Boolean

    val networkMode: Int

    /** The net SDK type from the settings. */
    fun getNetSdkType(): Int

    /** Turns the TTNet client on for a changed strategy; answers whether it is now used. */
    fun setEnabled(enabled: Boolean): Boolean

    /** Whether the API hosts are fetched from the domain service. */
    fun isDomainFetchEnabled(): Boolean

    val isEnabled: Boolean
        get() = isTTNetUsable()

    fun isCronetAvailable(): Boolean = isTTNetSupported

    fun isCronetEnabled(): Boolean = isTTNetUsable()

    fun getNetClientType(): Int = networkMode
}
