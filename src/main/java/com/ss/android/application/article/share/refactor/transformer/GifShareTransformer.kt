/*
 * Shares a GIF. After the base step records the trace and event, transform needs an activity and
 * stores the GIF URL in the shared event map. It then starts building the caption text and asks
 * ShareUriService for a share URI. The text is awaited only once the URI is ready, so both
 * overlap. The result pairs the URI with the text, which is null when no packer applies.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.content.GifContent
import com.ss.android.application.article.share.refactor.content.GifUriFile
import com.ss.android.application.article.share.refactor.textpacker.packShareTextAsync
import com.ss.android.application.share.stub.ShareUriService
import com.ss.android.application.social.impl.GifShareException
import com.ss.android.buzz.getActivity
import com.ss.android.framework.statistic.helper.EventParamHelper

class GifShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String = "default") :
    ShareTransformer<GifContent, GifUriFile>(eventMap, causeBy) {

    override fun getName() = "gif_share_transformer"

    @Throws(GifShareException::class)
    override suspend fun transform(context: Context, content: GifContent): GifUriFile? {
        super.transform(context, content)
        // With no activity it returns null before any text packing starts.
        val activity = context.getActivity() ?: return null
        eventMap["share_download_gif_url"] = content.gifUri
        val luckyPack = content.media?.packShareTextAsync(context)
        val shareUri = ServiceManager.getService(ShareUriService::class.java).shareToUri(
            activity,
            content.gifUri,
            EventParamHelper(GifShareTransformer::class.toString()),
            content.autoPlay,
            content.caption
        )
        return GifUriFile(shareUri, luckyPack?.await())
    }
}
