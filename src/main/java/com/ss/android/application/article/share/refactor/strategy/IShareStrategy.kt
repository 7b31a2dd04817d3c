package com.ss.android.application.article.share.refactor.strategy

/**
 * One way of carrying a share out. Callers run it with execute(); strategies that start a share
 * implement apply(), a strategy that only reports overrides execute().
 */
interface IShareStrategy {
    enum class Type { CANCEL, FAIL }

    fun execute() = apply()

    /** The no-op strategy shares nothing. */
    fun apply() {}
}
