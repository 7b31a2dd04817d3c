/*
 * Supplies the host app's implementations of the UGC module's dependencies. Most services are
 * loaded through ClaymoreServiceLoader or built once when this object is constructed, and the
 * getters then return them unchanged; getContext, getUploadCdn and getUserProvider instead look up
 * or build a fresh value on each call. The inner UgcConfigProvider reads the outer saveSettings
 * field to expose upload configuration values, so saveSettings must be usable before any of its
 * getters run.
 */
package com.ss.android.application.ugc

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ClaymoreServiceLoader
import com.ss.android.callback.AppInfoProvider
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.SpipeData
import com.ss.android.article.ugc.depend.CoroutineDispatchers
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.depend.UgcDependencyTag
import com.ss.android.article.ugc.depend.UgcExtras
import com.ss.android.article.ugc.depend.UgcHostConfig
import com.ss.android.article.ugc.depend.UgcLimitProvider
import com.ss.android.article.ugc.depend.UgcLogger
import com.ss.android.article.ugc.depend.UgcUploadCDN
import com.ss.android.article.ugc.depend.UgcUploadConfig
import com.ss.android.article.ugc.depend.UgcUserProvider
import com.ss.android.article.ugc.upload.service.UgcPublishLauncher
import com.ss.android.article.ugc.upload.service.UgcUploadServiceApi
import com.ss.android.article.ugc.ve.VeUploadService
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.commons.dynamic.installer.assets.injectAssets
import com.ss.android.framework.prefs.PrefStore
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.thread.executor.ThreadExecutors
import java.util.Locale
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext

class UgcDependencyImpl : UgcDependencies {

    /**
     * Public and initialized first; UgcConfigProvider's lazy config reads it.
     */
    val saveSettings: UgcSaveSettings = ClaymoreServiceLoader.load(UgcSaveSettings::class.java)

    private val uploadService: UgcUploadServiceApi = ClaymoreServiceLoader.load(UgcUploadServiceApi::class.java)

    private val uploadManager: UgcPublishLauncher = ClaymoreServiceLoader.load(VeUploadService::class.java)

    private val uploadNamespace: UgcDependencyTag = UgcNoopBinding()

    private val hostSettings: UgcHostConfig = ClaymoreServiceLoader.load(UgcHostConfig::class.java)

    private val environment: UgcLimitProvider = UgcAppInfoProvider()

    private val localeProvider: Provider<Locale> = LocaleProvider

    private val uploadConfig: UgcUploadConfig = UgcConfigProvider()

    private val dispatchers: CoroutineDispatchers = UgcCoroutineContexts()

    private val executors: ThreadExecutors = ClaymoreServiceLoader.load(ThreadExecutors::class.java)

    private val logger: UgcLogger = ClaymoreServiceLoader.load(UgcLogger::class.java)

    override fun getUploadService(): UgcUploadServiceApi {
        return uploadService
    }

    override fun getUploadManager(): UgcPublishLauncher {
        return uploadManager
    }

    override fun getSettings(): UgcHostConfig {
        return hostSettings
    }

    override fun getEnvironment(): UgcLimitProvider {
        return environment
    }

    override fun getContext(): Context {
        // Looked up on each call, with injectAssets applied to the provider's context before it is
        // returned.
        return ClaymoreServiceLoader.load(AppInfoProvider::class.java).context.injectAssets()
    }

    override fun getUploadCdn(): UgcUploadCDN {
        // SG when either the CDN-disabled or the experiment flag is on, VA only when both are off;
        // e.g. isCdnDisabled false and isExperimentEnabled true gives SG. The flags are read fresh
        // on each call.
        return if (ClaymoreServiceLoader.load(FeatureFlagService::class.java).isCdnDisabled() || ClaymoreServiceLoader.load(FeatureFlagService::class.java).isExperimentEnabled())
            UgcUploadCDN.SG else UgcUploadCDN.VA
    }

    override fun getConfig(): UgcUploadConfig {
        return uploadConfig
    }

    override fun getDispatchers(): CoroutineDispatchers {
        return dispatchers
    }

    override fun getLogger(): UgcLogger {
        return logger
    }

    override fun getTimestamp(): Long {
        return AppData.inst().currentTimestamp
    }

    override fun getUserProvider(): UgcUserProvider {
        // A new provider per call; it reads login data only when getUserInfo runs.
        return UgcUserInfoProvider()
    }

    class UgcNoopBinding : UgcDependencyTag

