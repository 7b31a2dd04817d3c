package com.bytedance.i18n.business.framework.init.service

import com.ss.android.application.app.featureflags.AppFeatureFlags

interface AppStateMonitor {
    fun isInitialized(): Boolean

    fun isBackgrounded(): Boolean

    fun isColdStart(): Boolean

    /**
     * Accepts null, so implementations must handle flags that are absent.
     */
    fun setFeatureFlags(featureFlags: AppFeatureFlags?)

    fun isInForeground(): Boolean

    fun isFirstLaunch(): Boolean

    fun onAppLaunched()
}
