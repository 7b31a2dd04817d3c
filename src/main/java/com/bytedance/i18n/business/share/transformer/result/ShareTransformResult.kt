/*
 * Read-only holder for a share's title and short link, both possibly null, exposed through
 * getters.
 */
package com.bytedance.i18n.business.share.transformer.result

/**
 * 转换
 */
class ShareTransformResult(
    private val title: String? = null,
    /**
     * 短链接
     */
    private val shortUrl: String? = null
) : ShareResultBase() {

    fun getTitle(): String? {
        return title
    }

    fun getShortUrl(): String? {
        return shortUrl
    }

}
