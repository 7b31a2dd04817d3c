package com.ss.android.framework.imageloader.base

/**
 * A error reporter interested in the error
 * from the framework
 * 
 */
interface ErrorReporter {
    /**
     * 比较严重的错误，一般会导致当前图片加载失败，需要关注并且处理
     */
    fun reportError(e: Throwable)

    /**
     * 发生warning级别的错误，比较轻微，不影响当前请求
     */
    fun reportWarning(e: Throwable)
}
