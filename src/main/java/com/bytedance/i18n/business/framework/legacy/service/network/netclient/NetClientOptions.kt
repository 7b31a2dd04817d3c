/*
 * Exposes network options mostly as PrefStore preference objects, plus a few plain Int timeouts
 * and counts. It extends INetModel, so one implementation serves both views. Implementers supply
 * the abstract getters. The three INetModel getters at the end are filled in here by returning one
 * of this interface's own preferences.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.ss.android.framework.prefs.PrefStore

/**
 * The "net_model" preferences, which INetModel reads under its own names.
 */
interface NetClientOptions : INetModel {
    companion object NetClientOptionsHolder {
    }

    fun getCacheConfig(): PrefStore.StringPref

    /**
     * Redeclared from INetModel without a default, so every implementer must supply it.
     */
    override fun getCompressPolicy(): PrefStore.BooleanPref

    fun getConnectTimeout(): Int

    fun getDnsPolicy(): PrefStore.BooleanPref

    fun getFallbackPolicy(): PrefStore.IntPref

    fun getNetworkConfig(): PrefStore.IntPref

    fun getPreloadPolicy(): PrefStore.BooleanPref

    fun getReadTimeout(): Int

    fun getRetryCount(): Int

    fun getRetryPolicy(): PrefStore.BooleanPref

    fun getSslPolicy(): PrefStore.BooleanPref

    fun setOptionValues(values: NetClientOptionValues)

    /**
     * Returns whatever getFallbackPolicy returns, so both names read the same preference.
     */
    override fun getSettingNetSdkType(): PrefStore.IntPref = getFallbackPolicy()

    /**
     * Same pattern, backed by getRetryPolicy.
     */
    override fun getVideoEnginUseTTNet(): PrefStore.BooleanPref = getRetryPolicy()

    /**
     * Backed by getSslPolicy.
     */
    override fun getImageLoaderUseTTNet(): PrefStore.BooleanPref = getSslPolicy()

    /**
     * Every getter here returns a nullable value, so an unset option can be told apart from false
     * or zero; setOptionValues takes an object of this type.
     */
    interface NetClientOptionValues {
        fun getBufferSize(): Int?

        fun getMaxConnections(): Int?

        fun getMaxRetries(): Int?

        fun getPort(): Int?

        fun getProxyHost(): String?

        fun isCacheEnabled(): Boolean?

        fun isCompress(): Boolean?

        fun isDebug(): Boolean?

        fun isGzipEnabled(): Boolean?

        fun isHttp2Enabled(): Boolean?

        fun isKeepAlive(): Boolean?

        fun isLogging(): Boolean?

        fun isRetryEnabled(): Boolean?

        fun isSslVerify(): Boolean?
    }
}
