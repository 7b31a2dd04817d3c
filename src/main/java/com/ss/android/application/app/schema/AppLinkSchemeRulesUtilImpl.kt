/*
 * Implements UrlListener for short links: a url qualifies when its host followed by its path
 * starts with a stored rule. A qualifying url is resolved by reading the Location header of a
 * request that does not follow redirects, run on the common dispatcher. The result is then used on
 * the fast main dispatcher, where its open_url query parameter is handed to the callback.
 */
package com.ss.android.application.app.schema

import android.net.Uri
import com.ss.android.application.app.schema.api.UrlListener
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.kit.Logger
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AppLinkSchemeRulesUtilImpl : UrlListener {
    private val shortLinkHost = "m.shortlink.example/al"
    /**
     * Prefixes matched against host plus path, filled once in init with the single short-link
     * entry; for example host m.shortlink.example with path /al/x gives m.shortlink.example/al/x,
     * which matches.
     */
    private val rules = arrayListOf<String>()

    init {
        rules.add(shortLinkHost)
    }

    override fun shouldHandleUrl(url: String): Boolean {
        var needHandle = false
        for (rule in rules) {
            // The url's host and path must begin with the rule.
            val uri = Uri.parse(url)
            if (((uri.host ?: "") + (uri.path ?: "")).startsWith(rule)) {
                needHandle = true
                break
            }
        }
        return needHandle
    }

    override fun handleUrl(url: String, callBack: RedirectCallback?) {
        // Each call starts its own scope, so the blocking network step runs on the common
        // dispatcher while the callback runs back on the fast main dispatcher.
        CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {
            val redirectUrl = async(ThreadPools.getCommonDispatcher()) {
                try {
                    // Read the redirect target of the short link without following it
                    if (shouldHandleUrl(url)) {
                        val connection = (URL(url).openConnection() as? HttpURLConnection)
                        connection?.instanceFollowRedirects = false
                        connection?.connectTimeout = 5 * 1000
                        val realUrl = try {
                            connection?.getHeaderField("Location")
                        } finally {
                            connection?.disconnect()
                        }
                        realUrl
                    } else {
                        url
                    }
                } catch (e: Exception) {
                    // Any exception, such as a malformed url or a network failure, falls back to
                    // the original url.
                    url
                }
            }.await()

            // A missing Location header yields null, so the original url is used instead; if the
            // chosen url has no open_url parameter, the callback receives an empty string.
            val realRedirectUrl = if (redirectUrl.isNullOrEmpty()) url else redirectUrl
            val extra = Uri.parse(realRedirectUrl).getQueryParameter("open_url") ?: ""
            Logger.debug("AppLinkSchemeRulesUtil", "-----redirectUrl:$realRedirectUrl")
            callBack?.onResult(extra)
        }
    }
}
