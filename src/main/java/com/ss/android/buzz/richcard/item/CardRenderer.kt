/*
 * Defines a renderer for one BaseCard subtype. It reports a type string and asynchronously
 * produces the card as a Bitmap or as a compressed file.
 */
package com.ss.android.buzz.richcard.item

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.Deferred

interface CardRenderer<T : BaseCard> {

    fun getType(): String

    fun renderBitmap(context: Context, card: T): Deferred<Bitmap>

    fun renderFile(
        context: Context,
        card: T,
        path: String,
        fileName: String,
        type: Bitmap.CompressFormat
    ): Deferred<File>

    companion object DEFAULT
}
