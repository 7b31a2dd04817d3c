/*
 * UrlParamProvider that returns every url unchanged as its key.
 */
package com.ss.android.g

import com.ss.android.framework.hybird.UrlParamProvider

class DefaultUrlParamProvider : UrlParamProvider{
    override fun transformKey(url: String): String {
        return url
    }
}
