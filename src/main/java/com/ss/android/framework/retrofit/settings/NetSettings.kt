/*
 * Decides which network stack and engine to use by combining lazily cached values from INetModel
 * and FeatureFlags with the NetClientLifecycle state. Each cached value sits behind a sentinel
 * (-100 or null) and is loaded on first read. Once a real value is loaded it is kept, so later
 * changes in those services are not seen. resolveNetworkMode makes the core decision, and several
 * readiness properties derive from it. Some of those properties start the client as a side effect.
 */
package com.ss.android.framework.retrofit.settings

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.INetModel
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientLifecycle
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.c_2

/**
 * 网络配置
 */
class NetSettings : NetClientConfig {

    /**
     * -100 marks the value as not loaded yet. If the service itself reports -100, the lookup
     * repeats on every read.
     */
    private var cachedNetSdkType: Int = -100
        get() {
            if (-100 == field) {
                field = ServiceManager.getService(INetModel::class.java).getSettingNetSdkType().value
            }
            return field
        }

    private var cachedTTNetEnabled: Boolean? = null
        get() {
            if (field == null) {
                field = ServiceManager.getService(INetModel::class.java).getCompressPolicy().value
            }
            return field
        }

    /**
     * The order of checks matters. A valid engine type wins and is returned as is, so engine type
     * 2 gives 2 and makes isNetworkEnabled false. Next, SDK type 0 forces 0. Then an uninitialized
     * client gives 0, unless allowStart is set; in that case start() is called and 1 is returned
     * without checking that the start succeeded. Otherwise the result is 1.
     */
    override fun resolveNetworkMode(allowStart: Boolean): Int {
        val engineType = cachedEngineType
        if (-1 != engineType && -100 != engineType) {
            return cachedEngineType
        } else if (cachedNetSdkType == 0) {
            return 0
        } else if (!ServiceManager.getService(NetClientLifecycle::class.java).isInitialized()) {
            return if (!allowStart) {
                0
            } else {
                ServiceManager.getService(NetClientLifecycle::class.java).start()
                1
            }
        }
        return 1
    }

    override fun isNetSdkEnabled(): Boolean {
        return cachedNetSdkType == 1
    }

    override fun getNetSdkType(): Int = cachedNetSdkType

    /**
     * A strategy that uses TTNet starts the client if it isn't running yet; the answer is whether
     * the client now runs. A strategy without TTNet answers false.
     */
    override fun setEnabled(enabled: Boolean): Boolean = enabled && ensureNetworkReady(true)

    /** The API hosts come from TTNet's domain service, so only while TTNet is used. */
    override fun isDomainFetchEnabled(): Boolean = isTTNetUsable()

    val isNetworkEnabled: Boolean
        get() = networkMode == 1

    override val isNetworkReady: Boolean
        get() = resolveNetworkMode() == 1

    /**
     * This getter has a side effect: it starts the client if needed, then reports whether the
     * client ended up initialized.
     */
    val isNetworkClientActive: Boolean
        get() {
            if (!ServiceManager.getService(NetClientLifecycle::class.java).isInitialized()) {
                ServiceManager.getService(NetClientLifecycle::class.java).start()
            }
            return ServiceManager.getService(NetClientLifecycle::class.java).isInitialized()
        }

    /**
     * With allowStart false nothing is started and the answer is isNetworkReady; with true the
     * client may be started.
     */
    override fun ensureNetworkReady(allowStart: Boolean): Boolean {
        return if (!allowStart) {
            isNetworkReady
        } else {
            isNetworkClientActive
        }
    }

    override val isTTNetEnabled: Boolean
        get() = cachedTTNetEnabled ?: false

    override fun isTTNetUsable(): Boolean {
        return this.isTTNetSupported && this.isTTNetEnabled
    }

    override val isTTNetSupported: Boolean
        get() = c_2.a.b()

    /**
     * Requires a network mode of exactly 1, so SDK type 0 or a cached engine type other than 1
     * turns this off, whatever the INetModel flag says.
     */
    override val isVideoEngineUseTTNet: Boolean
        get() = isNetworkEnabled &&
            ServiceManager.getService(INetModel::class.java).getVideoEnginUseTTNet().value

    override val isImageLoaderUseTTNet: Boolean
        get() = isNetworkEnabled &&
            ServiceManager.getService(INetModel::class.java).getImageLoaderUseTTNet().value

    /**
     * True when the video engine feature is on and a valid engine type is set.
     */
    private val isEngineEnabled: Boolean
        get() {
            if (!ServiceManager.getService(FeatureFlagService::class.java).isVideoEngineEnabled()) {
                return false
            }

            val engineType = ServiceManager.getService(FeatureFlags::class.java).getVideoEngineType()
            return -1 != engineType && -100 != engineType
        }

    /**
     * Loaded once: it holds a usable engine type when isEngineEnabled is true, and -1 otherwise.
     * Because -1 is not the -100 sentinel, a disabled result is never read again.
     */
    private var cachedEngineType: Int = -100
        get() {
            if (-100 == field) {
                field = if (isEngineEnabled) {
                    ServiceManager.getService(FeatureFlags::class.java).getVideoEngineType()
                } else {
                    -1
                }
            }
            return field
        }

    override val networkMode: Int
        get() = resolveNetworkMode(false)
}
