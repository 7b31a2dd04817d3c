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
 * Each overload picks a transformer by the static type of its content argument and builds a new
 * transformer per call. The watermark overload has no default for causeBy.
 */
suspend fun transform(
    content: WatermarkContent,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String
) = ImageShareTransformer(eventMap, causeBy).transform(context, content)

suspend fun transform(
    media: ShareMedia,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String = "default"
) = TextShareTransformer(eventMap, causeBy).transform(context, media)

suspend fun transform(
    content: VideoContent,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String = "default"
) = VideoShareTransformer(eventMap, causeBy).transform(context, content)

suspend fun transform(
    content: ApkShareContent,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String = "default"
) = ApkShareTransformer(eventMap, causeBy).transform(context, content)

/**
 * The link and email overloads also need the target platform and a caller-supplied causeBy.
 * Content typed only as ShareMedia falls to the plain text overload.
 */
suspend fun transform(
    content: LinkContent,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String,
    platform: PollenSharePlatform
) = DetailTextShareTransformer(eventMap, causeBy, platform).transform(context, content)

suspend fun transform(
    content: EmailContent,
    context: Context,
    eventMap: Map<String, Any>,
    causeBy: String,
    platform: PollenSharePlatform
) = EmailTextShareTransformer(eventMap, causeBy, platform).transform(context, content)
