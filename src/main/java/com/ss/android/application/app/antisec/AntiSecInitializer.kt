/*
 * Starts the anti-security SDK bridge and keeps it supplied with app, device, session, region and
 * enable-flag values. The provider object reads each value from services at the moment the bridge
 * asks, so later changes show up on the next query. The bridge is initialized in run() and again
 * on every account-data callback, and its params are refreshed on each AppLog config update. The
 * account listener is registered at construction, so an account callback can reach init before
 * run() does.
 */
package com.ss.android.application.app.antisec

import com.bytedance.i18n.business.framework.init.service.InitAction
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.push.service.AppLogConfigService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.antisec.AntiSecBridge
import com.ss.android.antisec.AntiSecProvider
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.callback.ContextErrorHandler
import com.ss.android.common.applog.AppLog
import com.ss.android.framework.AppContext

class AntiSecInitializer : InitAction {
    /**
     * Fetched once at construction and shared by the provider's region lookup and every init and
     * update call below.
     */
    private val manager: AntiSecBridge = ServiceManager.getService(AntiSecBridge::class.java)
    private val callback: AntiSecProvider = object : AntiSecProvider {
        override fun getAppId(): Long {
            return AppConstants.APP_ID.toLong()
        }

        override fun getSession(): String? {
            // Yields null when no cookie manager exists, and an empty string when a cookie manager
            // exists but the cookie lookup returns null.
            return ServiceManager.getService(NetClientSettings::class.java).getCookieManager()?.let { cookieM ->
                ServiceManager.getService(NetClientSettings::class.java).getCookie(cookieM.getCookie(UgcAppInfo.getCookieUrl(AppContext.context))) ?: ""
            }
        }

        override fun getDid(): String {
            return ServiceManager.getService(AppStateManager::class.java).getSessionId()
        }

        override fun getInstallId(): String? {
            return ServiceManager.getService(AppStateManager::class.java).appId
        }

        override fun getRegionType(): Int {
            // The region of the servers that the app reports to (the one AppLog starts with).
            return manager.resolveStatus(HostConfig.domainType.ordinal)
        }

        override fun isEnabled(): Boolean {
            // Read on every query, so toggling the preference takes effect the next time the
            // bridge checks it.
            return BuzzSPModel.enableAntiSecSdk.value
        }
    }

    init {
        // All three callback arguments are ignored, so the bridge is reinitialized after failed
        // account updates too; the !! throws a NullPointerException if no context is available
        // yet.
        AccountDataManager.getInstance().addListener { success, errorCode, accountInfo ->
            manager.init(ServiceManager.getService(ContextErrorHandler::class.java).getContext()!!, callback)
        }
    }

    override fun run() {
        manager.init(ServiceManager.getService(ContextErrorHandler::class.java).getContext()!!, callback)
        ServiceManager.getService(AppLogConfigService::class.java).addAppLogConfigUpdateListener(object : AppLog.ConfigUpdateListener {
            override fun onConfigUpdate() {
                // Config changes only refresh params on the already-initialized bridge; this call
                // takes the callback before the context, the reverse of init.
                manager.updateParams(callback, ServiceManager.getService(ContextErrorHandler::class.java).getContext()!!)
            }

            // Remote config updates are ignored.
            override fun onRemoteConfigUpdate(changed: Boolean) {
            }

        })
    }
}
