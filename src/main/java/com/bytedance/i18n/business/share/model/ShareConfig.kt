package com.bytedance.i18n.business.share.model

/**
 * Every field is optional, and shareType is 0 when not given.
 */
open class ShareConfig(
    val title: String? = null,
    val webUrl: String? = null,
    val authorName: String? = null,
    val shareType: Int = 0
) : BaseShareConfig()
