/*
 * Declares one no-argument callback, onResult, returning nothing.
 */
package com.ss.android.application.article.share.refactor.article.quality

interface ShareCallback {

    fun onResult()
}
