/*
 * Gives each share content type a transform extension that builds the matching transformer from
 * the event map and cause label and runs it on the receiver. The receiver's type picks the
 * transformer. The ShareTransformers object forwards three of these under one overloaded name,
 * with the content as the first argument.
 */
package com.ss.android.application.article.share.refactor.transformer

import android.content.Context
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.strategy.commonplatform.DetailTextShareTransformer
import com.ss.android.application.article.share.refactor.strategy.email.EmailTextShareTransformer
import com.ss.i18n.share.service.PollenSharePlatform

/**
 * Unlike most of the other extensions, causeBy has no default here, so callers must always pass a
 * cause.
 */
suspend fun WatermarkContent.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String
) = ImageShareTransformer(eventMap, causeBy).transform(context, this)

/**
 * Returns null when no share text could be packed; otherwise returns a TextFile.
 */
suspend fun ShareMedia.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String = "default"
) = TextShareTransformer(eventMap, causeBy).transform(context, this)

/**
 * VideoShareTransformer decides between a UriFile and null, and it may throw ShareException.
 */
suspend fun VideoContent.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String = "default"
) = VideoShareTransformer(eventMap, causeBy).transform(context, this)

suspend fun ApkShareContent.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String = "default"
) = ApkShareTransformer(eventMap, causeBy).transform(context, this)

/**
 * Link and email content also need the target platform, which goes into the transformer's
 * constructor.
 */
suspend fun LinkContent.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String,
    platform: PollenSharePlatform
) = DetailTextShareTransformer(eventMap, causeBy, platform).transform(context, this)

suspend fun EmailContent.transform(
    context: Context,
    eventMap: MutableMap<String, Any>,
    causeBy: String,
    platform: PollenSharePlatform
) = EmailTextShareTransformer(eventMap, causeBy, platform).transform(context, this)

/** The same transforms called through one name, with the content first. */
object ShareTransformers {
    // Overloads are chosen by the static type of the first argument; watermark, video and APK
    // content have no entry here.
    suspend fun transform(media: ShareMedia, context: Context, eventMap: MutableMap<String, Any>, causeBy: String = "default") =
        media.transform(context, eventMap, causeBy)

    suspend fun transform(content: LinkContent, context: Context, eventMap: MutableMap<String, Any>, causeBy: String, platform: PollenSharePlatform) =
        content.transform(context, eventMap, causeBy, platform)

    suspend fun transform(content: EmailContent, context: Context, eventMap: MutableMap<String, Any>, causeBy: String, platform: PollenSharePlatform) =
        content.transform(context, eventMap, causeBy, platform)
}
