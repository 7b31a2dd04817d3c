package com.ss.android.application.article.share.refactor.strategy

/** A share strategy could not build what it shares. */
class ShareStrategyException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
