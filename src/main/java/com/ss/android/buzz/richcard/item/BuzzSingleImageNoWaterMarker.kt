package com.ss.android.buzz.richcard.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.network.threadpool.ThreadPools
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Renders a picture card (a TextCard holding the picture's url, as a page's WhatsApp share makes it) as the
 * picture itself, with no watermark: WaterMarkWrapper picks it by its type.
 */
class BuzzSingleImageNoWaterMarker : CardRenderer<TextCard> {

    override fun getType() = "BuzzSingleImageNoWaterMarker"

    override fun renderBitmap(context: Context, card: TextCard): Deferred<Bitmap> =
        CoroutineScope(ThreadPools.getBackgroundDispatcher()).async {
            BitmapFactory.decodeFile(fetch(context, card, context.cacheDir.absolutePath, null).absolutePath)
        }

    override fun renderFile(context: Context, card: TextCard, path: String, fileName: String,
                            type: Bitmap.CompressFormat): Deferred<File> =
        CoroutineScope(ThreadPools.getBackgroundDispatcher()).async { fetch(context, card, path, fileName) }

    private fun fetch(context: Context, card: TextCard, dir: String, name: String?): File =
        ImageDownloadHelper.from(context).getOrDownloadFile(card.text, dir, name)
            ?: throw IOException("no picture at ${card.text}")
}
