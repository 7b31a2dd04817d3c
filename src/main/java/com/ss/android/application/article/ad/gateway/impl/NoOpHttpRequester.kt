/*
 * AdHttpRequester that sends nothing; every url, ad, method and body is ignored.
 */
package com.ss.android.application.article.ad.gateway.impl

import com.ss.android.application.article.ad.gateway.AdHttpRequester
import com.ss.android.application.article.ad.model.ad.AdSource

class NoOpHttpRequester : AdHttpRequester {
    override fun sendHttpRequest(url: String?, ad: AdSource?, method: String?, body: String?) {

    }
}
