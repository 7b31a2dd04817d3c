/*
 * Builds the text shared to a platform from a LinkContent. It fetches a short URL for the
 * content's target, fills a template with that URL and the title, and applies the platform's share
 * template. The work runs on the common dispatcher under a job tied to the context. transform
 * awaits the result.
 */
package com.ss.android.application.article.share.refactor.strategy.commonplatform

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.model.ShareTransformResult
import com.ss.android.application.article.share.refactor.transformer.ShareTransformer
import com.ss.android.application.social.impl.ShortUrlPool
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.i18n.share.service.PollenSharePlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class DetailTextShareTransformer(
    eventMap: MutableMap<String, Any>,
    causeBy: String,
    private val platform: PollenSharePlatform
) : ShareTransformer<LinkContent, ShareTransformResult>(eventMap, causeBy) {

    override fun getName() = "common_text_share_transformer"

    override suspend fun transform(context: Context, input: LinkContent): ShareTransformResult {
        // The base transform runs before the text is built.
        super.transform(context, input)
        return packShareTextAsync(context, input, platform).await()
    }

    private fun packShareTextAsync(
        context: Context?,
        shareInfo: LinkContent?,
        platform: PollenSharePlatform
    ): Deferred<ShareTransformResult> {
        return CoroutineScope(contextJob(context) + ThreadPools.commonDispatcher).async {

            // The short URL comes from ShortUrlPool only when both a target and a context exist;
            // otherwise it is null.
            val url = shareInfo?.target?.let {
                if (context == null) null else ShortUrlPool.fetchShortUrlAsync(context, it).await()
            }.let {
                // Null or empty becomes "", so the template and the result always get a non-null
                // URL.
                if (it.isNullOrEmpty()) "" else it
            }

            val template = hashMapOf(
                ShareTransformer.shareUrlKey to url,
                ShareTransformer.titleKey to (shareInfo?.title ?: "")
            )

            // The template is chosen by the platform name out of AppData's share templates, then
            // filled with the map above.
            val text = ServiceManager.getService(ShareHelper::class.java).applyTemplate(
                platform.platform,
                AppData.inst().shareTemplates,
                template
            )

            // The result carries both the filled text and the URL that went into it.
            ShareTransformResult(text, url)
        }
    }
}
