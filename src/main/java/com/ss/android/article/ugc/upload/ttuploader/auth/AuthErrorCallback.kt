/*
 * Declares a single-method callback that receives an Exception through onError.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

interface AuthErrorCallback {
    fun onError(e: Exception)
}
