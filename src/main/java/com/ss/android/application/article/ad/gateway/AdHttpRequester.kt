/*
 * Sends an HTTP request for an ad; method and body default to null.
 */
package com.ss.android.application.article.ad.gateway

import com.ss.android.application.article.ad.model.ad.AdSource

interface AdHttpRequester {
    fun sendHttpRequest(
        url: String?,
        adSource: AdSource?,
        method: String? = null,
        body: String? = null
    )
}
