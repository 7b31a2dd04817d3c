/*
 * Declares feature-flag queries and a load call, plus aliases that forward to them with no logic
 * of their own.
 */
package com.bytedance.i18n.business.framework.init.service

import com.ss.android.application.app.featureflags.AppFeatureFlags

interface AppStateMonitor {
    fun useSlardarMonitor(): Boolean

    fun useAot(): Boolean

    fun isPreloadClaymoreModule(): Boolean

    fun applyFlags(flags: AppFeatureFlags?)

    fun isPreloadMainPageView(): Boolean

    fun isPreloadLastStreamCardView(): Boolean

    fun loadAll()

    /**
     * isMonitorEnabled, isReportable and isFirstEnter all return the same flag, useSlardarMonitor.
     */
    fun isMonitorEnabled(): Boolean = useSlardarMonitor()

    fun isReportable(): Boolean = useSlardarMonitor()

    fun isFirstEnter(): Boolean = useSlardarMonitor()

    /**
     * Returns useAot's value.
     */
    fun isForeground(): Boolean = useAot()

    fun isEnabled(): Boolean = isPreloadClaymoreModule()

    fun shouldPreloadTabViews(): Boolean = isPreloadMainPageView()

    fun shouldUseCachedCardTypes(): Boolean = isPreloadLastStreamCardView()

    /**
     * start only runs loadAll.
     */
    fun start() = loadAll()
}
