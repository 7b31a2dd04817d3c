/*
 * Contract for passing an error message, with an optional ad, onward.
 */
package com.ss.android.application.article.ad.gateway

import com.ss.android.application.article.ad.model.ad.AdSource

interface AdErrorReporter {
    fun reportError(ad: AdSource?, errorMessage: String)

    companion object
}
