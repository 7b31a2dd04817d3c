/*
 * Turns an exception into a "code|message" string for error reports, taking the HTTP status code
 * from the three recognised HTTP exception types and using -1 for every other exception.
 */
package com.ss.android.application.article.ad.model

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException

object HttpErrorFormatter {
    @JvmStatic
    fun formatError(e: Exception?): String? {
        if (e == null) return null

        var code = -1
        return when (e) {
            is HttpResponseException -> {
                code = e.statusCode
                e.message
            }
            is CronetIOException -> {
                code = e.statusCode
                e.message
            }
            is org.apache.http.client.HttpResponseException -> {
                code = e.statusCode
                e.message
            }
            else -> {
                e.message
            }
        }.let{
            "$code|$it"
        }
    }

}
