/*
 * AdErrorReporter that discards each message and ad it receives without reporting.
 */
package com.ss.android.application.article.ad.gateway.impl

import com.ss.android.application.article.ad.gateway.AdErrorReporter
import com.ss.android.application.article.ad.model.ad.AdSource

class NoOpErrorReporter : AdErrorReporter {
    override fun reportError(ad: AdSource?, errorMessage: String) {

    }
}
