package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.UriFile
import com.ss.android.application.article.share.refactor.textpacker.packShareTextAsync
import com.ss.android.buzz.share.ApkInjectHelper

/**
 * Turns the apk share content into the app's own apk (with the share info injected) as a file
 * uri; the packed share text rides along. Null when the apk share is off or no apk is at hand
 * (a missing apk starts a preload instead of waiting for it).
 */
class ApkShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String) :
    ShareTransformer<ApkShareContent, UriFile>(eventMap, causeBy) {

    override fun getName() = "apk_share_transformer"

    override suspend fun transform(context: Context, content: ApkShareContent): UriFile? {
        super.transform(context, content)
        if (!content.enabled) {
            return null
        }
        val textPackingJob = content.media?.packShareTextAsync(context)
        val apk = ApkInjectHelper.getInjectApkAsync(context, false, content.apkInjectContent.toJson()).await()
        if (apk == null) {
            textPackingJob?.cancel()
            return null
        }
        apk.extraMap.forEach { (key, value) -> if (value != null) eventMap[key] = value }
        return UriFile(apk.apkUri, textPackingJob?.await())
    }
}
