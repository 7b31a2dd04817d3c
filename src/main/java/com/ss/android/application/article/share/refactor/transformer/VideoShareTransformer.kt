/*
 * Builds a shareable video URI paired with the media's share text. The text is packed
 * asynchronously while an image URI service produces the URI. The text job is cancelled whenever
 * no URI results.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.share.refactor.content.UriFile
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.textpacker.packShareTextAsync
import com.ss.android.application.share.stub.ShareImageUriService
import com.ss.android.application.social.impl.DowngradeShareImageException
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.packMap
import com.ss.android.share.ShareException
import com.bytedance.i18n.servicecache.ServiceManager

class VideoShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String) :
    ShareTransformer<VideoContent, UriFile>(eventMap, causeBy) {
    override fun getName() = "video_share_transformer"

    @Throws(ShareException::class)
    override suspend fun transform(context: Context, content: VideoContent): UriFile? {
        super.transform(context, content)
        // Only an Activity is served; any other context returns null without starting text
        // packing.
        if (context is Activity) {
            // Started before the URI request so the text packs meanwhile; null when the content
            // has no media.
            val textPackingJob = content.media?.packShareTextAsync(context)
            return try {
                val eventParamHelper = EventParamHelper(VideoShareTransformer::class.toString())
                eventParamHelper.packMap(eventMap)

                val uri = ServiceManager.getService(ShareImageUriService::class.java).createImageUri(
                    context,
                    content.videoRequestInfo,
                    eventParamHelper
                )
                // With no URI there is nothing to share, so the pending text job is cancelled.
                if (uri == null) {
                    textPackingJob?.cancel()
                    null
                } else {
                    if (textPackingJob == null) {
                        UriFile(uri, null)
                    } else {
                        UriFile(uri, textPackingJob.await())
                    }
                }
            } catch (ignored: DowngradeShareImageException) {
                // A downgrade from the service is treated like a missing URI; other exceptions
                // propagate.
                textPackingJob?.cancel()
                null
            }
        }
        return null
    }
}
