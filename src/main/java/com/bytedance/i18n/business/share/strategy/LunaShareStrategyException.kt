package com.bytedance.i18n.business.share.strategy

/**
 * @description：分享策略层异常
 */
class LunaShareStrategyException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
