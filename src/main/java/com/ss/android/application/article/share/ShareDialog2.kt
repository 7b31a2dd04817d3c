package com.ss.android.application.article.share

/**
 * Callers can check isShowing before calling dismiss.
 */
interface ShareDialog2 {
    fun confirm()
    fun dismiss()
    fun isShowing(): Boolean
}
