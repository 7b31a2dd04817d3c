/*
 * Declares how a card is turned into a bitmap that loads asynchronously; implementations may
 * return null.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import com.ss.android.buzz.richcard.item.BaseCard
import kotlinx.coroutines.Deferred

interface BitmapLoader {
    fun loadBitmap(context: Context, base: BaseCard): Deferred<Bitmap>?
}
