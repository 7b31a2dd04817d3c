package com.ss.android.article.ugc.depend

/**
 * Host settings the UGC publishers need: the API domain, path channel and version, and a
 * network client that sends the requests.
 */
interface UgcHostConfig {
    fun getChannelName(): String
    fun getApiVersion(): Int
    fun getDomain(): String
    fun getNetworkClient(): NetworkClient

    interface NetworkClient {
        /** Posts [json] to [url]; the response headers are put into [headers]. */
        @Throws(Exception::class)
        fun post(url: String, json: String, headers: MutableMap<String, String>): String

        @Throws(Exception::class)
        fun post(url: String, json: String): String

        @Throws(Exception::class)
        fun get(url: String): String
    }
}
