/*
 * Turns a ShareConfig into a title and a shortened link. After the base tracking step, the web URL
 * is exchanged for a token on a pool dispatcher, and the original URL is kept when that exchange
 * yields nothing.
 */
package com.bytedance.i18n.business.share.transformer

import android.content.Context
import com.bytedance.i18n.business.share.model.ShareConfig
import com.bytedance.i18n.business.share.transformer.result.ShareTransformResult
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.share.stub.ShareTokenProvider
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.withContext

/**
 * Luna转换器
 */
class LinkLunaShareTransformer(
    eventMap: (MutableMap<String, Any>)
) : BaseShareTransformer<ShareConfig, ShareTransformResult>(
    eventMap = eventMap
) {

    override fun getTransformerName(): String {
        // Used as both the trace name and the event's shareTransformer value.
        return "text_share_transformer"
    }

    override suspend fun transform(context: Context, shareConfig: ShareConfig): ShareTransformResult {
        // Tracking runs before any network work, so it is recorded even if the token request
        // suspends or throws.
        super.transform(context, shareConfig)
        var title = shareConfig.title
        val shareUrl = shareConfig.webUrl
        // Starts as the full URL, so a null token leaves it unchanged; a null or empty webUrl
        // comes back as it is.
        var shortUrl: String? = shareUrl
        ThreadPools.getDispatcher().let { scheduler ->
            withContext(scheduler) {
                if (!shareUrl.isNullOrEmpty()) {
                    val shareRequestInfo = ShareRequestInfo(
                        shareUrl,
                        false,
                        false
                    )
                    ServiceManager.getService(ShareTokenProvider::class.java).getDeferredToken(
                        context,
                        shareRequestInfo
                    )?.await()?.let {
                        shortUrl = it
                    }
                }
            }
        }
        return ShareTransformResult(title, shortUrl)
    }


}
