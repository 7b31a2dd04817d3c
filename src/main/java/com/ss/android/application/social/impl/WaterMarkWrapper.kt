/*
 * Adds a watermark to a card by choosing a CardRenderer from the card's concrete type and asking
 * it for a bitmap, a saved file or a content Uri. Every path starts with getMaker, which looks the
 * renderer up through ServiceManager under a per-type key. The Uri path runs in a background
 * coroutine, waits for the file render, sends start and result tracking events, and converts the
 * file through AppFileProvider.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.events.ShareEvents
import com.ss.android.application.article.share.refactor.handler.loadWaterMarker
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.richcard.item.AppCard
import com.ss.android.buzz.richcard.item.BaseCard
import com.ss.android.buzz.richcard.item.CardRenderer
import com.ss.android.buzz.richcard.item.HeloCard
import com.ss.android.buzz.richcard.item.ImageListCard
import com.ss.android.buzz.richcard.item.ImageTextCard
import com.ss.android.buzz.richcard.item.SongCard
import com.ss.android.buzz.richcard.item.TextCard
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.file.AppFileProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * WaterMarkWrapper implements [BitmapLoader]
 * can add watermark for material ,then to be a Bitmap | File  according to content type
 */
class WaterMarkWrapper : BitmapLoader {

    override fun loadBitmap(context: Context, material: BaseCard): Deferred<Bitmap>? {
        // When no renderer matches, this returns null instead of a Deferred, so callers must
        // handle both a null Deferred and a null bitmap.
        return invokeWithMaker(material) { it?.renderBitmap(context, material) }
    }

    /**
     * Use maker to add water mark for [material], and save the result file to [saveDir]/[saveName].
     */
    fun waterMarkToFile(context: Context, material: BaseCard, saveDir: String, saveName: String,
                        compressFormat: Bitmap.CompressFormat): Deferred<File?>? {
        // A null return means no renderer matched the card type; otherwise the renderer writes the
        // file.
        return invokeWithMaker(material) { it?.renderFile(context, material, saveDir, saveName, compressFormat) }
    }

    /**
     * Use maker to add water mark for [material], and save the result file to [saveDir]/[saveName].
     * Then transform the [File] to [Uri] via [AppFileProvider]
     */
    fun waterMarkToUri(context: Context, material: BaseCard, saveDir: String, saveName: String,
                       compressFormat: Bitmap.CompressFormat): Deferred<Uri?>? {
        // Always returns a Deferred. The scope combines the context's contextJob() with the
        // background dispatcher.
        return CoroutineScope(context.contextJob() + ThreadPools.getBackgroundDispatcher()).async {
            // A null here means no renderer matched, and the coroutine finishes with a null Uri
            // before any event is tracked.
            val fileDeferred = waterMarkToFile(context, material, saveDir, saveName, compressFormat)
                    ?: return@async null

            var trackResult = ShareStatisticsTracker()

            // The renderer is looked up again only to read its type for the start event and to
            // choose the failure reason.
            val maker = getMaker(material)
            trackResult.trackEvent { helper ->
                helper.putParam("type", maker?.getType())
                BuzzEvents.WaterMarkStart(helper)
            }

            // Suspends until the renderer has written the file; a null file is tracked as "fail".
            val file = fileDeferred.await()

            trackResult.trackResult(if (file != null) "success" else "fail",
                    if (maker != null) "" else "don't find valid water marker") { helper ->
                BuzzEvents.WaterMarkResult(helper)
            }

            val uri = file?.let {
                // apply returns the provider's result unchanged, so a null Uri is reported with
                // the file path and null is still returned.
                AppFileProvider.getUriForFile(context, it).apply {
                    this ?: StatisticSender.monitor(ShareEvents.WatermarkFileUrlFail(file.absolutePath))
                }
            }

            uri
        }
    }

    private fun <T> invokeWithMaker(material: BaseCard, block: (CardRenderer<BaseCard>?) -> T): T {
        return block(getMaker(material))
    }

    /**
     * The cast is unchecked because a generic class literal loses its type argument.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getMaker(material: BaseCard): CardRenderer<BaseCard>? {
        return when (material) {
            is AppCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzUserProfileWaterMarker")
            }
            is ImageTextCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzFeedImageWaterMarker")
            }
            is ImageListCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzFeedMultiImageWaterMarker")
            }
            is SongCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzUgcChallengeMultiImageWaterMarker")
            }
            is HeloCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzAppBrandWaterMarker")
            }
            is TextCard -> {
                ServiceManager.loadWaterMarker<BaseCard, CardRenderer<BaseCard>>(CardRenderer::class.java as Class<CardRenderer<BaseCard>>, "BuzzSingleImageNoWaterMarker")
            }
            else -> {
                // Unknown card types are reported rather than thrown, and the null result makes
                // loadBitmap and waterMarkToFile return null.
                ThrowableReporter.reportThrowable(Exception("can't find exception logger"))
                null
            }
        }
    }
}
