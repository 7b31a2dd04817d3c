/*
 * BitmapLoader whose loadBitmap returns null for every context and card, so callers get no
 * Deferred bitmap to await.
 */
package com.ss.android.application.social.impl

import android.content.Context
import android.graphics.Bitmap
import com.ss.android.buzz.richcard.item.BaseCard
import kotlinx.coroutines.Deferred

/**
 * [BitmapLoader] that never produces a bitmap.
 */
class NullWaterMarkWrapper : BitmapLoader {

    override fun loadBitmap(context: Context, material: BaseCard): Deferred<Bitmap>? {
        return null
    }
}
