package com.bytedance.i18n.business.framework.init.service

import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

/**
 * The dynamic features' state: the retry intervals of their installs (15 and 5 minutes unless a
 * debug build sets others) and the features that the last check found installed.
 */
class InitConfigStore : PrefStore(), InitConfigProvider {
    override val waitRetryInterval = LongPref("dynamic_feature_wait_retry_interval", 15 * 60 * 1000L)

    override val failRetryInterval = LongPref("dynamic_feature_fail_retry_interval", 5 * 60 * 1000L)

    /**
     * Before the first check, no feature counts as installed.
     */
    override val appDFState: PrefStore.GsonPref<InstalledFeaturesInfo?> = GsonPref(
        "app_df_state",
        InstalledFeaturesInfo().apply { mInstalledFeatures = emptySet() },
        object : PrefStore.Lazy<TypeToken<InstalledFeaturesInfo?>>() {
            override fun create(): TypeToken<InstalledFeaturesInfo?> = object : TypeToken<InstalledFeaturesInfo?>() {}
        }
    )

    override fun load() = preInit()

    override fun getPrefName() = "dynamic_feature_state"

    override fun getMigrationVersion() = 0

    override fun onMigrate(from: Int) {}
}
