/*
 * Caches downloaded push images by URL and hands them back either by URL or by a message's
 * imageUrl. A result without a bitmap is skipped, so a failed download leaves no entry and its
 * lookups return null. A second result for the same URL replaces the first.
 */
package com.bytedance.i18n.business.framework.push.service

import android.graphics.Bitmap
import com.ss.android.application.app.notify.model.PushMessageModel

/**
 * Push消息中图片获取的结果包装
 * 一则Push消息可能携带多个，由此表达可以承载多个图片的情况
 */
class PushImageFetcher {
    private val bitmaps = HashMap<String, Bitmap>()

    fun cache(result: PushImageResult) {
        result.getBitmap()?.apply {
            bitmaps[result.url] = result.getBitmap()!!
        }
    }

    fun getBitmap(url: String): Bitmap? {
        return bitmaps[url]
    }

    /**
     * Only the model's imageUrl is looked up, so any other image URL of a message must be passed
     * to the String overload.
     */
    fun getBitmap(model: PushMessageModel): Bitmap? {
        return getBitmap(model.imageUrl)
    }

    fun loadBitmap(model: PushMessageModel): Bitmap? = getBitmap(model)

    fun fetchImage(model: PushMessageModel): Bitmap? = getBitmap(model)

    fun getImage(model: PushMessageModel): Bitmap? = getBitmap(model)

    fun fetchBitmap(url: String): Bitmap? = getBitmap(url)

    fun loadBitmapByUrl(url: String): Bitmap? = getBitmap(url)
}
