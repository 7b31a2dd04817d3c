/*
 * Holds the uploader settings for the process in two layers. The first is a default config built
 * at init from the app's upload CDN hosts. The second is an optional config supplied as JSON, kept
 * in memory and saved in the ttuploader_config SharedPreferences. Every getter first calls
 * loadConfig, which reads the stored JSON once under double-checked locking, and then prefers the
 * cached value over the default. updateConfig parses new JSON, skips it if it equals the cached
 * config, and otherwise replaces the cache and saves the raw string. Per-network values are chosen
 * by netType: 0 for wifi, 1 for 4G and 2 for any other network.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.depend.UgcUploadCDN
import com.ss.android.article.ugc.upload.UgcUploadUtils
import com.ss.android.utils.ErrorReporter

object UploaderConfigManager {

    /**
     * Volatile, so the double-checked null test in loadConfig sees prefs written by another
     * thread. A non-null value means loading has finished.
     */
    @Volatile
    private var prefs: SharedPreferences? = null

    /**
     * Fallback for every getter. It is filled in init and not changed afterwards.
     */
    private val defaultConfig = UploaderConfig()

    /**
     * Config parsed from stored or updated JSON. It is null until some JSON parses, and while it
     * is null every value comes from defaultConfig.
     */
    private var cachedConfig: UploaderConfig? = null

    init {
        // The CDN hosts become the default file and video hosts. getFileHost and getVideoHost
        // assert these are non-null when no cached host exists.
        val ugcUploadCDN: UgcUploadCDN = UgcDependencies.get().getUploadCdn()

        defaultConfig.fileHost = ugcUploadCDN.fileHost
        defaultConfig.videoHost = ugcUploadCDN.videoHost
        defaultConfig.userKey = "YOUR_UPLOADER_USER_KEY"
        // One uploader, unless a cached config gives a positive count.
        defaultConfig.uploaderCount = 1

        val wifiConfig = NetworkConfig()
        val fourGConfig = NetworkConfig()
        val otherConfig = NetworkConfig()
        wifiConfig.fileRetryCount = 1
        fourGConfig.fileRetryCount = 1
        // Networks other than wifi and 4G get no file retry, while wifi and 4G get one.
        otherConfig.fileRetryCount = 0
        // sliceSize is 512 * 1024 = 524288 on all three network types.
        wifiConfig.sliceSize = 512 * 1024
        fourGConfig.sliceSize = 512 * 1024
        otherConfig.sliceSize = 512 * 1024
        // From here on the three network configs get identical values, so fileRetryCount is their
        // only difference.
        wifiConfig.sliceRetryCount = 0
        fourGConfig.sliceRetryCount = 0
        otherConfig.sliceRetryCount = 0
        wifiConfig.sliceTimeout = 60
        fourGConfig.sliceTimeout = 60
        otherConfig.sliceTimeout = 60
        wifiConfig.socketCount = 1
        fourGConfig.socketCount = 1
        otherConfig.socketCount = 1
        wifiConfig.isEnableCacheControl = true
        fourGConfig.isEnableCacheControl = true
        otherConfig.isEnableCacheControl = true
        wifiConfig.maxTcpFailTime = 120
        fourGConfig.maxTcpFailTime = 120
        otherConfig.maxTcpFailTime = 120
        // All three defaults are set, so the fallback in selectNetworkConfig is never null and the
        // !! in the getters holds for netType 0 to 2.
        defaultConfig.fourGConfig = fourGConfig
        defaultConfig.wifiConfig = wifiConfig
        defaultConfig.otherConfig = otherConfig
    }

    fun getUploaderCount(context: Context): Int {
        loadConfig(context)
        // A missing config or a count of 0 or less falls back to the default. For example,
        // uploader_count 0 gives 1 and uploader_count 3 gives 3.
        val count: Int = cachedConfig?.uploaderCount ?: 0
        return if (count > 0) {
            count
        } else {
            defaultConfig.uploaderCount
        }
    }

    fun getUserKey(context: Context): String? {
        loadConfig(context)
        // A null or empty key from the cached config falls back to the default key.
        return cachedConfig?.userKey.takeUnless { TextUtils.isEmpty(it) } ?: defaultConfig.userKey
    }

    fun getFileHost(context: Context): String {
        loadConfig(context)
        // Only a null host falls back. Unlike getUserKey, an empty cached host is returned as it
        // is.
        return cachedConfig?.fileHost ?: defaultConfig.fileHost!!
    }

    fun getVideoHost(context: Context): String {
        loadConfig(context)
        return cachedConfig?.videoHost ?: defaultConfig.videoHost!!
    }

    fun isExternDnsEnabled(context: Context): Boolean {
        loadConfig(context)
        // Once a config is cached, its flag is used. A cached JSON without enable_extern_dns reads
        // as false, the field's initial value.
        return cachedConfig?.isEnableExternDns ?: defaultConfig.isEnableExternDns
    }

    fun getFileRetryCount(context: Context, netType: Int): Int {
        loadConfig(context)
        // A netType outside 0 to 2 makes selectNetworkConfig throw RuntimeException, and this
        // holds for every per-network getter below.
        return selectNetworkConfig(netType)!!.fileRetryCount
    }

    fun getSliceRetryCount(context: Context, netType: Int): Int {
        loadConfig(context)
        return selectNetworkConfig(netType)!!.sliceRetryCount
    }

    fun getSocketCount(context: Context, netType: Int): Int {
        loadConfig(context)
        return selectNetworkConfig(netType)!!.socketCount
    }

    fun getSliceSize(context: Context, netType: Int): Int {
        loadConfig(context)
        return selectNetworkConfig(netType)!!.sliceSize
    }

    fun getSliceTimeout(context: Context, netType: Int): Int {
        loadConfig(context)
        return selectNetworkConfig(netType)!!.sliceTimeout
    }

    fun getMaxTcpFailTime(context: Context, netType: Int): Int {
        loadConfig(context)
        return selectNetworkConfig(netType)!!.maxTcpFailTime
    }

    // 0: wifi, 1: 4G, 2: any other network
    private fun selectNetworkConfig(netType: Int): NetworkConfig? = when (netType) {
        // A present section is used whole. For example, a cached wifi_config of
        // {"slice_size":1048576} makes getSliceSize(context, 0) return 1048576. It also makes
        // getFileRetryCount(context, 0) return 0 rather than the default 1, because absent fields
        // keep their initial values.
        0 -> cachedConfig?.wifiConfig ?: defaultConfig.wifiConfig
        1 -> cachedConfig?.fourGConfig ?: defaultConfig.fourGConfig
        2 -> cachedConfig?.otherConfig ?: defaultConfig.otherConfig
        else -> throw RuntimeException("unsupported net type: $netType")
    }

    fun updateConfig(context: Context, configJson: String) {
        try {
            // Empty input is ignored, and the current config stays in place.
            if (TextUtils.isEmpty(configJson)) return
            // Malformed JSON throws a Gson exception, which the catch below reports. The JSON text
            // null parses to null and is skipped.
            val config: UploaderConfig? = Gson().fromJson(configJson, UploaderConfig::class.java)
            if (config != null) {
                // Loads first so that prefs is non-null for the write below, and so the comparison
                // is against the stored config rather than an unloaded null.
                loadConfig(context)
                // Compares by value through UploaderConfig.equals, including the network sections,
                // so resending equal settings writes nothing, even if the JSON text differs.
                if (config == cachedConfig) {
                    return
                }
                // The in-memory cache changes before the asynchronous apply runs, so getters see
                // the new values at once.
                cachedConfig = config
                // The raw JSON string is stored, and loadConfig parses it again the first time it
                // runs in a later process.
                prefs!!.edit()
                    .putString("config_json", configJson)
                    .apply()
                UgcUploadUtils.logStackTrace("config: $configJson")
            }
        } catch (e: Exception) {
            reportError(e)
        }
    }

    private fun loadConfig(context: Context) {
        if (prefs == null) {
            synchronized(this) {
                // Checked again inside the lock so that only the first thread loads. Later callers
                // return after the volatile read.
                if (prefs == null) {
                    val loadedPrefs = context.getSharedPreferences(
                        "ttuploader_config",
                        Context.MODE_PRIVATE
                    )
                    // A missing key reads as an empty string, which skips parsing and leaves the
                    // defaults in use.
                    val configValue = loadedPrefs.getString("config_json", "")
                    if (!TextUtils.isEmpty(configValue)) {
                        try {
                            cachedConfig = Gson().fromJson(configValue, UploaderConfig::class.java)
                        } catch (e: Exception) {
                            // A corrupt stored JSON is reported and cachedConfig stays null, so
                            // the defaults apply.
                            reportError(e)
                        }
                    }
                    // Assigned last, after cachedConfig, so a thread that sees prefs non-null also
                    // sees the loaded config. A failed parse is therefore not retried.
                    prefs = loadedPrefs
                }
            }
        }
    }

    private fun reportError(e: Exception) {
        // Wraps the cause under one message, so every config failure is logged the same way.
        ErrorReporter.logError(RuntimeException("uploader config error", e))
    }

    /**
     * Gson target for the config JSON. Fields map to snake_case keys through SerializedName, and
     * absent keys keep the initial values below.
     */
    private class UploaderConfig {
        @SerializedName("user_key")
        var userKey: String? = null

        @SerializedName("file_host")
        var fileHost: String? = null

        @SerializedName("video_host")
        var videoHost: String? = null

        @SerializedName("wifi_config")
        var wifiConfig: NetworkConfig? = null

        @SerializedName("4g_config")
        var fourGConfig: NetworkConfig? = null

        @SerializedName("other_network_config")
        var otherConfig: NetworkConfig? = null

        @SerializedName("uploader_count")
        var uploaderCount: Int = 0

        @SerializedName("enable_extern_dns")
        var isEnableExternDns: Boolean = false

        /**
         * Field-by-field comparison that updateConfig uses to skip unchanged configs. Network
         * sections are compared through NetworkConfig.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UploaderConfig) return false
            if (userKey != other.userKey) return false
            if (fileHost != other.fileHost) return false
            if (videoHost != other.videoHost) return false
            if (wifiConfig != other.wifiConfig) return false
            if (fourGConfig != other.fourGConfig) return false
            if (otherConfig != other.otherConfig) return false
            if (uploaderCount != other.uploaderCount) return false
            return isEnableExternDns == other.isEnableExternDns
        }

        /**
         * Combines the same fields as equals with the multiplier 31, so equal configs always hash
         * alike.
         */
        override fun hashCode(): Int {
            var result = userKey?.hashCode() ?: 0
            result = 31 * result + (fileHost?.hashCode() ?: 0)
            result = 31 * result + (videoHost?.hashCode() ?: 0)
            result = 31 * result + (wifiConfig?.hashCode() ?: 0)
            result = 31 * result + (fourGConfig?.hashCode() ?: 0)
            result = 31 * result + (otherConfig?.hashCode() ?: 0)
            result = 31 * result + uploaderCount
            result = 31 * result + isEnableExternDns.hashCode()
            return result
        }
    }

    /**
     * Tuning section for one network type. Absent keys stay 0 or false, and selectNetworkConfig
     * returns a present section without merging in the defaults.
     */
    private class NetworkConfig {
        @SerializedName("file_retry_count")
        var fileRetryCount: Int = 0

        @SerializedName("slice_retry_count")
        var sliceRetryCount: Int = 0

        @SerializedName("socket_count")
        var socketCount: Int = 0

        @SerializedName("slice_size")
        var sliceSize: Int = 0

        @SerializedName("slice_timeout")
        var sliceTimeout: Int = 0

        @SerializedName("enable_cache_control")
        var isEnableCacheControl: Boolean = false

        @SerializedName("max_tcp_fail_time")
        var maxTcpFailTime: Int = 0

        /**
         * Value equality, so two parsed configs whose sections have the same contents compare
         * equal in UploaderConfig.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NetworkConfig) return false
            if (fileRetryCount != other.fileRetryCount) return false
            if (sliceRetryCount != other.sliceRetryCount) return false
            if (socketCount != other.socketCount) return false
            if (sliceSize != other.sliceSize) return false
            if (sliceTimeout != other.sliceTimeout) return false
            if (isEnableCacheControl != other.isEnableCacheControl) return false
            return maxTcpFailTime == other.maxTcpFailTime
        }

        /**
         * Hashes the same seven fields that equals compares.
         */
        override fun hashCode(): Int {
            var result = fileRetryCount
            result = 31 * result + sliceRetryCount
            result = 31 * result + socketCount
            result = 31 * result + sliceSize
            result = 31 * result + sliceTimeout
            result = 31 * result + isEnableCacheControl.hashCode()
            result = 31 * result + maxTcpFailTime
            return result
        }
    }
}
