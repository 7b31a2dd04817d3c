package com.bytedance.i18n.business.framework.push.service

import android.graphics.Bitmap

/**
 * Push消息中的图片下载结果
 *
 * @property url       下载链接
 * @property bitmap    下载好的图片
 * @property error     下载过程中出现什么问题
 */
class PushImageResult(val url: String, private val bitmap: Bitmap? = null, private val error: Throwable? = null) {

    /**
     * The error has no getter, so only url and bitmap can be read.
     */
    fun getBitmap(): Bitmap? {
        return bitmap
    }

}
