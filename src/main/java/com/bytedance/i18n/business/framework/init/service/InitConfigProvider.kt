/*
 * Exposes two stored retry intervals and the stored installed-features state as preferences, plus
 * load and clear calls.
 */
package com.bytedance.i18n.business.framework.init.service

import com.ss.android.framework.prefs.PrefStore

interface InitConfigProvider {
    val waitRetryInterval: PrefStore.LongPref

    val failRetryInterval: PrefStore.LongPref

    val appDFState: PrefStore.GsonPref<InstalledFeaturesInfo?>

    fun load()

    fun clear()
}
