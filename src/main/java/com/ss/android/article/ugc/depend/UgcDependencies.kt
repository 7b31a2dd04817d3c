/*
 * Service interface gathering what this module needs from its host: upload launcher and service,
 * coroutine dispatchers, logger, configs, user and environment data, a timestamp and an Android
 * Context.
 */
package com.ss.android.article.ugc.depend

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.upload.service.UgcPublishLauncher
import com.ss.android.article.ugc.upload.service.UgcUploadServiceApi

interface UgcDependencies {

    // Resolves the implementation registered with the service manager
    companion object Locator {
        /**
         * Looks up through ServiceManager on every call, since the companion keeps no cached
         * instance.
         */
        fun get(): UgcDependencies {
            return ServiceManager.getService(UgcDependencies::class.java)
        }
    }

    fun getUploadManager(): UgcPublishLauncher
    fun getDispatchers(): CoroutineDispatchers
    fun getLogger(): UgcLogger
    fun getUploadService(): UgcUploadServiceApi
    fun getConfig(): UgcUploadConfig

    fun getSettings(): UgcHostConfig
    fun getUserProvider(): UgcUserProvider
    fun getUploadCdn(): UgcUploadCDN
    fun getEnvironment(): UgcLimitProvider

    fun getTimestamp(): Long
    fun getContext(): Context
}
