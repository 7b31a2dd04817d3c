/*
 * Holds boot-time experiment switches as boolean preferences in the store named
 * boot_abtest_setting, each defaulting to false. applyFlags copies a feature-flag object into all
 * seven preferences. loadAll reads five of them ahead of use. The overridden getters return the
 * stored values for the switches the monitor interface asks about.
 */
package com.ss.android.article.pagenewark.boot.settings

import com.bytedance.i18n.business.framework.init.service.AppStateMonitor
import com.ss.android.application.app.featureflags.AppFeatureFlags
import com.ss.android.framework.prefs.PrefStore

class AbTestSettings : AppStateMonitor, PrefStore() {
    private val useNewMainActInsteadOfReflect =
        BooleanPref("use_new_main_act_instead_of_reflect", false)

    private val preloadLastStreamCardView =
        BooleanPref("is_preload_last_stream_card_view", false)
    private val preloadFragment =
        BooleanPref("is_preload_fragment", false)
    private val preloadMainPageView = BooleanPref("is_preload_mainpage_view", false)
    private val preloadClaymoreModule =
        BooleanPref("is_preload_claymore_module", false)
    private val useSlardarMonitor =
        BooleanPref("is_use_slardar_monitor", false)
    private val useAot =
        BooleanPref("is_use_aot", false)

    /**
     * The Slardar switch is not read in loadAll, so its value is read only when this getter is
     * called.
     */
    override fun useSlardarMonitor() = useSlardarMonitor.value

    override fun useAot() = useAot.value

    // 保证状态都提前加载
    override fun loadAll() {
        useNewMainActInsteadOfReflect.value
        preloadLastStreamCardView.value
        preloadFragment.value
        preloadMainPageView.value
        preloadClaymoreModule.value
    }

    override fun isPreloadLastStreamCardView() = preloadLastStreamCardView.value

    override fun isPreloadMainPageView() = preloadMainPageView.value

    override fun isPreloadClaymoreModule() = preloadClaymoreModule.value

    override fun applyFlags(flags: AppFeatureFlags?) {
        // A null flags object leaves every stored value unchanged. Otherwise all seven are
        // overwritten, including the two that loadAll does not read.
        flags ?: return
        useNewMainActInsteadOfReflect.value = flags.useNewMainActInsteadOfReflect
        preloadLastStreamCardView.value = flags.isPreloadLastStreamCardView
        preloadFragment.value = flags.isPreloadFragment
        preloadMainPageView.value = flags.isPreloadMainPageView
        preloadClaymoreModule.value = flags.isPreloadClaymoreModule
        useSlardarMonitor.value = flags.isUseSlardarMonitor
        useAot.value = flags.isUseAOT
    }

    /**
     * Since onMigrate below has an empty body, no stored value is rewritten whatever version is
     * passed.
     */
    override fun getMigrationVersion() = 0

    override fun onMigrate(version: Int) {}

    override fun getPrefName() = "boot_abtest_setting"
}
