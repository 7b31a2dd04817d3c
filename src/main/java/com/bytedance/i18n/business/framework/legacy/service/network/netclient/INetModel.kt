package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.ss.android.framework.prefs.PrefStore

/**
 * The network settings that decide whether the TTNet client is used, and for what.
 */
interface INetModel {
    fun getSettingNetSdkType(): PrefStore.IntPref

    fun getCompressPolicy(): PrefStore.BooleanPref

    fun getVideoEnginUseTTNet(): PrefStore.BooleanPref

    fun getImageLoaderUseTTNet(): PrefStore.BooleanPref
}
