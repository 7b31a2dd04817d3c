/*
 * One-method interface that is handed a URL string and returns nothing.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

interface UrlHandler {
    fun handleUrl(url: String)
}
