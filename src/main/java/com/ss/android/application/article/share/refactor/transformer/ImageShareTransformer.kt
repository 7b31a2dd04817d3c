/*
 * Shares an image with a watermark: transform starts the caption text first, then waits for the
 * watermarked file written under the default picture download directory, and returns that path
 * with the text.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.content.VideoUriFile
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.textpacker.packShareTextAsync
import com.ss.android.application.social.impl.waterMarkToUri
import com.ss.android.framework.image.manager.ImageDownloadHelper

class ImageShareTransformer(eventMap: MutableMap<String, Any>, causeBy: String = "default") :
    ShareTransformer<WatermarkContent, VideoUriFile>(eventMap, causeBy) {

    override fun getName() = "image_share_transformer"

    override suspend fun transform(context: Context, content: WatermarkContent): VideoUriFile? {
        super.transform(context, content)
        val luckyPack = content.media?.packShareTextAsync(context)
        val localPath = content.waterMarkMaterial.waterMarkToUri(
            context,
            ImageDownloadHelper.from(context).defaultPictureDownloadDir
        )?.await() ?: kotlin.run {
            // When no path comes back, the pending text job is cancelled so it does not outlive
            // the failed share, and null is returned.
            luckyPack?.cancel()
            return null
        }

        return VideoUriFile(localPath, luckyPack?.await())
    }
}
