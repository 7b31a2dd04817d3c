/*
 * Builds a video share model with a fallback chain: the video first, then the optional watermark
 * content as an image, then the optional downgrade text. The first transform that returns non-null
 * fixes the content type, and the model is returned at once. If every step yields null, it throws
 * ShareStrategyException.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.transformer.transform
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

// 视频分享策略
internal class VideoShareStrategy(
    private val videoShareInfo: VideoContent,
    private val musicShareInfo: WatermarkContent? = null,
    private val downgradeTextInfo: ShareMedia? = null,
    useCustomMediaUri: Boolean,
    eventMap: Map<String, Any>,
    shareContext: ShareContext,
    context: Context,
    platform: PollenSharePlatform,
    shareListeners: List<ShareListener>? = null,
    reportContent: ApkShareContent? = null,
    causeBy: String,
    packageInfo: PollenPackageInfo? = null
) : BaseShareStrategy(useCustomMediaUri, eventMap, shareContext, context, platform, shareListeners, reportContent, packageInfo, causeBy) {

    /**
     * The channel name mentions a downgrade to image, which matches the IMAGE fallback below.
     */
    override fun getShareChannel(): String = "video_downgrade_to_image_share_strategy"

    /**
     * Unlike TextShareStrategy, this strategy reports downgrade support, in line with its fallback
     * chain.
     */
    override fun supportDowngrade(): Boolean = true

    override suspend fun getShareJob(): PollenModelFactory {
        videoShareInfo.transform(context, eventParams)?.let {
            return PollenModelFactory().apply {
                // The text field holds the transformed mime type, not a caption, and is an empty
                // string when that mime type is null.
                text = it.mimeType ?: ""
                imageUris.add(it.uri)
                contentType = ShareContentType.VIDEO
            }
        }

        // This is reached only when the video transform returned null.
        musicShareInfo
            ?.let {
                it.transform(context, eventParams, "music_fail")
            }?.let {
                return PollenModelFactory().apply {
                    text = it.mimeType ?: ""
                    // The content is shared as IMAGE even though the source is a WatermarkContent
                    // held as music info.
                    contentType = ShareContentType.IMAGE
                    imageUris.add(it.uri)
                }
            }

        // This is the last fallback, and it carries text only, with no URI.
        downgradeTextInfo?.let {
            it.transform(context, eventParams, "downgrade")
        }?.let {
            return PollenModelFactory().apply {
                text = it.text
                contentType = ShareContentType.TEXT
            }
        }
        // For example, if the video transform fails and both optional inputs are null, or their
        // transforms return null, execution ends here.
        throw ShareStrategyException("share downGrade text fail")
    }
}
