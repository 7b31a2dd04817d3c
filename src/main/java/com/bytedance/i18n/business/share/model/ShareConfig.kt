package com.bytedance.i18n.business.share.model

/**
 * Every field is optional, and sourceType is 0 when not given.
 */
open class ShareConfig(
    val pkgName: String? = null,
    val channelName: String? = null,
    val shareUrl: String? = null,
    val sourceType: Int = 0
) : BaseShareConfig()
