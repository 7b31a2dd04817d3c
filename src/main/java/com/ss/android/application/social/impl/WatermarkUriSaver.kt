/*
 * Saves a card's watermarked image under saveDir through WaterMarkWrapper and returns a Deferred
 * Uri; by default the file gets a random UUID name with a .jpeg suffix and JPEG compression.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.ss.android.buzz.richcard.item.BaseCard
import kotlinx.coroutines.Deferred
import java.util.UUID

/**
 * 把水印图片保存到 saveDir 下并返回 Uri
 */
fun BaseCard.waterMarkToUri(
        context: Context,
        saveDir: String,
        saveName: String = "${UUID.randomUUID()}.jpeg",
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
): Deferred<Uri?>? {
    return WaterMarkWrapper().waterMarkToUri(context, this, saveDir, saveName, compressFormat)
}
