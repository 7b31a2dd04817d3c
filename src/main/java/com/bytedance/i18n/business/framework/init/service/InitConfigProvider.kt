package com.bytedance.i18n.business.framework.init.service

import com.ss.android.framework.prefs.PrefStore

interface InitConfigProvider {
    fun getFirstLaunchPref(): PrefStore.LongPref

    fun getLastLaunchPref(): PrefStore.LongPref

    /**
     * The pref itself is non-null, but the value it holds may be null.
     */
    fun getInstalledFeaturesPref(): PrefStore.GsonPref<InstalledFeaturesInfo?>

    fun clear()
}
