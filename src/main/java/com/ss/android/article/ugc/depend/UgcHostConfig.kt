package com.ss.android.article.ugc.depend

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig

/**
 * How the posting module reaches the app's server: the host's network client, its API version and
 * channel, and the domain that the "i." API host is made from.
 */
interface UgcHostConfig {

    fun getNetworkClient(): NetworkClient

    fun getChannelName(): String

    fun getApiVersion(): Int

    /**
     * The server's domain, e.g. "primary-api.example" for the API host "i.primary-api.example".
     */
    fun getDomain(): String = HostConfig.hostSuffix.trimStart('.')

    /**
     * Posts go through the host's client, so that they carry its cookies and common parameters.
     */
    interface NetworkClient {
        /**
         * Posts [json]; [headers] holds the request's extra headers and, after the call, the
         * response's headers.
         */
        @Throws(Exception::class)
        fun post(url: String, json: String, headers: MutableMap<String, String>?): String

        @Throws(Exception::class)
        fun get(url: String): String

        @Throws(Exception::class)
        fun post(url: String, json: String): String
    }
}