    /**
     * Inner so that the lazy config can reach the outer saveSettings. Some values are fixed when
     * the provider is constructed, while others read config.value on every call.
     */
    inner class UgcConfigProvider : UgcUploadConfig {
        /**
         * Fixed at construction: 113 if the experiment flag is on at that moment, else 101; later
         * flag changes are not seen.
         */
        private val maxCount: Int = if (ClaymoreServiceLoader.load(
                FeatureFlagService::class.java
            ).isExperimentEnabled()
        ) {
            113
        } else 101

        override fun getMaxCount(): Int {
            return maxCount
        }

        private val cacheEnabled: Boolean = ArticleBaseBuildConfig.CACHE_ENABLED

        override fun isEnabled(): Boolean {
            return config.value.copyBeforeUpload
        }

        /**
         * Snapshot of the topic tip pref, taken when the provider is constructed.
         */
        private val prefModel: BuzzSPModel.TopicTipConfig = BuzzSPModel.ugcTopicTipConfig.value

        /**
         * Lazy so the settings pref is fetched on first use rather than during the outer object's
         * field initialization; each getter goes through config.value again at call time.
         */
        val config: PrefStore.GsonPref<UgcConfig> by lazy {
            saveSettings.getSettings()
        }

        override fun isCompressEnabled(): Boolean {
            return true
        }

        override fun getMinCount(): Int {
            return config.value.maxLocalVideoDurationSec
        }

        override fun getPageSize(): Int {
            return config.value.minLocalVideoDurationSec
        }

        override fun getStartTime(): Long {
            return config.value.maxLocalVideoFileSize
        }

        override fun getEndTime(): Long {
            return config.value.maxLocalImageFileSize
        }

        override fun getRetryCount(): Int {
            return config.value.maxRecordDurationSec
        }

        override fun isDebug(): Boolean {
            return config.value.enableUploadGif
        }

        override fun getTimeout(): Long {
            return config.value.uploadGifMaxSize
        }

        private val noopExtra: UgcExtras = object : UgcExtras {}

        override fun getQuality(): Int {
            // A null networkType falls back to -1.
            return config.value.networkType ?: -1
        }

        override fun isAutoSave(): Boolean {
            // True only when mediaCompressRate is non-zero and the FeatureFlags service does not
            // report blocked; a rate of 0 gives false without loading the flag service.
            return config.value.mediaCompressRate != 0 && !ClaymoreServiceLoader.load(
                FeatureFlags::class.java
            ).isBlocked()
        }

        override fun getBatchSize(): Int {
            // A null interval falls back to 5.
            return config.value.userStatusUpdateTimeIntervalMin ?: 5
        }
    }

    /**
     * Reports the build's platform code as the limit; the other build constants are captured into
     * fields at construction.
     */
    class UgcAppInfoProvider : UgcLimitProvider {
        private val appId = ArticleBaseBuildConfig.APP_ID
        private val versionName = ArticleBaseBuildConfig.APP_VERSION_NAME
        private val versionCode =
            ArticleBaseBuildConfig.APP_VERSION_CODE

        /**
         * google play 用的 versionName
         */
        private val storeVersionName = ArticleBaseBuildConfig.GP_VERSION_NAME
        private val platformCode =
            ArticleBaseBuildConfig.PLATFORM_CODE

        override fun getLimit(): Int {
            return platformCode
        }
    }

    object LocaleProvider : Provider<Locale> {
        /**
         * Reads the JVM default on each call, so a locale change made later is returned.
         */
        override fun get(): Locale {
            return Locale.getDefault()
        }
    }

    class UgcUserInfoProvider : UgcUserProvider {
        override fun getUserInfo(): UgcUserProvider.UserInfo {
            // Built fresh on each call from the current SpipeData state; a null device id or
            // search id becomes an empty string, and the numeric userId is turned into text.
            return UgcUserProvider.UserInfo(
                loggedIn = SpipeData.instance().isLogin,
                name = SpipeData.instance().userName,
                avatarUrl = SpipeData.instance().avatarUrl,
                deviceId = ClaymoreServiceLoader.load(AppStateManager::class.java).getDeviceId() ?: "",
                userId = SpipeData.instance().userId.toString(),
                heloId = SpipeData.instance().searchId ?: ""
            )
        }
    }

    /**
     * Maps the three coroutine contexts onto the shared pools: fast main dispatcher for main, API
     * dispatcher for IO and common dispatcher as the default.
     */
    class UgcCoroutineContexts : CoroutineDispatchers {
        override fun getMainContext(): CoroutineContext {
            return ThreadPools.getFastMainDispatcher()
        }

        override fun getIoContext(): CoroutineContext {
            return ThreadPools.getApiDispatcher()
        }

        override fun getDefaultContext(): CoroutineContext {
            return ThreadPools.getCommonDispatcher()
        }
    }

    companion object
}
