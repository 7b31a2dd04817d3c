/*
 * Builds the job for an apk share. getShareJob suspends on the transform of the apk content, turns
 * a missing file into a ShareStrategyException, records the apk's source in the event params and
 * returns a model factory that points at the file's uri.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.transformer.transform
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

/**
 * Shares the app's own apk (with the share info injected) as a file, its packed share text as the
 * caption. No apk at hand ends the share as failed.
 */
internal class ApkShareStrategy(
    private val shareContent: ApkShareContent,
    eventParams: Map<String, Any>,
    shareContext: ShareContext,
    context: Context,
    platform: PollenSharePlatform,
    service: List<ShareListener>?,
    shareConfig: PollenPackageInfo? = null
) : BaseShareStrategy(true, eventParams, shareContext, context, platform, service, null, shareConfig) {

    override fun getShareChannel(): String = "apk_share_strategy"

    override suspend fun getShareJob(): PollenModelFactory {
        // A null file ends the job here with a ShareStrategyException, so no factory is built
        // without a uri.
        val apkFile = shareContent.transform(context, eventParams)
            ?: throw ShareStrategyException("share apk fail: no apk")
        // This is written only after the file exists, so a failed share never carries apk_source.
        eventParams["apk_source"] = shareContent.apkInjectContent.apkSource
        return PollenModelFactory().apply {
            uri = apkFile.uri
            // The caption is set only when the file has a value there; otherwise the factory's
            // default stays.
            apkFile.mimeType?.let { caption = it }
            isFromFile = true
            contentType = ShareContentType.TEXT
        }
    }
}
