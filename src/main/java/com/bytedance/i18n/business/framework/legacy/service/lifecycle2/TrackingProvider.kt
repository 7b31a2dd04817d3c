/*
 * Exposes two boolean prefs, a string pref and an int pref, each through its own getter.
 */
package com.bytedance.i18n.business.framework.legacy.service.lifecycle2

import com.ss.android.framework.prefs.PrefStore

interface TrackingProvider {
    fun getPrimaryStore(): PrefStore.BooleanPref

    fun getSecondaryStore(): PrefStore.BooleanPref

    fun getLoader(): PrefStore.StringPref

    fun getCache(): PrefStore.IntPref
}
