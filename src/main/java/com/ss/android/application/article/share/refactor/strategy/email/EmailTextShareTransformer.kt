/*
 * Turns an EmailContent into a ShareResult that holds the text to share and the visible URL.
 * transform runs the base transform first, then suspends on a deferred job started on a scope
 * built from the context's job and the common dispatcher. That job shortens the target URL and
 * puts it, together with the title, into a placeholder map. It then fills the platform's template
 * from the app's share templates and prepends any content body on its own line.
 */
package com.ss.android.application.article.share.refactor.strategy.email

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.ShareResult
import com.ss.android.application.article.share.refactor.transformer.ShareTransformer
import com.ss.android.application.social.impl.ShortUrlPool
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.i18n.share.service.PollenSharePlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class EmailTextShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String, private val platform: PollenSharePlatform) :
    ShareTransformer<EmailContent, ShareResult>(eventMap, causeBy) {

    override suspend fun transform(ctx: Context, content: EmailContent): ShareResult {
        super.transform(ctx, content)
        // Suspends until the background job completes; an exception thrown inside the job is
        // rethrown here by await.
        return packShareTextAsync(content, ctx, platform).await()
    }


    // Builds the share text from the platform template, with the short url and title filled in
    private fun packShareTextAsync(
        shareInfo: EmailContent?, context: Context,
        platform: PollenSharePlatform
    ): Deferred<ShareResult> {
        // The scope's job is contextJob(context), so the async work below is its child and runs on
        // ThreadPools.commonDispatcher rather than the caller's thread.
        val job = contextJob(context) + ThreadPools.commonDispatcher
        val scope = CoroutineScope(job)
        val async = scope.async {
            val targetUrl = shareInfo?.target
            // A missing target gives an empty URL without calling ShortUrlPool, and a null short
            // URL also falls back to "".
            val visibleUrl = if (targetUrl == null) "" else ShortUrlPool.fetchShortUrlAsync(context, targetUrl).await() ?: ""

            val placeholders = HashMap<String, String>()
            placeholders[ShareTransformer.shareUrlKey] = visibleUrl
            placeholders[ShareTransformer.titleKey] = shareInfo?.title ?: ""
            val shareHelper = ServiceManager.getService(ShareHelper::class.java)
            val shareTxtTemplates: String = shareHelper.applyTemplate(platform.platform,
                    AppData.inst().shareTemplates, placeholders)
            var shareText = shareTxtTemplates
            // For example, content "Hello" with template output "Read X" gives "Hello\nRead X";
            // null or empty content leaves the template text unchanged.
            if(!TextUtils.isEmpty(shareInfo?.content ?: "")) {
                shareText = shareInfo?.content + "\n" + shareText
            }

            return@async ShareResult(shareText, visibleUrl)
        }
        return async
    }



    override fun getName() = "email_text_share_transformer"
}
