package com.bytedance.i18n.business.share.transformer.result

/**
 * 转换
 */
open class ShareResultBase
